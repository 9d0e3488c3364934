/*
 * Shows the privacy policy from a bundled HTML asset in a WebView, picking the Chinese page when
 * the default locale language is "zh" and the English page otherwise. Links the page tries to open
 * are handed to other apps, and the back key walks WebView history before leaving.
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

public class PrivacyActivity extends BaseActivity {

    CustomerWebView privacyWb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_layout);
        initViews();
        String language = Locale.getDefault().getLanguage();

        String filepath;
        // For example "zh" gives privacy_ch.html, while "en" or an empty language gives
        // privacy_en.html.
        if (StringHelper.isEmpty(language) || !"zh".equals(language)) {
            filepath = "file:///android_asset/privacy_en.html";
        } else {
            filepath = "file:///android_asset/privacy_ch.html";
        }

        privacyWb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                PrivacyActivity.this.startActivity(intent);
                return true;
            }
        });
        //加载网页
        privacyWb.loadUrl(filepath);
    }

    /*
    *初始化控件
    * */
    private void initViews() {
        ImageView backIv = findViewById(R.id.iv_back);

        privacyWb = findViewById(R.id.privacyWb);
        WebSettings webSettings = privacyWb.getSettings();
        //禁用js，开启存在被攻击的可能。如果要开启，要对js对象进行权限鉴定
        webSettings.setJavaScriptEnabled(false);
        webSettings.setSupportZoom(false);

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pops WebView history while there is any; otherwise default handling closes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && privacyWb.canGoBack()) {
            privacyWb.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
