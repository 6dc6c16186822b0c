/*
 * Drives the view model's customer-service, app-update, WeChat-info and WeChat-bind calls against
 * the test server and reads each answer from the state that call fills. Each call has to come
 * before its await, and the one view model stays in use while the signed-in user changes.
 */
package com.ellarix.weiyouim.rylib;

import static com.ellarix.weiyouim.TestEnv.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.rongcloud.im.model.BaseResp;
import cn.rongcloud.im.model.LoginResult;

import com.ellarix.weiyouim.TestEnv;
import com.ellarix.weiyouim.rylib.wallet.model.AppUpdateResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The view-model calls that have no screen yet: each gives the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class WyViewModelTest {

    @Test
    public void callsWithoutScreenAnswerFromServer() {
        // u1001 is signed in first, so the WeChat info and the first bind below act for this user.
        TestEnv.start("u1001", "tk-u1001-linxiao");
        WyViewModel vm = new WyViewModel(RuntimeEnvironment.getApplication());

        vm.getCustomerService();
        assertEquals("u1004", await(vm.getCustomerServiceState()).getData().getId());

        vm.appUpdate("1.0.0"); // the one argument is the app's version; the platform is "android"
        AppUpdateResult.AppUpdateResultData update = await(vm.getAppUpdateState()).getData();
        assertTrue(update.isUpdate());
        assertEquals("1.2.0", update.getVersion());
        assertEquals("https://web.shop.example/download/weiyou-1.2.0.apk", update.getDownload_url());
        // Asking again with the version the server offers gives no update.
        vm.appUpdate("1.2.0");
        assertFalse(await(vm.getAppUpdateState()).getData().isUpdate());

        vm.getWechatInfo();
        LoginResult info = await(vm.getWechatInfoState());
        // The WeChat info comes back as a login result that carries the signed-in user's id and
        // token.
        assertEquals("u1001", info.getId());
        assertEquals("tk-u1001-linxiao", info.getToken());

        vm.bindWechat("wx-auth-code-1");
        // Code 0 is an accepted bind.
        assertEquals(0, await(vm.getBindWechatInfoState()).getCode());

        // the same WeChat account for another user: the server's refusal comes back as it is
        TestEnv.signIn("u1002", "tk-u1002-chenmo");
        // The same auth code is sent again, now for u1002, through the same view model after the
        // user switch.
        vm.bindWechat("wx-auth-code-1");
        BaseResp refused = await(vm.getBindWechatInfoState());
        // The refusal keeps the server's code 1 and its message text unchanged.
        assertEquals(1, refused.getCode());
        assertEquals("该微信已绑定其他账号", refused.getMessage());
    }
}
