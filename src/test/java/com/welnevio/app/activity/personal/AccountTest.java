/*
 * Walks the account flows end to end against the server from Harness. Phone entry branches to
 * register or log in depending on whether the server knows the phone, and both end on
 * GestureEditActivity with u_phone, current_phone, u_token and u_userinfo saved in preferences.
 * Later tests change passwords, refresh the cached user, or log out from the account page or the
 * More tab. SMS codes are read back from the server's store, each flow with its own second
 * argument to smsCode. Every validation is checked through the toast it shows, in the order the
 * screen checks its fields.
 */
package com.welnevio.app.activity.personal;

import static com.welnevio.app.Harness.awaitNext;
import static com.welnevio.app.Harness.awaitToast;
import static com.welnevio.app.Harness.click;
import static com.welnevio.app.Harness.main;
import static com.welnevio.app.Harness.newPhone;
import static com.welnevio.app.Harness.prefs;
import static com.welnevio.app.Harness.text;
import static com.welnevio.app.Harness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.InputType;
import android.view.View;

import com.utils.PrefManager;
import com.welnevio.app.Harness;
import com.welnevio.app.R;
import com.welnevio.app.activity.MainActivity;
import com.welnevio.app.activity.gesturepwd.GestureEditActivity;
import com.welnevio.app.wiget.CustomEditTextView;
import com.welnevio.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Account: phone check, register, log in, re-login, forgotten/changed password, account page, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** A registered user who is no longer logged in on this device (as after a reinstall). */
    private static void registeredElsewhere(String phone, String pwd) throws Exception {
        // Registering also logs in on this device. Removing the four login keys leaves the server
        // account in place but no local session, so the phone step treats the number as known and
        // offers the password screen.
        Harness.register(phone, pwd);
        PrefManager.getInstance().remove("u_phone");
        PrefManager.getInstance().remove("current_phone");
        PrefManager.getInstance().remove("u_token");
        PrefManager.getInstance().remove("u_userinfo");
    }

    @Test
    public void unknownPhoneGetsACodeAndRegisters() throws Exception {
        String phone = newPhone();
        Harness.handshake();
        click(main(3), R.id.rlHead);
        LoginFirstActivity first = awaitNext(LoginFirstActivity.class);
        // The number minus its first digit is one digit short, and the next button must stay
        // disabled.
        type(first, R.id.mPhoneNumber, phone.substring(1));
        assertFalse(first.findViewById(R.id.mPhoneVail).isEnabled());
        type(first, R.id.mPhoneNumber, phone);
        click(first, R.id.mPhoneVail);
        RegisterActivity register = awaitNext(RegisterActivity.class);
        assertTrue(first.isFinishing());
        // The phone is shown in 3-4-4 groups separated by spaces, and the first group is written
        // out in the expected text.
        assertEquals("137 " + phone.substring(3, 7) + " " + phone.substring(7), text(register, R.id.mPhoneNumTv));

        type(register, R.id.mLoginPwd, "secret12");
        // With a password but no code, the missing code is reported first.
        click(register, R.id.mRegisterBt);
        awaitToast("请输入短信验证码");
        // Picks a code that can never equal the real one: 111111 if the real code is 000000, and
        // 000000 otherwise.
        type(register, R.id.mMsmCode, "000000".equals(code(phone)) ? "111111" : "000000");
        click(register, R.id.mRegisterBt);
        awaitToast("验证码错误");
        type(register, R.id.mMsmCode, code(phone));
        // The correct code stays typed while the password is cleared, so this toast comes from the
        // password check alone.
        type(register, R.id.mLoginPwd, "");
        click(register, R.id.mRegisterBt);
        awaitToast("请输入登录密码");
        type(register, R.id.mLoginPwd, "secret12");
        click(register, R.id.mRegisterBt);

        awaitNext(GestureEditActivity.class);
        assertTrue(register.isFinishing());
        // These are the same four keys that registeredElsewhere removes.
        assertEquals(phone, prefs().getString("u_phone", ""));
        assertEquals(phone, prefs().getString("current_phone", ""));
        assertEquals(Harness.server().store().users.get(phone).token, prefs().getString("u_token", ""));
        assertTrue(prefs().getString("u_userinfo", "").contains(phone));
    }

    /**
     * The store's register code for the phone, read with argument 1.
     */
    private static String code(String phone) {
        return Harness.server().store().smsCode(phone, 1);
    }

    @Test
    public void registeredPhoneLogsInWithItsPassword() throws Exception {
        String phone = newPhone();
        registeredElsewhere(phone, "secret12");
        // The assets tab offers vToLogin when nobody is logged in.
        click(main(2), R.id.vToLogin);
        LoginFirstActivity first = awaitNext(LoginFirstActivity.class);
        type(first, R.id.mPhoneNumber, phone);
        click(first, R.id.mPhoneVail);
        LoginActivity login = awaitNext(LoginActivity.class);
        // LoginActivity shows the phone unformatted, unlike RegisterActivity's grouped display.
        assertEquals(phone, text(login, R.id.vPhoneTv));

        click(login, R.id.vRegisterBt);
        awaitToast("请输入登录密码！");
        type(login, R.id.mLoginPwd, "wrong1");
        click(login, R.id.vRegisterBt);
        // A wrong password shows a toast and keeps the login screen open for another try.
        awaitToast("登录密码错误");
        assertFalse(login.isFinishing());
        type(login, R.id.mLoginPwd, "secret12");
        click(login, R.id.vRegisterBt);

        awaitNext(GestureEditActivity.class);
        assertTrue(login.isFinishing());
        // awaitNext has already waited, so the latest toast can be read directly.
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, prefs().getString("u_phone", ""));
        assertEquals(phone, prefs().getString("current_phone", ""));
        assertEquals(Harness.server().store().users.get(phone).token, prefs().getString("u_token", ""));
        assertTrue(prefs().getString("u_userinfo", "").contains(phone));
    }

    @Test
    public void startLogsInAgainWithTheStoredToken() throws Exception {
        String phone = newPhone();
        Harness.register(phone, "secret12");
        // Only the cached user JSON is removed. A new handshake with the stored token must fetch
        // it again, which the phone inside it proves.
        PrefManager.getInstance().remove("u_userinfo");
        Harness.handshake();
        Harness.await(() -> prefs().getString("u_userinfo", "").contains(phone));

        MainActivity main = main(0);
        // Lets pending work run out before the token is replaced.
        Harness.settle();
        // The server does not know this token, so the next handshake opens LoginActivity with the
        // stored phone as PhoneNum, and MainActivity stays open.
        PrefManager.getInstance().setString("u_token", "forged");
        Harness.handshake();
        LoginActivity login = awaitNext(LoginActivity.class);
        assertEquals(phone, login.getIntent().getStringExtra("PhoneNum"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void forgottenLoginPasswordIsResetWithAnSmsCode() throws Exception {
        String phone = newPhone();
        registeredElsewhere(phone, "secret12");
        // Opens LoginActivity directly with PhoneNum, the same extra the phone step passes.
        LoginActivity login = Harness.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("PhoneNum", phone));
        click(login, R.id.tvForgetPwd);
        ForgetLoginPwdActivity forget = awaitNext(ForgetLoginPwdActivity.class);
        click(forget, R.id.tvSend);
        awaitToast("发送成功！");

        // The reset screen checks the new password (empty, then the 6-20 rule that "abc" fails),
        // then the code, then the phone.
        click(forget, R.id.btnSure);
        awaitToast("请输入新密码");
        type(forget, R.id.etPwd, "abc");
        click(forget, R.id.btnSure);
        awaitToast("密码要设为6-20位数字、字母组合");
        type(forget, R.id.etPwd, "newpass1");
        click(forget, R.id.btnSure);
        awaitToast("请输入验证码");
        // The reset code is read with argument 2, unlike registration's 1.
        type(forget, R.id.etAuthCode, Harness.server().store().smsCode(phone, 2));
        type(forget, R.id.etTel, "");
        click(forget, R.id.btnSure);
        awaitToast("请输入手机号！");
        type(forget, R.id.etTel, phone);
        click(forget, R.id.btnSure);
        awaitToast("修改成功！");
        assertTrue(forget.isFinishing());

        // On the still-open LoginActivity, the old password is now refused and the new one
        // accepted.
        type(login, R.id.mLoginPwd, "secret12");
        click(login, R.id.vRegisterBt);
        awaitToast("登录密码错误");
        type(login, R.id.mLoginPwd, "newpass1");
        click(login, R.id.vRegisterBt);
        awaitToast("登录成功！");
    }

    @Test
    public void loginPasswordIsChangedFromTheAccountPage() throws Exception {
        String phone = newPhone();
        Harness.register(phone, "secret12");
        click(main(3), R.id.rlHead);
        AccountManageActivity account = awaitNext(AccountManageActivity.class);
        click(account, R.id.tvUpdateLoginPwd);
        UpdateLoginPwdActivity update = awaitNext(UpdateLoginPwdActivity.class);

        // The order of checks is: old password empty, new password empty, the new password's
        // format (a space fails it), and only then the server's check of the old password, which
        // rejects "wrong1".
        click(update, R.id.btnSure);
        awaitToast("请输入原密码");
        type(update, R.id.etPwd, "wrong1");
        click(update, R.id.btnSure);
        awaitToast("请输入新密码");
        type(update, R.id.etNewPwd, "new pass");
        click(update, R.id.btnSure);
        awaitToast("密码要设为6-20位数字、字母组合");
        type(update, R.id.etNewPwd, "newpass1");
        click(update, R.id.btnSure);
        awaitToast("原密码错误");
        type(update, R.id.etPwd, "secret12");
        click(update, R.id.btnSure);
        awaitToast("登录密码设置成功");
        assertTrue(update.isFinishing());
        // The store keeps the login password as plain text, so it can be compared directly.
        assertEquals("newpass1", Harness.server().store().users.get(phone).pwd);
    }

    @Test
    public void accountPageShowsTheUserAndLogsOut() throws Exception {
        String phone = newPhone();
        Harness.register(phone, "secret12");
        MainActivity main = main(3);
        click(main, R.id.rlHead);
        AccountManageActivity account = awaitNext(AccountManageActivity.class);
        // An 11-character phone is masked as its first three characters, four stars, and the
        // characters from index 7 onward.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(account, R.id.vPhone));
        // This label is shown to a user without a trade password. TradePwdTest checks that it
        // changes once one is set.
        assertEquals("设置交易密码", text(account, R.id.tvUpdateTradePwd));

        Harness.settle();
        click(account, R.id.btnLoginOut);
        awaitToast("已退出该账号！");
        assertTrue(account.isFinishing());
        assertLoggedOut(main);
    }

    @Test
    public void moreTabLogsOutAndTheUserCanLogInAgain() throws Exception {
        String phone = newPhone();
        Harness.register(phone, "secret12");
        MainActivity main = main(3);
        // tvReAndLogin is hidden while logged in, and assertLoggedOut expects it shown again.
        assertEquals(View.GONE, main.findViewById(R.id.tvReAndLogin).getVisibility());
        Harness.settle();
        click(main, R.id.vLoginOutLin);
        awaitToast("已退出该账号！");
        assertLoggedOut(main);

        // After logout the head row opens LoginActivity and only the password is typed, so the app
        // still knows the phone even though u_phone is empty.
        click(main, R.id.rlHead);
        LoginActivity login = awaitNext(LoginActivity.class);
        type(login, R.id.mLoginPwd, "secret12");
        click(login, R.id.vRegisterBt);
        awaitToast("登录成功！");
        // tvTel becomes visible again once the login succeeds, the reverse of what assertLoggedOut
        // checks.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvTel).getVisibility());
    }

    /**
     * Checks that the token and phone preferences are empty and that the More tab swapped its
     * logged-in views for the logged-out ones.
     */
    private static void assertLoggedOut(MainActivity main) {
        assertEquals("", prefs().getString("u_token", ""));
        assertEquals("", prefs().getString("u_phone", ""));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvReAndLogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tvTel).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.vNologinV).getVisibility());
    }

    @Test
    public void assetsTabRefreshesTheUserInfo() throws Exception {
        String phone = newPhone();
        Harness.register(phone, "secret12");
        Store.User user = Harness.server().store().users.get(phone);
        // The balance is changed on the server before the tab opens, so the value shown must come
        // from a fetch the assets tab makes. Harness.await polls until the text reads exactly
        // "345679.0".
        user.balance = new java.math.BigDecimal("345678.95");
        MainActivity main = main(2);
        Harness.await(() -> "345679.0".equals(text(main, R.id.vUserAbleMoney)));
    }

    @Test
    public void passwordFieldsKeepTheTextKeyboard() throws Exception {
        // Starts only the server: no handshake and no user, since the register screen is opened
        // directly.
        Harness.server();
        RegisterActivity register = Harness.open(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra("PhoneNum", newPhone()));
        // The eye toggle must switch the field to a visible password variation while keeping
        // TYPE_CLASS_TEXT, so the text keyboard stays.
        register.findViewById(R.id.cb_See).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((CustomEditTextView) register.findViewById(R.id.mLoginPwd)).getEditText().getInputType());
        // A field built from attributes with editInputType "passwordVariation" gets the hidden
        // password variation of the text class.
        CustomEditTextView field = new CustomEditTextView(register,
                Robolectric.buildAttributeSet().addAttribute(R.attr.editInputType, "passwordVariation").build());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                field.getEditText().getInputType());
    }
}
