/*
 * Discovery tab that shows three entries, each opening WyShopActivity on a fixed shop page with a
 * title. The three views looked up with the flag set in onInitView are the ids that onClick
 * dispatches on.
 */
package cn.rongcloud.im.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import cn.rongcloud.im.R;
import cn.rongcloud.im.viewmodel.AppViewModel;

import com.ellarix.weiyouim.rylib.shop.WyShopActivity;

public class MainDiscoveryFragment extends BaseFragment{

    private AppViewModel appViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onInitView(Bundle savedInstanceState, Intent intent) {
        findView(R.id.siv_shop, true);
        findView(R.id.siv_mobile_charge, true);
        findView(R.id.siv_order, true);
    }

    @Override
    protected void onInitViewModel() {
        super.onInitViewModel();
    }

    @Override
    protected void onClick(View v, int id) {
        // Any other id matches no case and does nothing. Each case passes the host activity, a
        // page URL and the title shown for that page.
        switch (id){
            case R.id.siv_mobile_charge:
                WyShopActivity.intent(getActivity(), "https://web.shop.example/#/shop/mobile-recharge", "充值中心");
                break;
            case R.id.siv_order:
                WyShopActivity.intent(getActivity(), "https://web.shop.example/#/user/orders", "我的订单");
                break;
            case R.id.siv_shop:
                WyShopActivity.intent(getActivity(), "https://web.shop.example", "精选商城");
                break;
        }
    }

    private void enterChatRoom(int chatRoomId, String chatRoomName) {
    }

    @Override
    protected int getLayoutResId() {
        // This layout must contain siv_shop, siv_mobile_charge and siv_order, or the lookups in
        // onInitView find nothing to bind.
        return R.layout.main_fragment_discovery;
    }

}
