package hana.fw.xml.builder;

import hana.fw.base.FWException;

import java.io.File;
import java.io.InputStream;

/**
 * XML문서를 파싱하여 탐색할 객체를 생성하는 인터페이스
 */
public interface Builder {

  /**
   * XML문서를 파싱하여 탐색할 객체를 생성한다.
   *
   * @param target 파싱할 XML 문서
   *
   * @exception FWException XML처리 오류발생.
   */
  public void build(File target)
    throws FWException;

  /**
   * XML문서를 파싱하여 탐색할 객체를 생성한다.
   *
   * @param target 파싱할 XML 문서
   *
   * @exception FWException XML처리 오류발생.
   */
  public void build(InputStream target)
    throws FWException;
}
