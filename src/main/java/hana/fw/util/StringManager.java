package hana.fw.util;

/**
 * 문자열 처리 유틸리티
 */
public class StringManager {

	/**
	 * begin부터 end 앞까지 자른다. end가 0이면 끝까지. 범위가 비거나 벗어나면 null.
	 */
	public static String substring(String str, int begin, int end) {
		if (str == null)
			return null;
		if (end == 0 || end > str.length())
			end = str.length();
		if (begin < 0 || begin >= end)
			return null;
		return str.substring(begin, end);
	}

	/**
	 * 길이가 length가 되도록 왼쪽을 fill 문자로 채운다.
	 */
	public static String fillLeftString(String str, char fill, int length) {
		StringBuffer buffer = new StringBuffer(str == null ? "" : str);
		while (buffer.length() < length)
			buffer.insert(0, fill);
		return buffer.toString();
	}

	public static String nvl(String str, String defaultValue) {
		return str == null ? defaultValue : str;
	}
}
