package hana.fw.sql.pool;

import hana.fw.base.FWException;
import hana.fw.sql.dbconfig.DBConfig;

import java.sql.Connection;

/**
 * 단일 데이터베이스에 대한 커넥션을 관리하는 클래스.
 * 데이터베이스 커넥션 풀은 환경설정 파일에 의해서 설정된다.
 */	
public interface ConnectionPool extends ConnectionProperty
{
  /**
   * 데이터베이스 커넥션 풀 환경 설정.   
   * @param poolConfig 데이터베이스 커넥션 풀 환경설정 객체
   * @throws FWException 
   */		
  public void initConfig(DBConfig poolConfig) throws FWException;

  /**
   * 데이터베이스 JDBC 드라이버 문자열을 리턴.
   * @return String JDBC 드라이버 문자열 
   */		
  public String getJdbcDriver();

  /**
   * 질의에 대한 결과 값의 최대 레코드 수를 리턴.
   * @return int 최대 레코드 수
   */		
  public int getMaxRows();

  /**
   * 질의에 대한 데이터 페치 사이즈를 리턴.
   * @return int 페치 데이터 사이즈.
   */		
  public int getFetchSize();


  /**
   * 활성화된 커넥션을 리턴.
   * @return Connection 활성화된 커넥션.
   * @throws FWException 
   */		
  public Connection getConnection() throws FWException;

  /**
   * 풀 객체를 종료.
   */		
  public void close();
}
