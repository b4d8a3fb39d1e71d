package com.garvira.common.utils;

import java.util.Random;

/**
 * Random whole numbers from min (inclusive) up to max (exclusive), so (1, 7) rolls a six-sided die.
 */
public class RandomUtils {
	private static final Random random = new Random();

	public static int getRandomInt(int min, int max) {
		return min + random.nextInt(max - min);
	}

	public static int[] getRandomInts(int min, int max, int count) {
		int[] result = new int[count];
		for (int i = 0; i < count; i++) {
			result[i] = getRandomInt(min, max);
		}
		return result;
	}
}
