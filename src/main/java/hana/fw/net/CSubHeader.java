/*
 * Sends and receives text and files over byte streams, each item framed by a fixed 268-byte
 * header. The header holds a zero-padded name in bytes 0–259, the payload length in bytes 260–263
 * and a command word in bytes 264–267, which the write methods set to 0. The writeTo overloads
 * build the header in the shared BUFF, write it, then stream the payload through FILE_BUFF. The
 * readIn overloads parse that layout back and write each payload to a file. All scratch buffers
 * are per-instance and reused by every call, so each item starts with clearBuffer.
 */
package hana.fw.net;

import hana.fw.util.Assert;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sub header of 268 bytes: file name (260 bytes), file length (int, 4 bytes)
 * and command (int, 4 bytes), followed by the data itself.
 */
class CSubHeader {

	final static protected int FILE_READ = 100;

	final static protected int FILE_WRITE = 101;

	/**
	 * Never written, so it stays all zero and is the source that clearBuffer copies from.
	 */
	private final byte[] ZERO_BUFF = new byte[BUFF_LENGTH];

	private final byte[] BUFF = new byte[BUFF_LENGTH];

	private final byte[] FILE_BUFF;

	private final byte[] FILE_NAME_BUFF = new byte[FILE_NAME_BUFF_SIZE];

	private final byte[] TMP_BUFF = new byte[4];

	/**
	 * The field initializer runs before the constructor body, so FILE_BUFF gets 4096 bytes. readIn
	 * uses this value as its largest read, so it must stay no larger than FILE_BUFF.length.
	 */
	int FILE_BUFF_SIZE = 4096;

	protected static final int BUFF_LENGTH = 268;

	protected static final int FILE_NAME_BUFF_SIZE = 260;

	CSubHeader() {
		super();
		FILE_BUFF = new byte[FILE_BUFF_SIZE];
	}

	/**
	 * Zeroing all of BUFF makes a name shorter than 260 bytes end in zero padding rather than in
	 * leftover bytes from the previous header. It also zeroes the first 260 bytes of FILE_BUFF.
	 */
	private void clearBuffer() {
		System.arraycopy(ZERO_BUFF, 0, BUFF, 0, BUFF_LENGTH);
		System.arraycopy(ZERO_BUFF, 0, FILE_BUFF, 0, FILE_NAME_BUFF_SIZE);
	}

	/**
	 * Writes a header naming fileName and giving the byte count of the text in the default
	 * charset, then the text itself. The return value counts the payload only, so "abc" puts 271
	 * bytes on the stream and returns 3. The stream is not flushed here.
	 */
	public int writeTo(StringBuffer strBuff, String fileName, OutputStream out)
			throws IOException {
		Assert.isNotNull(strBuff);
		Assert.isNotNull(fileName);

		byte[] byteBuff = strBuff.toString().getBytes();

		clearBuffer();
		byte[] btFileName = fileName.getBytes();

		System.arraycopy(btFileName, 0, BUFF, 0, btFileName.length);
		System.arraycopy(CByteConvertor.toBytes(byteBuff.length), 0, BUFF,
				FILE_NAME_BUFF_SIZE, 4);
		System.arraycopy(CByteConvertor.toBytes(0), 0, BUFF,
				FILE_NAME_BUFF_SIZE + 4, 4);
		out.write(BUFF);

		System.arraycopy(BUFF, FILE_NAME_BUFF_SIZE, TMP_BUFF, 0, 4);

		System.arraycopy(BUFF, FILE_NAME_BUFF_SIZE + 4, TMP_BUFF, 0, 4);

		out.write(byteBuff);

		return byteBuff.length;
	}

	/**
	 * Writes the raw text bytes with no header in front. The return value is that byte count.
	 */
	public int writeTo(StringBuffer strBuff, OutputStream out)
			throws IOException {
		Assert.isNotNull(strBuff);
		byte[] byteBuff = strBuff.toString().getBytes();

		clearBuffer();
		System.out.println(
				"[[ SEND ]]CSubHeader.java writeTo buffer : " + new String(byteBuff));

		System.arraycopy(BUFF, FILE_NAME_BUFF_SIZE, TMP_BUFF, 0, 4);
		System.arraycopy(BUFF, FILE_NAME_BUFF_SIZE + 4, TMP_BUFF, 0, 4);

		out.write(byteBuff);
		return byteBuff.length;
	}

