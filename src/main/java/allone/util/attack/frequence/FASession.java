/*
 * Tracks one caller's recent request times and decides on each query whether the caller is
 * allowed, has just gone over the rate limit, or is still inside a lock period. The thresholds are
 * read live from the owning FAttackCaptain, which also calls isIdle to decide when to drop the
 * session. queryStatus records the current time first, trims the history, and only then checks the
 * lock before the frequency.
 */
package allone.util.attack.frequence;

import java.util.LinkedList;

public class FASession {
	private String symble;
	/**
	 * Newest timestamps come first, and the list is trimmed to at most p_maxFreNum + 1 entries.
	 */
	private LinkedList reqTimeList = new LinkedList();
	/**
	 * Zero means the session has never been locked, so the first lock check sees a huge gap and
	 * passes.
	 */
	private long lockTime = 0L;
	private long lastTime = 0L;
	private FAttackCaptain facaptain = null;

	/**
	 * 带标识参数构造
	 * */
	public FASession(String symble, FAttackCaptain cap) {
		this.symble = symble;
		this.facaptain = cap;
		lastTime = System.currentTimeMillis();
	}

	public String getSymble() {
		return symble;
	}

	/**
	 * 请求的状态
	 * */
	public synchronized int queryStatus() {
		long curTime = System.currentTimeMillis();
		lastTime = curTime;

		synchronized (reqTimeList) {
			reqTimeList.addFirst(new Long(curTime));
		}

		// 裁剪历史记录列表
		trimTimeList();

		// Any request inside the lock window restarts the lock, including this one whose timestamp
		// was already recorded. A caller must therefore stay quiet for the whole lock gap to be
		// released.
		if ((curTime - lockTime) < facaptain.getP_lockGap()) {
			lockTime = curTime;
			return FAttackCaptain.STATUS_LOCKED;
		}

		if (isTooFreqent(curTime)) {
			lockTime = curTime;
			return FAttackCaptain.STATUS_TOFREQUENT;
		}

		return FAttackCaptain.STATUS_OK;
	}

	/**
	 * 判断Session是否为Idle(已过期长)
	 * */
	public boolean isIdle() {
		long curTime = System.currentTimeMillis();
		// With a lock gap of 10000 ms and a check gap of 5000 ms, a session becomes idle after
		// more than 30000 ms without a query.
		if ((curTime - lastTime) > (3 * Math.max(facaptain.getP_lockGap(),
				facaptain.getP_checkGap()))) {
			return true;
		}
		return false;
	}

	/**
	 * 裁剪历史记录列表
	 * */
	private void trimTimeList() {
		synchronized (reqTimeList) {
			// This keeps indices 0..max, which is max + 1 entries, exactly as many as isTooFreqent
			// can inspect.
			for (int i = reqTimeList.size() - 1; i > facaptain.getP_maxFreNum(); i--) {
				reqTimeList.remove(i);
			}
		}
	}

	/**
	 * 判断是否过分频繁
	 * */
	private boolean isTooFreqent(long curTime) {
		int count = 0;
		int max = facaptain.getP_maxFreNum();
		long gap = facaptain.getP_checkGap();

		synchronized (reqTimeList) {
			for (int i = 0; i < reqTimeList.size(); i++) {
				if (i > max) {
					break;
				}
				Long tt = (Long) reqTimeList.get(i);
				// The list is newest first, so the first entry older than gap ends the count. For
				// example, with max = 2 and gap = 5000, three timestamps all within 5000 ms of now
				// give count 3 > 2, so the third rapid request trips the limit.
				if ((curTime - tt) < gap) {
					count++;
				} else {
					break;
				}
			}
			if (count > max)
				return true;
			else
				return false;
		}
	}

	public String toString() {
		long curTime = System.currentTimeMillis();
		StringBuffer sb = new StringBuffer();
		sb.append("----------------------------------------\r\n");
		sb.append("Symble=" + symble).append("\r\n");
		sb.append("last time gap=" + (curTime - lastTime)).append("\r\n");
		sb.append("lock time gap=" + (curTime - lockTime)).append("\r\n");
		sb.append("check history:" + reqTimeList.size()).append("\r\n");
		for (int i = 0; i < reqTimeList.size(); i++) {
			long tt = (Long) reqTimeList.get(i);
			sb.append(i + ":" + (curTime - tt) + " , ");
		}
		sb.append("\r\n----------------------------------------\r\n");
		return sb.toString();
	}
}
