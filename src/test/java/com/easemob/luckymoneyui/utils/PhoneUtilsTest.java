package com.easemob.luckymoneyui.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The format checks the bind-card form runs on "下一步".
 */
public class PhoneUtilsTest {

    @Test
    public void cardIdAndPhoneFormats() {
        // card: 16 to 19 digits
        assertTrue(PhoneUtils.isBankCardNumber("6225880000001234"));
        assertTrue(PhoneUtils.isBankCardNumber("6217000000000000000"));
        // 15 digits is one short of the minimum.
        assertFalse(PhoneUtils.isBankCardNumber("622588000000123"));
        // 20 digits is one over the maximum.
        assertFalse(PhoneUtils.isBankCardNumber("62170000000000000000"));
        // ID: 15 digits, or 17 and a digit or X
        assertTrue(PhoneUtils.isIdCardNumber("110101900101123"));
        assertTrue(PhoneUtils.isIdCardNumber("110101199001011234"));
        // A lower-case x passes as the last character.
        assertTrue(PhoneUtils.isIdCardNumber("11010119900101123x"));
        assertFalse(PhoneUtils.isIdCardNumber("11010119900101123Z"));
        // 16 digits matches neither allowed length.
        assertFalse(PhoneUtils.isIdCardNumber("1101011990010112"));
        // phone: 11 digits starting with 1
        assertTrue(PhoneUtils.isPhoneNumber("13800000000"));
        assertFalse(PhoneUtils.isPhoneNumber("23800000000"));
        // 10 digits is one short.
        assertFalse(PhoneUtils.isPhoneNumber("1380000000"));
    }
}
