/*
 * Exercises a CK account's password recovery, password change and email binding against CKServer,
 * from the login screen and the account centre. Each test starts from a guest the game has logged
 * out, plants a fixed account, and walks dialogs and activities by resource name. Captchas and
 * codes are read from the server's own maps after the client asks for them, so the helpers await
 * the map entry before typing it. Refusals go through `refused`, which clears the toast record
 * first so the awaited toast is the one caused by that click. Activities opened from the account
 * centre are only recorded by the shadow, so `open` builds them from the recorded intent.
 */
package com.ck.sdk.account;

import static com.ck.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ck.sdk.account.activity.BindEmailActivity;
import com.ck.sdk.account.activity.ModifyPasswordActivity;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.widget.AccountCenterDialog;
import com.ck.sdk.account.widget.CKAccountLoginDialog;
import com.ck.sdk.account.widget.ForgetPasswordDialog;
import com.ck.sdk.account.widget.LoginDialog;
import com.ck.sdk.account.widget.ModifyPasswordDialog;
import com.ck.server.CKServer;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A CK account's password forgotten or changed, and its email bound. */
public class PasswordJobsTest extends AccountTestBase {

    private static final String NAME = "player01";
    private static final String EMAIL = "player01@example.com";

    @Before
    public void loggedOutGuest() throws Exception {
        guestLogin();
        lua.call("logout");
        // Waiting for the logout callback keeps each test from starting before the logout has
        // finished.
        await(() -> lua.callbacks.contains("logout 1"));
    }

    @Test
    public void forgottenPasswordIsSetAgainWithTheCaptchaAndACodeSentToTheEmail() throws Exception {
        CKServer.Account account = account(EMAIL);
        newPasswordWithTheCodeSentTo(EMAIL);
        // The server keeps the MD5 of the new password, compared here as lowercase hex.
        assertEquals(md5("newpass2"), account.passwordMd5);
        // The password saved on the device must not contain the new password in plain text.
        assertFalse(savedAccounts().contains("newpass2"));

        int seen = lua.callbacks.size();
        // the login screen comes filled in with the name and the new password
        click(loginScreen(), "bt_login_ckaccount");
        assertEquals("login 1 " + account.uid + " " + account.token, nextCallback(seen));
    }

    @Test
    public void forgottenPasswordIsSetAgainWithACodeSentToThePhone() throws Exception {
        // With an empty email, the code has to go to the phone number set next.
        CKServer.Account account = account("");
        account.phone = "0912345678";
        // The server files phone codes in emailCodes too, keyed by the phone number.
        newPasswordWithTheCodeSentTo(account.phone);
        assertEquals(md5("newpass2"), account.passwordMd5);
        assertFalse(savedAccounts().contains("newpass2"));
    }

    /** The forgotten-password screen sets "newpass2" with the code the server sent to the email or phone. */
    private void newPasswordWithTheCodeSentTo(String to) throws Exception {
        ModifyPasswordDialog modify = modifyPasswordScreen();
        click(modify, "btnCkAccountSendEmail");
        // The code exists only once the server has handled the send request, so the map entry is
        // awaited before the code is read.
        await(() -> server.emailCodes.containsKey(to));
        type(modify, "etCkAccountEmailCode", server.emailCodes.get(to));
        type(modify, "etCkAccountPassword", "newpass2");
        type(modify, "etCkAccountPasswordagain", "newpass2");
        click(modify, "btnCkAccountConfirm");
        // The dialog closing is what shows the new password was accepted.
        await(() -> !modify.isShowing());
    }

