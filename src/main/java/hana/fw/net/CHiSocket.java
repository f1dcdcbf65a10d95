package hana.fw.net;

import hana.beans.net.login.CUserInfoMap;
import hana.fw.util.Assert;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Map;

/**
 * <b>Classname </b> : CHiSocket
 * <br><b>Description </b> :
 * <br><ol>
 *  ActualUser Class : Network에서 행하는 실제 동작 Class
 * 소켓 통신 Class
 * 송/수신 Data Type은 아래와 같다
 * plain Byte Array -> HISO_TYPE_BYTE
 * String Object -> HISO_TYPE_STRING
 * File(Directory)[0~N] -> HISO_TYPE_FILE
 * Map(String Map) -> HISO_TYPE_STRMAP
 * </ol>
 */
public class CHiSocket extends CHiSocketCore {

	private CMainHeader m_MainHeader;
	private CSubHeader m_SubHeader;
	private ByteArrayOutputStream m_btArray;

	/**
	 *
	 * @param addr String
	 * @param port int
	 * @param doConnect boolean
	 * @throws IOException
	 */
	public CHiSocket(String addr, int port, boolean doConnect) throws IOException {
		super(addr, port, doConnect);
		init();
	}

	/**
	 *
	 * @param addr String
	 * @param port int
	 * @throws IOException
	 */
	public CHiSocket(String addr, int port) throws IOException {
		super(addr, port);
		init();
	}

	/**
	 *
	 * @param socket Socket
	 * @throws IOException
	 */
	public CHiSocket(Socket socket) throws IOException {
		super(socket);
		init();
	}

	/**
	 * 변수 초기화
	 */
	private void init() {
		// Every constructor runs this, so headers and the buffer exist before any send; the
		// default property starts all zero.
		m_MainHeader = new CMainHeader();
		m_SubHeader = new CSubHeader();
		m_btArray = new ByteArrayOutputStream();
		// Set Default Header Property
		m_MainHeader.setProperty(new CHiSockProp());
	}

	/**
	 * CHiSocket Property를 Setting 한다.
	 * @param prop CHiSockProp
	 * @see hana.fw.net.CHiSockProp CHiSockProp
	 */
	public void setProperty(CHiSockProp prop) {
		// Stores the given object itself: later sends change its data type, length and count, and
		// received headers overwrite all its fields.
		m_MainHeader.setProperty(prop);
	}

	/**
	 * CHiSocket Property를 Get 한다.
	 * @return CHiSockProp
	 */
	public CHiSockProp getProperty() {
		// The live header property, reflecting the last header sent or received.
		return m_MainHeader.getProperty();
	}

	/**
	 *
	 * @param out OutputStream
	 * @throws Exception
	 */
	public void sendFileStream(OutputStream out) throws Exception {
	}

	/**
	 * 단일 파일 전송
	 *
	 * @param file File
	 * @throws Exception
	 */
	public void send(File file) throws Exception {
		send(new File[] {
			  file});
	}

	/**
	 * 단일 파일 전송 (사용자 지정 ALIAS명으로 전송)
	 * @param file File
	 * @param alias String
	 * @throws Exception
	 */
	public void send(File file, String alias) throws Exception {
		send(new File[] {
			  file}, new String[] {
			  alias});
	}

	/**
	 * 다수 파일 전송
	 * @param fileArray File[]
	 * @throws Exception
	 */
	private void send(File[] fileArray) throws Exception {
		Assert.isNotNull(fileArray, "Net Assertion Failed: File Array Is Null.");
		OutputStream out = getOutputStream();

		int totalCnt = 0, length = 0;

		// Directory는 Count에 포함하지 않는다.
		for (int i = 0; i < fileArray.length; i++) {
			Assert.isNotNull(fileArray[i], "Net Assertion Failed: File Obj Is Null.");
			if (!fileArray[i].isDirectory()) {
				totalCnt++;
				// Directories add nothing to length either, but they are still handed to the sub
				// header writer below.
				length += fileArray[i].length();
			}
		}

		// The main header must precede the file data; the peer takes the file count from it.
		setHeaderByData(CMainHeader.HISO_TYPE_FILE, length, totalCnt);
		m_MainHeader.writeTo(out);

		// File Binary Writing
		m_SubHeader.writeTo(fileArray, getOutputStream());
	}

