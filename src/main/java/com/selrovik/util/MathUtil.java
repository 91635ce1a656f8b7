/*
 * Formats numbers for display with at most one fractional digit: strings are cut without rounding,
 * doubles are formatted.
 */
package com.selrovik.util;

import java.text.DecimalFormat;

public class MathUtil {

	/**
	 * 截取(不四舍五入)到最多一位小数, 如 "3.57" -> "3.5", "4" -> "4"
	 */
	public static String stringKeep1Decimal(String s) {
		int dot = s.indexOf('.');
		// With no dot, or at most one digit after it, there is nothing to cut; for "4.5" the
		// length 3 equals dot + 2.
		if (dot < 0 || s.length() <= dot + 2) {
			return s;
		}
		return s.substring(0, dot + 2);
	}

	/**
	 * 最多保留一位小数, 如 200 -> "200", 2.5 -> "2.5"
	 */
	public static String keepMost1Decimal(double d) {
		return new DecimalFormat("0.#").format(d);
	}
}
