package cn.rongcloud.im.event;

import com.ellarix.weiyouim.rylib.wallet.model.BankList;

/**
 * A bank card was bound; carries the new card.
 */
public class BindBankEvent {
    private BankList.BankListData data;

    public BindBankEvent(BankList.BankListData data) {
        this.data = data;
    }

    public BankList.BankListData getData() {
        return data;
    }
}
