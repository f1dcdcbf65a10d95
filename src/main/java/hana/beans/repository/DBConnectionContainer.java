/*
 * Keeps a fixed set of JDBC connections opened up front from the driver, URL, user and password
 * properties. Callers take a connection from the head of the idle list and wait when it is empty;
 * a connection found closed is replaced. Returned connections go back to the list only if this
 * pool created them. Others are closed, and a return wakes any waiting threads.
 */
package hana.beans.repository;

import hana.fw.logger.Log;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Vector;

public class DBConnectionContainer {

	static final String LOG_MODULE = "DBConnectionContainer";
	
	/**
	 * Used whenever the requested size is zero or negative, e.g. createInstance(0) opens 24
	 * connections.
	 */
	public static final int DEFAULT_CONN_SIZE = 24;

	int m_connSize        = DEFAULT_CONN_SIZE;
	/**
	 * m_list holds idle connections; m_made holds every connection this pool opened, including
	 * replacements, and putConnection checks it.
	 */
	Vector m_list         = new Vector();
	Vector m_made         = new Vector();	// 이 컨테이너가 직접 만든 Connection

	/**
	 * Set once by createInstance; later calls return the same instance whatever size they pass.
	 */
	static DBConnectionContainer m_container = null;
	
	/**
	 * 생성자
	 */
	DBConnectionContainer( int connSize ) throws Exception { 

		if ( connSize > 0 ) m_connSize = connSize;
		
		createConnections();
	}
	
	/**
	 * 인스턴스가 없으면 생성하여 반환한다.
	 */
	public static DBConnectionContainer createInstance( int connSize ) throws Exception { 
		if ( m_container == null )  m_container = new DBConnectionContainer( connSize );
		return m_container ;
	}

	/**
	 * 생성된 인스턴스를 반환한다.
	 */
	public static DBConnectionContainer getInstance() { 
		return m_container;
	}
	
	/**
	 * 미리 입력된 수만큼 커넥션을 생성해둔다.
	 */
	void createConnections() throws Exception
	{
		try
		{
		    String DriverClassName   = Request.getProperty("DRIVER_CLASS_NAME");
		    String DataSourceUser    = Request.getProperty("DATA_SOURCE_USER");
		    
		    String DataSourceUserPassword = Request.getProperty("DATA_SOURCE_USER_PASSWORD");
		    String DataSourceURL     = Request.getProperty("DATA_SOURCE_URL");

		    // Uses the text before the first colon, trimmed, and registers that driver before any
		    // connection is opened.
		    Class drvClass = Class.forName(DriverClassName.split(":")[0].trim()); // DRIVER_CLASS_NAME의 첫 드라이버가 DATA_SOURCE_URL용
			DriverManager.registerDriver( (Driver)drvClass.newInstance() );
			
			for ( int i = 0; i < m_connSize; i++ )
			{ 
				Connection conn = DriverManager.getConnection( DataSourceURL, DataSourceUser, DataSourceUserPassword);
				m_list.add( conn );
				m_made.add( conn );
			}

		} catch( Exception e ) {
			
			System.out.println("DBInitException : " + e.toString());
		    Log.error(e.getMessage());
		    // Any failure is rethrown without its message, so the constructor fails and
		    // createInstance leaves m_container null.
		    throw new Exception();
		}
	}

	/**
	 * 할당된 커넥션을 모두 제거한다
	 */
	public void removeAllConnections()
	{	
		// Empties only the idle list; checked-out connections and the m_made entries stay as they
		// are.
		while( m_list.size() > 0 )
		{
			Connection conn = (Connection)m_list.remove(0);
			try {
				
				conn.close();
				
			} catch (SQLException e) {
				Log.error(e.getMessage());
			}
			conn = null;
		}
	}
	
	/**
	 * Connection Pool로 부터 Connection Object를 가져온다.
	 * 
	 * @return Connection Object
	 */
    public Connection getConnection() 
    {					
        Connection conn = null;
        
        try
        {	
			// Shares its lock with putConnection; wait() releases it so a returning thread can add
			// a connection and notify.
			synchronized( m_list )
			{
				if ( m_list.size() <= 0) 					
				{
					// Re-checks after waking because notifyAll wakes every waiter, yet each added
					// connection satisfies only one.
					while (m_list.size() == 0)
					{
						try
						{
							m_list.wait();
						}
						catch ( InterruptedException e )
						{ 
    						// An interrupted waiter gets null instead of a connection.
    						return null;
						}
					
					}
					// 리쨈받은후 배열의 자식이 있으므로  Remove한다.
					conn = (Connection)m_list.remove(0);
					
		            // Connection의 상태가 끊어져 있다면 새로 생성.
		            if ( conn != null && conn.isClosed()) {

		            	conn = reConnection(conn);
		            }					
				} // 대기후 가져올 경우  
				else
				{
					// 대기 안하고 가져오기.....
					conn = (Connection)m_list.remove(0);
		            
		            // Connection의 상태가 끊어져 있다면 새로 생성.
		            if ( conn != null && conn.isClosed()) {

		            	conn = reConnection(conn);
		            }					
				}
			}//synchronized            

        }catch(SQLException sqle){
        	// If isClosed throws, the connection just taken is replaced.
        	conn = reConnection(conn);
        }
        
		return conn;
    }
    
    /**
     * Closes the old connection and opens a new one with the current properties, adding it to
     * m_made so it can be returned to the pool; if opening fails, the old connection is returned.
     */
    public Connection reConnection(Connection conn)
    {
        String DriverClassName   = Request.getProperty( "DRIVER_CLASS_NAME");
        String DataSourceUser    = Request.getProperty( "DATA_SOURCE_USER");
        
        String DataSourceUserPassword = Request.getProperty( "DATA_SOURCE_USER_PASSWORD");
        String DataSourceURL     = Request.getProperty( "DATA_SOURCE_URL");
        
    	try
    	{
    		conn.close();
    	}
    	catch( Exception e )
    	{
            Log.error(e.getMessage());
        }
        try
        {
            Class drvClass = Class.forName(DriverClassName.split(":")[0].trim()); // DRIVER_CLASS_NAME의 첫 드라이버가 DATA_SOURCE_URL용
            DriverManager.registerDriver( (Driver)drvClass.newInstance() );
            conn = DriverManager.getConnection( DataSourceURL, DataSourceUser, DataSourceUserPassword );
            m_made.add( conn );
        }
        catch( Exception e )
        {	
        	System.out.println("DB reConnection error : " + e.toString());
        	Log.error(e.getMessage());	      
        }
        return conn;
    } 
	/**
	 * Connection을 Pool에 돌린다. 이 컨테이너가 만들지 않은 Connection은 닫는다.
	 * 
	 * @param conn 반납할 Connection
	 */
	public void putConnection( Connection conn ) {

		// contains() looks up the connection in m_made; a connection the pool did not create is
		// closed instead of pooled.
		if (conn!=null && !m_made.contains(conn)) {
			try {
				conn.close();
			} catch (SQLException e) {
				Log.error(e.getMessage());
			}
		} else if (conn!=null) {
			synchronized(m_list)
			{
				m_list.add(conn);
				
				m_list.notifyAll();		// 대기 중인 스레드를 깨운다.
		    } // end synchronized
        }	
		
	}
	
	/**
	 * 홀드중인 커넥션수를 반환한다.
	 * 
	 * @return 크기
	 */
	public int getIdleSize() {
		// Counts idle connections only, not ones in use.
		return m_list.size();
	}
}
