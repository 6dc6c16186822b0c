/*
 * Robolectric tests of the wallet home screen: the pending-withdrawal count, spinner cleanup when
 * the pay-password check fails, and the real-name prompt that every entry except back shows to an
 * unverified user. Server state is set up through a WyViewModel before the wallet opens, so the
 * screen reads it on its first load.
 */
package com.ellarix.weiyouim.rylib.wallet.ui;

import static com.ellarix.weiyouim.TestEnv.await;
import static com.ellarix.weiyouim.UserActions.dialogText;
import static com.ellarix.weiyouim.UserActions.loading;
import static com.ellarix.weiyouim.UserActions.next;
import static com.ellarix.weiyouim.UserActions.openWallet;
import static com.ellarix.weiyouim.UserActions.tap;
import static com.ellarix.weiyouim.UserActions.tapDialogButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.rongcloud.im.sp.UserCache;
import cn.rongcloud.im.ui.view.SettingItemView;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.TestEnv;
import com.ellarix.weiyouim.rylib.WyViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

    /** u1002 with a withdrawal applied for (as WithDrawActivity applies): balance and the pending badge. */
    @Test
    public void balanceAndPendingWithdrawBadge() {
        TestEnv.start("u1002", "tk-u1002-chenmo");
        WyViewModel vm = new WyViewModel(RuntimeEnvironment.getApplication());
        vm.getBankList();
        // The card list has to be fetched first, because applying needs the id of the first bound
        // card.
        String cardId = await(vm.getGetBankListState()).getData().get(0).getId();
        // Applying without the SMS confirmation leaves the withdrawal pending; the entry then
        // shows a count of 1.
        vm.applyWithdraw(cardId, "50.00", "123456", "1");
        assertEquals(0, await(vm.getApplyWithdrawState()).getCode());

        MyWalletActivity wallet = openWallet("￥300.00");
        SettingItemView log = wallet.findViewById(R.id.myWithdrawLog);
        assertEquals("1", log.getValueView().getText().toString());
    }

    /** 设置支付密码 with the session expired: the check fails, the spinner goes, the error shows. */
    @Test
    public void payPasswordCheckFailing() {
        TestEnv.start("u1002", "tk-u1002-chenmo");
        MyWalletActivity wallet = openWallet("￥300.00");
        // The token is replaced only after the wallet has loaded, so only the request made by the
        // tap fails.
        new UserCache(RuntimeEnvironment.getApplication()).saveUser("u1002", "expired"); // the server answers 401
        tap(wallet.findViewById(R.id.setPayPwd));
        TestEnv.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(loading());
    }

    /** u1001 is not verified: each entry but back asks for the real-name check, 确定 opens it. */
    @Test
    public void unverifiedUserIsSentToRealNameCheck() {
        TestEnv.start("u1001", "tk-u1001-linxiao");
        MyWalletActivity wallet = openWallet("￥1000.00");
        int[] entries = {R.id.ll_wallet_recharge, R.id.ll_getDeposit, R.id.setPayPwd, R.id.resetPayPwd,
                R.id.myBank, R.id.siv_wechat, R.id.myTransaction, R.id.myWithdrawLog};
        // All eight entries must show the same prompt and open the form after 確定; the wallet stays
        // underneath, so the loop can tap the next entry.
        for (int id : entries) {
            tap(wallet.findViewById(id));
            assertNotNull(dialogText("根据国家法规对支付服务实名制的要求，你需要进行实名认证，才能继续使用钱包功能"));
            tapDialogButton("确定");
            next(AccountInfoActivity.class);
        }
        // Back shows no prompt and closes the wallet.
        tap(wallet.findViewById(R.id.iv_back));
        assertTrue(wallet.isFinishing());
    }
}
