/*
 * Collects a payment PIN from an on-screen keypad and reports it through PinInputListener, in one
 * of three flows fixed at construction. Keypad presses from PinboardView are pushed into
 * PinInputView, which calls back when a full PIN has been entered. The flags isCheck and isTwice,
 * together with the counter times, then decide whether that entry is the old PIN, the first new
 * PIN or the confirmation. Only a finished flow calls onClickSure. Cancelling calls onClickCancel,
 * or dismisses the dialog when no listener is set. The listener can be set any time before input
 * finishes, since each callback reads the field when it fires.
 */
package io.github.prirotra.pinboard;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 支付密码设置弹窗
 */
public class PinSettingDialog extends Dialog implements View.OnClickListener {

    private PinboardView keyboard_view;
    private TextView tvError;
    private Window window;
    private PinInputView pinInput;
    private PinInputListener inputListener;

    /**
     * First new PIN, kept so the confirmation entry can be compared with it; it is set when times
     * goes from 0 to 1.
     */
    private String firstPin;

    private TextView pinTitle;

    // 是否需要输入两次密码
    private boolean isTwice = false;
    /**
     * True only until the old PIN is entered; onFinishEdit clears it so later entries go through
     * the new-PIN steps.
     */
    private boolean isCheck = false;
    /**
     * Count of new-PIN entries accepted so far in twice mode: 0 before the first entry, then 1,
     * and it is never reset.
     */
    private int times = 0;

    /**
     * Old PIN from the check step, passed as oldPin to onClickSure; it stays null in SetOnce and
     * SetTwice.
     */
    private String pinOfcheck;

    private SettingMode settingMode;

    public enum SettingMode {SetOnce, SetTwice, CheckAndSetTwice}

    /**
     * Maps the mode onto the two flags. A null mode matches no branch, so both flags stay false
     * and the dialog runs as SetOnce while reporting a null mode.
     */
    public PinSettingDialog(Context context, SettingMode settingMode) {
        super(context);
        this.settingMode = settingMode;
        if (settingMode == SettingMode.SetOnce) {
            isTwice = false;
            isCheck = false;
        } else if (settingMode == SettingMode.SetTwice) {
            isTwice = true;
            isCheck = false;
        } else if (settingMode == SettingMode.CheckAndSetTwice) {
            isTwice = true;
            isCheck = true;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_setting);
        keyboard_view = findViewById(R.id.pinboard);
        tvError = findViewById(R.id.tv_file_name);
        pinInput = findViewById(R.id.pinInput);
        pinTitle = findViewById(R.id.tv_input_title);
        // The confirm button is hidden, so completion comes only from the PIN input's finish
        // callback.
        findViewById(R.id.tv_sure).setVisibility(View.GONE);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        keyboard_view.setOnPinboardViewListener(new PinboardView.OnPinboardViewListener() {
            @Override
            public void onAdd(String pinAdd) {
                pinInput.addText(pinAdd);
            }

            @Override
            public void onDelete() {
                pinInput.deteleText();
            }
        });

        if (isCheck) {
            pinTitle.setText("请输入旧的支付密码");
        } else {
            // SetTwice sets no title here, leaving whatever the layout gives tv_input_title until
            // the first PIN is entered.
            if (!isCheck && !isTwice) {
                pinTitle.setText("请输入支付密码");
            }
        }

        pinInput.setListener(new PinInputView.finishEditListener() {
            @Override
            public void onOverInput(StringBuilder input) {
            }

            @Override
            public void onFinishEdit(final StringBuilder input) {
                // Taken for SetOnce and for the old-PIN step of CheckAndSetTwice. For example, in
                // CheckAndSetTwice the first entry lands here with isCheck true; once isCheck is
                // cleared, the next entry goes to the else branch because isTwice is true.
                if (!isTwice || isCheck) {
                    //输完密码后的处理

                    if (isCheck) {
                        //输入第一次旧密码
                        pinOfcheck = input.toString();
                        pinInput.cleanText();
                        pinTitle.setText("请输入新的支付密码");
                        isCheck = false;
                    } else {//不需要比较
                        if (inputListener != null) {
                            inputListener.onClickSure(PinSettingDialog.this, pinOfcheck, input.toString(), settingMode);
                        }
                    }

                } else {
                    //设置支付密码，确认密码相同才执行
                    if (times == 1) {
                        //第二次
                        if (input.toString().equals(firstPin)) {
                            // Called only when both entries match. On a mismatch the error is shown
                            // and the input cleared; times stays 1, so each later entry is compared
                            // with the same firstPin.
                            if (inputListener != null) {
                                inputListener.onClickSure(PinSettingDialog.this, pinOfcheck, input.toString(), settingMode);
                            }
                        } else {
                            showErrorMessage("两次输入的密码不一致");
                            pinInput.cleanText();
                        }
                    } else {
                        // First new PIN: times becomes 1, so the next finished entry is treated as
                        // the confirmation.
                        times++;
                        firstPin = input.toString();
                        pinInput.cleanText();
                        pinTitle.setText("请再次输入新的支付密码");
                    }
                }
            }
        });

        // Any deletion clears a mismatch message that is being shown.
        pinInput.setOnDeteleListener(new PinInputView.DeteleListener() {
            @Override
            public void onDelete(StringBuilder input) {
                tvError.setText("");
            }
        });

        // Runs on a back-key cancel and on cancel(); touching outside does not cancel, because
        // show turns that off.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (inputListener != null) {
                    inputListener.onClickCancel(PinSettingDialog.this);
                } else {
                    dismiss();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Window attributes are applied after super.show, stretching the dialog to full width,
        // centered, with a transparent background behind the layout.
        window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        setCanceledOnTouchOutside(false);
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            if (inputListener != null) {
                inputListener.onClickCancel(this);
            } else {
                dismiss();
            }
        } else if (v.getId() == R.id.tv_sure) {
            StringBuilder input = pinInput.getBuilder();
            if (inputListener != null) {
                inputListener.onClickSure(this, pinOfcheck, input.toString(), settingMode);
            } else {
                dismiss();
            }
        }
    }

    /**
     * The text goes into tv_file_name, which this dialog uses as its error line.
     */
    public void showErrorMessage(String errorMessage) {
        tvError.setText(errorMessage);
    }

    public interface PinInputListener {
        void onClickCancel(Dialog mDialog);

        void onClickSure(Dialog mDialog, String oldPin, String newPin, SettingMode settingMode);
    }

    public PinInputListener getPinInputListener() {
        return inputListener;
    }

    public void setPinInputListener(PinInputListener pinInputListener) {
        this.inputListener = pinInputListener;
    }
}
