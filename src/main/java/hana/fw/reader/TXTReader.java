/*
 * Loads java.util.Properties from configuration files and keeps them in a static map keyed by file
 * name or path. Callers share the map through a single instance that is created on first use. load
 * consults the map first and reads the file only on a miss, while getProperties(File) always
 * rereads the file and replaces the entry. Because the default resource is empty, the constructor
 * loads nothing.
 */
package hana.fw.reader;

import hana.beans.util.FileUtil;
import hana.fw.logger.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class TXTReader {
	private static TXTReader m_reader = null;
	private static Map m_maps = new HashMap();
	private static byte[] m_lock = new byte[0];
	private static String m_resource = "";

	private TXTReader() {
		if ((m_resource != null) && (!m_resource.equals("")))
			load(m_resource);
	}

	/**
	 * The instance is created on the first call and then returned on every later call.
	 */
	public static TXTReader getInstance() {
		if (m_reader == null) m_reader = new TXTReader();
		return m_reader;
	}

	/**
	 * A cache hit returns the same Properties object to every caller, so changes made by one
	 * caller are seen by the others. m_lock guards only the put.
	 */
	private Properties load(String filename) {
		InputStream inputstream = null;
		Properties properties = (Properties) m_maps.get(filename);
		if (properties == null) {
			try {
				try {
					inputstream = FileUtil.getInputStreamOfConfFile(filename);
				} catch (Exception e) {
					Log.error(e.getMessage());
					properties = null;
					return properties;
				} finally {
					properties = new Properties();
					properties.load(inputstream);
					synchronized (m_lock) {
						m_maps.put(filename, properties);
					}
				}
			} catch (Exception e) {
				Log.error(e.getMessage());
			} finally {
				if (inputstream != null) {
					try {
						inputstream.close();
					} catch (Exception e1) {
					}
				}
			}
		}
		return properties;
	}

	public Properties getProperties() {
		return getProperties(m_resource);
	}

	public Properties getProperties(String filename) {
		// A null name falls back to the default resource.
		if (filename == null) filename = m_resource;
		return load(filename);
	}

	/**
	 * If the file is not on the file system, the same path is tried as a class resource through
	 * TXTReader.class. A relative path is therefore looked up next to this class's package. Every
	 * exception is swallowed silently.
	 */
	public Properties getProperties(File file) {
		InputStream inputstream = null;
		Properties properties = null;
		try {
			try {
				inputstream = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				inputstream = TXTReader.class
						.getResourceAsStream(file.getPath());
			}
			properties = new Properties();
			properties.load(inputstream);
			synchronized (m_lock) {
				m_maps.put(file.getPath(), properties);
			}
		} catch (Exception e) {
		} finally {
			if (inputstream != null) {
				try {
					inputstream.close();
				} catch (Exception e2) {
				}
			}
		}
		return properties;
	}
}