	/**
	 * For each entry that is not a directory, this checks that the file is readable, writes a
	 * header with the file's simple name and length, then copies the content in chunks of up to
	 * 4096 bytes. The returned count is the array length, with skipped directories included. One
	 * flush follows the last file.
	 */
	public int writeTo(File[] srcFiles, OutputStream out) throws IOException {
		Assert.isNotNull(srcFiles, "SubHeader File Array Is NULL.");
		int i;

		byte[] btFileName = null;
		InputStream in = null;

		for (i = 0; i < srcFiles.length; i++) {
			Assert.isNotNull(srcFiles[i], "File Obj Is Null.");

			if (srcFiles[i].isDirectory()) {
				continue;
			}

			checkFileAssertion(srcFiles[i], FILE_READ);
			clearBuffer();
			btFileName = srcFiles[i].getName().getBytes();

			System.arraycopy(btFileName, 0, BUFF, 0, btFileName.length);
			System.arraycopy(CByteConvertor.toBytes((int) srcFiles[i].length()),
					0, BUFF, FILE_NAME_BUFF_SIZE, 4);
			System.arraycopy(CByteConvertor.toBytes(0), 0, BUFF,
					FILE_NAME_BUFF_SIZE + 4, 4);

			out.write(BUFF);

			in = new FileInputStream(srcFiles[i]);

			int size = 0;
			int length = (int) srcFiles[i].length();
			int tmp = 0;

			// Stops when the header's length has been sent or the stream ends early. A file that
			// shrank after length() was read then fails the assertion below.
			while (size < length) {
				tmp = in.read(FILE_BUFF);

				if (tmp == -1) {
					break;
				}

				out.write(FILE_BUFF, 0, tmp);

				size += tmp;
			}
			in.close();

			Assert.isTrue(size == srcFiles[i].length(),
					"FileLength != SendedLength");
		}

		out.flush();

		return srcFiles.length;
	}

	/**
	 * Works like the overload above, except that the header name comes from alias[i]. alias
	 * therefore needs an entry at every index of srcFiles, directories included.
	 */
	public int writeTo(File[] srcFiles, OutputStream out, String[] alias)
			throws IOException {
		Assert.isNotNull(srcFiles, "SubHeader File Array Is NULL.");
		int i;

		byte[] btFileName = null;
		InputStream in = null;

		for (i = 0; i < srcFiles.length; i++) {
			Assert.isNotNull(srcFiles[i], "File Obj Is Null.");

			if (srcFiles[i].isDirectory()) {
				continue;
			}

			checkFileAssertion(srcFiles[i], FILE_READ);
			clearBuffer();
			btFileName = alias[i].getBytes();

			System.arraycopy(btFileName, 0, BUFF, 0, btFileName.length);
			System.arraycopy(CByteConvertor.toBytes((int) srcFiles[i].length()),
					0, BUFF, FILE_NAME_BUFF_SIZE, 4);
			System.arraycopy(CByteConvertor.toBytes(0), 0, BUFF,
					FILE_NAME_BUFF_SIZE + 4, 4);

			System.out.println(
					" \t\t==> CSubHeader.java writeTo btfileName" + btFileName );
			out.write(BUFF);
			System.out.println("send file : " + new String(BUFF, 0, btFileName.length));

			in = new FileInputStream(srcFiles[i]);

			int size = 0;
			int length = (int) srcFiles[i].length();
			int tmp = 0;

			while (size < length) {
				tmp = in.read(FILE_BUFF);

				if (tmp == -1) {
					break;
				}

				out.write(FILE_BUFF, 0, tmp);

				size += tmp;
			}
			in.close();

			Assert.isTrue(size == srcFiles[i].length(),
					"FileLength != SendedLength");
		}

		out.flush();

		return srcFiles.length;
	}

