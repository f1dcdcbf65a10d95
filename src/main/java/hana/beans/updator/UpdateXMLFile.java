/*
 * Builds an update descriptor from an XML file. The descriptor holds the file's id, the server's
 * component directory and one CtrlDescription per COMPONENT element. The constructor does all the
 * work and the getters only return what it built. Updator creates one per session and serves both
 * the XML file itself and files under SERVER_PATH.
 */
package hana.beans.updator;

import hana.beans.repository.Request;
import hana.beans.xml.DOMReader;
import hana.fw.logger.Log;
import hana.fw.util.Assert;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpdateXMLFile {
	private static final String ROOT_ELEMENT_NAME = "HIUPDATERINFO";
	private static final String ID_ATTR_NAME = "id";
	private static final String SERVER_PATH_ATTR_NAME = "serverPath";
	private static final String CTRL_TAG_NAME = "COMPONENT";
	
	public final String		ID;
	public final String		SERVER_PATH;
	private final DOMReader m_Reader;
	private final List m_List;
	private final File m_File;
	
	public UpdateXMLFile(File file) {
		m_File = file;
		m_Reader = new DOMReader();
		m_Reader.readXML(m_File);
		
		m_List = new ArrayList();
		Element rootElement = (Element)m_Reader
			.getDocument()
			.getChildNodes().item(0);
			
		// Only the tag name is checked, and case is ignored, so a root named hiUpdaterInfo is also
		// accepted.
		Assert.isTrue(
			ROOT_ELEMENT_NAME.equalsIgnoreCase(rootElement.getTagName()),
			"root must be " + ROOT_ELEMENT_NAME
		);
		
		Assert.isTrue(
			(ID = rootElement.getAttribute(ID_ATTR_NAME)) != null,
			"ID null"
		);
		
		// The server path comes from the system request store, not from the XML, so every
		// descriptor shares the same base directory.
		SERVER_PATH = (String)Request.request(Request.SYSTEM, "COMPONENT_PATH", null);
		
		// A failure while reading any component is only logged. The list keeps the entries added
		// before it, so a bad third COMPONENT leaves two.
		try {
			getControlDescs(rootElement);
		}
		catch(Exception e) {
			Log.error(e.getMessage());
		}
	}
	
	private void getControlDescs(Element root) throws Exception{
		// getElementsByTagName searches all descendants in document order, so nested COMPONENT
		// elements are collected too.
		NodeList list = root.getElementsByTagName(CTRL_TAG_NAME);
		
		for(int i=0; i<list.getLength(); ++i) {
			Element ele = (Element)list.item(i);			
			
			// Each entry needs DESC, PATH and ACTION children whose first child holds text. A
			// missing one makes item(0) null and ends parsing with an exception.
			m_List.add(new CtrlDescription(
				ele.getAttribute("name"),
				((Element)ele.getElementsByTagName("DESC").item(0)).getChildNodes().item(0).getNodeValue(),
				ele.getAttribute("version"),
				((Element)ele.getElementsByTagName("PATH").item(0)).getChildNodes().item(0).getNodeValue(),
				((Element)ele.getElementsByTagName("ACTION").item(0)).getChildNodes().item(0).getNodeValue()
			));
		}
	}
	
	public File getFile() {
		return m_File;
	}
	
	public List getCtrlList() {
		return m_List;
	}
	
	public String toString(){
		StringBuffer buff = new StringBuffer();
		buff.append("ID : ").append(ID);
		buff.append(" SERVER_PATH : ").append(SERVER_PATH);
		buff.append(" LIST : ").append(m_List.toString());
		
		return buff.toString();
	}
	
	public static void main(String[] arg) {
		System.out.println(
			new UpdateXMLFile(new File("update_info.xml"))
		);
	}
}
