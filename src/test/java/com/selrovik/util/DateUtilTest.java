/*
 * Checks DateUtil's month bounds against java.time in the system zone: the first day's midnight,
 * the last millisecond before the next month, and both of these as ISO dates. It then checks the
 * inclusive day lists and the signed day differences.
 */
package com.selrovik.util;

import static org.junit.Assert.assertEquals;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class DateUtilTest {

	private static long millis(LocalDateTime t) {
		return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	private static Date day(String d) {
		return new Date(millis(LocalDate.parse(d).atStartOfDay()));
	}

	@Test
	public void monthBounds() {
		LocalDate first = LocalDate.now().withDayOfMonth(1);
		assertEquals(millis(first.atStartOfDay()), DateUtil.getMonthFirstDay());
		// The month's end is the next month's midnight minus 1 ms, so for March it is the last
		// millisecond of 31 March.
		assertEquals(millis(first.plusMonths(1).atStartOfDay()) - 1, DateUtil.getMonthLasttDay());
		assertEquals(first.toString(), DateUtil.getCurrentMonthOfFirstDayFormat2());
		assertEquals(first.plusMonths(1).minusDays(1).toString(), DateUtil.getCurrentMonthOfLastDayFormat2());
	}

	@Test
	public void dayListsAndMargins() {
		List<Date> days = DateUtil.findDates(day("2024-02-27"), day("2024-03-01"));// both ends, leap day between
		assertEquals(4, days.size());
		assertEquals(day("2024-02-29"), days.get(2));
		assertEquals(day("2024-03-01"), days.get(3));
		assertEquals(1, DateUtil.findDates(day("2024-03-01"), day("2024-03-01")).size());
		// getDayMargin is first minus second: 31 March minus 1 March is 30, and 2023 has no 29
		// February, so February spans 28 days.
		assertEquals(30, DateUtil.getDayMargin("2024-03-31", "2024-03-01"));
		assertEquals(-28, DateUtil.getDayMargin("2023-02-01", "2023-03-01"));
	}
}
