/*
 * Tests a chunked byte buffer and the streams built on it. Data is written and read back across
 * chunk borders. Absolute get is contrasted with the single read position that every stream on the
 * array shares. Also covered are the clamping of skip and get, mark and reset, trim dropping only
 * whole chunks, and an output reset that empties the array under an open input stream.
 */
package allone.util.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MultiByteArrayTest {

	private static byte[] bytes(int from, int len) {
		// Values from 128 up wrap to negative bytes; the asserts still compare 0 to 255 because
		// read and get give the byte back unsigned.
		byte[] b = new byte[len];
		for (int i = 0; i < len; i++) {
			b[i] = (byte) (from + i);
		}
		return b;
	}

	/** 200 bytes in chunks of 64: the minimum chunk size is applied to 10. */
	private static MultiByteArray filled() {
		MultiByteArray mba = new MultiByteArray(10);
		// The two add forms give 0..199 in order, so in filled() the value at each index equals
		// the index.
		mba.add(bytes(0, 60));
		mba.add(bytes(60, 140), 0, 140);
		return mba;
	}

	@Test
	public void streamsWriteAndReadBackAcrossChunks() throws Exception {
		MultiByteArrayOutputStream out = new MultiByteArrayOutputStream(64);
		// Whole array, single byte, then 99 bytes taken from offset 101 of a second array:
		// together 0..199 across four 64-byte chunks.
		out.write(bytes(0, 100));
		out.write(100);
		out.write(bytes(0, 200), 101, 99);
		assertEquals(200, out.size());

		MultiByteArrayInputStream in = new MultiByteArrayInputStream(out.getMutilByteArray());
		assertEquals(200, in.available());
		assertEquals(0, in.read());
		byte[] b = new byte[199];
		assertEquals(199, in.read(b));
		assertArrayEquals(bytes(1, 199), b);
		// At the end both forms of read give -1.
		assertEquals(-1, in.read());
		assertEquals(-1, in.read(b, 0, 5));
	}

	@Test
	public void bufferAddsGetsAndReadsInChunks() {
		MultiByteArray mba = filled();
		mba.add(255);
		assertEquals(201, mba.size());
		// 201 bytes take four chunks of 64, which is 256, so 55 bytes are left free at the tail.
		assertEquals(64 * 4 - 201, mba.getTailFreeSize());
		assertEquals(63, mba.get(63));
		// Indexes 63 and 64 lie on either side of the first chunk border.
		assertEquals(64, mba.get(64));
		assertEquals(255, mba.get(200));
		byte[] b = new byte[10];
		// The copy from index 60 crosses the border at 64.
		assertEquals(10, mba.get(b, 0, 10, 60));
		assertArrayEquals(bytes(60, 10), b);
		// The earlier gets did not move the read position, so skipping 3 from 0 makes read give 3.
		assertEquals(3, mba.skip(3));
		assertEquals(3, mba.read());
	}

	@Test
	public void getIsAbsoluteAndReadSharesOnePosition() {
		MultiByteArray mba = filled();
		MultiByteArrayInputStream a = new MultiByteArrayInputStream(mba);
		MultiByteArrayInputStream b = new MultiByteArrayInputStream(mba);
		assertEquals(0, a.read());
		// Both streams move the array's one position, so b gets the byte after the one a read.
		assertEquals(1, b.read());
		byte[] buf = new byte[4];
		// get copies from index 0 whatever the position, and read continues at 2.
		assertEquals(4, mba.get(buf));
		assertArrayEquals(bytes(0, 4), buf);
		assertEquals(2, mba.read());
		// from near the end the copy is clamped; at the end there is nothing
		assertEquals(3, mba.get(buf, 0, 4, 197));
		assertEquals(-1, mba.get(buf, 0, 4, 200));
		try {
			mba.get(200);
			assertTrue(false);
		} catch (IndexOutOfBoundsException expected) {
		}
	}

	@Test
	public void skipIsClampedAndEndGivesMinusOne() {
		MultiByteArray mba = filled();
		// A negative skip moves nothing.
		assertEquals(0, mba.skip(-5));
		assertEquals(190, mba.skip(190));
		// Only 10 of 200 bytes remain, so the skip stops at 10.
		assertEquals(10, mba.skip(50));
		assertEquals(0, mba.available());
		assertEquals(-1, mba.read());
		assertEquals(-1, mba.read(new byte[3]));
	}

	@Test
	public void resetGoesBackToMark() {
		MultiByteArrayInputStream in = new MultiByteArrayInputStream(filled());
		assertTrue(in.markSupported());
		in.skip(70);
		// The readlimit is 0, yet reset still returns to the mark after 101 more bytes have been
		// read.
		in.mark(0);
		assertEquals(70, in.read());
		in.skip(100);
		in.reset();
		assertEquals(70, in.read());
	}

	@Test
	public void trimDropsOnlyWholeChunksBeforeMarkAndPos() {
		MultiByteArray mba = filled();
		mba.skip(200);
		mba.trim();
		// mark is still 0, so nothing goes
		assertEquals(200, mba.size());
		assertEquals(0, mba.get(0));

		mba.reset();
		// With mark at 130 and position at 200, the chunks 0..63 and 64..127 lie wholly before
		// both and are dropped: 128 bytes.
		mba.skip(130);
		mba.mark();
		mba.skip(70);
		mba.trim();
		assertEquals(200 - 128, mba.size());
		assertEquals(128, mba.get(0));
		mba.reset();
		// The mark shifted with the data, so reset still lands on the byte that held 130.
		assertEquals(130, mba.read());
		mba.add(7);
		// The new byte goes to the end, which is now index 200 - 128 = 72.
		assertEquals(7, mba.get(72));
	}

	@Test
	public void clearRewindsStreamsOnTheSameArray() throws Exception {
		MultiByteArrayOutputStream out = new MultiByteArrayOutputStream();
		MultiByteArrayInputStream in = new MultiByteArrayInputStream(out.getMutilByteArray());
		out.write(bytes(0, 50));
		in.skip(40);
		// The output reset empties the shared array, so the input stream sees nothing until new
		// bytes are written, and it then reads them from the start.
		out.reset();
		assertEquals(0, in.available());
		assertEquals(-1, in.read());
		out.write(9);
		assertEquals(9, in.read());
	}
}
