package allone.util.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 多缓冲数组输出流，输出的数据直接交换给MultiByteArray
 * */
public class MultiByteArrayOutputStream extends OutputStream {
	protected MultiByteArray multiByteArray;

	/**
	 * 构造函数，初始化内部数据存储器
	 * */
	public MultiByteArrayOutputStream() {
		super();
		multiByteArray = new MultiByteArray();
	}

	/**
	 * 构造函数，初始化内部数据存储器，并指定缓冲数组单个大小
	 * */
	public MultiByteArrayOutputStream(int size) {
		super();
		if (size < 0) {
			throw new IllegalArgumentException("Negative initial size: " + size);
		}

		// Sizes 0..63 are raised to 64 by MultiByteArray.
		multiByteArray = new MultiByteArray(size);
	}

	/**
	 * 添加一个字节
	 * */
	public synchronized void write(int b) {
		multiByteArray.add(b);
	}

	/**
	 * 添加一个子数组的部分到内部Array
	 * */
	public synchronized void write(byte[] b, int off, int len) {
		multiByteArray.add(b, off, len);
	}

	/**
	 * clear all the bytes in the inner array
	 * */
	public synchronized void reset() {
		// Clears the shared array, so readers on it lose its data and are rewound to 0.
		multiByteArray.clear();
	}

	/**
	 * 获取内部的MultiByteArray
	 * */
	public synchronized MultiByteArray getMutilByteArray() {
		// Returns the live array, not a copy, so later writes show through it.
		return multiByteArray;
	}

	/**
	 * the number of bytes written
	 * */
	public int size() {
		return multiByteArray.size();
	}

	/**
	 * the string of the inner array object
	 * */
	public String toString() {
		return multiByteArray.toString();
	}

	/**
	 * close
	 * */
	public void close() throws IOException {
		// no use
	}

}
