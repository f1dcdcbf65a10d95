/*
 * Guards preconditions: each method throws the unchecked AssertionFailedException with its message
 * when the condition is false, and isLegal and both isNotNull forms go through isTrue.
 */
package hana.fw.util;

import hana.beans.util.AssertionFailedException;

/**
 * 조건 검사. 실패하면 unchecked AssertionFailedException을 던진다.
 */
public final class Assert {

	private Assert() {
	}

	public static void isTrue(boolean expression, String message) {
		if (!expression)
			throw new AssertionFailedException(message);
	}

	public static void isLegal(boolean expression, String message) {
		isTrue(expression, message);
	}

	public static void isNotNull(Object object) {
		// The one-argument form fails with the fixed message "null argument".
		isNotNull(object, "null argument");
	}

	public static void isNotNull(Object object, String message) {
		isTrue(object != null, message);
	}
}
