/*
 * Drives the account screens under Robolectric against the local account server that AppTestCase
 * starts. Each test registers a fresh phone number through ApiHelper, opens screens with open,
 * types into fields, taps, and checks toasts, stored preferences and UserManager. Server answers
 * arrive from worker threads, so results are awaited with waitFor, which idles the main looper
 * until a condition holds. call turns one ApiHelper request into its JSON answer, and the tests
 * also use it to confirm on the server what a screen changed.
 */
package com.lannozo.bee.speed.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lannozo.bee.speed.AppTestCase;
import com.lannozo.bee.speed.R;
import com.lannozo.bee.speed.activity.AccountInfoActivity;
import com.lannozo.bee.speed.activity.ChangePwdActivity;
import com.lannozo.bee.speed.activity.FeedbackActivity;
import com.lannozo.bee.speed.activity.LoginActivity;
import com.lannozo.bee.speed.activity.LogoutActivity;
import com.lannozo.bee.speed.activity.MainActivity;
import com.lannozo.bee.speed.activity.ModifyNicknameActivity;
import com.lannozo.bee.speed.activity.MyInfoActivity;
import com.lannozo.bee.speed.activity.RegisterActivity;
import com.lannozo.bee.speed.manager.ApiHelper;
import com.lannozo.bee.speed.manager.DeviceManager;
import com.lannozo.bee.speed.manager.StringHelper;
import com.lannozo.bee.speed.manager.UserManager;
import com.lannozo.bee.speed.view.RegisterSuccessDialog;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screens against the account server stand-in. */
public class AccountTest extends AppTestCase {

    /**
     * Every test registers with this password. Six characters is the length the screens accept;
     * five are refused at registration and when changing the password.
     */
    private static final String PWD = "abc123";
    /**
     * signIn saves this as the bound band, and assertSignedOut expects it to be cleared again.
     */
    private static final String MAC = "11:22:33:44:55:66";

