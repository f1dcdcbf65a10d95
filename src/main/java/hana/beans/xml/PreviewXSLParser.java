/*
 * Reads an XSL file into a DOM tree with external entities and external DTD loading turned off,
 * walks every element depth first, and collects identifiers from attribute values into
 * de-duplicated lists under the single key "XSL". While walking, any IMG SRC attribute holding a
 * brace expression is rewritten in place to a placeholder picture on the system host URL. parse
 * then serializes that modified tree to the caller's stream. getXMLData only has content after
 * parse, and a second parse adds to the same lists.
 */
package hana.beans.xml;

import hana.beans.repository.Request;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * XSL파서(각종 아이디 추출용)
 * 
 */
public class PreviewXSLParser {
	private Document document;

	private File xslFile;

	/**
	 * Maps a key to an ArrayList of distinct String values in first-seen order; filled by
	 * addXslData and returned as is by getXMLData.
	 */
	private Hashtable xmlDataTable;
	
	/**
	 * A child node contained in this list is not visited by parseImpl, and neither are its
	 * descendants.
	 */
	private ArrayList skipNodeList;

	/**
	 * 생성자
	 * 
	 * @param xslFile
	 *            XSL 파일
	 */
	public PreviewXSLParser(File xslFile) {
		super();
		this.xslFile = xslFile;
		this.xmlDataTable = new Hashtable();
		this.skipNodeList = new ArrayList();
	}

	/**
	 * XML 데이터 얻기
	 * 
	 * @return XML key별 리스트들(데이터)
	 */
	public Hashtable getXMLData() {
		return this.xmlDataTable;
	}

