/*
 * Unit conversion constants for milliseconds and nanoseconds, each built by multiplying up from
 * the smaller unit.
 */
package com.garvira.common.utils;

public class TimeUtils {
	public static final long MILLISECOND_OF_NANO = 1000000;
	public static final long SECOND_OF_MILLI = 1000;
	public static final long SECOND_OF_NANO = SECOND_OF_MILLI * MILLISECOND_OF_NANO;
	public static final long MINUTE_OF_MILLI = 60 * SECOND_OF_MILLI;
	public static final long MINUTE_OF_NANO = MINUTE_OF_MILLI * MILLISECOND_OF_NANO;
	public static final long HOUR_OF_MILLI = 60 * MINUTE_OF_MILLI;
	public static final long HOUR_OF_NANO = HOUR_OF_MILLI * MILLISECOND_OF_NANO;
	public static final long DAY_OF_MILLI = 24 * HOUR_OF_MILLI;
	/**
	 * A day is 86,400,000,000,000 ns, far beyond int range, which is why these are long.
	 */
	public static final long DAY_OF_NANO = DAY_OF_MILLI * MILLISECOND_OF_NANO;
}
