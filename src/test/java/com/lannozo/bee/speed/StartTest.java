package com.lannozo.bee.speed;

import android.app.Activity;
import android.app.Dialog;

import com.lannozo.bee.speed.activity.LoginActivity;
import com.lannozo.bee.speed.activity.MainActivity;
import com.lannozo.bee.speed.manager.StringHelper;
import com.lannozo.bee.speed.manager.UserManager;
import com.lannozo.bee.speed.view.PrivacyDialogView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start through the manifest's launcher. */
public class StartTest extends AppTestCase {

    private static Dialog consent() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialogView && dialog.isShowing());
        return dialog;
    }

    @Test
    public void consentOnFirstUseThenSavedUserGoesToMainScreen() throws Exception {
        // cancel leaves the app and nothing is remembered
        Activity first = launchFromManifest();
        assertEquals(LoginActivity.class, first.getClass());
        consent().findViewById(R.id.btn_cancel).performClick();
        assertTrue(first.isFinishing());
        assertTrue(StringHelper.getFirstUseApp());

        // the next start asks again; agreeing closes the dialog and is remembered
        Activity second = launchFromManifest();
        Dialog dialog = consent();
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(second.isFinishing());
        assertFalse(StringHelper.getFirstUseApp());

        // no dialog any more; no saved user: the login screen stays
        int shown = ShadowDialog.getShownDialogs().size();
        Activity third = launchFromManifest();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertFalse(third.isFinishing());

        // a saved user goes on to the main screen
        StringHelper.putUserId("u-1");
        Activity fourth = launchFromManifest();
        assertEquals(MainActivity.class.getName(),
                shadowOf(fourth).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fourth.isFinishing());
        assertEquals("u-1", UserManager.userId);
    }
}
