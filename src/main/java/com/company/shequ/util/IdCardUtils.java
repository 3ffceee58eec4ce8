/*
 * isValid trims and upper-cases the input. It accepts 15 digits whose yyMMdd, read as 19yy, is a
 * real day that is not in the future. For 18 characters it also requires the check character to
 * match the weighted digit sum.
 */
package com.company.shequ.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Checks a mainland ID card number: 15 digits, or 17 digits and a check character (GB 11643). */
public final class IdCardUtils {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public static boolean isValid(String idCard, Context context) {
        if (idCard == null) {
            return false;
        }
        String id = idCard.trim().toUpperCase();
        if (id.matches("\\d{15}")) {
            return isDate("19" + id.substring(6, 12));
        }
        // The toUpperCase above lets a lowercase x pass as the check character.
        if (!id.matches("\\d{17}[\\dX]") || !isDate(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // sum % 11 picks the expected character from CHECK_CODES; a remainder of 2 requires X as
        // the final character.
        return CHECK_CODES.charAt(sum % 11) == id.charAt(17);
    }

    /** yyyyMMdd names a real day that is not in the future. */
    private static boolean isDate(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects a day such as 0230 instead of rolling it over into the next
        // month.
        format.setLenient(false);
        try {
            return !format.parse(text).after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
