/*
 * Carries the reply to a version-update check: whatever BaseResp holds, plus one nested object
 * that tells whether an update exists, which version it is and where to download it.
 */
package com.ellarix.weiyouim.rylib.wallet.model;

import cn.rongcloud.im.model.BaseResp;

/**
 * 版本更新检查返回
 */
public class AppUpdateResult extends BaseResp {
    private AppUpdateResultData data;

    public AppUpdateResultData getData() {
        return data;
    }

    public void setData(AppUpdateResultData data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing AppUpdateResult; version
     * and download_url stay null until they are set.
     */
    public class AppUpdateResultData {
        /**
         * This is a primitive boolean, so a missing value reads as false (no update).
         */
        private boolean update;
        private String version;
        private String download_url;

        public boolean isUpdate() {
            return update;
        }

        public void setUpdate(boolean update) {
            this.update = update;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getDownload_url() {
            return download_url;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }
    }
}