	/**
	 * 다수 파일 전송 (사용자 지정 ALIAS명으로 전송)
	 *
	 * @param fileArray File[]
	 * @param alias String[]
	 * @throws Exception
	 */
	private void send(File[] fileArray, String[] alias) throws Exception {
		Assert.isNotNull(fileArray, "Net Assertion Failed: File Array Is Null.");
		OutputStream out = getOutputStream();

		int totalCnt = 0, length = 0;
		// Directory는 Count에 포함하지 않는다.
		for (int i = 0; i < fileArray.length; i++) {
			Assert.isNotNull(fileArray[i], "Net Assertion Failed: File Obj Is Null.");
			if (!fileArray[i].isDirectory()) {
				totalCnt++;
				length += fileArray[i].length();
			}
		}

		setHeaderByData(CMainHeader.HISO_TYPE_FILE, length, totalCnt);
		m_MainHeader.writeTo(out);

		// File Binary Writing
		m_SubHeader.writeTo(fileArray, getOutputStream(), alias);
	}

	/**
	 * Byte -> File Send
	 * @param contentBuff StringBuffer
	 * @param fileName String
	 * @throws Exception
	 */
	public void sendAsFile(StringBuffer contentBuff, String fileName) throws Exception {
		OutputStream out = getOutputStream();

		// Header 전송
		setHeaderByData(CMainHeader.HISO_TYPE_FILE, 0, 1);
		m_MainHeader.writeTo(out);

		// Nothing To Return Value .. Error Occued !! Thorws Exception .
		m_SubHeader.writeTo(contentBuff, fileName, out);
	}

	/**
	 * Byte -> Byte Send (File Don't Make)
	 * @param contentBuff StringBuffer
	 * @throws Exception
	 */
	public void sendAsBuffer(StringBuffer contentBuff) throws Exception {
		// The header length below counts contentBuff bytes in the platform default charset, not
		// characters; count is always 1.
		OutputStream out = getOutputStream();

		// Header 전송
		setHeaderByData(CMainHeader.HISO_TYPE_FILE, contentBuff.toString().getBytes().length, 1);
		m_MainHeader.writeTo(out);

		// Nothing To Return Value .. Error Occued !! Thorws Exception .
		m_SubHeader.writeTo(contentBuff, out);
	}

	/**
	 * StringMap 전송
	 *
	 * Key : 32Bytes - Value Length : 4Bytes - Value(가변) : Variable
	 * @param map StringMap
	 * @param nDataType int
	 * @throws Exception
	 */
	protected void send(CStringMap map, int nDataType) throws Exception {
		Assert.isNotNull(map, "Net Assertion Failed: Send StringMap Is Null.");
		Assert.isTrue(nDataType == CMainHeader.HISO_TYPE_STRMAP || nDataType == CMainHeader.HISO_TYPE_LOGIN_MAP,
					  "Send Err (Not a Map Type.)");

		OutputStream sockout = getOutputStream();
		// The buffer is reused; reset drops the previous map. The map is serialised first so the
		// header can carry its exact byte length.
		m_btArray.reset();
		map.writeTo(m_btArray);

		// Header
		setHeaderByData(nDataType, m_btArray.size(), map.size());
		// Length is the serialised byte size and count the entry count; the peer's
		// CStringMap.readIn needs both.
		m_MainHeader.writeTo(sockout);
		m_btArray.writeTo(sockout);

		System.out.println("[[ SEND ]]CHiSocket.java send :" + map);
	}

