package hana.fw.xml.builder;

import hana.fw.base.FWException;
import hana.fw.logger.Log;

import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;

/**
 * DOMParser를 사용하여 XML문서를 파싱하여 탐색할 객체를 생성한다.
 */
public class DOMBuilder implements Builder {

  private Document m_document;
  private DocumentBuilder m_builder;

  /**
   * DOMBuilder 인스턴스를 구성한다.
   */
  public DOMBuilder() {
    this(false);
  }

  /**
   * DOMBuilder 인스턴스를 구성한다.
   *
   * @param validate 파싱할 XML문서의 유효성 체크 여부
   */
  public DOMBuilder(boolean validate) {
   try {
    DocumentBuilderFactory factory =
      DocumentBuilderFactory.newInstance();
    factory.setValidating( validate );
    // 외부 엔티티 참조 차단
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    m_builder = factory.newDocumentBuilder();
   } catch (FactoryConfigurationError fce) {
    Log.error(fce.getMessage());
   } catch (ParserConfigurationException pce) {
    Log.error(pce.getMessage());
   }
  }

  /**
   * XML문서를 파싱하여 탐색할 객체를 생성한다.
   *
   * @param target 파싱할 파일
   *
   * @exception FWException XML처리 오류발생.
   */
  @Override
public void build(File target)
    throws FWException {
    try {
      m_document = m_builder.parse(target);
    } catch(SAXException sxe) {
      throw new FWException(sxe);
    } catch(Exception e) {
      throw new FWException(e);
    }
  }

  /**
   * XML문서를 파싱하여 탐색할 객체를 생성한다.
   *
   * @param target 파싱할 입력 스트림
   *
   * @exception FWException XML처리 오류발생.
   */
  @Override
public void build(InputStream target)
    throws FWException {
    try {
      m_document = m_builder.parse(target);
    } catch(SAXException sxe) {
      throw new FWException(sxe);
    } catch(Exception e) {
      throw new FWException(e);
    }
  }

  /**
   * 에러 핸들러 세팅
   *
   * @param handler 에러를 처리할 핸들러
   *
   * @exception FWException XML처리 오류발생.
   */
  public void setErrorHandler(ErrorHandler handler)
    throws FWException {
    m_builder.setErrorHandler(handler);
  }


  /**
   * 파싱된 문서를 이용해 탐색 가능한 객체를 리턴한다.
   *
   * @return Document 탐색 가능한 문서 객체
   */
  public Document getDocument() {
    return m_document;
  }

  /**
   * 모든 멤버 객체의 레퍼런스를 삭제한다.
   *
   * @exception Throwable
   */
  @Override
protected void finalize()
    throws Throwable {
    super.finalize();
    m_document = null;
    m_builder = null;
  }
}
