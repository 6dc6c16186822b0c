package cn.rongcloud.im.model;

/**
 * Body of every wallet reply: {code, message, data}. code 0 means the request succeeded; any
 * other value is a business error described by message. Subclasses declare their own typed data.
 */
public class BaseResp {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The last four digits of a card number, e.g. "6222 0212 3456 1234" gives "1234". Spaces are
     * ignored; a shorter number is returned whole and null gives "".
     */
    public static String getLast4BankCard(String bankAccount) {
        if (bankAccount == null) {
            return "";
        }
        String digits = bankAccount.replaceAll("\\s", "");
        if (digits.length() <= 4) {
            return digits;
        }
        return digits.substring(digits.length() - 4);
    }

    /**
     * A card number with everything but its last four digits masked, e.g. "**** **** **** 1234".
     */
    public static String displayBankCard(String bankAccount) {
        return "**** **** **** " + getLast4BankCard(bankAccount);
    }
}
