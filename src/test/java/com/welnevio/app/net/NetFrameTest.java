/*
 * Robolectric tests of the request layer through UserNet. Each test runs Harness.handshake, sends
 * one request with the recorder callback and waits until the recorder sets rt. They check the
 * stored session and sp_rns, the caching of a registration answer, the toast for other answers and
 * the refusal of a forged sp_rns.
 */
package com.welnevio.app.net;

import static com.welnevio.app.Harness.prefs;
import static com.welnevio.app.Harness.sid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.utils.PrefManager;
import com.welnevio.app.Harness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetFrameTest {

    /**
     * A one-element array lets the anonymous recorder write it; -1 means no answer yet, the value
     * awaitAnswer waits to see change.
     */
    private final int[] rt = {-1};

    /** Records the rt of an answer, then lets NetCallBackImp handle it as usual. */
    private final NetCallBackImp recorder = new NetCallBackImp() {
        @Override
        public void paresOk(int code, JsonObject result) {
            rt[0] = code;
        }

        @Override
        public void paresOther(int code, String msg) {
            rt[0] = code;
            super.paresOther(code, msg);
        }
    };

    @Before
    public void handshake() throws Exception {
        Harness.handshake();
    }

    private void awaitAnswer() throws InterruptedException {
        Harness.await(() -> rt[0] != -1);
    }

    @Test
    public void startUpStoresTheSessionAndLaterRequestsAreSigned() throws Exception {
        assertFalse(sid().isEmpty());
        assertFalse(prefs().getString("sp_rns", "").isEmpty());

        // checkMobileIsReg carries JDT_SID and the signature header; the server checks both
        UserNet.getInstance().vailPhoneStatus("13900000001", recorder);
        awaitAnswer();
        assertEquals(10018, rt[0]);
    }

    @Test
    public void answerWithUserInfoCachesItAndTheToken() throws Exception {
        String phone = "13900000002";
        UserNet.getInstance().getPhoneVailCode(phone, 1, recorder);
        awaitAnswer();
        // This reset makes the next awaitAnswer wait for the registration answer, not the code
        // request.
        rt[0] = -1;
        // The code is read straight from the server's store instead of an SMS.
        String code = Harness.server().store().smsCode(phone, 1);
        UserNet.getInstance().userRegist(phone, code, "secret123", recorder);
        awaitAnswer();

        assertEquals(1, rt[0]);
        assertTrue(prefs().getString("u_userinfo", "").contains(phone));
        assertEquals(Harness.server().store().users.get(phone).token, prefs().getString("u_token", ""));
    }

    @Test
    public void otherAnswerShowsItsMessage() throws Exception {
        UserNet.getInstance().userRegist("13900000003", "000000", "secret123", recorder);
        awaitAnswer();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getString("u_token", "").isEmpty());
    }

    @Test
    public void badSignatureIsRefused() throws Exception {
        // A forged sp_rns breaks the signature the request carries.
        PrefManager.getInstance().setString("sp_rns", "forged");
        UserNet.getInstance().vailPhoneStatus("13900000001", recorder);
        awaitAnswer();
        assertEquals(10001, rt[0]);
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
    }
}
