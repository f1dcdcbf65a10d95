package hana.beans.util;

import java.util.ArrayList;

/**
 * 문자열 자르기
 */
public class Spliter {
	/**
	 * 문자열을 정의된 구분자를 기준으로 Token별로 잘라서 배열에 넣어 리턴한다.
	 * 
	 * @param src 원본 문자열
	 * @param delim 구분자
	 * @param n 배열의 사이즈
	 * @return String배열 문자 배열
	 * 
	 */
	public static String[] split(String src, String delim, int n) {
		// A null src gives null. The two-argument split has no such check.
		if (src == null) {
			return null;
		}
		ArrayList list = new ArrayList();
		
		int start = 0;
		int num = 0;
		int i = src.indexOf(delim, start);
		// At most n-1 cuts, and the rest of the string becomes the last token. split("a,b,c,d",
		// ",", 3) gives ["a","b","c,d"]. With n <= 1 the whole string is one token.
		while (num < n - 1 && start < src.length() && i != -1) {
			String data = src.substring(start, i);
			list.add(data);
			start = i + delim.length();
			i = src.indexOf(delim, start);
			num++;
		}
		
		// A trailing empty token is dropped and a leading one kept: "a," gives ["a"], ",a" gives
		// ["","a"], and "" gives [].
		if (start < src.length()) {
			list.add(src.substring(start));
		}
		
		String[] re = new String[list.size()];
		re = (String[])list.toArray(re);
		return re;
	}
	/**
	 * 문자열을을 정의된 구분자를 기준으로 Token별로 잘라서 배열에 넣어 리턴한다.
	 * 
	 * @param src 원본 문자열
	 * @param delim 구분자
	 * @return String배열 문자 배열
	 */
	public static String[] split(String src, String delim) {
		ArrayList list = new ArrayList();
		int start = 0;
		int i = src.indexOf(delim, start);
		// delim must not be empty. With an empty delim, start never advances.
		while (start < src.length() && i != -1) {
			String data = src.substring(start, i);
			list.add(data);
			start = i + delim.length();
			i = src.indexOf(delim, start);
		}
		
		if (start < src.length()) {
			list.add(src.substring(start));
		}
		String[] re = new String[list.size()];
		re = (String[])list.toArray(re);
		return re;
	}
	
	public static void main(String args[]) {
		String src = "  ,  TE S T  , ";
		String[] re = Spliter.split(src, " ");
		for (int i = 0; i < re.length; i++) {
			System.out.println(":" + re[i] + ":");
		}
		System.out.println(":::::::::::::::::::");
		re = Spliter.split(src, " ", 4);
		for (int i = 0; i < re.length; i++) {
			System.out.println(":" + re[i] + ":");
		}
	}
}
