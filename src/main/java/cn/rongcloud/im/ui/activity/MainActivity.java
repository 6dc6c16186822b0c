package cn.rongcloud.im.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import cn.rongcloud.im.R;
import cn.rongcloud.im.event.AgreeEvent;
import cn.rongcloud.im.ui.fragment.MainDiscoveryFragment;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.ellarix.weiyouim.rylib.WyHelpActivity;
import com.ellarix.weiyouim.rylib.utils.CurrentUser;
import com.ellarix.weiyouim.rylib.wallet.ui.MyWalletActivity;

import io.rong.eventbus.EventBus;

/**
 * The launcher. Until the agreement is accepted ("ysOpen" = "1" in the disk cache) it shows the
 * agreement page in agree mode and waits for AgreeEvent; coming back without it closes the app.
 * Then the main screen: the discovery tab and an entry to My Wallet.
 */
public class MainActivity extends TitleBaseActivity {
    private boolean waitingAgree;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.app_name);
        getTitleBar().getBtnLeft().setVisibility(View.GONE);
        if ("1".equals(CacheDiskUtils.getInstance().getString("ysOpen"))) {
            showMain();
        } else {
            waitingAgree = true;
            EventBus.getDefault().register(this);
            WyHelpActivity.intent(this, getString(R.string.agreement_url), getString(R.string.agreement_title), true);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The agreement page was closed without agreeing.
        if (waitingAgree) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (waitingAgree) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEventMainThread(AgreeEvent event) {
        waitingAgree = false;
        EventBus.getDefault().unregister(this);
        showMain();
    }

    private void showMain() {
        setContentView(R.layout.activity_main);
        // The agreement page is still on top when AgreeEvent comes, so this may run after the
        // state was saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fl_discovery, new MainDiscoveryFragment())
                .commitAllowingStateLoss();
        findViewById(R.id.main_siv_wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyWalletActivity.intent(MainActivity.this, CurrentUser.getUserId(), CurrentUser.getName(), CurrentUser.getUserIcon());
            }
        });
    }
}
