/*
 * Tests that the links in the register screen's privacy text and in the consent dialog shown at
 * launch open the user agreement and privacy screens. Each screen must load a page bundled in the
 * assets, in the language of the locale. followLinks does the shared work: it clicks each span,
 * builds the activity named by the captured intent, and reads the URL its web view last loaded.
 */
package com.lannozo.bee.speed.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.lannozo.bee.speed.AppTestCase;
import com.lannozo.bee.speed.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The user agreement and privacy policy pages, reached from their links. */
public class PolicyTest extends AppTestCase {

    /**
     * The URL prefix that a WebView uses for files in the assets folder; cutting its length off
     * leaves the asset path, such as user_service_en.html.
     */
    private static final String ASSETS = "file:///android_asset/";

    /** Taps each link of the text in order; returns each opened screen with the page it loaded. */
    private static String[] followLinks(Activity from, TextView text) throws Exception {
        // The cast requires the view to hold styled text; if the text were a plain String, the
        // cast would throw ClassCastException.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        String[] pages = new String[links.length];
        for (int i = 0; i < links.length; i++) {
            links[i].onClick(text);
            // A click only records the intent, so the test builds the target activity from that
            // same intent, and its onCreate sees the same extras.
            Intent intent = shadowOf(from).getNextStartedActivity();
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity page = Robolectric.buildActivity(type, intent).setup().get();
            WebView web = page.findViewById(R.id.privacyWb);
            String url = shadowOf(web).getLastLoadedUrl();
            // open throws IOException when no such asset exists, which fails the test.
            page.getAssets().open(url.substring(ASSETS.length())).close(); // the page is bundled
            // Joining the class name and the URL lets one assertEquals check both which screen
            // opened and which page it loaded.
            pages[i] = type.getSimpleName() + " " + url;
        }
        return pages;
    }

    @Test
    public void registerLinksOpenEnglishPages() throws Exception {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String[] pages = followLinks(register, register.findViewById(R.id.tv_privacy));
        assertEquals(2, pages.length);
        assertEquals("UserProtocalActivity " + ASSETS + "user_service_en.html", pages[0]);
        assertEquals("PrivacyActivity " + ASSETS + "privacy_en.html", pages[1]);
    }

    @Test
    @Config(qualifiers = "zh")
    public void consentDialogLinksOpenChinesePages() throws Exception {
        // Under the zh qualifier the strings resolve to Chinese, so the same links must lead to
        // the _ch pages.
        Activity login = launchFromManifest();
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.privacyContentTv);
        String[] pages = followLinks(login, tip);
        assertEquals(2, pages.length);
        assertEquals("UserProtocalActivity " + ASSETS + "user_service_ch.html", pages[0]);
        assertEquals("PrivacyActivity " + ASSETS + "privacy_ch.html", pages[1]);
    }
}
