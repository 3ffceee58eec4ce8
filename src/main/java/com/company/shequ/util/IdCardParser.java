/*
 * Takes the birth date and the sex digit from fixed positions, putting "19" in front of the short
 * date of a 15-character number. It then counts full years up to today; an odd sex digit means
 * male.
 */
package com.company.shequ.util;

import java.util.Calendar;

/** Sex and age read from a mainland ID card number. */
public final class IdCardParser {

    /**
     * " 男, 35 岁 " or " 女, 35 岁 " (same form as the family-record text), "" when the number has
     * neither 15 nor 18 characters.
     */
    public static String parseIdCard(String idCard) {
        String birth;
        char sexDigit;
        if (idCard.length() == 18) {
            birth = idCard.substring(6, 14);
            sexDigit = idCard.charAt(16);
        } else if (idCard.length() == 15) {
            birth = "19" + idCard.substring(6, 12);
            sexDigit = idCard.charAt(14);
        } else {
            return "";
        }
        // Expects digits at these positions; anything else makes parseInt throw
        // NumberFormatException.
        int year = Integer.parseInt(birth.substring(0, 4));
        int monthDay = Integer.parseInt(birth.substring(4, 8));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        // Takes off one year if the birthday is still to come this year: today as month * 100 +
        // day, such as 315, is below a birth of 620.
        if ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < monthDay) {
            age--;
        }
        return ((sexDigit - '0') % 2 == 1 ? " 男, " : " 女, ") + age + " 岁 ";
    }
}
