package hana.fw.util;

/**
 * 각 Data 별로 Unique한 ID를 제공하는 추상클래스
 */
public abstract class OID {

	/**
	 * Unique ID를 생성해서 반환 한다
	 */
	public static Object createUID() {
		// Delegates to FUID, which decides the form of the returned value.
		return FUID.getUID();
	}

	/**
	 * Global Unique ID를 생성해서 반환한다
	 */
	public static Object createGUID() {
		return FUID.getGUID();
	}
}