    @Test
    public void logInKeepsTheUserAndOpensTheMainScreen() {
        String phone = newPhone();
        String id = register(phone);
        // Marks consent as already given, so the login screen opens without the privacy dialog.
        StringHelper.putFirstUseApp(false);
        LoginActivity login = open(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.cb_read)).setChecked(true);
        // With the agreement ticked but both fields empty, the phone number is the first check to
        // fail.
        tap(login, R.id.tv_login);
        assertEquals(login.getString(R.string.input_phone), toast());
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, "wrong1");
        tap(login, R.id.tv_login);
        // The server's own message is shown as the toast, and nothing is stored for a failed
        // login.
        waitFor(() -> "wrong phone or password".equals(toast()));
        assertEquals("", StringHelper.getUserId());

        type(login, R.id.et_password, PWD);
        tap(login, R.id.tv_login);
        // A successful login finishes the screen and keeps the id both in memory and in
        // preferences.
        waitFor(login::isFinishing);
        assertEquals(id, UserManager.userId);
        assertEquals(id, StringHelper.getUserId());
        assertStarted(login, MainActivity.class);
    }

    @Test
    public void registerChecksInOrderThenWelcomesAndOpensTheMainScreen() {
        String phone = newPhone();
        RegisterActivity reg = open(RegisterActivity.class);
        // The checks run in a fixed order: agreement, account, password length, confirmation, then
        // whether the two passwords match. Each tap below fails the next check in that order.
        tapExpecting(reg, R.id.iv_go, R.string.string_sure_agree_privacy);
        ((CheckBox) reg.findViewById(R.id.cb_read)).setChecked(true);
        tapExpecting(reg, R.id.iv_go, R.string.register_input_account);
        type(reg, R.id.et_email, phone);
        type(reg, R.id.et_password, "abc12");
        // Five characters fail the password check.
        tapExpecting(reg, R.id.iv_go, R.string.register_input_password);
        type(reg, R.id.et_password, PWD);
        tapExpecting(reg, R.id.iv_go, R.string.input_confirm_password);
        // et_nickname is the field this screen reads as the password confirmation, so typing a
        // different password there fails the match check.
        type(reg, R.id.et_nickname, "abc124");
        tapExpecting(reg, R.id.iv_go, R.string.string_two_passwords_are_different);
        assertEquals("", StringHelper.getUserId());

        type(reg, R.id.et_nickname, PWD);
        tap(reg, R.id.iv_go);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RegisterSuccessDialog);
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        // The default nickname is "User" plus the phone number's last four digits: 13012345678
        // gives "User5678".
        assertEquals("User" + phone.substring(7), ((TextView) welcome.findViewById(R.id.tv_nickname)).getText().toString());
        assertNotEquals("", StringHelper.getUserId());
        assertEquals(StringHelper.getUserId(), UserManager.userId);
        // The server accepts the new account's credentials.
        assertEquals(200, login(phone, PWD));

        // The button in the dialog, not the registration itself, opens the main screen.
        welcome.findViewById(R.id.btn_login).performClick();
        idle();
        assertStarted(reg, MainActivity.class);
        assertTrue(reg.isFinishing());
    }

    @Test
    public void profileLoadsAndSendsEachEdit() {
        String id = signIn(newPhone());
        MyInfoActivity info = openProfile();
        // A fresh profile shows the woman option for sex; waiting for that label confirms the
        // server's profile has been loaded.
        waitFor(() -> text(info, R.id.tv_sex).equals(info.getString(R.string.personal_info_sex_woman)));

        tap(info, R.id.fl_nick_name);
        // The nickname editor is started for a result. The test builds it from that same intent
        // and then hands its result back to the profile screen by hand.
        Intent asked = shadowOf(info).getNextStartedActivity();
        ModifyNicknameActivity nick = Robolectric.buildActivity(ModifyNicknameActivity.class, asked).setup().get();
        tapExpecting(nick, R.id.tv_submit, R.string.input_nickname);
        type(nick, R.id.et_nickname, "Bee");
        tap(nick, R.id.tv_submit);
        assertTrue(nick.isFinishing());
        shadowOf(info).receiveResult(asked, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        idle();

        // The positive button of the sex dialog chooses man, as the checks below show.
        tap(info, R.id.fl_sex);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // The wheels display a value other than the one set: height set to 55 shows 175 cm and
        // weight set to 40 shows 60 kg, while the birthday wheel takes the year itself.
        pick(info, R.id.fl_height, 55);
        pick(info, R.id.fl_weight, 40);
        pick(info, R.id.fl_birthday, 1990);
        assertEquals("Bee", text(info, R.id.tv_nickname));
        assertEquals(info.getString(R.string.personal_info_sex_man), text(info, R.id.tv_sex));
        assertEquals("175 cm", text(info, R.id.tv_height));
        assertEquals("60 kg", text(info, R.id.tv_weight));
        assertEquals("1990-01-01", text(info, R.id.tv_birthday));
        // The server must hold each edited field as a quoted string, and contains on the profile's
        // JSON text checks all five.
        waitFor(() -> Stream.of("\"nickname\":\"Bee\"", "\"sex\":\"M\"", "\"height\":\"175\"",
                "\"weight\":\"60\"", "\"birthday\":\"1990-01-01\"").allMatch(profile(id)::contains));

        // A second screen reads the values back from the server, and here height and weight are
        // shown without units.
        MyInfoActivity again = openProfile();
        waitFor(() -> text(again, R.id.tv_nickname).equals("Bee"));
        assertEquals(info.getString(R.string.personal_info_sex_man), text(again, R.id.tv_sex));
        assertEquals("175", text(again, R.id.tv_height));
        assertEquals("60", text(again, R.id.tv_weight));
        assertEquals("1990-01-01", text(again, R.id.tv_birthday));

        // With this id stored, the screen refuses the nickname edit with the guest toast and
        // starts no activity.
        StringHelper.putUserId("9278cc399ab147d0ad3ef164ca156bf0");
        tapExpecting(again, R.id.fl_nick_name, R.string.personal_info_guest_not_modify);
        assertNull(shadowOf(again).getNextStartedActivity());
        tap(again, R.id.iv_back);
        assertTrue(again.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profilePhotoFromTheAlbumOrCameraIsCroppedUploadedAndShownAgain() throws Exception {
        signIn(newPhone());
        MyInfoActivity info = openProfile();
        // The crop is written into the shared Pictures folder, which a device has.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        // Choosing the album starts a pick from the media store's images, and the test answers it
        // with a fixed content Uri.
        tap(info, R.id.fl_photo);
        tap(info, R.id.take_Album);
        Intent album = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.getData());
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // Blue goes first, so a red centre later shows that the camera upload replaced it.
        cropAndUpload(info, Color.BLUE);

        tap(info, R.id.fl_photo);
        tap(info, R.id.take_camera);
        Intent camera = shadowOf(info).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is given a content Uri to write into.
        assertEquals("content", camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class).getScheme());
        // The camera's answer carries no intent, and the screen goes on to the crop step anyway.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        cropAndUpload(info, Color.RED);

        ImageView photo = openProfile().findViewById(R.id.iv_photo);
        // A fresh screen loads the uploaded photo; a red centre with little blue shows that the
        // second upload is the one kept.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && Color.red(centre(photo)) > 200);
        assertTrue(Color.blue(centre(photo)) < 50);
    }

    /** Answers the crop that the screen asked for with a picture of one colour; the screen uploads it. */
    private static void cropAndUpload(MyInfoActivity info, int colour) throws Exception {
        idle();
        Intent crop = shadowOf(info).getNextStartedActivity();
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        // The picture is written to the path of the crop's output Uri before the crop result is
        // delivered, so the screen finds a real image to upload.
        try (FileOutputStream out = new FileOutputStream(cropped.getPath())) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Counting toasts first stops an earlier modify_success toast from satisfying the wait.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        waitFor(() -> ShadowToast.shownToastCount() > toasts && info.getString(R.string.modify_success).equals(toast()));
    }

    private static int centre(ImageView view) {
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Samples the middle pixel, which a one-colour picture keeps even after scaling.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    public void accountInfoShowsTheAccountAndSignsOut() {
        String phone = newPhone();
        signIn(phone);
        AccountInfoActivity info = open(AccountInfoActivity.class);
        // The account field shows the phone number once the server's answer arrives.
        waitFor(() -> phone.equals(text(info, R.id.tv_account)));
        assertEquals("User" + phone.substring(7), text(info, R.id.tv_nickname));
        tap(info, R.id.btn_sign_out);
        assertSignedOut(info);
    }

    @Test
    public void changePasswordChecksItAndTheServerKeepsTheNewOne() {
        String phone = newPhone();
        signIn(phone);
        ChangePwdActivity change = open(ChangePwdActivity.class);
        type(change, R.id.old_password, PWD);
        type(change, R.id.new_password, "xyz78");
        type(change, R.id.confirm_password, "xyz78");
        // A five-character new password is refused before anything is sent.
        tapExpecting(change, R.id.tv_submit, R.string.input_pwd_length);
        type(change, R.id.new_password, "xyz789");
        type(change, R.id.confirm_password, "xyz789");
        tap(change, R.id.tv_submit);
        waitFor(change::isFinishing);
        assertEquals(change.getString(R.string.modify_success), toast());
        // The server now accepts only the new password.
        assertEquals(200, login(phone, "xyz789"));
        assertNotEquals(200, login(phone, PWD));
    }

    @Test
    public void feedbackIsSentAndThanked() {
        signIn(newPhone());
        FeedbackActivity feedback = open(FeedbackActivity.class);
        type(feedback, R.id.et_contact, "me@example.org");
        // A contact alone is refused; the feedback content is required.
        tapExpecting(feedback, R.id.tv_submit, R.string.input_feedback);
        type(feedback, R.id.et_content, "The band vibrates too long");
        tap(feedback, R.id.tv_submit);
        waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.feedback_thanks), toast());
    }

    @Test
    public void cancellationRemovesTheAccountAndSignsOut() {
        String phone = newPhone();
        String id = signIn(phone);
        LogoutActivity cancel = open(LogoutActivity.class);
        type(cancel, R.id.et_phone, phone);
        type(cancel, R.id.et_password, "wrong1");
        tap(cancel, R.id.tv_submit);
        // A wrong password leaves the user signed in.
        waitFor(() -> "wrong phone or password".equals(toast()));
        assertEquals(id, StringHelper.getUserId());

        type(cancel, R.id.et_password, PWD);
        tap(cancel, R.id.tv_submit);
        waitFor(cancel::isFinishing);
        assertSignedOut(cancel);
        // After cancellation the account no longer exists on the server.
        assertNotEquals(200, login(phone, PWD));
    }

    private static String newPhone() {
        // Gives an 11-digit number starting with 13 that changes with each call: 13_000_000_000
        // plus nanoTime mod 10^9, for example 13123456789. Fresh numbers keep tests from colliding
        // on accounts already registered during the same server run.
        return String.valueOf(13_000_000_000L + System.nanoTime() % 1_000_000_000L);
    }

    /** The answer to one request of ApiHelper's, once delivered on the main thread. */
    private static JSONObject call(Consumer<OnResponseListener<JSONObject>> request) {
        // An array holds the answer because the listener cannot assign a local variable.
        JSONObject[] answer = new JSONObject[1];
        request.accept(new OnResponseListener<JSONObject>() {
            public void onStart(int what) { }
            // Only success fills the answer; a failed request leaves it null, and waitFor fails
            // after its ten-second limit.
            public void onSucceed(int what, Response<JSONObject> response) { answer[0] = response.get(); }
            public void onFailed(int what, Response<JSONObject> response) { }
            public void onFinish(int what) { }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    private static String register(String phone) {
        // Registers with PWD and an empty last text argument, and returns the id found at
        // data.userid.
        return call(l -> ApiHelper.doRegister(1, phone, PWD, "", l)).optJSONObject("data").optString("userid");
    }

    /** A registered user, signed in as a login leaves the app (with a bound band). */
    private static String signIn(String phone) {
        String id = register(phone);
        // Sets the same state a login leaves: the id in memory, the stored id and a bound band
        // MAC.
        UserManager.userId = id;
        StringHelper.putUserId(id);
        DeviceManager.saveDeviceMac(MAC);
        return id;
    }

    private static int login(String phone, String pwd) {
        // The code field of the login answer; the tests treat 200 as accepted.
        return call(l -> ApiHelper.doLogin(1, phone, pwd, l)).optInt("code");
    }

    private static String profile(String id) {
        return call(l -> ApiHelper.getUserInfo(1, id, l)).optJSONObject("data").toString();
    }

    /** The profile screen, with the camera and storage permissions it asks for already granted. */
    private static MyInfoActivity openProfile() {
        // The grants are made before the screen starts, so it does not stop to request
        // permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return open(MyInfoActivity.class);
    }

    private static <T extends Activity> T open(Class<T> type) {
        // setup takes the activity through create, start and resume; idling afterwards runs
        // whatever it posted.
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void tap(Activity activity, int id) {
        // Idling after the click lets posted work and toasts appear before the caller checks them.
        activity.findViewById(id).performClick();
        idle();
    }

    private static void tapExpecting(Activity activity, int id, int toast) {
        tap(activity, id);
        assertEquals(activity.getString(toast), toast());
    }

    private static String toast() {
        // Only the most recent toast counts, so a check made after several toasts sees the last
        // one.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens a row's wheel picker, turns its first wheel to value and confirms. */
    private static void pick(Activity activity, int row, int value) {
        tap(activity, row);
        List<View> views = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        // Only the first NumberPicker in the dialog's view tree is set, and break stops at it.
        for (View view : views) {
            if (view instanceof NumberPicker) {
                ((NumberPicker) view).setValue(value);
                break;
            }
        }
        for (View view : views) {
            // Every button labelled with the confirm string is clicked.
            if (view instanceof Button && ((Button) view).getText().toString().equals(activity.getString(R.string.confirm))) {
                view.performClick();
            }
        }
        idle();
    }

    private static void collect(View view, List<View> into) {
        // Adds parents before their children, walking the whole tree depth-first.
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private static void assertStarted(Activity from, Class<? extends Activity> type) {
        // Takes the next started intent off the queue, so repeated calls check the activities in
        // the order they were started.
        assertEquals(type.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    private static void assertSignedOut(Activity from) {
        // Signing out clears the stored id and MAC to empty strings and the in-memory id to null,
        // then opens the login screen and finishes the current one.
        assertEquals("", StringHelper.getUserId());
        assertNull(UserManager.userId);
        assertEquals("", StringHelper.getDeviceMac());
        assertStarted(from, LoginActivity.class);
        assertTrue(from.isFinishing());
    }
}
