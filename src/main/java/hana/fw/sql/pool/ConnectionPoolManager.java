package hana.fw.sql.pool;

import hana.fw.base.FWException;
import hana.fw.factory.ObjectFactory;
import hana.fw.logger.Log;
import hana.fw.reader.XMLReader;
import hana.fw.sql.dbconfig.DBConfig;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * 데이터베이스 커넥션 풀을 관리하는 클래스.
 */	
public abstract class ConnectionPoolManager
{
	/**
	 * Created lazily by init on the first getInstance call.
	 */
	private static ConnectionPoolManager m_poolManager = null;
	/**
	 * A zero-length array used only as a lock object.
	 */
	private static byte[] m_lock = new byte[0];
	private static SQLException m_sqlex = null;

	// ConnectionPoolManagerImpl is used as the implementation
	private static String m_className = "hana.fw.sql.pool.ConnectionPoolManagerImpl";
	private static boolean m_first = true;

	public static ConnectionPoolManager getInstance()
	{
		init();
		return m_poolManager;
	}

	private static synchronized void init()
	{
		if(m_poolManager == null && m_first)
		{
			synchronized(m_lock)
			{
				Log.trace("(POOL) Initializing ConnectionPoolManager");
				
				System.out.println("======================================================0");
				
				
				DBConfig[] poolConfig = XMLReader.loadDBConfig(XMLReader.getDocument());
				
				System.out.println("======================================================1");
				m_poolManager = (ConnectionPoolManager)ObjectFactory.getInstance(m_className);
				System.out.println("======================================================2");
				try
				{					
					System.out.println("======================================================3");
					m_poolManager.initConfig(poolConfig);
					System.out.println("======================================================4");
					m_poolManager.setDefaultAliasName(XMLReader.getDefaultAlias());
					System.out.println("======================================================5");
				}
				catch(FWException e)
				{
					Log.debug("[FWException] ConnectionPoolManager.init()" + "\r\n" + "-> " + e.getMessage());
					Log.error(e);
				}
				finally
				{
					// Cleared even when initConfig fails. Later calls return the manager as it
					// stands instead of reading the configuration again.
					m_first = false;
				}
				
				Log.trace("(POOL) ConnectionPoolManager Initialized");
			}
		}
	}

	/**
	 * 데이터베이스 커넥션 풀 환경 설정.   
	 * @param poolconfig 데이터베이스 커넥션 풀 환경설정 객체
	 * @throws FWException 
	 */	
	public abstract void initConfig(DBConfig[] poolconfig) throws FWException;
	
	/**
	 * 데이터베이스 커넥션 풀 별칭 목록.
	 * @return  String[] 별칭 목록.
	 */			
	public abstract String[] getAlias();
	
	/**
	 * 데이터베이스 커넥션 풀 목록.
	 * @return  ConnectionPool[] 커넥션 풀 목록.
	 */			
	public abstract ConnectionPool[] getConnectionPools();
	
	/**
	 * 별칭에서 매칭된  커넥션 풀을 찾아서 반환.
	 * @return  ConnectionPool 매칭된  커넥션 풀을 찾아서 반환.
	 */			
	public abstract ConnectionPool getConnectionPool(String alias);
	
	/**
	 * 별칭에서 매칭된 데이터베이스 커넥션을 찾아서 반환.
	 * @return  Connection 매칭된  커넥션 풀을 찾아서 반환.
	 */			
	public abstract Connection getConnection(String alias) throws FWException;
	
	/**
	 * 데이터베이스 커넥션 풀 모니터 목록.
	 * @return  데이터베이스 커넥션 풀 모니터 목록.
	 */			
	public abstract DBMonitor[] getDBMonitors();
	
	/**
	 * 별칭에서 매칭된  커텍션 풀의 모니터를 찾아서 반환.
	 * @return DBMonitor 매칭된 모니터.
	 */	 		
	public abstract DBMonitor getDBMonitor(String alias);
	
	/**
	 * 기본 별칭의 이름을 설정.
	 * @param alias  기본 별칭의 이름을 설정.
	 */		 		
	public abstract void setDefaultAliasName(String alias);
	
	/**
	 * 설정 정보 스트림을 설정.
	 * @param pw  설정 정보 스트림.
	 */			
	public abstract void setLogWriter(PrintWriter pw);
}
