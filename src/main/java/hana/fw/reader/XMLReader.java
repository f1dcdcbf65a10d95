/*
 * Parses XML configuration documents with JDOM and caches each Document in a static map by file
 * name. It then turns a document's DataBase section into DBConfig objects. Callers first get a
 * Document through getDocument, which defaults to hana/db/log.xml, and pass it to loadDBConfig.
 * That call stores the default alias and the array of pool configurations in static fields, which
 * getDefaultAlias and getDBConfig return later.
 */
package hana.fw.reader;

import hana.beans.util.FileUtil;
import hana.fw.factory.ObjectFactory;
import hana.fw.logger.Log;
import hana.fw.sql.dbconfig.DBConfig;
import hana.fw.sql.dbconfig.DBPoolConfig;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class XMLReader {
	private static String m_resource = "hana/db/log.xml";
	private static Map m_docMap = new HashMap();
	private static byte[] m_lock = new byte[0];
	private static String m_defaultAlias = "POOL_1";
	private static DBConfig[] m_dbconfig = null;

	/**
	 * Looks up the PropertyRoot entry under java:comp/env through JNDI. The result is null, with
	 * the error logged, when no naming context or entry is available.
	 */
	private static String RetrievePropertyRoot() {
		String desc = null;

		try {
			InitialContext initCtx = new InitialContext();
			Context envCtx = (Context) initCtx.lookup("java:comp/env");
			desc = (String) envCtx.lookup("PropertyRoot");
		} catch (Exception ex) {
			Log.error(ex.getMessage());
		}

		return desc;
	}

	public static Document getDocument() {
		return getDocument(m_resource);
	}

	public static Document getDocument(String filename) {
		return load(filename);
	}

	/**
	 * A cached Document is returned as is, without reparsing. The parser is built with validation
	 * turned off (false).
	 */
	private static Document load(String filename) {
		InputStream inputstream = null;
		Document document = (Document) m_docMap.get(filename);
		if (document == null) {
			try {
				try {
					inputstream = FileUtil.getInputStreamOfConfFile(filename);
				} catch (Exception e) {
					Log.error(e.getMessage());
					document = null;
					return document;
				} finally {
					SAXBuilder builder = new SAXBuilder(false);
					// external entities are not resolved
					builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
					builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					document = builder.build(inputstream);
					synchronized (m_lock) {
						m_docMap.put(filename, document);
					}
				}
			} catch (Exception e) {
				System.out
						.println("[JDOMException]XMLReader.load(String filename)"
								+ e.getMessage());
			} finally {
				if (inputstream != null) {
					try {
						inputstream.close();
					} catch (Exception e1) {
					}

				}
			}
		}
		return document;
	}

	/**
	 * Expects a root element with a DataBase child. Its defaultalias attribute replaces the POOL_1
	 * default. Each direct child of DataBase becomes one DBPoolConfig, loaded from that child's
	 * own children, and only configurations whose isValid() is true are kept. On any exception,
	 * the error is printed and the previous array is returned.
	 */
	public static DBConfig[] loadDBConfig(Document doc) {
		if (doc == null) {
			System.out
					.println("[LOG] XMLReader.getDBConfig(Document doc) -> doc is null");
			return null;
		}
		String upperDesc = "DataBase";
		try {
			m_defaultAlias = doc.getRootElement().getChild(upperDesc)
					.getAttributeValue("defaultalias");

			List dblist = new ArrayList();
			List list = doc.getRootElement().getChild(upperDesc)
					.getChildren();
			Iterator i = list.iterator();
			while (i.hasNext()) {
				Element element = (Element) i.next();
				// A DBPoolConfig is requested from ObjectFactory by name, so the concrete class
				// comes from that factory.
				DBPoolConfig dbpoolconfig = (DBPoolConfig) ObjectFactory.getInstance(
						"DBPoolConfig", true);
				dbpoolconfig.load(element.getChildren());

				if (dbpoolconfig.isValid())
					dblist.add(dbpoolconfig);
			}
			m_dbconfig = new DBConfig[dblist.size()];
			dblist.toArray(m_dbconfig);
		} catch (Exception e) {
			System.out
					.println("[Exception]XMLReader.loadDBConfig(Document doc)");
			System.out.println("-> " + e.getMessage());
		}
		return m_dbconfig;
	}

	public static String getDefaultAlias() {
		return m_defaultAlias;
	}

	/**
	 * Returns null until a loadDBConfig call has completed successfully.
	 */
	public static DBConfig[] getDBConfig() {
		return m_dbconfig;
	}
}
