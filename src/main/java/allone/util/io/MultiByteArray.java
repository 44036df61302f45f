/*
 * Stores a growable byte sequence as a list of equal-size chunks, so appending never copies
 * existing data. Writers append with add, random readers use get with an explicit start index, and
 * stream-style readers use read, skip, mark and reset, which move a single cursor pos. Byte index
 * i lives in chunk i / preferBufferSize at offset i % preferBufferSize. This holds because every
 * chunk except the last is full. trim discards chunks already passed by both mark and pos,
 * shifting all indices down by whole chunks.
 */
package allone.util.io;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 扩展的缓冲数组，实现了Input和Output的功能
 * */
public class MultiByteArray implements Serializable {
	private static final long serialVersionUID = 1190947197671L;
	/**
	 * This is the chunk size. It must not change once data exists, because every index calculation
	 * divides by it.
	 */
	protected int preferBufferSize = 1024 * 2;
	protected ArrayList byteArrays = new ArrayList();
	/**
	 * The read cursor used by read, skip and reset; get leaves it where it is.
	 */
	protected int pos;
	protected int mark = 0;
	/**
	 * Total bytes held across all chunks, counted from the first chunk still kept.
	 */
	protected int count;

	public MultiByteArray() {
	}

	/**
	 * 指定初始内部缓冲数组大小
	 * */
	public MultiByteArray(int preferSize) {
		// Sizes below 64 are raised to 64.
		this.preferBufferSize = Math.max(preferSize, 64);
	}

	/**
	 * 获取最后的free数目
	 * */
	protected synchronized int getTailFreeSize() {
		// Example: with a chunk size of 64 and count 100 there are 2 chunks and 28 bytes free, so
		// the next byte goes to offset 36 of chunk 1, which is index 100.
		return byteArrays.size() * preferBufferSize - count;
	}

	/**
	 * 当前对象内数据的大小
	 * */
	public synchronized int size() {
		return count;
	}

	/**
	 * 将一个int值的低8位作为一个字节添加到数组中
	 * */
	public synchronized void add(int b) {
		int tailFreeSize = getTailFreeSize();
		// Zero free space also covers an empty array with no chunks yet, so the first byte always
		// creates a chunk.
		if (tailFreeSize == 0) {
			byte[] newbuf = new byte[preferBufferSize];
			newbuf[0] = (byte) b;
			byteArrays.add(newbuf);
		} else {
			byte[] tempbuf = (byte[]) byteArrays.get(byteArrays.size() - 1);
			tempbuf[preferBufferSize - tailFreeSize] = (byte) b;
		}
		count++;
	}

	/**
	 * 添加一个字节数组到当前对象中
	 * */
	public synchronized void add(byte[] b) {
		add(b, 0, b.length);
	}

	/**
	 * 添加一个字节数组的子部分到当前对象中
	 * */
	public synchronized void add(byte[] b, int off, int len) {
		// The (off + len) < 0 test catches int overflow of the sum.
		if ((off < 0) || (off > b.length) || (len < 0) || ((off + len) > b.length)
				|| ((off + len) < 0)) {
			throw new IndexOutOfBoundsException();
		} else if (len == 0) {
			return;
		}

		int freeSize = 0;
		int despos = 0;
		int copysize = 0;
		byte[] tempbuf = null;
		// Each pass fills what remains of the tail chunk or of a fresh one. For example, with a
		// chunk size of 64, 28 bytes free in the tail and len 100, it copies 28, then 64 into a
		// new chunk, then 8 into another.
		while (len > 0) {
			freeSize = getTailFreeSize();
			if (freeSize == 0) {
				tempbuf = new byte[preferBufferSize];
				byteArrays.add(tempbuf);
				freeSize = preferBufferSize;
			} else {
				tempbuf = (byte[]) byteArrays.get(byteArrays.size() - 1);
			}
			despos = preferBufferSize - freeSize;
			copysize = Math.min(len, freeSize);
			System.arraycopy(b, off, tempbuf, despos, copysize);
			off += copysize;
			len -= copysize;
			count += copysize;
		}
	}

	/**
	 * 得到指定位置的一个字节
	 * */
	public synchronized int get(int index) {
		if ((index >= 0 && index < count) == false) {
			throw new IndexOutOfBoundsException("index=" + index + " count="
					+ count);
		}
		byte[] tempbuf = (byte[]) byteArrays.get(index / preferBufferSize);
		// Masking returns 0..255 instead of a negative value for high bytes.
		return tempbuf[index % preferBufferSize] & 0xFF;
	}

