/*
 * Hands out a rate-limit status for each string key and, running as its own thread, periodically
 * removes keys that have gone quiet. checkStatus finds or creates the FASession for a key under
 * the map lock and queries it outside that lock. The sessions read the three thresholds back
 * through the getters. init must be called to set the thresholds and start the cleanup loop, and
 * destroy stops that loop after its current sleep. main is a console driver for trying this by
 * hand.
 */
package allone.util.attack.frequence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Scanner;

public class FAttackCaptain extends Thread {
	public static final int STATUS_OK = 0; // 当前状态表示可以有效操作了
	public static final int STATUS_TOFREQUENT = 1; // 当前状态表示过于频繁了，被锁了
	public static final int STATUS_LOCKED = 2; // 当前状态表示已经处在被锁定的状态
	/**
	 * This also serves as the sleep interval of the cleanup loop in run.
	 */
	private long p_checkGap = 5 * 1000; // 相邻两次查询之间的时间间隔阀值
	/**
	 * A key counts as too frequent once more than this many requests fall within p_checkGap of the
	 * current one.
	 */
	private int p_maxFreNum = 2; // 实际发生的频繁查询次数阀值
	/**
	 * Each request that arrives while locked extends the lock by this amount again, counted from
	 * that request.
	 */
	private long p_lockGap = 10 * 1000; // 锁定时保持的锁定时间
	private HashMap sessionMap = new HashMap(); // 会话Symble集合
	private volatile boolean isDestroy = false; // 对象被主动摧毁标记

	/**
	 * 检查指定标识的当前状态
	 * */
	public int checkStatus(String symble) {
		FASession session = null;

		// 从SymbleMap中得到对应的标识的Session
		synchronized (sessionMap) {
			if (sessionMap.containsKey(symble)) {
				session = (FASession) sessionMap.get(symble);
			} else {
				session = new FASession(symble, this);
				sessionMap.put(symble, session);
			}
		}

		// 查询当前的状态
		return session.queryStatus();
	}

	/**
	 * 初始化实例
	 * */
	public void init(long checkGap, int maxNum, long lockGap) {
		this.p_checkGap = checkGap;
		this.p_maxFreNum = maxNum;
		this.p_lockGap = lockGap;
		this.isDestroy = false;
		// Thread.start throws if it is called twice, so init can succeed only once per instance.
		this.start();
	}

	/**
	 * 摧毁当前实例
	 * */
	public void destroy() {
		isDestroy = true;
	}

	/**
	 * 显示当前对象的重要数据<br>
	 * 主要用于排错
	 * */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("FASession : " + sessionMap.size()).append("\r\n");

		synchronized (sessionMap) {
			Iterator it = sessionMap.values().iterator();
			while (it.hasNext()) {
				sb.append(it.next());
			}
		}
		return sb.toString();
	}

	/**
	 * 定时清理空闲的Session
	 */
	public void run() {
		while (true) {
			if (isDestroy == true) {
				break;
			}
			try {
				// Interrupts are ignored. The loop ends only through isDestroy, which is checked
				// after each sleep and cleanup pass.
				sleep(p_checkGap);
			} catch (InterruptedException e1) {
			}
			// Exceptions from cleanup are swallowed so that the thread keeps running.
			try {
				// 扫描SessionMap，去除Idle的Session对象
				trimSessionMap();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * @return 返回 p_checkGap。
	 */
	public long getP_checkGap() {
		return p_checkGap;
	}

	/**
	 * @return 返回 p_lockGap。
	 */
	public long getP_lockGap() {
		return p_lockGap;
	}

	/**
	 * @return 返回 p_maxFreNum。
	 */
	public int getP_maxFreNum() {
		return p_maxFreNum;
	}

	/**
	 * 去除多余的Session对象
	 * */
	private void trimSessionMap() {
		synchronized (sessionMap) {
			// Keys are gathered first and removed after iteration, because removing from the map
			// while iterating its values view would throw ConcurrentModificationException.
			ArrayList al = new ArrayList();
			Iterator it = sessionMap.values().iterator();
			while (it.hasNext()) {
				FASession session = (FASession) it.next();
				if (session.isIdle()) {
					al.add(session.getSymble());
				}
			}

			for (int i = 0; i < al.size(); i++) {
				sessionMap.remove(al.get(i));
			}
		}
	}

	// 以下为测试函数

	/**
	 * 入口
	 * */
	public static void main(String[] args) {
		FAttackCaptain cap = new FAttackCaptain();
		Scanner scan = new Scanner(System.in);
		System.out.println("Input params:(TimeGap,MaxNum,LockGap)");
		String pl = scan.nextLine();
		// Expects a line such as 5000,2,10000. Every later line other than exit or log is checked
		// as a key.
		String pls[] = pl.split(",");
		cap.init(Long.parseLong(pls[0]), Integer.parseInt(pls[1]), Long
				.parseLong(pls[2]));

		while (true) {
			System.out.println("Cmd:");
			String cmd = scan.nextLine();
			if (cmd.equalsIgnoreCase("exit")) {
				break;
			} else if (cmd.equalsIgnoreCase("log")) {
				System.out.println(cap);
				continue;
			}

			int status = cap.checkStatus(cmd);
			if (status == FAttackCaptain.STATUS_LOCKED) {
				System.out.println("__locked");
			} else if (status == FAttackCaptain.STATUS_OK) {
				System.out.println("__ok");
			} else if (status == FAttackCaptain.STATUS_TOFREQUENT) {
				System.out.println("__TooFrequent");
			}
		}

		cap.destroy();
		scan.close();
	}

}
