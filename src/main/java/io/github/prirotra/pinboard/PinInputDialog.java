/*
 * Runs a PIN-entry dialog: a PinboardView keypad feeds characters into a PinInputView, which calls
 * back when its fixed length is reached. With autoFinish, a full entry goes straight to
 * PinInputListener.onClickSure, or the dialog dismisses when no listener is set. Without
 * autoFinish, a sure button sends whatever has been typed. In twice mode the first full entry is
 * stored, and only a second entry equal to it reaches the listener. setTitle and showErrorMessage
 * use views from the layout set in onCreate, so they only work once the dialog has been created.
 */
package io.github.prirotra.pinboard;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * 密码输入框
 */
public class PinInputDialog extends Dialog implements View.OnClickListener {
    private TextView tvError;
    private PinboardView keyboard_view;
    private PinInputView pinInput;
    private Window window;
    private PinInputListener inputListener;
    /**
     * When true, filling the box completes entry on its own and the sure button is hidden.
     */
    private boolean autoFinish = false;
    /**
     * Twice mode is checked first in onFinishEdit, so it overrides autoFinish for full entries.
     */
    private boolean isTwice = false;
    /**
     * Counts full entries in twice mode: 0 before the first one, and 1 once firstPin holds it.
     */
    private int times = 0 ;
    private String firstPin;
    private String amount ;

    public PinInputDialog(@NonNull Context context, String amount,boolean autoFinish) {
        super(context);
        this.autoFinish = autoFinish ;
        this.amount = amount ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_input);
        keyboard_view = findViewById(R.id.pinboard);
        // The error text is shown in the tv_file_name view and cleared on every deletion.
        tvError = findViewById(R.id.tv_file_name);
        pinInput = findViewById(R.id.pinInput) ;
        TextView amountView = findViewById(R.id.tv_amount);
        amountView.setText("￥"+amount);

        if(!autoFinish){
            findViewById(R.id.tv_sure).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_sure).setOnClickListener(this);
        } else {
            findViewById(R.id.tv_sure).setVisibility(View.GONE);
        }
        findViewById(R.id.iv_exit).setOnClickListener(this);
        keyboard_view.setOnPinboardViewListener(new PinboardView.OnPinboardViewListener() {
            @Override
            public void onAdd(String text) {
                pinInput.addText(text);
            }

            @Override
            public void onDelete() {
                pinInput.deteleText();
            }
        });

        pinInput.setListener(new PinInputView.finishEditListener() {
            @Override
            public void onFinishEdit(StringBuilder builder) {
                // Twice mode example: a first entry of 123456 is saved and times becomes 1. After
                // deleting and retyping, 123456 reaches onClickSure, while 654321 does nothing.
                // times stays 1, so every later full entry is compared with the saved PIN.
                if(isTwice){
                    if(times==1){
                        if(builder.toString().equals(firstPin)){
                            if (inputListener != null) {
                                inputListener.onClickSure(PinInputDialog.this, builder);
                            }
                        }
                    }else {
                        times++ ;
                        firstPin = builder.toString();
                    }
                }else {
                    // Without autoFinish a full entry does nothing here and waits for the sure
                    // button.
                    if (autoFinish) {
                        if (inputListener != null) {
                            inputListener.onClickSure(PinInputDialog.this, builder);
                        } else {
                            dismiss();
                        }
                    }
                }
            }

            @Override
            public void onOverInput(StringBuilder builder) {

            }
        });
        pinInput.setOnDeteleListener(new PinInputView.DeteleListener() {
            @Override
            public void onDelete(StringBuilder builder) {
                tvError.setText("");
            }
        });
        // Cancelling, for example with the back key, is reported the same way as the exit icon.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (inputListener != null) {
                    inputListener.onClickCancel(PinInputDialog.this);
                } else {
                    dismiss();
                }

            }
        });
    }


    public void setTitle(String title) {
        ((TextView) findViewById(R.id.tv_input_title)).setText(title);
    }

    public void setTwice(boolean twice) {
        isTwice = twice;
    }

    @Override
    public void show() {
        super.show();
        window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT ;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT ;
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        getWindow().setAttributes(attributes);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_exit) {
            if (inputListener != null) {
                inputListener.onClickCancel(PinInputDialog.this);
            } else {
                dismiss();
            }
        } else if (view.getId() == R.id.tv_sure) {
            // Sends the view's live builder, which may hold fewer characters than the box length.
            StringBuilder builder = pinInput.getBuilder();
            if (inputListener != null) {
                inputListener.onClickSure(PinInputDialog.this, builder);
            } else {
                dismiss();
            }
        }
    }

    public void showErrorMessage(String content) {
        tvError.setText(content);
    }

    public PinInputListener getPinInputListener() {
        return inputListener;
    }

    public void setPinInputListener(PinInputListener inputListener) {
        this.inputListener = inputListener;
    }

    public interface PinInputListener {
        void onClickCancel(Dialog dialog);
        void onClickSure(Dialog dialog, StringBuilder edittext);
    }
}
