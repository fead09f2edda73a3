package com.easemob.luckymoneyui.utils;

/**
 * Checks and display formats for phone, bank card and ID card numbers. The numbers are passed
 * without spaces.
 */
public class PhoneUtils {

    /**
     * "13800001234" gives "138****1234". Numbers shorter than 7 digits are returned unchanged.
     */
    public static String maskPhoneNumber(String phoneNo) {
        if (phoneNo.length() < 7) {
            return phoneNo;
        }
        // From 7 characters on, the first 3 and the last 4 never overlap. At exactly 7 nothing is
        // hidden, yet "****" is still put in: "1234567" gives "123****4567".
        return phoneNo.substring(0, 3) + "****" + phoneNo.substring(phoneNo.length() - 4);
    }

    /**
     * Groups the digits 3-4-4 with spaces: "13800001234" gives "138 0000 1234", and a partial
     * "1380" gives "138 0".
     */
    public static String formatPhoneNumber(String phoneNo) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < phoneNo.length(); i++) {
            // Spaces go before the 4th and the 8th characters. Characters past the 11th are added
            // with no further space.
            if (i == 3 || i == 7) {
                builder.append(' ');
            }
            builder.append(phoneNo.charAt(i));
        }
        return builder.toString();
    }

    /**
     * 16 to 19 digits.
     */
    public static boolean isBankCardNumber(String cardNo) {
        // matches needs the whole string to fit, so a space or any extra character fails the
        // check.
        return cardNo.matches("\\d{16,19}");
    }

    /**
     * 15 digits, or 17 digits followed by a digit or X (either case).
     */
    public static boolean isIdCardNumber(String idCardNo) {
        return idCardNo.matches("\\d{15}|\\d{17}[\\dXx]");
    }

    /**
     * 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String phoneNo) {
        return phoneNo.matches("1\\d{10}");
    }

    /**
     * The last 4 digits, or the whole number if it is shorter.
     */
    public static String getCardSuffix(String cardNo) {
        return cardNo.length() <= 4 ? cardNo : cardNo.substring(cardNo.length() - 4);
    }

    /**
     * Only the last 4 digits stay visible: "6225********1234" gives "**** 1234".
     */
    public static String maskCardNo(String cardNo) {
        return "**** " + getCardSuffix(cardNo);
    }
}
