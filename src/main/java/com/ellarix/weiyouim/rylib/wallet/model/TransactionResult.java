/*
 * Models one page of wallet transaction history: data holds the current page number, the last page
 * number and the items on that page. Comparing current_page with last_page tells whether more
 * pages remain; for example, current_page 3 with last_page 3 means the last page has been reached.
 */
package com.ellarix.weiyouim.rylib.wallet.model;

import cn.rongcloud.im.model.BaseResp;

import java.util.List;

/**
 * 钱包交易流水
 */
public class TransactionResult extends BaseResp {
    private TransactionResultData data;

    public TransactionResultData getData() {
        return data;
    }

    public void setData(TransactionResultData data) {
        this.data = data;
    }

    /**
     * 一页交易记录。页码是基本类型 int，调用方用 == 比较当前页和最后一页。
     */
    public class TransactionResultData {
        /**
         * A primitive int with a default of 0 until set, so when both page numbers are unset they
         * compare equal.
         */
        private int current_page;
        private int last_page;
        /**
         * One TransactionItem per entry on this page; the list is null until set.
         */
        private List<TransactionItem> item;

        public int getCurrent_page() {
            return current_page;
        }

        public void setCurrent_page(int current_page) {
            this.current_page = current_page;
        }

        public int getLast_page() {
            return last_page;
        }

        public void setLast_page(int last_page) {
            this.last_page = last_page;
        }

        public List<TransactionItem> getItem() {
            return item;
        }

        public void setItem(List<TransactionItem> item) {
            this.item = item;
        }
    }

    /**
     * Declared directly in TransactionResult rather than inside TransactionResultData, but still
     * an inner class that needs a TransactionResult instance.
     */
    public class TransactionItem {
        private String description;
        private String created_at;
        /**
         * 带符号的金额字符串，例如 "12.50" 或 "-3.00"。
         */
        private String value;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
