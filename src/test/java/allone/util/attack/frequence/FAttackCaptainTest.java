/*
 * Tests a per-symbol rate checker that is itself a thread. The tests cover its console driver, the
 * count limit inside a time window, a lock that each query during it starts again, and the sweep
 * that drops idle sessions. Tests that build a checker keep it in cap, so the @After step can stop
 * its thread and check that it ended.
 */
package allone.util.attack.frequence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

public class FAttackCaptainTest {
	/**
	 * Stays null in the console test, which starts no checker of its own, so stop() skips it
	 * there.
	 */
	private FAttackCaptain cap;

	@After
	public void stop() throws Exception {
		if (cap != null) {
			cap.destroy();
			cap.join(5000);
			assertFalse(cap.isAlive());
		}
	}

	/**
	 * Scans every live thread in the JVM and returns the first one of the checker's class, or null
	 * if none is left.
	 */
	private static FAttackCaptain sweepThread() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof FAttackCaptain) {
				return (FAttackCaptain) t;
			}
		}
		return null;
	}

	@Test
	public void consoleAnswersEachSymbolAndExitEndsTheSweep() throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Four queries for "a" and one for "b", then "log" and "exit". main reads the input until
		// exit and returns, so the streams are restored in finally.
		System.setIn(new ByteArrayInputStream("1000,2,5000\na\na\na\na\nb\nlog\nexit\n".getBytes()));
		System.setOut(new PrintStream(printed, true));
		try {
			FAttackCaptain.main(new String[0]);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		String text = printed.toString();
		StringBuilder answers = new StringBuilder();
		// Splits on any line break and keeps only the answer lines, which start with "__".
		for (String line : text.split("\\R")) {
			if (line.startsWith("__")) {
				answers.append(line).append(' ');
			}
		}
		// The first two "a" queries pass, the third is too frequent and the fourth finds "a"
		// locked, while "b" is counted on its own and passes.
		assertEquals("__ok __ok __TooFrequent __locked __ok ", answers.toString());
		// The "log" command prints the session count, here one each for "a" and "b".
		assertTrue(text.contains("FASession : 2"));
		assertTrue(text.contains("Symble=a") && text.contains("Symble=b"));
		// the sweep thread may have ended before it could be caught alive
		long end = System.currentTimeMillis() + 5000;
		while (sweepThread() != null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertTrue(sweepThread() == null);
	}

	@Test
	public void onlyQueriesWithinCheckGapCount() throws Exception {
		cap = new FAttackCaptain();
		// Window 500 ms, at most 2 queries in it, lock 5000 ms.
		cap.init(500, 2, 5000);
		assertEquals(FAttackCaptain.STATUS_OK, cap.checkStatus("a"));
		assertEquals(FAttackCaptain.STATUS_OK, cap.checkStatus("a"));
		// After 800 ms the first two queries are outside the window, so two more pass before the
		// third is refused.
		Thread.sleep(800);
		assertEquals(FAttackCaptain.STATUS_OK, cap.checkStatus("a"));
		assertEquals(FAttackCaptain.STATUS_OK, cap.checkStatus("a"));
		assertEquals(FAttackCaptain.STATUS_TOFREQUENT, cap.checkStatus("a"));
	}

	@Test
	public void aQueryDuringTheLockStartsItAgain() throws Exception {
		cap = new FAttackCaptain();
		// One query per 500 ms window; a refusal locks the symbol for 1000 ms.
		cap.init(500, 1, 1000);
		assertEquals(FAttackCaptain.STATUS_OK, cap.checkStatus("a"));
		assertEquals(FAttackCaptain.STATUS_TOFREQUENT, cap.checkStatus("a"));
		Thread.sleep(600);
		// At 600 ms the lock is still on, and this query starts it again.
		assertEquals(FAttackCaptain.STATUS_LOCKED, cap.checkStatus("a"));
		Thread.sleep(600);
		// 1200 ms after the first lock, but only 600 after the last query
		assertEquals(FAttackCaptain.STATUS_LOCKED, cap.checkStatus("a"));
		// 1400 ms after the last query, longer than the 1000 ms lock, so "a" is accepted again.
		Thread.sleep(1400);
		assertEquals(FAttackCaptain.STATUS_OK, cap.checkStatus("a"));
	}

	@Test
	public void sweepDropsIdleSessions() throws Exception {
		cap = new FAttackCaptain();
		cap.init(100, 2, 100);
		cap.checkStatus("a");
		// toString begins with the number of live sessions.
		assertTrue(cap.toString().startsWith("FASession : 1"));
		// idle after 3 x max(lockGap, checkGap) = 300 ms, dropped by the next sweep
		long end = System.currentTimeMillis() + 5000;
		while (!cap.toString().startsWith("FASession : 0") && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertTrue(cap.toString().startsWith("FASession : 0"));
	}
}
