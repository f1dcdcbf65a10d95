package hana.fw.base;

/**
 * 메소드, 오퍼레이션등 내부 파라미터 또는 기타 사항에 대해
 * 각종 Null체크기능을 제공한다.
 */

public final class Validation {
	// 생성을 막는다.
	private Validation(){}
	
	/**
	 * 전달된 오브젝트가 null인지 체크한다.
	 * 
	 * @param object - 검사할 오브젝트
	 * @throws FWException - 전달된 오브젝트가 null이면 발생
	 */
	public static void validate( Object object ) throws FWException {
		if ( object == null ) {
			// The two-argument constructor joins with a space, giving "[FW-0001] Object is null".
			throw new FWException( "[FW-0001]", "Object is null" );
		}
	}

	/**
	 * 메세지와 함께 전달된 오브젝트가 null인지 체크한다.
	 * 
	 * @param object - 검사할 오브젝트
	 * @param message - 예외에 추가할 메세지 첨언
	 * @throws FWException - 전달된 오브젝트가 null이면 발생
	 */
	public static void validate( Object object, String message )
		throws FWException {
		if ( object == null ) {
			throw new FWException( "[FW-0002]", message );
		}
	}

	/**
	 * 전달된 값이 TRUE값인지 체크한다.
	 * 
	 * @param value - 검사할 값
	 * @throws FWException - FALSE가 전달되면 발생
	 */
	public static void validate( boolean value )
		throws FWException {
		if ( value == false ) {
			// value is always false here, so the text is always "Value is false".
			throw new FWException( "[FW-0003]", "Value is " + value );
		}
	}

	/**
	 * 메세지와 함께 전달된 값이 TRUE인지 체크한다.
	 * 
	 * @param value - 검사할 값
	 * @param message - 예외에 추가할 메세지 첨언
	 * @throws FWException - false가 전달되면 발생
	 */
	public static void validate( boolean value, String message )
		throws FWException {
		if ( value == false ) {
			// Shares code [FW-0003] with the single-argument form, so the code alone does not show
			// which one was called.
			throw new FWException( "[FW-0003]", message );
		}
	}

}