	/**
	 * 得到从起始位置0开始的等同于指定数组长度的数据字节<br>
	 * 读取的内容填充至指定缓冲对象字节数组中
	 * */
	public synchronized int get(byte[] b) {
		return get(b, 0, b.length, 0);
	}

	/**
	 * 读取从指定位置开始指定数量的数据存储到数组中
	 * */
	public synchronized int get(byte[] b, int off, int len, int from) {
		if (b == null) {
			throw new NullPointerException();
		} else if ((off < 0) || (off > b.length) || (len < 0) || ((off + len) > b.length)
				|| ((off + len) < 0)) {
			throw new IndexOutOfBoundsException();
		} else if (from >= count) {
			return -1;
		} else if (from + len > count) {
			len = count - from;
		}

		if (len <= 0) {
			return 0;
		}

		byte[] tempbuf;
		int temppos;
		int templen;
		int lenleft = len;
		// Each copy stops at a chunk boundary, so only the first copy can start partway into a
		// chunk.
		while (lenleft > 0) {
			tempbuf = (byte[]) byteArrays.get(from / preferBufferSize);
			temppos = from % preferBufferSize;
			templen = Math.min(lenleft, preferBufferSize - temppos);
			System.arraycopy(tempbuf, temppos, b, off, templen);
			off += templen;
			from += templen;
			lenleft -= templen;
		}
		return len;
	}

	/**
	 * 读取下一个字节
	 * */
	public synchronized int read() {
		if (pos < count) {
			byte[] tempbuf = (byte[]) byteArrays.get(pos / preferBufferSize);
			return tempbuf[pos++ % preferBufferSize] & 0xFF;
		} else {
			return -1;
		}
	}

	/**
	 * 填充一个缓冲数组从当前的缓冲指针位置，直到当前内容读完
	 * */
	public synchronized int read(byte[] b) {
		return read(b, 0, b.length);
	}

	/**
	 * 填充一个缓冲数组从当前的缓冲指针的相对位置
	 * */
	public synchronized int read(byte[] b, int off, int len) {
		if (b == null) {
			throw new NullPointerException();
		} else if ((off < 0) || (off > b.length) || (len < 0) || ((off + len) > b.length)
				|| ((off + len) < 0)) {
			throw new IndexOutOfBoundsException();
		} else if (pos >= count) {
			return -1;
		} else if (pos + len > count) {
			len = count - pos;
		}

		if (len <= 0) {
			return 0;
		}

		byte[] tempbuf;
		int temppos;
		int templen;
		int lenleft = len;
		while (lenleft > 0) {
			tempbuf = (byte[]) byteArrays.get(pos / preferBufferSize);
			temppos = pos % preferBufferSize;
			templen = Math.min(lenleft, preferBufferSize - temppos);
			System.arraycopy(tempbuf, temppos, b, off, templen);
			off += templen;
			pos += templen;
			lenleft -= templen;
		}
		return len;
	}

	/**
	 * 跳过给定数量的数据量
	 * */
	public synchronized long skip(long n) {
		// n is clamped to the bytes remaining; a negative n returns 0 without moving pos.
		if (pos + n > count) {
			n = count - pos;
		}
		if (n < 0) {
			return 0;
		}
		pos += n;
		return n;
	}

	/*
	 * 当前可读的数据量
	 */
	public synchronized int available() {
		return count - pos;
	}

	/**
	 * 设置读取的markpos为当前的位置
	 * */
	public void mark() {
		this.mark = pos;
	}

	/**
	 * 重新设置当前的位置为mark的位置
	 * */
	public synchronized void reset() {
		// mark starts at 0, so a reset without any earlier mark rewinds to the first stored byte.
		pos = mark;
	}

	/**
	 * 清除掉所有的数据
	 * */
	public synchronized void clear() {
		pos = 0;
		mark = 0;
		count = 0;
		byteArrays.clear();
	}

	/**
	 * 丢弃mark和当前位置之前已完整读过的缓冲块
	 * */
	public synchronized void trim() {
		// Example with a chunk size of 64: mark 130 and pos 150 drop 2 chunks, leaving mark 2, pos
		// 22 and count lowered by 128. The tail free size stays the same because chunks and count
		// shrink together.
		int minpos = Math.min(mark, pos);
		int uselessseednum = minpos / preferBufferSize;
		if (uselessseednum > 0) {
			for (int i = 0; i < uselessseednum; i++) {
				byteArrays.remove(0);
				mark -= preferBufferSize;
				pos -= preferBufferSize;
				count -= preferBufferSize;
			}
		}
	}

}
