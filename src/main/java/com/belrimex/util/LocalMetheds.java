/*
 * Checks text input against a mainland mobile-number pattern and an email pattern; null fails
 * both.
 */
package com.belrimex.util;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class LocalMetheds {
    // 大陆手机号：1开头，第二位3-9，共11位
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean checkPhoneNo(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
