package cn.rongcloud.im;

import android.app.Application;

import cn.rongcloud.im.im.IMManager;
import cn.rongcloud.im.wx.WXManager;

import com.blankj.utilcode.util.Utils;

/**
 * Sets up the served libraries, WeChat and the IM parts, and connects as the signed-in user.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        WXManager.getInstance().init(this);
        IMManager.getInstance().init(this);
        IMManager.getInstance().connectIM();
    }
}
