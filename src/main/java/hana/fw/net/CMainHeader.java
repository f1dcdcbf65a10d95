/*
 * Packs and parses the fixed 28-byte header that CHiSocket writes before each payload and reads
 * before each receive, with each of seven fields stored as four little-endian bytes via
 * CByteConvertor. writeTo copies the fields of the current CHiSockProp into BUFF at offsets 0, 4,
 * 8 through 24 and sends it, and readIn decodes the same offsets back into that object. Because
 * readIn overwrites the shared property object, anything holding getProperty sees the most
 * recently read header.
 */
package hana.fw.net;

import hana.fw.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <b>Classname </b> : CMainHeader
 * <br><b>Description </b> :
 * <br><ol>
 * 메인 Header 정의 (각 4 Byte, 총 28 Byte)
 * <pre>
 * command     : 4
 * sub command : 4
 * length      : 4
 * data_type   : 4
 * count       : 4
 * is_encrypt  : 4
 * result_code : 4
 * </pre>
 * </ol>
 */
class CMainHeader {
	/**
	 * Codes carried in the data_type field; CHiSocket chooses one per payload kind and its receive
	 * methods assert on it.
	 */
	static final int HISO_TYPE_ANY = 0;
	static final int HISO_TYPE_HEADER = 1;
	static final int HISO_TYPE_STRMAP = 2;
	static final int HISO_TYPE_FILE = 3;
	static final int HISO_TYPE_STRING = 4;
	static final int HISO_TYPE_BYTE = 5;
	static final int HISO_TYPE_LOGIN_MAP = 6;
	static final int UNKNOWN_FAIL = 0x00000000;
  /**
   * One whole frame, reused by every writeTo and readIn call instead of being allocated each time.
   */
  protected final byte[] BUFF = new byte[28];
  private final int BUFF_SIZE = 28;
  /**
   * Four-byte slice passed to toInteger and toBoolean, which throw unless given exactly 4 bytes.
   */
  private final byte[] TMP_BUFF = new byte[4];

	private CHiSockProp m_prop = new CHiSockProp();

	CMainHeader() {
	}

	/**
	 * 속성 Setting
	 *
	 * @param prop CHiSockProp
	 */
	void setProperty(CHiSockProp prop) {
		// Keeps the caller's object itself, so a later readIn changes fields the caller can see.
		m_prop = prop;
	}

	/**
	 * 속성 Retrieve
	 *
	 * @return CHiSockProp
	 */
	CHiSockProp getProperty() {
		return m_prop;
	}

	/*
	 * Socket IO
	 */
	/**
	 * OutputStream에 Header 정보 출력
	 * @param out OutputStream
	 * @return BUFF_SIZE
	 * @throws IOException
	 */
	public int writeTo(OutputStream out) throws IOException {
		Assert.isNotNull(out, "Net Assertion Failed: OutputStream Is Null.");
    // For example, command 7 becomes bytes 07 00 00 00 at offsets 0 to 3.
    System.arraycopy(CByteConvertor.toBytes(m_prop.m_nCommand), 0, BUFF, 0, 4);
    System.arraycopy(CByteConvertor.toBytes(m_prop.m_nSubCommand), 0, BUFF, 4, 4);
    System.arraycopy(CByteConvertor.toBytes(m_prop.m_nLength), 0, BUFF, 8, 4);
    System.arraycopy(CByteConvertor.toBytes(m_prop.m_nDataType), 0, BUFF, 12, 4);
    System.arraycopy(CByteConvertor.toBytes(m_prop.m_nCount), 0, BUFF, 16, 4);
    // Written as 01 00 00 00 for true and 00 00 00 00 for false.
    System.arraycopy(CByteConvertor.toBytes(m_prop.m_bIsEncrypt), 0, BUFF, 20, 4);
    System.arraycopy(CByteConvertor.toBytes(m_prop.m_nResultCode), 0, BUFF, 24, 4);

		out.write(BUFF);
		System.out.println("[[ SEND ]]CMainHeader.java : " + m_prop);
		return BUFF_SIZE;
	}

	/**
	 * InputStream로 부터 Header 정보 CHiSockProp으로 받기
	 * @param in InputStream
	 * @return 읽은 Byte 수
	 * @throws IOException
	 */
	public int readIn(InputStream in) throws IOException {
		// All 28 bytes must come back from this single read call, or the isLegal check fails.
		int readByte = in.read(BUFF, 0, BUFF_SIZE);
		Assert.isLegal(readByte == BUFF_SIZE, "ReadByte : " + readByte + " HEADER_BUFF_SIZE : " + BUFF_SIZE);

    System.arraycopy(BUFF, 0, TMP_BUFF, 0, 4);
		m_prop.m_nCommand = CByteConvertor.toInteger(TMP_BUFF);

    System.arraycopy(BUFF, 4, TMP_BUFF, 0, 4);
		m_prop.m_nSubCommand = CByteConvertor.toInteger(TMP_BUFF);

    System.arraycopy(BUFF, 8, TMP_BUFF, 0, 4);
		m_prop.m_nLength = CByteConvertor.toInteger(TMP_BUFF);

    System.arraycopy(BUFF, 12, TMP_BUFF, 0, 4);
		m_prop.m_nDataType = CByteConvertor.toInteger(TMP_BUFF);

    System.arraycopy(BUFF, 16, TMP_BUFF, 0, 4);
		m_prop.m_nCount = CByteConvertor.toInteger(TMP_BUFF);

    System.arraycopy(BUFF, 20, TMP_BUFF, 0, 4);
		// Only the first byte decides; any nonzero value gives true.
		m_prop.m_bIsEncrypt = CByteConvertor.toBoolean(TMP_BUFF);

    System.arraycopy(BUFF, 24, TMP_BUFF, 0, 4);
		m_prop.m_nResultCode = CByteConvertor.toInteger(TMP_BUFF);

		System.out.println("[[ RECEIVE ]]CMainHeader.java : [" + readByte + "]" + m_prop);

		return readByte;
	}

	/**
	 * String 출력
	 */
	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer();

		buff.append("COMMAND : ").append(m_prop.m_nCommand);
		buff.append("  SUB_COMMAND : ").append(m_prop.m_nSubCommand);
		buff.append("  IS_ENCRYPT : ").append(m_prop.m_bIsEncrypt);
		buff.append("  LENGTH : ").append(m_prop.m_nLength);
		buff.append("  COUNT : ").append(m_prop.m_nCount);
		buff.append("  DATA_TYPE : ").append(m_prop.m_nDataType);
		buff.append("  RESULT_CODE : ").append(m_prop.m_nResultCode);
		return buff.toString();
	}
}
