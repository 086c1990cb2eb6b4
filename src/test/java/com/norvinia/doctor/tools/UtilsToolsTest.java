package com.norvinia.doctor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.Test;

public class UtilsToolsTest {

	@Test
	public void mobileNumbersAreElevenDigitsStartingWith1Then3To9() {
		assertTrue(UtilsTools.isMobileNO("13812345678"));
		assertTrue(UtilsTools.isMobileNO("19912345678"));
		assertFalse(UtilsTools.isMobileNO("12812345678"));
		assertFalse(UtilsTools.isMobileNO("23812345678"));
		assertFalse(UtilsTools.isMobileNO("1381234567"));
		assertFalse(UtilsTools.isMobileNO("138123456789"));
		assertFalse(UtilsTools.isMobileNO("1381234567a"));
		assertFalse(UtilsTools.isMobileNO(""));
	}

	@Test
	public void timestampsInSecondsFormatAsDateOrDateAndTime() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			// 2015-06-01 14:30:00 in Beijing
			assertEquals("2015-06-01", UtilsTools.Timestamp_to_String1("1433140200"));
			assertEquals("2015-06-01 14:30", UtilsTools.Timestamp_to_String2("1433140200"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void standardDateIsRelativeUntilThirtyDays() {
		long now = System.currentTimeMillis() / 1000;
		assertEquals("刚刚", UtilsTools.getStandardDate(String.valueOf(now - 30)));
		assertEquals("1分钟前", UtilsTools.getStandardDate(String.valueOf(now - 90)));
		assertEquals("59分钟前", UtilsTools.getStandardDate(String.valueOf(now - 59 * 60 - 30)));
		assertEquals("1小时前", UtilsTools.getStandardDate(String.valueOf(now - 5400)));
		assertEquals("23小时前", UtilsTools.getStandardDate(String.valueOf(now - 23 * 3600 - 1800)));
		assertEquals("1天前", UtilsTools.getStandardDate(String.valueOf(now - 86400 - 3600)));
		assertEquals("29天前", UtilsTools.getStandardDate(String.valueOf(now - 29 * 86400 - 3600)));
		String old = String.valueOf(now - 31 * 86400);
		assertEquals(UtilsTools.Timestamp_to_String1(old), UtilsTools.getStandardDate(old));
	}
}
