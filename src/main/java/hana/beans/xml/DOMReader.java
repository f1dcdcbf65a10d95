/*
 * readXML and getDocument share one DOMBuilder, so getDocument returns what that builder holds; a
 * FWException from parsing becomes an unchecked IllegalArgumentException naming the file.
 */
package hana.beans.xml;

import hana.fw.base.FWException;
import hana.fw.xml.builder.DOMBuilder;

import java.io.File;

import org.w3c.dom.Document;

/**
 * XML 파일을 읽어 DOM Document로 돌려준다. 파싱은 DOMBuilder가 한다.
 */
public class DOMReader {
	private final DOMBuilder m_builder = new DOMBuilder();

	public void readXML(File file) {
		try {
			m_builder.build(file);
		} catch (FWException e) {
			throw new IllegalArgumentException(file + " : " + e.getMessage(), e);
		}
	}

	public Document getDocument() {
		return m_builder.getDocument();
	}
}
