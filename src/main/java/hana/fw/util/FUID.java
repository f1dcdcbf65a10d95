package hana.fw.util;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * OID가 쓰는 Unique ID 생성기. getUID는 이 JVM 안에서, getGUID는 전역으로 유일하다.
 */
public class FUID {
	private static final AtomicLong sequence = new AtomicLong(System.currentTimeMillis());

	public static Object getUID() {
		return Long.toString(sequence.incrementAndGet());
	}

	public static Object getGUID() {
		return UUID.randomUUID().toString();
	}
}
