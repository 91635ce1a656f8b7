/*
 * Checks that stringKeep1Decimal cuts a decimal string to one place and leaves a whole string
 * without a point, and that keepMost1Decimal prints a whole double without ".0".
 */
package com.selrovik.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MathUtilTest {

	@Test
	public void cutsToOneDecimal() {
		assertEquals("3.5", MathUtil.stringKeep1Decimal("3.57"));// cut, not rounded
		assertEquals("0.3", MathUtil.stringKeep1Decimal(String.valueOf(3 * 0.1)));// 0.30000000000000004
		assertEquals("2.0", MathUtil.stringKeep1Decimal("2.0"));
		assertEquals("4", MathUtil.stringKeep1Decimal("4"));
		assertEquals("200", MathUtil.keepMost1Decimal(200));
		assertEquals("2.5", MathUtil.keepMost1Decimal(2.5));
	}
}