	public void send(CUserInfoMap map) throws Exception {
		// Same wire format as send(CStringMap), only with data type HISO_TYPE_LOGIN_MAP;
		// recieve(CStringMap) accepts either.
		send(map, CMainHeader.HISO_TYPE_LOGIN_MAP);
	}

	/**
	 * StringMap 전송
	 * @param map CStringMap
	 * @throws Exception
	 */
	public void send(CStringMap map) throws Exception {
		send(map, CMainHeader.HISO_TYPE_STRMAP);
	}

	/**
	 * Byte 전송
	 * @param bytes byte[]
	 * @throws Exception
	 */
	public void send(byte[] bytes) throws Exception {
		Assert.isNotNull(bytes, "Net Assertion Failed: Send bytes Is Null.");
		OutputStream sockout = getOutputStream();
		// Count is 0 for raw bytes; an empty array sends only the 28-byte header.
		setHeaderByData(CMainHeader.HISO_TYPE_BYTE, bytes.length, 0);

		m_MainHeader.writeTo(sockout);
		sockout.write(bytes);
	}

	/**
	 * String 전송
	 *
	 * @param str String
	 * @throws Exception
	 */
	public void send(String str) throws Exception {
		// A null string goes out as the text "null", which the receiver cannot tell apart from
		// that literal.
		if (str == null) {
			str = "null";
		}

		OutputStream sockout = getOutputStream();

		// Length counts bytes in the platform default charset; recieveString decodes with the
		// default charset, so both ends must share it.
		byte[] bytes = str.getBytes();
		setHeaderByData(CMainHeader.HISO_TYPE_STRING, bytes.length, 0);

		m_MainHeader.writeTo(sockout);
		sockout.write(bytes);
	}

	/**
	 * Header 만 받는다.
	 *
	 * @return CHiSockProp
	 * @throws IOException
	 */
	public CHiSockProp recieveHeader() throws IOException {
		// Reads the next 28 bytes whatever their data type.
		m_MainHeader.readIn(getInputStream());
		return m_MainHeader.getProperty();
	}

	/**
	 * Header 만 전송
	 * @throws IOException
	 */
	public void sendHeader() throws IOException {
		// Zero length and count; command, sub command, encryption flag and result code come from
		// the current property.
		setHeaderByData(CMainHeader.HISO_TYPE_HEADER, 0, 0);
		m_MainHeader.writeTo(getOutputStream());
	}

	/**
	 * 파일 수신
	 * @param path Utillity.getSysPath()
	 * @return File[]
	 *         지정한 Directory에 File을 생성하고, 이 File Array를 return한다.
	 * @throws Exception
	 */
	public File[] recieve(File path) throws Exception {
		Assert.isNotNull(path, "Net Assertion Failed: Recieve Path Is Null.");
		// Files are created inside path; how many to read comes from the received header count.
		Assert.isTrue(path.isDirectory(), "Net Assertion Failed: Recieve Path Is Not a Directory");
		InputStream sockin = getInputStream();
		m_MainHeader.readIn(sockin);

		return m_SubHeader.readIn(path, m_MainHeader.getProperty().m_nCount, sockin);
	}

	/**
	 * Header의 Length 만큼 받아 한개의 File로 리턴한다.
	 *
	 * @param path Utillity.getSysPath()/temp/...
	 * @return File
	 * @throws Exception
	 */
	public File recieveBuffer(File path) throws Exception {
		Assert.isNotNull(path, "Net Assertion Failed: Recieve Path Is Null.");
		InputStream sockin = getInputStream();
		m_MainHeader.readIn(sockin);

		// Reads header length bytes into one file, with no data type check.
		return m_SubHeader.readIn(path, sockin, m_MainHeader.getProperty().m_nLength);
	}

