/*
 * Robolectric tests for the account screens: registration, login, password change, the Me tab,
 * avatar upload and the forgotten-password form. Each test builds an activity, fills fields by id
 * and clicks a button, then checks the latest toast, the started activity and the "user"
 * SharedPreferences; server-side effects are checked by logging in directly over HTTP. Helpers
 * inherited from AppTest, such as waitForToast, offline and loggedInAs, drive the asynchronous
 * parts, while local validation toasts are read right after the click.
 */
package com.jalvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvavan.activity.ChangePasswordActivity;
import com.jalvavan.activity.ContributionBoxActivity;
import com.jalvavan.activity.HistoryAnswerActivity;
import com.jalvavan.activity.LoginActivity;
import com.jalvavan.activity.PassForgetActivity;
import com.jalvavan.activity.QuestionActivity;
import com.jalvavan.activity.RegisterActivity;
import com.jalvavan.framents.MainTabActivity;
import com.jalvavan.framents.Me;
import com.jalvavan.framents.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

public class AccountTest extends AppTest {

    /**
     * Replaces the whole text of an EditText found by id in the given activity.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Mode 0 is MODE_PRIVATE; the tests read the same "user" file the screens write.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", 0);
    }

    /**
     * Logs in against the server without the UI and returns the raw response body; callers only
     * look for the flag or a substring.
     */
    private static String login(String mobile, String password) throws Exception {
        return post("http://203.0.113.10:7001/wnkfq/user/loginIn", "name=" + mobile + "&password=" + password);
    }

