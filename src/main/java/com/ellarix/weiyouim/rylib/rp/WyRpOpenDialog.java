/*
 * A dialog for opening a red packet, showing the sender's avatar, name and note. Tapping the open
 * button starts the looping frame animation and disables the button, and a second later calls
 * DialogListener.onOpen. When the caller learns the packet is gone it calls overConsume. That
 * stops the animation, shows "手慢了，红包领完了" and reveals a link that dismisses the dialog and calls
 * OverDialogListener.onOther. Views exist only after onCreate, so overConsume needs the dialog to
 * have been shown first.
 */
package com.ellarix.weiyouim.rylib.rp;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.im.ui.widget.SelectableRoundedImageView;
import cn.rongcloud.im.utils.ImageLoaderUtils;

import com.ellarix.weiyouim.R;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

public class WyRpOpenDialog extends Dialog implements View.OnClickListener {

    /**
     * Called 1000 ms after the open tap; when null the animation runs but nothing is asked.
     */
    private DialogListener dialogListener;

    /**
     * Called after the dialog is dismissed from the look-at-others link.
     */
    private OverDialogListener overDialogListener;

    public void setOverDialogListener(OverDialogListener overDialogListener) {
        this.overDialogListener = overDialogListener;
    }

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    private Window window;
    private Context context;
    private String rpSenderId;//发红包的人的id
    private String rpSenderAvatar;//发红包的人的头像
    private String rpSenderNickname;//发红包的人的昵称
    private String desc;//备注

    private ImageView mIvOpen;//打开红包

    private ImageView ivExit;//关闭窗口

    /**
     * Stays null until the open button is tapped, which is why every stop first checks for null.
     */
    private AnimationDrawable animationDrawable;

    /**
     * Sender info is read once here; for an unknown sender avatar and nickname stay null, and the
     * title names him by his id.
     */
    public WyRpOpenDialog(Context context, String rpSenderId, String desc) {
        super(context);
        this.desc = desc;
        this.context = context;
        this.rpSenderId = rpSenderId;
        UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(rpSenderId);
        if (null != sender) {
            rpSenderAvatar = (sender.getPortraitUri() != null) ? sender.getPortraitUri().toString() : null;
            rpSenderNickname = sender.getName();
        }
    }

    private SelectableRoundedImageView userPortraitIv;
    private TextView tvName;
    private TextView tvEnvelopeMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs on the first show; the views looked up here are null before that, so overConsume
        // must not come earlier.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_rp_wechat_open);
        ivExit = findViewById(R.id.iv_exit);
        ivExit.setOnClickListener(this);
        findViewById(R.id.otherLayout).setOnClickListener(this);
        findViewById(R.id.rpLayout).setOnClickListener(this);
        mIvOpen = findViewById(R.id.iv_open);
        mIvOpen.setOnClickListener(this);
        userPortraitIv = findViewById(R.id.iv_header);
        tvName = findViewById(R.id.tv_name);
        tvEnvelopeMessage = findViewById(R.id.tv_envelopeMessage);
        tvEnvelopeMessage.setText(desc);
        // The avatar may be null when the sender is unknown or has no portrait.
        ImageLoaderUtils.displayUserPortraitImage(rpSenderAvatar, userPortraitIv);
        tvName.setText((rpSenderNickname != null ? rpSenderNickname : rpSenderId) + "的红包");
        findViewById(R.id.tv_look_others).setOnClickListener(this);
    }

    @Override
    public void show() {
        // The window is set up after super.show(): a transparent background, full width, content
        // height and centered.
        super.show();
        window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // A tap outside the dialog cancels it, and unlike the exit paths this does not stop the
        // animation.
        setCanceledOnTouchOutside(true);
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Both exit paths stop the looping animation before dismissing.
        if (v.getId() == R.id.iv_exit) {//退出红包窗口
            if (null != animationDrawable) {
                animationDrawable.stop();
            }
            dismiss();
        } else if (v.getId() == R.id.otherLayout) {//退出红包窗口
            if (null != animationDrawable) {
                animationDrawable.stop();
            }
            dismiss();
        } else if (v.getId() == R.id.rpLayout) {
            // 点击红包本身不做处理
        } else if (v.getId() == R.id.iv_open) {//打开红包
            // The cast needs the open button's drawable to be an AnimationDrawable.
            animationDrawable = (AnimationDrawable) mIvOpen.getDrawable();
            // One open per dialog: a second tap before the reply asks nothing again.
            mIvOpen.setEnabled(false);
            // Loops until an exit tap or overConsume stops it.
            animationDrawable.setOneShot(false);
            animationDrawable.start();
            if (null != dialogListener) {
                // The 1000 ms delay lets the animation play before the listener is called; the
                // call runs through the button's own message queue.
                mIvOpen.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogListener.onOpen();
                    }
                }, 1000);
            }

        } else if (v.getId() == R.id.tv_look_others) {//查看领取详情
            // The dialog is dismissed before onOther runs, so the listener can open other screens.
            dismiss();
            if (null!=overDialogListener){
                overDialogListener.onOther();
            }
        }
    }

    /**
     * Meant for the caller after onOpen when no packet is left; it leaves the dialog open on the
     * look-at-others state.
     */
    public void overConsume() {
        if (null != animationDrawable) {
            animationDrawable.stop();
        }
        tvEnvelopeMessage.setText("手慢了，红包领完了");
        mIvOpen.setVisibility(View.INVISIBLE);
        findViewById(R.id.tv_look_others).setVisibility(View.VISIBLE);

    }

    public interface DialogListener {
        void onOpen();
    }

    public interface OverDialogListener {
        void onOther();
    }
}
