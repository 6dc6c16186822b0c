/*
 * Shows a centered popup for an opened red envelope: the sender's portrait and name, the envelope
 * description or a fully-claimed notice, and the amount to two decimals. The sender's avatar and
 * nickname are read from the user-info cache once, in the constructor, so later cache updates do
 * not reach an open dialog. onCreate builds the views from these fields and shows the "look at
 * others" link only outside private chats. show() then makes the window transparent, centered and
 * full width. Tapping the link opens the detail screen with the same data and closes the dialog;
 * the exit icon and the outer layout only close it.
 */
package com.ellarix.weiyouim.rylib.rp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.im.ui.widget.SelectableRoundedImageView;
import cn.rongcloud.im.utils.ImageLoaderUtils;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.rylib.rp.ui.RpDetailActivity;
import com.ellarix.weiyouim.rylib.wallet.model.GetLuckyMoneyDetailResult;
import com.qiniu.android.utils.StringUtils;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RpOpenDetailDialog extends Dialog implements View.OnClickListener {
    private TextView tvLookOthers;
    private Window window;
    private SelectableRoundedImageView userPortraitIv;
    private TextView tvName;
    private TextView tvEnvelopeMessage;
    private TextView tvAmount;
    private Context context;
    /**
     * When true, the envelope's description is shown. When false, a claimed-out notice is shown
     * and, in groups, the amount row may be hidden.
     */
    private boolean valid;
    /**
     * Amount as a decimal string; null or empty leaves the amount text as the layout sets it.
     */
    private String money;
    private GetLuckyMoneyDetailResult.GetLuckyMoneyDetailResultData luckyMoneyDetailResultData;
    private ImageView ivExit;
    private LinearLayout llAamountLayout;
    private String rpSenderId, rpSenderAvatar, rpSenderNickname;

    private String targetId;
    /**
     * Numeric value of a Conversation.ConversationType, compared against the PRIVATE and GROUP
     * values in onCreate.
     */
    private int conversationType;

    /**
     * luckyMoneyDetailResultData must be non-null whenever valid is true or the chat is a group,
     * because onCreate dereferences it in those cases.
     */
    public RpOpenDetailDialog(Context context, boolean valid, String money, GetLuckyMoneyDetailResult.GetLuckyMoneyDetailResultData luckyMoneyDetailResultData, String rpSenderId, String targetId, int conversationType) {
        super(context);
        this.valid = valid;
        this.money = money;
        this.context = context;
        this.luckyMoneyDetailResultData = luckyMoneyDetailResultData;
        this.targetId = targetId;
        this.conversationType = conversationType;
        this.rpSenderId = rpSenderId;

        // 从本地缓存读出用户信息
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(rpSenderId);

        // An uncached sender leaves the avatar and nickname null; onCreate then shows the raw id
        // as the name.
        if (userInfo != null) {
            rpSenderAvatar = (userInfo.getPortraitUri() != null) ? userInfo.getPortraitUri().toString() : null;
            rpSenderNickname = userInfo.getName();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_open_rp);

        ivExit = findViewById(R.id.iv_exit);
        ivExit.setOnClickListener(this);
        findViewById(R.id.otherLayout).setOnClickListener(this);
        findViewById(R.id.rpLayout).setOnClickListener(this);

        userPortraitIv =  findViewById(R.id.iv_header);
        tvName =  findViewById(R.id.tv_name);
        tvEnvelopeMessage =  findViewById(R.id.tv_envelopeMessage);
        tvAmount =  findViewById(R.id.tv_amount);
        tvLookOthers =  findViewById(R.id.tv_look_others);
        llAamountLayout =  findViewById(R.id.ll_amount_layout);
        // The detail data is only read when valid is true.
        tvEnvelopeMessage.setText(valid ? luckyMoneyDetailResultData.getDescription() : "该红包已被领完");

        ImageLoaderUtils.displayUserPortraitImage(rpSenderAvatar, userPortraitIv);
        // A sender not yet in the cache is named by his id.
        tvName.setText((rpSenderNickname != null ? rpSenderNickname : rpSenderId) + "的" + "红包");

        if (!StringUtils.isNullOrEmpty(money)) {
            // For example, "3.5" becomes "3.50". A non-numeric string throws
            // NumberFormatException. String.format uses the default locale, so some locales show a
            // comma as the decimal separator.
            tvAmount.setText(String.format("%.2f", Float.parseFloat(money)));
        }

        // Only private chats hide the link; every other conversation type shows it.
        if (conversationType == Conversation.ConversationType.PRIVATE.getValue()) {
            tvLookOthers.setVisibility(View.GONE);
        } else {
            tvLookOthers.setVisibility(View.VISIBLE);
        }
        tvLookOthers.setOnClickListener(this);

        if (conversationType == Conversation.ConversationType.GROUP.getValue()) {
            // The amount row and the tip are hidden only when the envelope is invalid and every
            // share has been taken, e.g. 5 of 5. An invalid envelope at 3 of 5 still shows them.
            // INVISIBLE keeps their space in the layout.
            llAamountLayout.setVisibility((!valid && luckyMoneyDetailResultData.getConsume_quantity() >= luckyMoneyDetailResultData.getQuantity()) ? View.INVISIBLE : View.VISIBLE);
            findViewById(R.id.tv_tip).setVisibility((!valid && luckyMoneyDetailResultData.getConsume_quantity() >= luckyMoneyDetailResultData.getQuantity()) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void show() {
        super.show();
        window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // A touch outside the dialog window cancels it.
        setCanceledOnTouchOutside(true);
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_exit) {
            dismiss();
        } else if (v.getId() == R.id.tv_look_others) {
            // Hands the same detail data, amount, sender, target and conversation type to the
            // detail screen before closing.
            RpDetailActivity.intent(context, luckyMoneyDetailResultData, money, rpSenderId, targetId, conversationType);
            dismiss();
        } else if (v.getId() == R.id.otherLayout) {
            dismiss();
        } else {

        }
    }
}
