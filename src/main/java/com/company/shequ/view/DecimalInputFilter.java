/*
 * Restricts typed text to an unsigned decimal number with at most maxDecimalDigits after the
 * point, on top of DigitsKeyListener's own character check. It rewrites a leading "." to "0.",
 * refuses any non-dot input while the text is a lone "0", and rejects an edit when the digits
 * after the point would exceed the limit.
 */
package com.company.shequ.view;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

public class DecimalInputFilter extends DigitsKeyListener {

	private int maxDecimalDigits = 2;

	public DecimalInputFilter() {
		super(false, true);
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

		CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);

		if (filtered != null) {
			source = filtered;
			start = 0;
			end = filtered.length();
		}
		final int newCharCount = end - start;

		// removing characters is fine
		if (newCharCount == 0)
			return source;

		String strSource = source.toString();
		if (strSource.equals(".") && dstart == 0)
			return "0.";

		if (!strSource.equals(".")) {
			if(dest.toString().equals("0")){
				return "";
			}
		}
		final int lenDest = dest.length();

		// find dot in the destination text
		int indexOfDest = 0;
		// For dest "12.34" with a digit typed at the end, the dot is found at index 2. The digits
		// after it are 5-3=2, and 2+1 > 2, so the edit is rejected with "".
		while (indexOfDest < dstart) {
			if (dest.charAt(indexOfDest++) != '.')
				continue;

			final int decimalDigits = lenDest - indexOfDest;
			return decimalDigits + newCharCount > maxDecimalDigits ? "" : new SpannableStringBuilder(source, start, end);
		}

		// find dot in the characters we are inserting
		int indexOfInserting = start;
		while (indexOfInserting < end) {
			if (source.charAt(indexOfInserting++) != '.')
				continue;
			// number of decimal digits would exceed maxDecimalDigits
			final int decimalDigits = lenDest - dend + (end - indexOfInserting);
			if (decimalDigits > maxDecimalDigits)
				return "";
			break; // the new characters are acceptable
		}

		return new SpannableStringBuilder(source, start, end);
	}
}
