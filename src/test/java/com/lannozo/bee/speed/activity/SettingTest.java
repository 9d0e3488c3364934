/*
 * Tests of the settings screen: the version label, and a long press on it that toggles an
 * on-screen log of the commands sent to the band. They also cover the entries that start other
 * screens, the refusal of account changes for the guest id, and sign-out. open stores the user id
 * through StringHelper and also in UserManager.userId before it builds the activity, so both
 * places hold the same user when the screen is created.
 */
package com.lannozo.bee.speed.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannozo.bee.speed.AppTestCase;
import com.lannozo.bee.speed.R;
import com.lannozo.bee.speed.manager.BeeManager;
import com.lannozo.bee.speed.manager.DeviceManager;
import com.lannozo.bee.speed.manager.StringHelper;
import com.lannozo.bee.speed.manager.UserManager;
import com.lannozo.yak.sdk.BzlManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen. */
public class SettingTest extends AppTestCase {

    /**
     * The user id that the screen refuses: for it, the password and logout entries start nothing
     * and show a toast.
     */
    private static final String GUEST = "9278cc399ab147d0ad3ef164ca156bf0";

    /**
     * Sets the id in both places before building, because the screen is created and runs its
     * checks during setup.
     */
    private static Activity open(String userId) {
        StringHelper.putUserId(userId);
        UserManager.userId = userId;
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Returns the intent the click started, or null when nothing was started; the guest check
     * depends on the null.
     */
    private static Intent click(Activity settings, int id) {
        settings.findViewById(id).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void versionShowsAndLongPressTogglesOnScreenLog() {
        Activity settings = open("u-1");
        TextView version = settings.findViewById(R.id.tv_version);
        assertEquals("1.0.0", version.getText().toString());
        ViewGroup content = settings.findViewById(android.R.id.content);
        // The child count before the long press is the baseline: the log adds one child to the
        // content frame, and the second long press removes it.
        int children = content.getChildCount();

        version.performLongClick();
        assertEquals(settings.getString(R.string.device_setting_config_success), ShadowToast.getTextOfLatestToast());
        assertEquals(children + 1, content.getChildCount());
        // what the app sends to the band now shows on the screen
        BeeManager.getInstance();
        // BeeManager.getInstance is called above for its side effect before a command is sent
        // through the SDK service; the command name appears in the log view only after the looper
        // has been idled.
        BzlManager.getInstance().getYakService().syncData();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) content.getChildAt(children)).getText().toString().contains("syncData"));

        version.performLongClick();
        // The second long press removes the log, so the count is back to the baseline.
        assertEquals(children, content.getChildCount());
    }

    @Test
    public void entriesOpenTheirScreensAndGuestIsRefused() {
        Activity settings = open("u-1");
        // This array and screens are parallel, one entry per screen at the same index.
        int[] entries = {R.id.iv_change_password, R.id.iv_feed_back, R.id.tv_logout,
                R.id.tv_privacy_policy, R.id.tv_user_agreement};
        Class<?>[] screens = {ChangePwdActivity.class, FeedbackActivity.class, LogoutActivity.class,
                PrivacyActivity.class, UserProtocalActivity.class};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(screens[i].getName(), click(settings, entries[i]).getComponent().getClassName());
        }

        Activity guest = open(GUEST);
        String refused = guest.getString(R.string.personal_info_guest_not_modify);
        // For the guest, both the password entry and the logout icon must start nothing and show
        // the refusal text.
        for (int id : new int[]{R.id.iv_change_password, R.id.iv_logout}) {
            // The reset clears earlier toasts, so the assertion reads the toast from this click
            // and not one left over from a previous pass.
            ShadowToast.reset();
            assertNull(click(guest, id));
            assertEquals(refused, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void signOutWithNoBandClearsUserAndBandAndOpensLogin() {
        // A band address is saved but no band is connected, so sign-out runs without a band and
        // must still clear the saved address.
        DeviceManager.saveDeviceMac("C0:11:22:33:44:55");
        Activity settings = open("u-1");
        Intent next = click(settings, R.id.btn_sign_out);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Sign-out leaves the stored user id and band address as empty strings, sets the static id
        // to null, starts login and finishes settings.
        assertEquals("", StringHelper.getUserId());
        assertEquals("", DeviceManager.getSavedDeviceMac());
        assertNull(UserManager.userId);
        assertTrue(settings.isFinishing());
    }
}
