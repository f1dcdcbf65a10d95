package hana.fw.net;

import hana.fw.util.Assert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;

/**
 * <b>Classname </b>: CStringMap
 * <b>Description </b>:
 * <p>
 * <ol>
 * HashMap Class Override
 * </ol>
 * <br><b>◆ 사용법</b> :
 * <br>1. key, value 는 String 만 지원
 * <br>2. key buffer size에 맞게 array 사용해야된다.
 */
public class CStringMap extends HashMap {
	// fields
	private final byte[] KEY_BUFF = new byte[KEY_BUFF_SIZE];
	/**
	 * Kept all zero and copied over KEY_BUFF so every key is zero padded to 32 bytes.
	 */
	private final byte[] ZERO_BUFF = new byte[KEY_BUFF_SIZE];

	/**
	 * A compile-time constant, so it is already 32 when the buffers above are created.
	 */
	private static final int KEY_BUFF_SIZE = 32;
	private static final int VALUE_LENGTH_SIZE = 4;

	public CStringMap() {
	}

	/**
	 *
	 * @param map CStringMap
	 */
	public CStringMap(CStringMap map) {
		super(map);
	}

	/**
	 * Key, Value 를 put (Key는 KEY_BUFF_SIZE Byte 이하)
	 * @param key String
	 * @param value Object
	 * @return Object
	 */
	public Object put(String key, Object value) {
		Assert.isNotNull(key, "CStringMap Assertion Failed : CStringMap.Put - Key Is Null.");
		Assert.isNotNull(value, "CStringMap Assertion Failed : CStringMap.Put - Value Is Null.");
		// Key may be at most 32 bytes in the default charset: 32 ASCII characters pass and 33
		// fail, because writeTo copies it into a 32-byte slot.
		Assert.isLegal(key.getBytes().length < KEY_BUFF_SIZE + 1,
					   "CStringMap Assertion Failed: Key Length Limit Is Exceeded.");
		return super.put(key, value);
	}

	/**
	 * Key, Value 를 put
	 * @param key Object
	 * @param value Object
	 * @return Object
	 */
	@Override
	public Object put(Object key, Object value) {
		Assert.isNotNull(key, "CStringMap Assertion Failed : CStringMap.Put - Key Is Null.");
		// Keys are stored as their toString form, so get(String) finds them.
		return super.put(key.toString(), value);
	}

	/**
	 * Key로 value 접근
	 * @param key String
	 * @return String
	 */
	public String get(String key) {
		// Values must be Strings; any other type throws ClassCastException here.
		return (String) super.get(key);
	}


	/*
	 * Socket IO
	 */
	/**
	 * key KEY_BUFF 초기화
	 */
	private void clearKeyBuffer() {
		System.arraycopy(ZERO_BUFF, 0, KEY_BUFF, 0, KEY_BUFF_SIZE);
	}

	/**
	 * Socket에 CStringMap write (KEY(32byte) + VAL_LENG(4byte) + VAL(Variable) 순으로 stream 작성)
	 * @param out OutputStream
	 * @throws IOException
	 */
	void writeTo(OutputStream out) throws IOException {
		String key = null, value = null;
		byte[] keyBytes = null, valueBytes = null;
		Iterator i = keySet().iterator();

		while (i.hasNext()) {
			// Cleared per entry so bytes from a longer previous key do not trail a shorter one.
			clearKeyBuffer();

			// Key
			key = i.next().toString();
			value = get(key);
			keyBytes = key.getBytes();
			valueBytes = value.getBytes();

			System.arraycopy(keyBytes, 0, KEY_BUFF, 0, keyBytes.length);
			// Entry size is 32 + 4 + value bytes; key "ID" with value "abc" takes 39 bytes.
			out.write(KEY_BUFF); // KEY
			out.write(CByteConvertor.toBytes(valueBytes.length)); // Value Length
			out.write(valueBytes); // Value
		}
		out.flush();
	}

	/**
	 * 지정한 Length 만큼 read -> Map으로 생성한다.
	 * @param in InputStream
	 * @param length int (String Map Length)
	 * @param size int (String Map Count)
	 * @throws IOException
	 */
	void readIn(InputStream in, int length, int size) throws IOException {
		// Zero or negative length reads nothing and leaves the map unchanged, even if size is
		// nonzero.
		if (length < 1) {
			return;
		}

		byte[] totalByte = readBytes(in, length);
		Assert.isTrue(totalByte.length == length, "Net Assertion Failed: CStringMap Read Length Is Wrong.");
		byte[] tmpByte = new byte[VALUE_LENGTH_SIZE];
		int pos = 0, valueLength;
		String key;

		for (int i = 0; i < size; i++) {
			// At least 36 bytes must remain for the key and value length before they are parsed.
			Assert.isTrue(length - pos >= KEY_BUFF_SIZE + VALUE_LENGTH_SIZE,
						  "Net Assertion Failed: CStringMap Entry Exceeds Length.");
			// Key decoded with the platform default charset.
			key = new String(totalByte, pos, KEY_BUFF_SIZE);
			pos += KEY_BUFF_SIZE;
			// Value Length Parsing Size 만큼 추출 -> Integer
			System.arraycopy(totalByte, pos, tmpByte, 0, VALUE_LENGTH_SIZE);
			pos += VALUE_LENGTH_SIZE;
			valueLength = CByteConvertor.toInteger(tmpByte);
			// The value must fit in the remaining bytes, so a bad length fails here rather than
			// reading past the array.
			Assert.isTrue(valueLength >= 0 && valueLength <= length - pos,
						  "Net Assertion Failed: CStringMap Value Length Is Wrong.");

			// Key의 0 padding은 trim으로 제거
			super.put(key.trim(), new String(totalByte, pos, valueLength));
			pos += valueLength;
		}
		// Exactly size entries must consume all bytes; trailing bytes fail.
		Assert.isTrue(pos == length,
					  "Net Assertion Failed: Not Equals END_POS And Length." + pos + " - " + length);
	}

	/**
	 * InputStream에서 지정한 Length 만큼 (또는 Stream 끝까지) 읽는다.
	 * @param in InputStream
	 * @param length int
	 * @return byte[]
	 * @throws IOException
	 */
	private static byte[] readBytes(InputStream in, int length) throws IOException {
		// Stops early at end of stream; the caller compares the result length.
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
}