    /**
     * Fills mobile, name, password and the repeated password in that order, then clicks register;
     * the activity is returned so callers can check what it started.
     */
    private RegisterActivity register(String mobile, String name, String password, String again) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.tv_login_name, mobile);
        type(activity, R.id.tv_user_name, name);
        type(activity, R.id.tv_pass_word_old, password);
        type(activity, R.id.tv_pass_word_new, again);
        activity.findViewById(R.id.btnRegister).performClick();
        return activity;
    }

    /**
     * Each call is a fresh activity, so each assert sees only the toast for that input: empty
     * mobile, malformed mobile, malformed password, then mismatched passwords.
     */
    @Test
    public void registerRefusesBadInput() {
        register("", "新用户", "123456", "123456");
        assertEquals("用户名或者密码不能为空！", ShadowToast.getTextOfLatestToast());
        register("12345", "新用户", "123456", "123456");
        assertEquals("请输入正确格式的手机号", ShadowToast.getTextOfLatestToast());
        register("13912345678", "新用户", "123", "123");
        assertEquals("密码格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        register("13912345678", "新用户", "123456", "654321");
        assertEquals("两次密码输入不一致，请检查！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A new mobile registers, leads to LoginActivity and can then log in on the server;
     * registering the same mobile again fails, leaves the activity open and hides the loading
     * dialog.
     */
    @Test
    public void registerANewMobileThenLoginOpensLoginAndATakenMobileFails() throws Exception {
        RegisterActivity activity = register("13912345678", "新用户", "abcdef", "abcdef");
        waitForToast("注册成功!");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login("13912345678", "abcdef").contains("\"flag\":true"));
        RegisterActivity again = register("13912345678", "新用户", "abcdef", "abcdef");
        waitForToast("注册失败!");
        assertFalse(again.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * dl travels as an Intent extra and decides where a successful login leads; auto sets the
     * auto-login box before the click.
     */
    private LoginActivity login(String dl, String mobile, String password, boolean auto) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("dl", dl)).setup().get();
        type(activity, R.id.login_name, mobile);
        type(activity, R.id.pass_word, password);
        ((CheckBox) activity.findViewById(R.id.auto_login)).setChecked(auto);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    /**
     * A rejected password must leave auto-login off even though the box was checked.
     */
    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        login("history", "", "", true);
        assertEquals("用户名或者密码不能为空！", ShadowToast.getTextOfLatestToast());
        login("history", "13800000001", "000000", true);
        waitForToast("手机号或者密码错误，请重新输入!");
        assertEquals(0, prefs().getInt("auto", 0));
    }

    /**
     * Resetting the toast shadow between screens keeps one screen's error toast from satisfying
     * the next wait.
     */
    @Test
    public void accountScreensTellAFailedRequest() {
        offline();
        login("history", "13800000001", "123456", true);
        waitForNetworkError();
        ShadowToast.reset();
        register("13912345678", "新用户", "abcdef", "abcdef");
        waitForNetworkError();
        ShadowToast.reset();
        loggedInAs("4", 4, "刘洋");
        change("123456", "abcdef", "abcdef");
        waitForNetworkError();
    }

    /**
     * The first login checks every stored field; the rest only check the target screen after
     * waiting for the login screen to finish.
     */
    @Test
    public void loginStoresTheUserAndGoesWhereItsDlSays() {
        LoginActivity activity = login("history", "13800000001", "123456", true);
        waitForToast("登录成功");
        next(activity, HistoryAnswerActivity.class);
        assertEquals(1, prefs().getInt("auto", 0));
        assertEquals("1", prefs().getString("uId", ""));
        assertEquals(1, prefs().getInt("rId", 0));
        assertEquals("张伟", prefs().getString("uName", ""));
        assertEquals("/upload/head/default.png", prefs().getString("photo", ""));

        activity = login("study", "13800000003", "123456", true);
        waitFor(activity::isFinishing);
        next(activity, QuestionActivity.class);
        activity = login("xgmm", "13800000003", "123456", true);
        waitFor(activity::isFinishing);
        next(activity, ChangePasswordActivity.class);
        activity = login("tgx", "13800000002", "123456", true);
        waitFor(activity::isFinishing);
        next(activity, ContributionBoxActivity.class);
    }

    /**
     * Reset per loop so each apology toast is checked afresh; for each of these dl values the user
     * lands on MainTabActivity instead.
     */
    @Test
    public void loginRefusesRole6ForHistoryStudyAndContributions() {
        for (String dl : new String[]{"history", "study", "tgx"}) {
            ShadowToast.reset();
            LoginActivity activity = login(dl, "13800000006", "123456", true);
            waitFor(activity::isFinishing);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("尊敬的用户您好，很抱歉"));
            next(activity, MainTabActivity.class);
        }
    }

    /**
     * With auto off, only the check flag is stored, and a new login screen comes prefilled with
     * the mobile.
     */
    @Test
    public void rememberPasswordAloneKeepsTheFieldsButDoesNotLogIn() {
        LoginActivity activity = login("comment", "13800000001", "123456", false);
        waitFor(activity::isFinishing);
        assertEquals(1, prefs().getInt("check", 0));
        assertEquals(0, prefs().getInt("auto", 0));
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000001", ((EditText) next.findViewById(R.id.login_name)).getText().toString());
        next.findViewById(R.id.go_registration).performClick();
        next(next, RegisterActivity.class);
    }

    /**
     * Fills current, new and confirmation fields on a fresh ChangePasswordActivity and clicks
     * confirm.
     */
    private ChangePasswordActivity change(String current, String password, String again) {
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(activity, R.id.etCurrent_password, current);
        type(activity, R.id.etNew_password, password);
        type(activity, R.id.etNew_confirm_password, again);
        activity.findViewById(R.id.btnChange_password_confirm).performClick();
        return activity;
    }

    /**
     * Local checks run in order: empty, format, mismatch; a wrong current password then fails on
     * the server. Success must write auto as 0, which the default of 1 proves, open LoginActivity,
     * and leave only the new password working.
     */
    @Test
    public void changePasswordChecksThenChangesItOnTheServerAndLogsOut() throws Exception {
        loggedInAs("4", 4, "刘洋");
        change("", "abcdef", "abcdef");
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
        change("123456", "abc", "abc");
        assertEquals("密码格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        change("123456", "abcdef", "abcdeg");
        assertEquals("两次密码输入不一致，请检查后重新输入", ShadowToast.getTextOfLatestToast());
        change("654321", "abcdef", "abcdef");
        waitForToast("密码修改失败！");

        ChangePasswordActivity activity = change("123456", "abcdef", "abcdef");
        waitForToast("恭喜您，密码修改成功！！！");
        assertEquals(0, prefs().getInt("auto", 1));
        next(activity, LoginActivity.class);
        assertTrue(login("13800000004", "abcdef").contains("\"flag\":true"));
        assertTrue(login("13800000004", "123456").contains("\"flag\":false"));
    }

    /**
     * The default "x" proves uId was overwritten with an empty string rather than merely absent; a
     * second logout click only reports that no one is logged in.
     */
    @Test
    public void meShowsTheUserAndLogsOut() {
        loggedInAs("1", 1, "张伟");
        prefs().edit().putString("photo", "/upload/head/default.png").commit();
        MainTabActivity activity = tab("我的");
        TextView name = activity.findViewById(R.id.tv_personage);
        assertEquals("张伟", name.getText().toString());
        assertEquals(View.VISIBLE, name.getVisibility());
        activity.findViewById(R.id.relTcLogin).performClick();
        assertEquals("退出登录成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, name.getVisibility());
        assertEquals(0, prefs().getInt("auto", 1));
        assertEquals("", prefs().getString("uId", "x"));
        activity.findViewById(R.id.relTcLogin).performClick();
        assertEquals("您还没有登录哦！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The cropped avatar must reach local storage, the server and the stored prefs, and an offline
     * attempt must fail first.
     */
    @Test
    public void avatarCropIsSavedUploadedAndStored() throws Exception {
        // the device's storage: /sdcard is /storage/emulated/0
        Path storage = Paths.get("/storage/emulated/0");
        // The paths are made on the machine running the test, so the directory and the /sdcard
        // link are created for real; deleting an old crop makes the exists check prove this run
        // wrote it.
        Files.createDirectories(storage);
        if (!Files.exists(Paths.get("/sdcard"))) Files.createSymbolicLink(Paths.get("/sdcard"), storage);
        Files.deleteIfExists(storage.resolve("myPersonage/personage_cropped.jpg"));
        loggedInAs("2", 2, "王芳");
        MainTabActivity activity = tab("我的");
        Me me = (Me) activity.getSupportFragmentManager().findFragmentByTag("我的");
        // Request code 3 with a 150x150 bitmap under "data" stands in for the crop result; the
        // offline delivery must report a network error, the online one must save, upload and store
        // the path.
        Intent crop = new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888));
        offline();
        me.onActivityResult(3, Activity.RESULT_OK, crop);
        waitForNetworkError();
        online();
        me.onActivityResult(3, Activity.RESULT_OK, crop);
        assertTrue(new File("/sdcard/myPersonage/personage_cropped.jpg").exists());
        waitForToast("上传成功!");
        String photo = prefs().getString("photo", "");
        // The stored path is the server's, named after the user id; the server must hold the file
        // and return the path on the next login.
        assertTrue(photo, photo.startsWith("/upload/head/2-"));
        assertEquals("2", server.uploads().get(photo));
        assertNotNull(server.file(photo));
        assertTrue(login("13800000002", "123456").contains(photo));
    }

    /**
     * A comma in the mobile is rejected like a short number; after a valid send the countdown must
     * disable the button and later re-enable it with a finish toast, before the password checks
     * run.
     */
    @Test
    public void forgottenPasswordChecksTheMobileCountsDownAndChecksPasswords() {
        PassForgetActivity activity = Robolectric.buildActivity(PassForgetActivity.class).setup().get();
        Button send = activity.findViewById(R.id.btnVerification_obtain);
        send.performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.etMobile, "1234");
        send.performClick();
        assertEquals("请输入正确格式的手机号", ShadowToast.getTextOfLatestToast());
        // The next input gives the same message as the last one, so the shadow is reset to prove
        // this input raised it.
        ShadowToast.reset();
        type(activity, R.id.etMobile, "15,12345678");
        send.performClick();
        assertEquals("请输入正确格式的手机号", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.etMobile, "13912345678");
        send.performClick();
        // idleFor advances the main looper's clock, so the countdown ticks run without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString(), send.getText().toString().startsWith("发送验证码("));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(send.isEnabled());
        assertEquals("倒计时结束", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btnConfirm_change).performClick();
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.etForget_set, "123");
        activity.findViewById(R.id.btnConfirm_change).performClick();
        assertEquals("密码格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.etForget_set, "123456");
        activity.findViewById(R.id.btnConfirm_change).performClick();
        assertEquals("两次密码输入不一致，请检查！", ShadowToast.getTextOfLatestToast());
    }
}
