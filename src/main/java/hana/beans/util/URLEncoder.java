/*
 * Delegates to the JDK encoder, which throws UnsupportedEncodingException for an unknown charset
 * name.
 */
package hana.beans.util;

import java.io.UnsupportedEncodingException;

/**
 * java.net.URLEncoder와 같은 규칙으로 문자열을 인코딩한다.
 */
public class URLEncoder {

	public static String encode(String s, String charSet) throws UnsupportedEncodingException {
		return java.net.URLEncoder.encode(s, charSet);
	}
}
