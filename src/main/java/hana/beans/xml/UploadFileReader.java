/*
 * Turns a two-level XML document into a map of maps through SAX callbacks. Every element named
 * childName (matched case-insensitively) is stored in the caller's Hashtable under the value of
 * its serial or SITE_ID attribute, and the elements inside it become name-to-text entries in that
 * child's own map. Across callbacks the handler keeps the result map, the current child map and a
 * pending element name; these are updated in the order the start tag, text and end tag events
 * arrive. Parsing happens during construction, and any failure propagates to the caller.
 */
package hana.beans.xml;

import hana.fw.logger.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class UploadFileReader extends DefaultHandler{
    
	private InputStream input;
    private Hashtable 	tables = new Hashtable();
	/**
	 * Map for the child element being read; it is put into tables at the child's start tag and
	 * then filled by later text events.
	 */
	private Hashtable 	table = new Hashtable();
	private String elementName = null ;
	
	/**
	 * Both names must be non-null, because startElement calls equalsIgnoreCase on them and a null
	 * would throw at the first element.
	 */
	String rootName = "";
	String childName = "";
	
		
	
	 /********************************************************************************************************
	 * 파라메터: '파일명', '루트요소명', '자식요소명', '(out) 해쉬테이블'
	 * 설명 : 
	 *  xml 파일을 파싱하여 해쉬테이블에 넣는 일을 처리한다.
	 ********************************************************************************************************/
	public UploadFileReader(String fileName, String rootName, String childName, Hashtable result) throws Exception{
	    // If the file is missing, FileNotFoundException is thrown here before any parsing starts.
	    this(new FileInputStream(fileName),rootName, childName,result); 
	}
	
	
	 /********************************************************************************************************
	 * 파라메터: '입력스트림', '루트요소명', '자식요소명', '(out) 해쉬테이블'
	 * 설명 : 
	 *  xml 입력스트림을 파싱하여 해쉬테이블에 넣는 일을 처리한다.
	 ********************************************************************************************************/
	public UploadFileReader(InputStream input, String rootName, String childName, Hashtable result) throws Exception {
		
	    this.rootName = rootName;
		this.childName = childName;
		this.input = input;
	    // result is used directly, so entries appear in the caller's map and getTableSources
	    // returns that same map.
	    this.tables = result;
        this.initParser();
	}

	private void initParser() throws Exception {
        try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setValidating(false);
			// 외부 엔티티와 외부 DTD를 읽지 않음
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

			SAXParser saxParser = factory.newSAXParser();
			saxParser.parse(this.input, this);
        }
        // each failure is printed and then reaches the caller, which would else read a partial map
        catch(SAXParseException spe)   { System.out.println( spe ); throw spe; }
		catch(SAXException se)         { System.out.println( se ); throw se; }
		catch(ParserConfigurationException ce) {   System.out.println(ce); throw ce; }
		catch(IOException ie)          {   System.out.println( ie); throw ie; }
		catch(Exception e)          	{ Log.error( e.getMessage()); throw e; }
        
    }
	
	/********************************************************************************************************
	 * 파라메터:
	 * 설명 :  파싱 시작시 호출됨
	 ********************************************************************************************************/
	public void startDocument() throws SAXException {
	}

	/********************************************************************************************************
	 * 파라메터:
	 * 설명 :  파싱 끝 호출됨
	 ********************************************************************************************************/
	public void endDocument() throws SAXException {
	}

	/********************************************************************************************************
	 * 파라메터:
	 * 설명 :  (childName) 요소가 나오면 해쉬테이블에 넣음.
	 ********************************************************************************************************/
	public void startElement(String namespaceURI, String localName,String qName, Attributes attrs) throws SAXException {
  	   // The factory is not namespace aware, so localName is empty and the qualified name stands
  	   // in.
  	   String elementName = localName;
		if ("".equals(elementName)) {
			elementName = qName;
		}
		// The child test runs before the root test, so if rootName equals childName the root is
		// also treated as a child.
		if ( childName.equalsIgnoreCase(elementName) ) {
			if (attrs != null)
		    {
			    for (int i = 0; i < attrs.getLength(); i++)
		    	{
					String attributeName = attrs.getLocalName(i); 		// 애트리뷰트명
					if ("".equals(attributeName)) 					// 못구했을 경우 attsName구함
						attributeName = attrs.getQName(i);
					
					// An element carrying both serial and SITE_ID is stored under both values,
					// pointing at the same map. A child with neither attribute is parsed but never
					// stored, and a repeated key value replaces the earlier child.
					if ( "serial".equalsIgnoreCase(attributeName)) {					
						tables.put(attrs.getValue(i) , table);
					}
					else if ( "SITE_ID".equalsIgnoreCase(attributeName)) {
						tables.put(attrs.getValue(i) , table);
					}
				}
			}
			else 
			{
				// A null attribute list ends the JVM with status 0 rather than throwing to the
				// caller.
				System.out.println("ERROR: UploadFileReader.java");
				System.exit(0);
			}
		}
		else if ( rootName.equalsIgnoreCase(elementName)) {
			// 루트 요소는 건너뜀
		}
		else {
			// Every other element, whether a direct sub-element or nested deeper, becomes the
			// pending name for the next text event.
			this.elementName = elementName;
		}
	}

	/********************************************************************************************************
	 * 파라메터:
	 * 설명 : (childName) 요소 끝에 만남.
	 ********************************************************************************************************/
	public void endElement(String namespaceURI, String localName, String qName)throws SAXException 
	{
  	   String elementName = localName;
		if ("".equals(elementName)) {
			elementName = qName;
		}
		if (childName.equalsIgnoreCase(elementName)) {
			// Starting a new map keeps the next child from writing into the map already stored.
			this.table = new Hashtable();
			elementName = null;
		}
	
	}

	/********************************************************************************************************
	 * 파라메터:
	 * 설명 : elementName 찾으면 해쉬테이블에 put
	 ********************************************************************************************************/
	public void characters(char buf [], int start, int len)throws SAXException 
	{

		String value = new String( buf, start, len);
		if ( this.elementName != null ){
			// A sub-element repeated within one child keeps only its last text: two NAME elements
			// holding A and then B leave NAME mapped to B.
			table.put(elementName,value);
		}
		
		// Only the first text chunk after a start tag is kept. An empty element gets no text event
		// of its own, so the whitespace after it becomes its value.
		this.elementName = null;

	}

	/********************************************************************************************************
	 * 파라메터:
	 * 설명 :
	 ********************************************************************************************************/
	public void notationDecl(String name,String publicid,String systemid) {
	}

	/********************************************************************************************************
	 * 파라메터:
	 * 설명 : 넣은 해쉬테이블을 얻는다.
	 ********************************************************************************************************/
	public Hashtable getTableSources( ) {
 		// Returns the caller's map, not a copy.
 		return tables;
	}
	
	public static void main(String[] args) throws Exception {
		
		
		Hashtable tmp = new Hashtable();
		tmp.clear();
		
		
		// Reads CommonInfo.xml from the working directory with COMMON_INFORMATION as root and
		// SITE_INFO as child, then prints the resulting map.
		UploadFileReader tr = new UploadFileReader(new FileInputStream("CommonInfo.xml"),"COMMON_INFORMATION","SITE_INFO",new Hashtable());
		
		tmp = tr.getTableSources();
		
		System.out.println(tmp);
	}
}
