package hana.fw.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 헤더 바디를 묶은 하나의 블록
 */
interface INetIO {
	/**
	 * @return int
	 */
	public int byteLength();

	/**
	 * @return int bytes that wrote to os
	 * @param os java.io.OutputStream
	 * @exception java.io.IOException
	 */
	public int writeTo(OutputStream os) throws IOException;

	/**
	 * @return int bytes that read from is
	 * @param is java.io.InputStream
	 * @exception java.io.IOException
	 */
	public int readIn(InputStream is) throws IOException;
}