	/**
	 * StringMap을 받아서 리턴한다
	 *
	 * @param map StringMap
	 * @throws Exception
	 */
	public Map recieve(CStringMap map) throws Exception {
		Assert.isNotNull(map, "Net Assertion Failed: Recieve StringMap Is Null.");
		InputStream sockin = getInputStream();

		m_MainHeader.readIn(sockin);
		// Entries are added to the given map, which is also returned.
		Assert.isTrue(m_MainHeader.getProperty().m_nDataType == CMainHeader.HISO_TYPE_STRMAP
					  || m_MainHeader.getProperty().m_nDataType == CMainHeader.HISO_TYPE_LOGIN_MAP,
					  "Not a STRING MAP TYPE (OR Login_MAP Type) DataType : " + m_MainHeader.getProperty().m_nDataType);

		map.readIn(sockin, m_MainHeader.getProperty().m_nLength, m_MainHeader.getProperty().m_nCount);
		System.out.println("[[ RECEIVE ]] ===>  " + map);

		return map;
	}

	/**
	 * Byte를 받아서 리턴한다
	 *
	 * @return byte[]
	 * @throws IOException
	 */
	public byte[] recieve() throws IOException {
		InputStream sockin = getInputStream();
		byte[] btResult = null;

		m_MainHeader.readIn(sockin);
		Assert.isTrue(m_MainHeader.getProperty().m_nDataType == CMainHeader.HISO_TYPE_BYTE, "Not a BYTE TYPE");

		int length = m_MainHeader.getProperty().m_nLength;
		// Checked before readBytes, because ByteArrayOutputStream rejects a negative capacity.
		Assert.isTrue(length >= 0, "Net Assertion Failed: Invalid Header Length.");

		// Set new byte[]
		btResult = readBytes(sockin, length);

		// readBytes stops early at end of stream, so a short array means the peer closed mid-body.
		Assert.isTrue(btResult.length == length,
					  "Net Assertion Failed: HeaderLength != RCV byteLength.");
		return btResult;
	}

	/**
	 * String을 받아 String을 리턴
	 *
	 * @return String
	 * @throws IOException
	 */
	public String recieveString() throws IOException {
		InputStream sockin = getInputStream();
		byte[] btResult = null;

		m_MainHeader.readIn(sockin);
		Assert.isTrue(m_MainHeader.getProperty().m_nDataType == CMainHeader.HISO_TYPE_STRING, "Not a STRING TYPE");

		int length = m_MainHeader.getProperty().m_nLength;
		Assert.isTrue(length >= 0, "Net Assertion Failed: Invalid Header Length.");

		// Set new byte[]
		btResult = readBytes(sockin, length);

		Assert.isTrue(btResult.length == length,
					  "Net Assertion Failed: HeaderLength != RCV byteLength.");
		// Decoded with the platform default charset, matching send(String).
		return new String(btResult);
	}

	/**
	 * InputStream에서 지정한 Length 만큼 (또는 Stream 끝까지) 읽는다.
	 *
	 * @param in InputStream
	 * @param length int
	 * @return byte[]
	 * @throws IOException
	 */
	private static byte[] readBytes(InputStream in, int length) throws IOException {
		// Capacity capped at 8192 so a large header length is not allocated up front; reading
		// stops at length bytes or end of stream.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] chunk = new byte[8192];
		while (out.size() < length) {
			int n = in.read(chunk, 0, Math.min(chunk.length, length - out.size()));
			if (n < 0) {
				break;
			}
			out.write(chunk, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * Data를 기준으로 Header를 셋팅한다.
	 *
	 * @param dataType int
	 * @param length int
	 * @param totalCnt int
	 */
	private void setHeaderByData(int dataType, int length, int totalCnt) {
		CHiSockProp prop = m_MainHeader.getProperty();
		// Only these three fields change; the others keep whatever the property holds.
		prop.m_nDataType = dataType;
		prop.m_nLength = length;
		prop.m_nCount = totalCnt;
	}
}
