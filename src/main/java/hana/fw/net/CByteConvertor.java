package hana.fw.net;

/**
 * <b>Classname </b>: CByteConvertor
 * <b>Description </b>:
 * <p>
 * <ol>
 * Network 상에서 사용하는 Byte Data 변환 Class
 * <li> Byte Endian 맞추기.
 * </ol>
 * <br><b>◆</b> 사용법 :
 * <br>1. 기존의 Operation 시 Byte 처리 할 때 예외 발생하면 안된다.
 * <br>2. 데이터 변환 처리를 본 클래스를 통하도록 한다.
 */
public class CByteConvertor {
  /**
   * Only static conversions, so no instances are made.
   */
  private CByteConvertor() {
  }

  /**
   * Parameter Boolean를 4개의 Byte Array로 변환
   *
   * @param bool Boolean
   * @return bytes
   */
  public static byte[] toBytes(boolean bool) {
    // Padded to 4 bytes so a boolean fills an int-wide header slot; true gives {1,0,0,0}.
    byte[] b = new byte[4];
    if (bool) {
      b[0] = (byte) 1;
    } else {
      b[0] = (byte) 0;
    }
    b[1] = 0;
    b[2] = 0;
    b[3] = 0;

    return b;
  }

  /**
   *  Parameter Int를 4개의 Byte Array로 변환 (Little Endian)
   *
   * @param n Int
   * @return bytes
   */
  public static byte[] toBytes(int n) {
    byte[] b = new byte[4];
    // Least significant byte first: 0x01020304 becomes {04,03,02,01}.
    b[0] = (byte) (n);
    b[1] = (byte) (n >>> 8);
    b[2] = (byte) (n >>> 16);
    b[3] = (byte) (n >>> 24);
    return b;
  }

  /**
   * Parameter 4개의 Byte Array를 Boolean 으로 변환
   *
   * @param buff bytes
   * @return Boolean
   */
  public static boolean toBoolean(byte[] buff) {
    if (buff == null) {
      throw new RuntimeException("null");
    }
    if (buff.length != 4) {
      throw new RuntimeException("int is must be 4 bytes.");
    }

    boolean bool = false;
    // Only the first byte decides; any nonzero value reads as true and bytes 1 to 3 are ignored.
    if (buff[0] != 0) {
      bool = true;
    }

    return bool;
  }

  /**
   * Parameter 4개의 Byte Array를 Int 로 변환 (Little Endian)
   *
   * @param buff bytes
   * @return int
   */
  public static int toInteger(byte[] buff) {
    if (buff == null) {
      throw new RuntimeException("null");
    }
    if (buff.length != 4) {
      throw new RuntimeException("int is must be 4 bytes.");
    }

    int n = 0;
    // The & 0xFF stops sign extension; without it byte 0x80 would become 0xFFFFFF80 and overwrite
    // the higher bytes.
    n |= (buff[0] & 0xFF) << 0;
    n |= (buff[1] & 0xFF) << 8;
    n |= (buff[2] & 0xFF) << 16;
    n |= (buff[3] & 0xFF) << 24;
    return n;
  }

	/**
	 * byte -> unsigned byte -> int
	 *
	 * @param b byte
	 * @return int
	 */
	public static int unsignedByteToInt(byte b) {
		return b & 0xFF;
	}

  /**
   * 1 Byte를 16진수 String으로 변환 (앞자리 0은 붙지 않는다)
   */
  public static String byteToHex(byte b) {
    // Masking keeps negatives positive: (byte) -1 gives "ff", (byte) 5 gives "5".
    int i = b & 0xFF;
    return Integer.toHexString(i);
  }
}
