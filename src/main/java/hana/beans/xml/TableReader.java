/*
 * Loads table definitions from an XML configuration through SAX callbacks. Each TABLE element's
 * nickname attribute becomes a key in the caller's Hashtable, and its value is another Hashtable
 * mapping each child element name to that child's text. Three pieces of state are shared across
 * callbacks: the result map, the current table map, and a pending element name that startElement
 * sets and characters consumes. The current table is put into the result as soon as its start tag
 * is seen and is filled afterwards; at the TABLE end tag it is replaced by a fresh map. Parsing
 * runs inside the constructor, so the result is filled by the time construction returns.
 */
package hana.beans.xml;

import hana.beans.util.FileUtil;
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

public class TableReader extends DefaultHandler{
    
	private InputStream input;
    private Hashtable 	tables = new Hashtable();
	/**
	 * Map for the TABLE being read; while its children are parsed, this same object is already
	 * stored in tables under the nickname.
	 */
	private Hashtable 	table = new Hashtable();
	/**
	 * Name of the element whose text is expected next; it is null once that text has been stored.
	 */
	private String elementName = null ;
	
	/********************************************************************************************************
	 * 파라메터: '파일명', '(out) 해쉬테이블'
	 * 설명 : 
	 *  xml 파일을 파싱하여 해쉬테이블에 넣는 일을 처리한다.
	 ********************************************************************************************************/
	public TableReader(String fileName, Hashtable result) {
	    try {
	        	// Parsing happens inside the nested reader and fills `result`. This object's own
	        	// tables map stays empty, so callers read `result`, not getTableSources on this
	        	// object. Any failure, including a missing file, reaches the caller as an
	        	// IllegalStateException.
	        	new TableReader(FileUtil.getInputStreamOfConfFile(fileName),result); 
	    }catch (Exception fne) {
	        System.out.println("ERROR: TableReader FileNotFoundException");
			Log.error(fne.getMessage());
	        throw new IllegalStateException("table list " + fileName + " cannot be read", fne);
	    }
	}
	 /********************************************************************************************************
	 * 파라메터: '입력스트림', '(out) 해쉬테이블'
	 * 설명 : 
	 *  xml 입력스트림을 파싱하여 해쉬테이블에 넣는 일을 처리한다.
	 ********************************************************************************************************/
	public TableReader(InputStream input, Hashtable result) {
	    this.input = input;
	    // tables becomes the caller's own map, so entries land directly in result and
	    // getTableSources returns that same object.
	    this.tables = result;
        this.initParser();
	}

	/**
	 * Parse, configuration and I/O errors are only printed or logged, never rethrown. A malformed
	 * document therefore leaves result holding whatever was read before the error, and the
	 * constructor returns normally.
	 */
	private void initParser() {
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
        catch(SAXParseException spe)   { System.out.println( spe ); }       
		catch(SAXException se)         { System.out.println( se );  }       
		catch(ParserConfigurationException ce) {   System.out.println(ce); }
		catch(IOException ie)          {   System.out.println( ie); }
		catch(Exception e)          	{ Log.error( e.getMessage()); }
        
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
	 * 설명 :  (TABLE) 요소가 나오면 해쉬테이블에 넣음.
	 ********************************************************************************************************/
	public void startElement(String namespaceURI, String localName,String qName, Attributes attrs) throws SAXException {
  	   // The factory keeps its default non-namespace-aware setting, so localName arrives empty and
  	   // the qualified name is used.
  	   String elementName = localName;
		if ("".equals(elementName)) {
			elementName = qName;
		}
		if ( "TABLE".equalsIgnoreCase(elementName) )
		{
      		if (attrs != null)
		    {
			    for (int i = 0; i < attrs.getLength(); i++)
		    	{
					String attributeName = attrs.getLocalName(i); 		// 애트리뷰트명
					if ("".equals(attributeName)) 					// 못구했을 경우 attsName구함
						attributeName = attrs.getQName(i);
					// The attribute name is matched case-insensitively. The table is stored before
					// its children are read, so a later TABLE with the same nickname replaces the
					// earlier one, and a TABLE without a nickname never becomes reachable from
					// result.
					if ( "nickname".equalsIgnoreCase(attributeName))
					{
						attrs.getValue(i);
						
						tables.put(attrs.getValue(i) , table);
					}
				}
			}
			else 
			{
				// A null attribute list stops the whole JVM with status 0 instead of raising an
				// error to the caller.
				System.out.println("ERROR: TableReader.java Reading table_info.ini");
				System.exit(0);
			}
		}
		else if ( "TABLE_SOURCES".equalsIgnoreCase(elementName)) {
			// 루트 요소는 건너뜀
		}
		else {
			// Any other element, nested at any depth, becomes the pending name for the next text
			// event.
			this.elementName = elementName;
		}
	}

	/********************************************************************************************************
	 * 파라메터:
	 * 설명 : (TABLE) 요소 끝에 만남.
	 ********************************************************************************************************/
	public void endElement(String namespaceURI, String localName, String qName)throws SAXException 
	{
  	   String elementName = localName;
		if ("".equals(elementName)) {
			elementName = qName;
		}
		if ( "TABLE".equalsIgnoreCase(elementName)) {
			// A fresh map keeps the next TABLE from writing into the one already stored.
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
			// Texts of repeated PRIMARY_KEY elements accumulate: two of them holding ID and then
			// SEQ give "ID, SEQ". Any other repeated child keeps only its last text.
			if ( elementName.equalsIgnoreCase("PRIMARY_KEY") )
			{
				String key = (String) this.table.get("PRIMARY_KEY");
				if ( key == null ) 
					table.put(elementName,value);
				else
					table.put(elementName,(key + ", " + value));
			}
			else 
				table.put(elementName,value);
		}
		
		// Clearing here makes whitespace between elements be ignored, and a text split across
		// several events keeps only its first chunk. An empty element gets no text event, though,
		// so the whitespace after it is stored as its value.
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
 		// Returns the map given to the InputStream constructor, not a copy.
 		return tables;
	}
	
	/**
	 * Parses the file named by the first argument into a new map and prints that map.
	 */
	public static void main(String[] args) throws Exception {

		TableReader tr = new TableReader(new FileInputStream(args[0]),new Hashtable());
		
		System.out.println(tr.getTableSources());
	}
}