    @Test
    public void forgottenPasswordRefusesAWrongCaptchaAWrongCodeAndBadNewPasswords() throws Exception {
        CKServer.Account account = account(EMAIL);
        CKAccountLoginDialog login = loginScreen();
        type(login, "et_login_ckaccount", NAME);
        click(login, "tv_forget_password");
        ForgetPasswordDialog forget = showing(ForgetPasswordDialog.class);
        // With the captcha field empty, the client asks for the verification code before
        // contacting the server.
        refused(() -> click(forget, "btnCkAccountConfirm"), "ck_account_input_Verification_code");
        type(forget, "etCkAccountVerCode", "0000");
        // 0000 differs from the captcha the server drew, so the server answers with error 2009 and
        // the dialog stays open.
        refused(() -> click(forget, "btnCkAccountConfirm"), "ck_account_error_2009");
        assertTrue(forget.isShowing());

        ModifyPasswordDialog modify = modifyPasswordScreen(forget);
        Runnable confirm = () -> click(modify, "btnCkAccountConfirm");
        // All fields empty: the client refuses before any request.
        refused(confirm, "ck_account_fill_complete_message");
        type(modify, "etCkAccountEmailCode", "000000");
        type(modify, "etCkAccountPassword", "pass_2");
        type(modify, "etCkAccountPasswordagain", "pass_2");
        // pass_2 fails the client's format check for new passwords.
        refused(confirm, "ck_account_modify_password_format_incorrect");
        type(modify, "etCkAccountPassword", "newpass2");
        type(modify, "etCkAccountPasswordagain", "newpass3");
        // The two new passwords differ (newpass2 and newpass3), so the client refuses them.
        refused(confirm, "ck_account_same_new_passwords");
        type(modify, "etCkAccountPasswordagain", "newpass2");
        // Only the wrong code 000000 remains, and only the server can catch it, answering with
        // error 2004.
        refused(confirm, "ck_account_error_2004");
        assertTrue(modify.isShowing());
        // After every refusal the server still holds the old password.
        assertEquals(md5("oldpass1"), account.passwordMd5);
    }

    @Test
    public void changingThePasswordFromTheAccountCentre() throws Exception {
        CKServer.Account account = account(EMAIL);
        ModifyPasswordActivity change = changePasswordScreen();
        type(change, "et_change_old_password", "oldpass1");
        type(change, "et_change_new_password", "newpass2");
        type(change, "et_change_determin_newpassword", "newpass2");
        click(change, "bt_change_confirm");
        // The activity finishing is what shows the change went through.
        await(change::isFinishing);
        assertEquals(md5("newpass2"), account.passwordMd5);
        // One pattern checks that the saved accounts hold neither the old nor the new password in
        // plain text.
        assertFalse(savedAccounts().matches(".*(oldpass1|newpass2).*"));

        // the login screen comes filled in with the name and the new password
        lua.call("logout");
        CKAccountLoginDialog login = loginScreen();
        int seen = lua.callbacks.size();
        click(login, "bt_login_ckaccount");
        assertEquals("login 1 " + account.uid + " " + account.token, nextCallback(seen));
    }

    @Test
    public void changingThePasswordRefusesEmptyFieldsBadNewPasswordsAndAWrongOldOne() throws Exception {
        CKServer.Account account = account(EMAIL);
        ModifyPasswordActivity change = changePasswordScreen();
        Runnable confirm = () -> click(change, "bt_change_confirm");
        // With every field empty, the first complaint is about the password.
        refused(confirm, "ck_account_login_password_hint");
        type(change, "et_change_old_password", "wrongpass1");
        type(change, "et_change_new_password", "pass_2");
        type(change, "et_change_determin_newpassword", "pass_2");
        refused(confirm, "ck_account_modify_password_format_incorrect");
        type(change, "et_change_new_password", "newpass2");
        refused(confirm, "ck_account_same_new_passwords");
        type(change, "et_change_determin_newpassword", "newpass2");
        // The wrong old password is caught only by the server, as error 2001, after the local
        // checks pass.
        refused(confirm, "ck_account_error_2001");
        assertFalse(change.isFinishing());
        assertEquals(md5("oldpass1"), account.passwordMd5);
    }

    @Test
    public void bindingAnEmailFromTheAccountCentre() throws Exception {
        CKServer.Account account = account("");
        AccountCenterDialog centre = accountTab();
        BindEmailActivity bind = bindEmailScreen(centre);
        type(bind, "etCkAccountEmail", EMAIL);
        click(bind, "btnCkAccountSendEmail");
        await(() -> server.emailCodes.containsKey(EMAIL));
        type(bind, "etCkAccountEmailCode", server.emailCodes.get(EMAIL));
        click(bind, "btnCkAccountConfirm");
        await(bind::isFinishing);
        assertEquals(EMAIL, account.email);
        // Once an email is bound, the centre hides its bind row; the refresh is awaited because it
        // follows the server's reply.
        await(() -> !view(centre, "ll_center_bind_email").isShown());
    }