	/**
	 * Reads cnt header-plus-payload items and stores each one as a file under path, creating the
	 * directory if needed. A cnt below 1 returns an empty array without touching path. Each header
	 * must arrive whole in a single read call, or Assert.isLegal fails.
	 */
	public File[] readIn(File path, int cnt, InputStream in) throws IOException {
		if (cnt < 1) {
			return new File[0];
		}

		File[] rcvFiles = new File[cnt];
		int tmp;

		if (!path.exists()) {
			path.mkdirs();
		}

		OutputStream fileOut = null;

		for (int i = 0; i < cnt; i++) {
			clearBuffer();

			Assert.isLegal(
					(tmp = in.read(BUFF, 0, BUFF_LENGTH)) == BUFF_LENGTH,
					"Net Assertion Failed: defined subheader size :"
							+ BUFF_LENGTH + " rcved byte:" + tmp + "");

			System.arraycopy(BUFF, 0, FILE_NAME_BUFF, 0, FILE_NAME_BUFF_SIZE);

			// trim() also removes the zero padding, because NUL sorts below the space character.
			String fileName = (new String(FILE_NAME_BUFF)).trim();

			System.arraycopy(BUFF, FILE_NAME_BUFF_SIZE, TMP_BUFF, 0, 4);

			int length = CByteConvertor.toInteger(TMP_BUFF);

			System.arraycopy(BUFF, FILE_NAME_BUFF_SIZE + 4, TMP_BUFF, 0, 4);

			int command = CByteConvertor.toInteger(TMP_BUFF);

			rcvFiles[i] = new File(path, fileName);
			// Rejects a name that resolves outside path, for example "../x", before any file is
			// opened for writing.
			if (!isInside(path, rcvFiles[i])) {
				throw new IOException(
						"Net Assertion Failed: File Is Not In Target Path - "
								+ fileName);
			}
			fileOut = new FileOutputStream(rcvFiles[i]);

			int totalRcvSize = 0;
			int read = 0;
			int buffSize = FILE_BUFF_SIZE;

			// Each read asks for at most the remaining byte count. For length 10000, the reads
			// request 4096, 4096, then 1808. For length 0, the loop is skipped and an empty file
			// is created.
			buffSize = Math.min(buffSize, length);

			while (totalRcvSize < length) {
				read = in.read(FILE_BUFF, 0, buffSize);
				fileOut.write(FILE_BUFF, 0, read);
				totalRcvSize += read;
				buffSize = Math.min(buffSize, length - totalRcvSize);
			}

			Assert.isTrue(length == totalRcvSize,
					"Net Assertion Failed: subHeader Length:(" + length
							+ ") != RcvLength(" + totalRcvSize + ")");

			// 파일을 쓰고;
			fileOut.flush();
			fileOut.close();
		}

		return rcvFiles;


	}

	/**
	 * Copies exactly length bytes from the stream into the file path itself, with no header. It
	 * uses the same shrinking chunk sizes as the overload above.
	 */
	public File readIn(File path, InputStream in, int length) throws IOException {

		FileOutputStream fileOut = new FileOutputStream(path);
		clearBuffer();

		int totalRcvSize = 0;
		int read = 0;
		int buffSize = FILE_BUFF_SIZE;

		buffSize = Math.min(buffSize, length);

		while (totalRcvSize < length) {
			read = in.read(FILE_BUFF, 0, buffSize);
			fileOut.write(FILE_BUFF, 0, read);
			totalRcvSize += read;
			buffSize = Math.min(buffSize, length - totalRcvSize);
		}

		Assert.isTrue(length == totalRcvSize, "Net Assertion Failed: subHeader Length:(" + length
				+ ") != RcvLength(" + totalRcvSize + ")");

		// 파일을 쓰고;
		fileOut.flush();
		fileOut.close();

		return path;


	}

	/**
	 * The added trailing separator makes a base of /data/in accept /data/in/a but reject
	 * /data/inbox/a. Canonical paths resolve ".." and symbolic links before the prefix comparison.
	 */
	private static boolean isInside(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * mode must be FILE_READ or FILE_WRITE, or a RuntimeException is thrown. For either mode, a
	 * directory fails the final assertion.
	 */
	protected void checkFileAssertion(File file, int mode) {
		Assert.isNotNull(file, "Net Assertion Failed: File Is null.");

		switch (mode) {
		case FILE_READ: // 읽기 모드
			Assert.isTrue(file.canRead(),
					"Net Assertion Failed: Can't Read File - "
							+ file.getAbsolutePath());
			break;
		case FILE_WRITE: // 쓰기 모드
			Assert.isTrue(file.canWrite(),
					"Net Assertion Failed: Can't Write File - "
							+ file.getAbsolutePath());
			break;
		default:
			throw new RuntimeException(
					"Net Assertion Failed: Unkown File Mode : " + mode);
		}

		Assert.isTrue(!file.isDirectory(),
				"Net Assertion Failed: Is Not a File - "
						+ file.getAbsolutePath());
	}
}
