/*
 * Shows a dialog listing payment channels through a PaymentAdapter together with the amount.
 * dialogType 0, the default, gives top-up titles and 1 gives withdrawal titles. Each constructor
 * builds the adapter and forwards every row click to the PaymentDialogListener as onItem, with the
 * dialog and the row position. Because the listener is read at click time, it can be set after
 * construction. onCreate inflates the layout, sets the titles, attaches the adapter and prints the
 * amount, and show() then restyles the window.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.prirotra.pinboard.model.PaymentChannel;

import java.util.List;

public class PaymetDialog extends Dialog implements View.OnClickListener {
    private TextView textView;
    private RecyclerView recyclerView;
    private Window window;
    private PaymentDialogListener paymentDialogListener;
    private PaymentAdapter adapter ;
    private List<PaymentChannel> paymentChannels ;
    private String amount ;
    /**
     * 0 selects the payment titles and 1 the withdrawal titles. Any other value keeps whatever
     * text the layout defines.
     */
    private int dialogType = 0;

    public PaymetDialog(@NonNull Context context, List<PaymentChannel> paymentChannels, String amount) {
        super(context);
        this.paymentChannels = paymentChannels ;
        // The adapter gets the same list and amount, so its rows and its limit check match what
        // the dialog displays.
        adapter = new PaymentAdapter(context,this.paymentChannels ,amount);
        adapter.setOnItemClickListener(new PaymentAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                if (paymentDialogListener != null) {
                    paymentDialogListener.onItem(PaymetDialog.this, position);
                }

            }
        });
        this.amount = amount;
    }

    /**
     * Same as the three-argument constructor, but it also stores dialogType, which onCreate reads
     * to choose the titles.
     */
    public PaymetDialog(@NonNull Context context, List<PaymentChannel> paymentChannels, String amount, int dialogType) {
        super(context);
        this.paymentChannels = paymentChannels;
        adapter = new PaymentAdapter(context, this.paymentChannels, amount);
        adapter.setOnItemClickListener(new PaymentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (paymentDialogListener != null) {
                    paymentDialogListener.onItem(PaymetDialog.this, position);
                }
            }
        });
        this.amount = amount;
        this.dialogType = dialogType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_recharge);
        TextView tvInputTitle = findViewById(R.id.tv_input_title);
        TextView tvFileName = findViewById(R.id.tv_file_name);
        if (dialogType == 0) {
            tvInputTitle.setText("选择支付方式");
            tvFileName.setText("充值金额");
        } else if (dialogType == 1) {
            tvInputTitle.setText("选择提现方式");
            tvFileName.setText("提现金额");
        }

        findViewById(R.id.iv_exit).setOnClickListener(this);
        // Cancelling, for example with the back key, only dismisses the dialog. The listener is
        // not called.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dismiss();
            }
        });
        recyclerView = findViewById(R.id.rv_bank) ;
        recyclerView.setAdapter(adapter);
        // The linear layout manager stacks the channel rows vertically in list order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        textView = findViewById(R.id.tv_amount) ;
        // The amount is shown exactly as given, after the currency sign, without number
        // formatting.
        textView.setText("￥"+amount);

    }

    @Override
    public void show() {
        // The window is adjusted after super.show() has set it up. It gets a transparent
        // background so the layout's own shape shows, is centred, spans the full width and is as
        // tall as its content.
        super.show();
        window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT ;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT ;
        // Touches outside the dialog do not close it. Only the exit icon or a cancel does.
        setCanceledOnTouchOutside(false);
        getWindow().setAttributes(attributes);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_exit) {
            dismiss();
        }
    }

    public void setPaymentDialogListener(PaymentDialogListener paymentDialogListener) {
        this.paymentDialogListener = paymentDialogListener;
    }

    public interface PaymentDialogListener{
        void onClickCancel(Dialog dialog);
        void onItem(Dialog dialog, int position);
    }

}
