package cn.rongcloud.im.model;

/**
 * Whether the user has a pay password: data.type is 1 when one is set, 2 when it must be set.
 */
public class CheckPayPwd extends BaseResp {

    private CheckPayPwdData data;

    public CheckPayPwdData getData() {
        return data;
    }

    public void setData(CheckPayPwdData data) {
        this.data = data;
    }

    public static class CheckPayPwdData {
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
