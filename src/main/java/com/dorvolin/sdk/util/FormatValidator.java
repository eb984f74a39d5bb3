/*
 * Null-safe format checks for phone, account and password input; each returns false on null.
 */
package com.dorvolin.sdk.util;

public class FormatValidator {

    /**
     * 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String phone) {
        // matches must cover the whole string, so "13800000000" passes while "23800000000" and 12
        // digits fail.
        return phone != null && phone.matches("^1\\d{10}$");
    }

    /**
     * 6-15 letters or digits.
     */
    public static boolean isAccountValid(String account) {
        return account != null && account.matches("^[A-Za-z0-9]{6,15}$");
    }

    /**
     * 6-16 characters.
     */
    public static boolean isPasswordValid(String password) {
        return password != null && password.length() >= 6 && password.length() <= 16;
    }
}
