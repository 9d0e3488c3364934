/*
 * Displays the usage agreement from a bundled HTML asset in a WebView, choosing the file by device
 * language, with JavaScript and zoom switched off. Link taps go to other apps through an
 * ACTION_VIEW intent instead of loading in the page. The back key walks the WebView history before
 * it closes the screen.
 */
package com.lannozo.bee.speed.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.lannozo.bee.speed.R;
import com.lannozo.bee.speed.manager.StringHelper;
import com.lannozo.bee.speed.view.CustomerWebView;

import java.util.Locale;

/**
 * 使用协议界面
 */
public class UserProtocalActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_layout);
        initViews();
        // English is the default. Only the language code "zh" switches to the Chinese file, so a
        // missing or empty language keeps English.
        String path = "file:///android_asset/user_service_en.html";
        String language = Locale.getDefault().getLanguage();
        if (!StringHelper.isEmpty(language)) {
            if ("zh".equals(language)) {
                path = "file:///android_asset/user_service_ch.html";
            } else {
                path = "file:///android_asset/user_service_en.html";
            }
        }
        // privacyWb is bound in initViews, which has to run before this line.
        privacyWb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
                // Returning true stops the WebView from loading the URL itself.
                return true;
            }
        });
        privacyWb.loadUrl(path);
    }

    CustomerWebView privacyWb;

    private void initViews() {
        ImageView ivBack = findViewById(R.id.iv_back);
        privacyWb = findViewById(R.id.privacyWb);
        WebSettings webSettings = privacyWb.getSettings();
        webSettings.setJavaScriptEnabled(false);
        webSettings.setSupportZoom(false);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no page history left, the key falls through to the normal back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && privacyWb.canGoBack()) {
            privacyWb.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
