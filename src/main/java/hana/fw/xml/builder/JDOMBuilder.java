package hana.fw.xml.builder;

import hana.fw.base.FWException;

import java.io.File;
import java.io.InputStream;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * JDOMParser를 사용하여 XML문서를 파싱하여 탐색할 객체를 생성한다.
 */
public class JDOMBuilder implements Builder {

  private Document m_document;
  private SAXBuilder m_builder;

  /**
   * JDOMBuilder 인스턴스를 구성한다.
   */
  public JDOMBuilder() {
    this(false);
  }

  /**
   * JDOMBuilder 인스턴스를 구성한다.
   *
   * @param validate 파싱할 XML문서의 유효성 체크 여부
   */
  public JDOMBuilder(boolean validate) {
    m_builder = new SAXBuilder(validate);
    // 외부 엔티티 참조 차단
    m_builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    m_builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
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
      m_document = m_builder.build(target);
    } catch(JDOMException jdome) {
      throw new FWException(jdome);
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
      m_document = m_builder.build(target);
    } catch(JDOMException jdome) {
      throw new FWException(jdome);
    } catch(Exception e) {
      throw new FWException(e);
    }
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
