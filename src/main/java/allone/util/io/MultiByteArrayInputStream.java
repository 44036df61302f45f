/*
 * Adapts a MultiByteArray to InputStream by delegating to the array's own read cursor. Streams
 * over the same array therefore share one position, and they see bytes appended after the stream
 * was created. Marks are unlimited because data stays until trim or clear, and close leaves the
 * array usable.
 */
package allone.util.io;

import java.io.IOException;
import java.io.InputStream;

public class MultiByteArrayInputStream extends InputStream {
	protected MultiByteArray multiByteArray;

	/**
	 * 设定底层的缓冲对象
	 * */
	public MultiByteArrayInputStream(MultiByteArray mba) {
		super();
		multiByteArray = mba;
	}

	/**
	 * 读取下一个字节
	 * */
	public synchronized int read() {
		return multiByteArray.read();
	}

	/**
	 * 读取数据到指定数组的指定位置
	 * */
	public synchronized int read(byte[] b, int off, int len) {
		return multiByteArray.read(b, off, len);
	}

	/**
	 * 跳过几个字节
	 * */
	public synchronized long skip(long n) {
		return multiByteArray.skip(n);
	}

	/**
	 * 还有多少个数据可以读
	 * */
	public synchronized int available() {
		return multiByteArray.available();
	}

	/**
	 * 是否支持mark方法
	 * */
	public boolean markSupported() {
		return true;
	}

	/**
	 * 设置读取的标记位置
	 * */
	public void mark(int readAheadLimit) {
		// readAheadLimit is ignored because reading never discards data.
		multiByteArray.mark();
	}

	/**
	 * 重置读取位置到mark的位置
	 * */
	public synchronized void reset() {
		multiByteArray.reset();
	}

	/**
	 * 关闭，不释放任何资源
	 * */
	public void close() throws IOException {
		// do nothing
	}

}