	/**
	 * XSL 파서
	 * 
	 * @param out
	 *            변환된 XSL을 출력할 스트림
	 * @return 루트 요소의 문자열 표현
	 * @throws Exception
	 */
	public String parse(OutputStream out) throws Exception {
		try {
			FileInputStream xmlInput = new FileInputStream(this.xslFile);
			FileInputStream byteInput = new FileInputStream(this.xslFile);
			byte[] contents = new byte[(int) this.xslFile.length()];

			byteInput.read(contents);
			byteInput.close();

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 외부 엔티티와 외부 DTD를 읽지 않음
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();

			this.document = builder.parse(xmlInput);
			Element root = this.document.getDocumentElement();

			// parseImpl must run before the transform, because it rewrites IMG SRC attributes in
			// this.document and the output carries those changes.
			parseImpl(root);
			System.out.println(root);

			TransformerFactory tFactory = TransformerFactory.newInstance();

			Transformer transformer = tFactory.newTransformer();

	        // The output is written as EUC-KR whatever encoding the source file declared.
	        transformer.setOutputProperty(OutputKeys.ENCODING, "EUC-KR");
	        transformer.setOutputProperty(OutputKeys.METHOD, "xml");

	        DOMSource source = new DOMSource(this.document);
	        
	        StreamResult resultStream = new StreamResult(out);
	        
	        transformer.transform(source, resultStream);
			
	        // The returned text is the DOM implementation's toString of the element; the full
	        // markup goes only to out.
	        return root.toString();
		} catch (FileNotFoundException fnf) {
			throw fnf;
		} catch (ParserConfigurationException pce) {
			throw pce;
		} catch (SAXException se) {
			throw se;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 실제 파싱부분
	 * 
	 * @param node
	 *            각 XML요소별 노드를 파싱
	 */
	private void parseImpl(Node node) {
		String tagName = null;
		Element element = null;

		// Text, comment and other non-element nodes are ignored, so only elements ever reach
		// processXslValue.
		if (node instanceof Element) {
			element = (Element) node;
			tagName = element.getTagName();

			// A "table" element, in any case, has its own attributes skipped, but its children are
			// still walked.
			if (!tagName.equalsIgnoreCase("table")) {
				processXslValue(element);
			}
			
			if (!node.hasChildNodes()) {
				return;
			}

			NodeList nodeList = node.getChildNodes();
			Node currentNode = null;

			for (int i = 0; i < nodeList.getLength(); i++) {
				currentNode = nodeList.item(i);
				
				if (!this.skipNodeList.contains(currentNode)) {
					parseImpl(currentNode);
				}
			}
		}
	}
	
	/**
	 * node의 속성을 처리
	 * @param element 요소노드
	 */
	private void processXslValue(Element element) {
		// Each attribute is tested by two exclusive rules. On a tag starting with "xsl:", a value
		// beginning MP_, ME_ or BP_ is stored whole. Otherwise, a value containing "{" yields only
		// the text between its first "{" and the next "}".
		NamedNodeMap nameNodeMap = element.getAttributes();
		String tagName = element.getTagName();

		for (int i = 0; i < nameNodeMap.getLength(); i++) {
			Node attrNode = nameNodeMap.item(i);
			String nodeValue = attrNode.getNodeValue();
			String nodeName = attrNode.getNodeName();
			String value = null;
			String key = null;

			if (nodeValue != null) {
				// xsl 요소의 속성값이 MP_, ME_, BP_로 시작하면 수집하는 부분
				if (tagName.startsWith("xsl:")
						&& (nodeValue.startsWith("MP_") || nodeValue
								.startsWith("ME_") || nodeValue
								.startsWith("BP_"))) {
					// The first rule wins, so a value such as "MP_{X}" on an xsl: element is
					// stored whole and is not split at the brace.
					key = "XSL";
					value = nodeValue;

					addXslData(key, value);
				}
				// xsl속성에 있는 "{}"중 {}에 속한 키값들을 뽑는 부분
				else if (nodeValue.indexOf("{") != -1) {
					int valueStartIndex = nodeValue.indexOf("{") + 1;
					// For "a{MP_X}b{MP_Y}" the start is 2 and the end is 6, so only "MP_X" is
					// taken; later braces in the same value are not read. If there is no "}" after
					// the "{", the end is -1 and substring throws, which ends parse.
					int valueEndIndex = nodeValue.indexOf("}", valueStartIndex); 

					key = tagName;
					value = nodeValue.substring(valueStartIndex, valueEndIndex);

					if (tagName.equalsIgnoreCase("IMG") && nodeName.equalsIgnoreCase("SRC")) {
						// The HOST_INFO result must be a Hashtable; if it lacks HOST_URL, the
						// string concatenation writes the text "null" before the path.
						Hashtable hostInfo = (Hashtable)Request.request(Request.SYSTEM, "HOST_INFO", null);
						nodeValue = hostInfo.get("HOST_URL") + "/cms/imageSet/body/pic_location.gif";
						
						element.setAttribute(nodeName, nodeValue);
					}
					else {
						addXslData("XSL", value);
					}
				}
			}
		}
	}

	/**
	 * xml의 속성들을 불러들여 테이블에 넣는 부분
	 * 
	 * @param key
	 *            테이블의 key값
	 * @param value
	 *            테이블의 value값
	 */
	private void addXslData(String key, String value) {
		// Creates the list for a key on first use, then appends value only if no equal string is
		// already in it, so adding "MP_A" twice leaves a single entry.
		ArrayList xslDataList = (ArrayList) this.xmlDataTable.get(key);
		if (xslDataList == null) {
			xslDataList = new ArrayList();
			this.xmlDataTable.put(key, xslDataList);
		}

		if (!xslDataList.contains(value)) {
			xslDataList.add(value);
		}
	}

	/**
	 * Parses the file named by the first argument, or product.xsl in the working directory, then
	 * prints the rewritten XSL followed by the collected table.
	 */
	public static void main(String[] args) throws Exception {
		File file = new File(args.length > 0 ? args[0] : "product.xsl");

		PreviewXSLParser parser = new PreviewXSLParser(file);
		parser.parse(System.out);
		System.out.println();
		System.out.println(parser.getXMLData());
	}
}
