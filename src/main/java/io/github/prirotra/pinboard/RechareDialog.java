/*
 * Shows an amount and a list of bank names for a recharge or a withdrawal, and forwards the user's
 * choice through RechargeDialogListener. The constructor builds a BankAdapter over the caller's
 * list and wires its item and add-card clicks to the listener. Because the listener is read when a
 * click happens, it may be set later. onCreate then fills the layout, switching the title and
 * label texts for WITHDRAW, and show widens the window. Cancelling by the back key or the exit
 * icon dismisses the dialog and then calls onClickCancel.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 充值/提现银行卡选择弹窗
 */
public class RechareDialog extends Dialog implements View.OnClickListener {

    private TextView textView;
    private Window window;

    /**
     * The same list object the adapter holds, so changes made here show up after a notify.
     */
    private List<String> banks;

    private RechargeDialogListener rechargeDialogListener;

    private String amount;

    private BankAdapter adapter;

    private RecyclerView recyclerView;

    /**
     * Adds to the caller's list in place, so that list must accept add. The adapter is then
     * notified so the RecyclerView redraws the whole list.
     */
    public void addBanks(String bankName) {
        this.banks.add(bankName);
        adapter.notifyDataSetChanged();//刷新
    }

    public enum Mode {
        RECHARGE, WITHDRAW
    }

    private Mode mode;

    public RechareDialog(Context context, List<String> banks, String amount, Mode mode) {
        super(context);
        this.mode = mode;

        this.banks = banks;
        adapter = new BankAdapter(context, this.banks);
        // Positions are passed on as the adapter reports them, so the index refers to banks as it
        // stands at click time.
        adapter.setOnItemClickListener(new BankAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (rechargeDialogListener != null) {
                    rechargeDialogListener.onItem(RechareDialog.this, position);
                }
            }

            @Override
            public void onAddCard() {
                if (rechargeDialogListener != null) {
                    rechargeDialogListener.onAddCard();
                }
            }
        });
        this.amount = amount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_recharge);

        TextView tvInputTitle = findViewById(R.id.tv_input_title);
        TextView tvFileName = findViewById(R.id.tv_file_name);
        // RECHARGE keeps the layout's own title and label texts.
        if (mode == Mode.WITHDRAW) {
            tvInputTitle.setText("选择提现银行卡");
            tvFileName.setText("到账金额");
        }

        findViewById(R.id.iv_exit).setOnClickListener(this);

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Dismiss comes first, so the listener is called after the dialog is already
                // closing.
                dismiss();
                if (rechargeDialogListener != null) {
                    rechargeDialogListener.onClickCancel(RechareDialog.this);
                }
            }
        });

        recyclerView = findViewById(R.id.rv_bank);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        textView = findViewById(R.id.tv_amount);
        // The amount string is shown as given after the yuan sign; a null amount prints as null.
        textView.setText("￥" + amount);
    }

    @Override
    public void show() {
        super.show();
        // Layout settings are applied after super.show, giving a centered, full-width window with
        // a transparent background; touches outside will not cancel it.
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
        // Only the exit icon is handled here. It cancels as the back key does.
        if (v.getId() == R.id.iv_exit) {
            cancel();
        }
    }

    public void setRechargeDialogListener(RechargeDialogListener rechargeDialogListener) {
        this.rechargeDialogListener = rechargeDialogListener;
    }

    public interface RechargeDialogListener {
        void onItem(Dialog mDialog, int index);

        void onAddCard();

        void onClickCancel(Dialog mDialog);
    }
}
