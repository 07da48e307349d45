/*
 * Checks setting, changing and resetting the trade password from the account page. accountPage()
 * registers a user, binds a card through the server's bank, optionally stores a trade password,
 * and opens the account page once the assets tab has loaded the card into the cached user info. It
 * also fills the phone and main fields that user() and later taps rely on. Results are checked
 * through toasts, through the tradePwd field in the server's store, and through the account page's
 * label.
 */
package com.welnevio.app.activity.personal;

import static com.welnevio.app.Harness.awaitNext;
import static com.welnevio.app.Harness.awaitToast;
import static com.welnevio.app.Harness.click;
import static com.welnevio.app.Harness.main;
import static com.welnevio.app.Harness.newPhone;
import static com.welnevio.app.Harness.sid;
import static com.welnevio.app.Harness.text;
import static com.welnevio.app.Harness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.welnevio.app.Harness;
import com.welnevio.app.R;
import com.welnevio.app.activity.MainActivity;
import com.welnevio.app.util.UserHelper;
import com.welnevio.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Trade password, reached from the account page. */
@RunWith(RobolectricTestRunner.class)
public class TradePwdTest {

    /**
     * Card holder details bound in accountPage. The reset test must type the same values, and a
     * different id number is refused.
     */
    private static final String NAME = "张三";
    private static final String ID_CARD = "110101199001011234";

    /**
     * Set by accountPage, so user() works only after accountPage has run in the same test.
     */
    private String phone;
    private MainActivity main;

    /**
     * A logged-in user with a bound card (and the trade password, when not null) whose account page
     * is open, after the assets tab has refreshed the cached user info.
     */
    private AccountManageActivity accountPage(String tradePwd) throws Exception {
        phone = newPhone();
        Harness.register(phone, "secret12");
        // The test expects bindCard to return null for this binding.
        assertNull(Harness.server().bank().bindCard(sid(), NAME, ID_CARD,
                "6222020200001234", "1", phone));
        // Null leaves the user without a trade password, so the account page offers to set one
        // instead of change it.
        if (tradePwd != null) {
            user().tradePwd = tradePwd;
        }
        main = main(2);
        // Waits until the cached user lists exactly one bank. Otherwise the account page could
        // read the user cached before the card was bound.
        Harness.await(() -> UserHelper.getUserInfoModel().getBanks().size() == 1);
        // The head row sits on the More tab, so the tab is switched first.
        click(main, R.id.vTabMore);
        click(main, R.id.rlHead);
        return awaitNext(AccountManageActivity.class);
    }

    private Store.User user() {
        return Harness.server().store().users.get(phone);
    }

    @Test
    public void tradePasswordIsSetFromTheAccountPage() throws Exception {
        AccountManageActivity account = accountPage(null);
        assertEquals("设置交易密码", text(account, R.id.tvUpdateTradePwd));
        click(account, R.id.tvUpdateTradePwd);
        SetTradePwdActivity set = awaitNext(SetTradePwdActivity.class);

        // "12345" has five digits and fails the six-digit check. The confirmation "123465" then
        // fails the match check.
        type(set, R.id.etPwd, "12345");
        click(set, R.id.btnSure);
        awaitToast("请输入6位数字密码！");
        type(set, R.id.etPwd, "123456");
        type(set, R.id.etRePwd, "123465");
        click(set, R.id.btnSure);
        awaitToast("请输入相同的确认密码！");
        type(set, R.id.etRePwd, "123456");
        click(set, R.id.btnSure);

        Harness.await(set::isFinishing);
        // Setting the password only closes the screen and starts nothing else.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("123456", user().tradePwd);
        // The cached user now has the trade password flag at 1, and the account page's label
        // changes.
        assertEquals(1, UserHelper.getUserInfoModel().getIs_transaction_pwd());
        click(main, R.id.rlHead);
        assertEquals("修改交易密码", text(awaitNext(AccountManageActivity.class), R.id.tvUpdateTradePwd));
    }

    @Test
    public void tradePasswordIsChangedAfterTheOldOneIsChecked() throws Exception {
        AccountManageActivity account = accountPage("123456");
        click(account, R.id.tvUpdateTradePwd);
        UpdateTradePwdActivity update = awaitNext(UpdateTradePwdActivity.class);
        // A single box takes three six-digit entries in turn: the old password, the new one, and
        // its confirmation. pwdTip shows the current step.
        EditText box = (EditText) update.findViewById(R.id.passwordInputView);

        // A wrong old password shows a toast, clears the box and stays on the first step.
        box.setText("111111");
        awaitToast("原始密码有误");
        assertEquals("输入原交易密码", text(update, R.id.pwdTip));
        assertEquals("", box.getText().toString());
        box.setText("123456");
        // The old password is checked by the server, so the move to the new-password step is
        // awaited.
        Harness.await(() -> "设置新的交易密码".equals(text(update, R.id.pwdTip)));
        // The forgot link is hidden once the old password has been accepted.
        assertEquals(View.GONE, update.findViewById(R.id.vForgetPwd).getVisibility());
        box.setText("222222");
        assertEquals("确认新的交易密码", text(update, R.id.pwdTip));
        // A mismatched confirmation returns to the new-password step, so 222222 has to be entered
        // twice more, as the new password and as its confirmation.
        box.setText("333333");
        awaitToast("两次输入密码不一致");
        assertEquals("设置新的交易密码", text(update, R.id.pwdTip));
        box.setText("222222");
        box.setText("222222");

        awaitToast("修改成功！");
        assertTrue(update.isFinishing());
        assertEquals("222222", user().tradePwd);
    }

    @Test
    public void forgottenTradePasswordIsResetWithTheCardHolderAndAnSmsCode() throws Exception {
        AccountManageActivity account = accountPage("123456");
        click(account, R.id.tvUpdateTradePwd);
        UpdateTradePwdActivity update = awaitNext(UpdateTradePwdActivity.class);
        // Opening the forgot screen closes the change screen.
        click(update, R.id.vForgetPwd);
        ForgetTradePwdActivity forget = awaitNext(ForgetTradePwdActivity.class);
        assertTrue(update.isFinishing());

        click(forget, R.id.tvSend);
        // Name and id are checked first, then the six-digit password ("65432" fails), then the
        // server's comparison with the bound card, which refuses the wrong id number.
        awaitToast("姓名或身份不能为空");
        type(forget, R.id.etName, NAME);
        type(forget, R.id.etID, "110101199001019999");
        type(forget, R.id.et_pwd, "65432");
        click(forget, R.id.tvSend);
        awaitToast("密码应为6位数");
        type(forget, R.id.et_pwd, "654321");
        click(forget, R.id.tvSend);
        awaitToast("姓名或身份证号与绑定银行卡不符");
        type(forget, R.id.etID, ID_CARD);
        click(forget, R.id.tvSend);
        awaitToast("发送成功！");

        // The confirm button stays disabled until a code is typed.
        assertFalse(forget.findViewById(R.id.btnSure).isEnabled());
        // The trade reset code is read with argument 3.
        type(forget, R.id.etAuthCode, Harness.server().store().smsCode(phone, 3));
        assertTrue(forget.findViewById(R.id.btnSure).isEnabled());
        click(forget, R.id.btnSure);
        awaitToast("修改成功！");
        assertTrue(forget.isFinishing());
        // The new password is the one typed before the code was sent, not after.
        assertEquals("654321", user().tradePwd);
    }
}
