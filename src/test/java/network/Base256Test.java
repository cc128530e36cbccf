/*
 * Checks Base256 encoding both ways: ints, longs, strings, string arrays and int arrays come back
 * equal after a round trip. Decoding the wrong kind of array, decoding a corrupted array, or
 * fitting a number into too few bytes throws.
 */
package network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import network.exceptions.AllocationException;
import network.exceptions.InvalidArrayException;

class Base256Test {

	@Test
	void numbersStringsAndArraysRoundTrip() throws Exception {
		// Negative, zero, the one-byte edge at 255 and 256, and the largest int cover sign
		// handling and carrying into the next byte.
		for (int value : new int[] {-12412512, 0, 255, 256, Integer.MAX_VALUE})
			assertEquals(value, Base256.base256ArrayToInt(Base256.intToBase256Array(value)));
		// The second argument is a width in bytes; 7 written over five bytes still reads back as
		// 7.
		assertEquals(7, Base256.base256ArrayToInt(Base256.intToBase256Array(7, 5)));
		for (long value : new long[] {-(1L << 40) - 12345, 0, (1L << 50) + 3})
			assertEquals(value, Base256.base256ArrayToLong(Base256.longToBase256Array(value)));
		// An accented letter and a surrogate pair check that strings survive beyond ASCII.
		assertEquals("héllo \uD83D\uDC74", Base256.decodeString(Base256.encodeString("héllo \uD83D\uDC74")));
		String[] strings = {"Hello World", "", "Good day!"};
		assertArrayEquals(strings, Base256.decodeStringArray(Base256.encodeStringArray(strings)));
		int[] ints = {1, -2, 0, 300000};
		assertArrayEquals(ints, Base256.decodeIntArray(Base256.encodeIntArray(ints)));
		// The encoded array carries its element type, which getType reads back as a name.
		assertEquals("Integer", Base256.getType(Base256.encodeIntArray(ints)));
	}

	@Test
	void wrongArraysAndAllocationsThrow() throws Exception {
		byte[] ints = Base256.encodeIntArray(new int[] {1, 2});
		byte[] strings = Base256.encodeStringArray(new String[] {"a"});
		assertThrows(InvalidArrayException.class, () -> Base256.decodeStringArray(ints));
		assertThrows(InvalidArrayException.class, () -> Base256.decodeIntArray(strings));
		// Writes 100 as five bytes over the string array from index 1, and decoding must then
		// refuse it.
		System.arraycopy(Base256.intToBase256Array(100, 5), 0, strings, 1, 5);
		assertThrows(InvalidArrayException.class, () -> Base256.decodeStringArray(strings));
		// 70000 is above 65535 and needs three bytes, so two are too few; 2^40 needs six bytes,
		// more than three.
		assertThrows(AllocationException.class, () -> Base256.intToBase256Array(70000, 2));
		assertThrows(AllocationException.class, () -> Base256.longToBase256Array(1L << 40, 3));
	}
}
