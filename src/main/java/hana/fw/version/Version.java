package hana.fw.version;

/**
 * Server-version information
 */
public final class Version {

	private static final String m_version = "HanaJava Framework 1.4(JDK1.4) [build 10]";
	private static final String m_lastUpdate = "2002-05-22 20:39";

	/**
	 * Return the Hana framework version-infromation.
	 * ex)HanaJava Framework 1.4(JDK1.4) [build 10]
	 */
	public static String getVersion() { return m_version; }

	/**
	 * Return the build-time infromation.
	 * ex)2002-05-22 20:39
	 */
	public static String getLastUpdateDate() { return m_lastUpdate; }
}