    @Test
    public void bindingAnEmailRefusesEmptyFieldsABadAddressAndAWrongCode() throws Exception {
        CKServer.Account account = account("");
        BindEmailActivity bind = bindEmailScreen(accountTab());
        Runnable confirm = () -> click(bind, "btnCkAccountConfirm");
        // With both fields empty, the client reports missing information first.
        refused(confirm, "ck_account_info_empty");
        type(bind, "etCkAccountEmail", "player01@example");
        type(bind, "etCkAccountEmailCode", "000000");
        // An address without a domain suffix fails the client's format check.
        refused(confirm, "ck_account_center_emial_format_incorrect");
        type(bind, "etCkAccountEmail", EMAIL);
        // The address is now valid, so only the server catches the wrong code, answering with
        // error 2004.
        refused(confirm, "ck_account_error_2004");
        assertFalse(bind.isFinishing());
        // No refusal changed the email stored on the server.
        assertEquals("", account.email);
    }

    /** A CK account "player01" with password "oldpass1" on the server. */
    private CKServer.Account account(String email) throws Exception {
        CKServer.Account account = new CKServer.Account();
        account.uid = "200001";
        account.name = NAME;
        account.passwordMd5 = md5("oldpass1");
        account.email = email;
        // Only the CK bit is set, as a CK account needs.
        account.bindState = 1 << (CKServer.CK - 1);
        account.created = "2024-01-01 00:00:00";
        server.accounts.put(account.uid, account);
        return account;
    }

    private static String md5(String text) throws Exception {
        // HexFormat writes lowercase hex, the same form the server keeps in passwordMd5.
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** Login screen after a logout: the CK account row. */
    private CKAccountLoginDialog loginScreen() throws InterruptedException {
        sdkLoginAgain();
        click(showing(LoginDialog.class), "ll_switch_cklogin");
        return showing(CKAccountLoginDialog.class);
    }

    /** Forgotten password for player01, the captcha typed as the server drew it. */
    private ModifyPasswordDialog modifyPasswordScreen() throws InterruptedException {
        CKAccountLoginDialog login = loginScreen();
        type(login, "et_login_ckaccount", NAME);
        click(login, "tv_forget_password");
        return modifyPasswordScreen(showing(ForgetPasswordDialog.class));
    }

    private ModifyPasswordDialog modifyPasswordScreen(ForgetPasswordDialog forget) throws InterruptedException {
        // The server draws the captcha when the forgotten-password dialog opens and files it under
        // the account name, so it is awaited before typing.
        await(() -> server.captchas.containsKey(NAME));
        type(forget, "etCkAccountVerCode", server.captchas.get(NAME));
        click(forget, "btnCkAccountConfirm");
        return showing(ModifyPasswordDialog.class);
    }

    /** Logged in as player01, the account centre on its account tab. */
    private AccountCenterDialog accountTab() throws InterruptedException {
        CKAccountLoginDialog login = loginScreen();
        type(login, "et_login_ckaccount", NAME);
        type(login, "et_login_ckpassword", "oldpass1");
        int seen = lua.callbacks.size();
        click(login, "bt_login_ckaccount");
        // Waiting for the login callback ensures the session exists before the game opens the
        // account centre.
        nextCallback(seen);
        lua.call("showUserCenter");
        AccountCenterDialog centre = showing(AccountCenterDialog.class);
        // btn_right switches the centre to its account tab.
        click(centre, "btn_right");
        return centre;
    }

    private ModifyPasswordActivity changePasswordScreen() throws InterruptedException {
        return open(accountTab(), "ll_center_change_password", ModifyPasswordActivity.class);
    }

    private BindEmailActivity bindEmailScreen(AccountCenterDialog centre) throws InterruptedException {
        return open(centre, "ll_center_bind_email", BindEmailActivity.class);
    }

    /** Clicks the centre's row once it shows, and builds the activity it starts. */
    private <T extends Activity> T open(AccountCenterDialog centre, String row, Class<T> type) throws InterruptedException {
        // The row shows only after the centre has loaded the account, so it is awaited before the
        // click.
        await(() -> view(centre, row).isShown());
        click(centre, row);
        // The shadow records the intent without launching anything; its target is checked, then
        // the activity is built from it and taken through setup.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private void type(Activity screen, String id, String text) {
        ((TextView) screen.findViewById(ResourceUtils.getId(screen, id))).setText(text);
    }

    private void click(Activity screen, String id) {
        screen.findViewById(ResourceUtils.getId(screen, id)).performClick();
        // Idling the main looper runs whatever the click posted before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirming only shows that message. */
    private void refused(Runnable confirm, String message) throws InterruptedException {
        // Resetting first means the count rises above zero only for a toast caused by this
        // confirm.
        ShadowToast.reset();
        confirm.run();
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(string(message), toast());
    }
}
