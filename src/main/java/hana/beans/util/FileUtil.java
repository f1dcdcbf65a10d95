/*
 * Looks up classpath resources through this class's own loader. Only getInputStreamOfConfFile
 * falls back to the file system; the other two methods work on the classpath alone.
 */
package hana.beans.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * 설정 파일(예: hana/db/server_conf.properties)을 class path 자원으로, 없으면 파일로 연다.
 */
public class FileUtil {

	public static InputStream getInputStreamOfConfFile(String path) throws FileNotFoundException {
		InputStream is = FileUtil.class.getClassLoader().getResourceAsStream(path);
		if (is != null)
			return is;
		// A relative path here resolves against the working directory, and a missing file throws
		// FileNotFoundException.
		return new FileInputStream(path);
	}

	/**
	 * class path 자원이 파일로 있으면 그 File, 아니면(jar 안이거나 없으면) null.
	 */
	public static File getClassLoaderFile(String path) {
		URL url = FileUtil.class.getClassLoader().getResource(path);
		if (url == null || !"file".equals(url.getProtocol()))
			return null;
		try {
			return new File(url.toURI());
		} catch (URISyntaxException e) {
			return null;
		}
	}

	public static byte[] readByteFromCurrentJar(String path) throws IOException {
		InputStream is = FileUtil.class.getClassLoader().getResourceAsStream(path);
		// A missing resource becomes a FileNotFoundException naming the path, so callers get an
		// IOException rather than a null.
		if (is == null)
			throw new FileNotFoundException(path);
		try {
			return is.readAllBytes();
		} finally {
			is.close();
		}
	}
}
