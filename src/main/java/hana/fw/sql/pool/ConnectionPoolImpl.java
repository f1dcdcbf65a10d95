package hana.fw.sql.pool;

import hana.fw.base.FWException;
import hana.fw.base.Validation;
import hana.fw.factory.ObjectFactory;
import hana.fw.logger.Log;
import hana.fw.sql.dbconfig.DBConfig;
import hana.fw.sql.dbconfig.DBPoolConfig;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 데이터베이스 커넥션 풀 구현 클래스.
 */	
public class ConnectionPoolImpl implements ConnectionPool, DBMonitor, ConnectionEventListener, Runnable
{
	// map of fatal error codes
	private static Map m_fatal;
	
	/**
	 * Used by both dbping and ping. It selects a constant from a table named dual, so the target
	 * database must expose that table.
	 */
	private static final String PING_SQL = "select '1' from dual";
	
	private static final String  m_dummy = "";
	
	private String m_url;
	private String m_alias;
	private String m_username;
	private String m_password;
	private String m_jdbcDriver;
	private int m_min;
	private int m_max;
	private int m_incrementNum;
	/**
	 * Number of physical connections the pool counts as its own, idle or lent. Callers of
	 * makeOneConnection increment it. onClosed decrements it when a failed connection is
	 * discarded.
	 */
	private int m_curNum;

	private int m_loginTimeout;
	private int m_idleTimeout; 
	private int m_queryTimeout;

	/**
	 * Once set, getConnection and makeOneConnection give up at once. Only a successful dbping in
	 * the monitor thread clears it.
	 */
	private boolean connectionError;
	/**
	 * Idle connections. getConnection takes from the end, so the most recently returned connection
	 * is reused first.
	 */
	private List m_usableList;
	/**
	 * Lent connections, keyed by themselves. onClosed only accepts a connection found here.
	 */
	private Map m_usingList;

	/**
	 * Guards both lists and m_curNum in getConnection, onClosed, action and close.
	 */
	private Object m_monitor;
	private Thread m_dbmonitor;
	static {
		Log.trace("ConnectionPoolImpl static block");
		// The map works as a set. isFatalException only calls containsKey, so the values are never
		// read. A listed non-zero vendor error code makes makeOneConnection set connectionError
		// and stop trying.
		m_fatal = new HashMap(15);
		m_fatal.put(new Integer(12150), m_dummy);
		m_fatal.put(new Integer(12152), m_dummy);
		m_fatal.put(new Integer(12153), m_dummy);
		m_fatal.put(new Integer(12161), m_dummy);
		m_fatal.put(new Integer(12224), m_dummy);
		m_fatal.put(new Integer(12225), m_dummy);
		m_fatal.put(new Integer(12230), m_dummy);
		m_fatal.put(new Integer(12535), m_dummy);
		m_fatal.put(new Integer(12541), m_dummy);
		m_fatal.put(new Integer(1090), m_dummy);
		m_fatal.put(new Integer(1034), m_dummy);
		m_fatal.put(new Integer(12543), m_dummy);
		m_fatal.put(new Integer(3113), m_dummy);
		m_fatal.put(new Integer(3114), m_dummy);
		m_fatal.put(new Integer(1041), m_dummy);
	}

	/**
	 * ConnectionPoolImpl를 생성한다.
	 * @throws FWException
	 */	
	private ConnectionPoolImpl() throws FWException
	{
		// With a null config nothing is read, no connection is made and no monitor thread is
		// started.
		this(null);
		trace("ConnectionPoolImpl()");
	}	

	/**
	 * ConnectionPoolImpl를 생성한다.
	 * @param poolConfig PoolConfig
	 * @throws FWException
	 */			
	public ConnectionPoolImpl(DBConfig poolConfig) throws FWException
	{
		System.out.println("================================dfsdsfsdf1");
		
		trace("ConnectionPoolImpl(DBConfig dbconfig)");

		// -1 marks the timeouts as unset until initConfig runs.
		m_loginTimeout = -1;
		m_idleTimeout = -1;
		m_queryTimeout = -1;

		connectionError = false;

		m_usableList = new ArrayList();
		m_usingList = new HashMap();

		m_monitor = new Object();
		m_dbmonitor = null;

		if(poolConfig != null)
		{
			initConfig(poolConfig);
		}
	}
	
	/**
	 * 데이터베이스 커넥션 풀 환경 설정.   
	 * @param poolconfig 데이터베이스 커넥션 풀 환경설정 객체
	 * @throws FWException 
	 */		
	public void initConfig(DBConfig poolconfig) throws FWException
	{
		System.out.println("================================dfsdsfsdf2");
		
		trace("ConnectionPoolImpl.initConfig(DBConfig dbconfig)");
		DBPoolConfig dbpoolconfig = null;
		// Only DBPoolConfig is accepted; any other DBConfig, including null, throws.
		if(poolconfig instanceof DBPoolConfig)
		{
			dbpoolconfig = (DBPoolConfig)poolconfig;

			m_alias = dbpoolconfig.getAlias();
			m_url = dbpoolconfig.getURL();
			m_username = dbpoolconfig.getUserName();
			m_password = dbpoolconfig.getPassword();
			m_jdbcDriver = dbpoolconfig.getJdbcDriver();
			m_min = dbpoolconfig.getMin();
			m_max = dbpoolconfig.getMax();

			// Keeps max at least min, so makeMinConnections never overshoots it. Example: min=5,
			// max=3 gives max=5.
			m_max = Math.max(m_min, m_max);

			m_incrementNum = dbpoolconfig.getIncrement();

			trace("Creating Connection Pool ....");
			trace("Alias         = " + m_alias);
			trace("URL           = " + m_url);
			trace("Username      = " + m_username);
			trace("Password      = ********");
			trace("Driver        = " + m_jdbcDriver);
			trace("Min           = " + m_min);
			trace("Max           = " + m_max);
			trace("Increment     = " + m_incrementNum);

			m_curNum = 0;

  			// get timeout(in seconds) value for checking idle pool
			m_idleTimeout = dbpoolconfig.getIdleTimeout();
			// 0, or DBPoolConfigImpl's -1, means unset. The value is also the monitor thread's sleep
			// between pings: 3600 becomes 3,600,000 ms. It must stay positive, because Thread.sleep
			// rejects a negative argument.
			if( m_idleTimeout <= 0 )
			{
				// default one hour 
				m_idleTimeout = 60 * 60;
				trace("Idle Timeout  = "+ m_idleTimeout
					+"(reset to our default");
			}
			else
			{
				trace("Idle Timeout  = "+ m_idleTimeout);
			}

			// get login timeout(in seconds) value
			m_loginTimeout = dbpoolconfig.getLoginTimeout();
			if( m_loginTimeout == 0 )
			{
				// default 20 seconds 
				m_loginTimeout = 20;
				trace("Login Timeout = "+ m_loginTimeout
					+"(reset to our default)");
			}
			else
			{
				trace("Login Timeout = "+ m_loginTimeout);
			}


			// get query timeout(in seconds) value
			m_queryTimeout = dbpoolconfig.getQueryTimeout();
			if( m_queryTimeout == 60 )
			{
				// default 60 seconds 
				trace("QueryTimeout  = "+ m_queryTimeout
					+"(reset to our default)");
				m_queryTimeout =  60 ;
			}
			else
			{
				trace("QueryTimeout  = "+ m_queryTimeout);
			}

			// A config given to the constructor therefore opens connections and starts the monitor
			// thread before the constructor returns.
			initConnection();
		}
		else
		{
			throw new FWException("Invalid DBPoolConfig config");
		}
	}
	
	/**
	 * 입력된 환경을 이용하여 데이터베이스 커넥션 풀을 초기화.
	 * @throws FWException 
	 */				
	private void initConnection() throws FWException
	{
		try
		{
			System.out.println("================================dfsdsfsdf");
			// Loading the class first turns a missing driver into the ClassNotFoundException
			// branch below.
			Class.forName(m_jdbcDriver);
			DriverManager.registerDriver((Driver)ObjectFactory.getInstance(m_jdbcDriver));			
			
			// Set the login timeout values
			DriverManager.setLoginTimeout(m_loginTimeout);
			
			// setLoginTimeout above is global to DriverManager. The pool initialized last sets the
			// login timeout for every DriverManager connection in the JVM.
			Connection tempcnn = DriverManager.getConnection(m_url, m_username, m_password);
			System.out.println("=========================="+tempcnn);
			
		      String sql  = "select * from wcm_category";


		      Statement sc = tempcnn.createStatement();
		      // A database without the table still gets its pool; the probe's handles are closed.
		      try { sc.executeQuery(sql).close(); }
		      catch (SQLException noTable) { trace("(POOL) " + sql + " : " + noTable.getMessage()); }
		      finally { sc.close(); tempcnn.close(); }

			// if mininum number needed make that many connection
			makeMinConnections();
		}
		catch (ClassNotFoundException cnfe)
		{
			FWException e = new FWException("Oracle JDBC Driver Class Not Found : ",cnfe);
			trace(e);
			Log.error(e);
			throw e;
		}
		catch(SQLException sqle)
		{
			// A SQL failure aborts initialization before startMonitor, so no monitor thread runs
			// for this pool.
			FWException e = new FWException("Can not initialize Connection Pool ",sqle);
			trace(e);
			Log.error(sqle + " Errorcode="+sqle.getErrorCode());
			Log.error(e);
			throw e;  
		}
		catch(Exception e){
			Log.error(e.getMessage());
		}

		// start db monitor thread
		startMonitor();
		trace("Created....");
	}

	private void startMonitor()
	{
		trace("##HANAJAVA : ********** ConnectionPoolImpl.startMonitor() " );

		// The null check keeps a repeated initConfig from starting a second monitor thread.
		if(m_dbmonitor == null)
		{
			m_dbmonitor = new Thread(this);
			// A daemon thread does not keep the JVM alive, which matters because the loop in run
			// never ends.
			m_dbmonitor.setDaemon(true);
			m_dbmonitor.start();
		}
	}


	/**
	 * 데이터베이스 모니터(Thread) 스레드를 실행한다. 
	 */		
	public void run()
	{
		trace("********** ConnectionPoolImpl.run() " );
		Thread cur_thread = Thread.currentThread();

		String trace_str =
			"db_monitor_"+ m_alias+":min="+ m_min+":max="+m_max
			+":cur="+m_curNum+":active="+getActiveCount()+":passive="+getPassiveCount();

		trace("[ConnectionPoolImpl.run() 1]" + trace_str);

		// Each cycle sleeps one idle timeout, then pings with a fresh connection. Its lasting
		// effect is that a successful ping clears connectionError and reopens the pool.
		while(true)
		{
			// The counters in the name are refreshed once per cycle, so a thread dump can show
			// values up to one idle timeout old.
			cur_thread.setName(trace_str);
			trace("********** ConnectionPoolImpl.run() 1 m_idleTimeout=" + m_idleTimeout);
			try
			{
				Thread.sleep(1000 * m_idleTimeout);
				trace("********** ConnectionPoolImpl.run() 2");

				dbping();
				trace("********** ConnectionPoolImpl.run() 3");
			}
			catch(InterruptedException e)
			{
				// An interrupt only cuts the current sleep short; the loop goes on.
				trace("[InterruptedException] " + e);
			}
			catch(ThreadDeath e)
			{
				// Rethrown so that Thread.stop still ends the thread.
				trace("[ThreadDeath] DBMonitor thread died :" + e);
				throw e;
			}

			trace_str =
				"db_monitor_"+ m_alias+":min="+ m_min+":max="+m_max
				+"cur="+m_curNum+":active="+getActiveCount()+":passive="+getPassiveCount();

			trace("[ConnectionPoolImpl.run() 2]" + trace_str);
		}
	}


	/**
	 * 풀에서 활성화된 커넥션을 얻는다.
	 * @return Connection 풀래 활성화된 커넥션 객체
	 * @throws FWException
	 */			
	public Connection getConnection() throws FWException
	{
		trace("##HANAJAVA : ********** ConnectionPoolImpl.getConnection() " );

		// While the flag is set, null is returned directly and the Validation check below is not
		// reached.
		if(connectionError)
		{
			return null;
		}

		int loop = 0;	// this routine might fail even the demand is less than max

		Connection conn = null;

		// 실패한 경우  3번 다시 접근을 시도한다.


		// lock 사용.
		do
		{
			try
			{
				// Connections are created while this lock is held. Other borrowers and returns
				// wait through makeOneConnection's retry sleeps.
				synchronized(m_monitor)
				{
					boolean can_get_connection = true;

					// m_min개수의 커넥션이 생성되지 못했을 경우
					can_get_connection = makeMinConnections(); 

					// 사용된 커넥션이 m_max개수를 넘지 않았다면  커넥션을 설정한다.
					if (getPassiveCount() <= 0)
					{
						can_get_connection = false;
						if(m_curNum < m_max)
						{
							// Grows by the increment, capped at max. Example: max=10, cur=8,
							// increment=5 creates min(2,5)=2 connections.
							can_get_connection = makeConnections(Math.min(m_max - m_curNum, m_incrementNum));
						}
					}

					// 접근이 가능하면 get을 수행한다.
					if(can_get_connection)
					{
						conn  = (Connection)m_usableList.remove(m_usableList.size()-1);

						// Registering the connection here is what lets onClosed take it back
						// later.
						m_usingList.put(conn, conn);
						((ManagedConnection)conn).setClosed(false);
						break;
					}
				}
			}
			catch(SQLException sqle)
			{
				// A creation failure propagates at once; the three-pass loop does not retry it.
				throw new FWException(sqle);
			}

			if(conn == null)
			{
				// Sleep for 100 msec, 200 msec, 300 msec
				// to help getting a connection.
				try{ Thread.sleep(Math.min(100+(100*loop),1000) );}catch(Exception e) { }
			}

		} while( (++loop) < 3);


		if (conn != null)
		{
			trace("ConnectionPoolImpl.getConnection(); Connection Logically Opened " + conn.hashCode());
		}
		else
		{
			trace("Connection not available");
		}

		Validation.validate(conn);

		return conn;
	}



	/**
	 * Adds the new connection to m_usableList itself, but the caller must increment m_curNum.
	 * Returns null only when connectionError is already set.
	 */
	private ManagedConnection makeOneConnection() throws SQLException
	{
		trace("##HANAJAVA makeOneConnection() begin");
		if(connectionError)
		{
			trace("DataBase is not available ");
			return null;
		}

		int can_we_recover = 0;


		ManagedConnectionImpl conn = null;

		// connect로 접속을 시도할 때 오류가 발생하는 경우는  
		// DbPing에서 오류가 발생했을 때 발생하는 오류와 비슷하다.
		// 일정시간동안 접속이 계속 실패하면  오류를 발생시킨다.

		do
		{
			try
			{
				Connection physicalconn = DriverManager.getConnection(m_url, m_username, m_password);

				conn = new ManagedConnectionImpl(m_alias, m_url, physicalconn);
				// Closing the wrapper calls back onClosed on this pool.
				conn.addConnectionEventListener(this);
				m_usableList.add(conn);
				trace("Connection Physically Created. CONN="+conn.hashCode()
					+", Passive="+getPassiveCount()
					+", Active="+getActiveCount()
					+", Max="+m_max);
			}
			catch (SQLException e)
			{
				trace("##HANAJAVA : SQLException " + e.getMessage());
				int time_to_wait = 5000;

				// A fatal code ends retries at once and blocks the pool until a successful dbping.
				if(isFatalException(e))
				{
					connectionError = true;
					trace("THIS DRIVER URL [" + m_url + "] CAN NOT BE RECOVERED");
					throw e;
				}

				// The check runs before the increment, so five failed attempts with four 5-second
				// pauses (about 20 s) are made before giving up.
				if( (can_we_recover++) > 3)
				{
					connectionError = true;
					trace("Connection not available");
					throw e;
				}
				else
				{
					trace("TRY TO RECOVER DB FAILURE AFTER 5 SECS");
					try
					{
						// db로 부터 복구가되려면 시간이 걸리므로 cool down 시간을 준다.
						Thread.sleep(time_to_wait);
					}
					catch (InterruptedException e2)
					{
					}
				}
			}

		} while (conn == null);

		trace("##HANAJAVA makeOneConnection() end");
		return conn;
	}


	/**
	 * 매개변수 만큼 데이터베이스 커넥션을 생성한다.
	 * @param num_connections
	 * @return boolean
	 * @throws SQLException
	 */			
	private boolean makeConnections(int num_connections) throws SQLException
	{
		if (num_connections <= 0)
		{
			trace("Cannot make more physical connection. Passive="+getPassiveCount()
				+",Active="+getActiveCount()+",Max="+m_max);

			return false;
		}

		for (int i=0; i < num_connections; i++)
		{
			if(null == makeOneConnection())
			{
				return false;
			}

			m_curNum+=1;

			// Stops at max even when more were requested.
			if(m_curNum >= m_max)
			{
				break;
			}
		}

		return true;
	}

	/**
	 * Private method. - Makes min number of connection.
	 */
	private boolean makeMinConnections() throws SQLException
	{
		trace("##HANAJAVA makeMinConnections() begin; m_min=" + m_min + ", m_curNum=" + m_curNum );

		// Returns false only when connectionError is set; a SQLException propagates to the caller.
		while(m_curNum < m_min)
		{
			if(null == makeOneConnection())
			{
				trace("Can not create Connection");
				return false;
			}
			m_curNum+=1;
		}

		trace("##HANAJAVA makeMinConnections() end; ; m_min=" + m_min + ", m_curNum=" + m_curNum );
		return true;
	}

	/**
	 * 데이터베이스 커넥션을 종료.
	 * @param managedconn 종료할 커넥션
	 * @param error 에러 플래그. true인경우 에러 발생을 의미한다.
	 */	
	public void onClosed(ManagedConnection managedconn, boolean error)
	{
		trace("ConnectionPoolImpl.onClosed(ManagedConnection "
			+ (managedconn == null ? "null" : String.valueOf(managedconn.hashCode()))
			+ ", boolean " + error + ")");

		if (managedconn == null)
		{
			trace("returned Connection is null");
		}

		// A null, foreign or already returned connection matches nothing here. A second close
		// therefore cannot put a duplicate into the idle list.
		synchronized(m_monitor)
		{
			// check if this belongs to this pool
			if (m_usingList.remove(managedconn) != null)
			{
				// if error occured
				if (error)
				{
					// Reset Connection will cause the underlying physical connection 
					// to close and the FinalListener will be invoked
    				managedconn.resetConnection(null);
					// The discarded connection is not re-added, so its slot can be filled again up
					// to max.
					m_curNum--;
				}
				else
				{
					m_usableList.add(managedconn);

					try
					{
						// A returned connection goes back in auto-commit mode so the next borrower
						// starts clean. A failure here is ignored, and the connection stays idle.
						if(managedconn.getAutoCommit() == false)
						{
							managedconn.setAutoCommit(true);
						}
					}
					catch(SQLException ignore){}
				}
			}
		}
	}

	/**
	 * 데이터베이스 커넥션 로그인 타임아웃(초 단위)을 얻는다. 
	 * @return int 로그인 타임아웃
	 */	
	public int getLoginTimeout()
	{
		return m_loginTimeout;
	}

	/**
	 * 활성화된 데이터베이스 커넥션의 개수를 반환한다. 
	 * @return int 활성화된 데이터베이스 커넥션
	 */	
	public int getActiveCount()
	{
		return m_usingList.size();
	}

	/**
	 * 비활성화된 데이터베이스 커넥션의 개수를 반환한다. 
	 * @return int 비활성화된 데이터베이스 커넥션
	 */		
	public int getPassiveCount()
	{
		return m_usableList.size();
	}

	public Connection[] getActiveConnections()
	{
		return (Connection[])m_usingList.values().toArray(new Connection[0]);
	}

	public Connection[] getPassiveConnections()
	{
		return (Connection[])m_usableList.toArray(new Connection[0]);
	}

	/**
	 * 기본적으로 설정된 개수보다 현재 생성된 커넥션의 개수가 많은 경우 데이터베이스 커넥션을 줄인다.  
	 */			
	public void action()
	{
		trace("##HANAJAVA : ********** ConnectionPoolImpl.action() " );
		trace( "min="+ m_min+",max="+m_max+",cur="+m_curNum+",active="+getActiveCount()+",passive="+getPassiveCount() );

		// The unlocked test skips locking in the usual case; it is repeated under the lock because
		// the count can change in between.
		if( m_curNum > m_min )
		{
			synchronized(m_monitor)
			{
				if( m_curNum > m_min )
				{
					shrinkConnection();
				}
			}
		}
	}

	/**
	 * 데이터베이스 커넥션 풀을 종료.
	 */		
	public void close()
	{
		trace("##HANAJAVA : ********** ConnectionPoolImpl.close() " );
		ManagedConnection conn;
		synchronized(m_monitor)
		{
			// Both lists end up null, so the pool is unusable after close. The null checks make a
			// second call, for example from finalize, do nothing.
			if(m_usableList!=null)
			{
				for(int i=0;i<m_usableList.size();i++)
				{
					conn = (ManagedConnection)m_usableList.get(i);
					conn.resetConnection(null);
				}

				m_usableList.clear();
				m_usableList=null;
			}

			if(m_usingList!=null)
			{
				// Resetting works on a copy, so the loop does not depend on changes to m_usingList
				// made meanwhile.
				ManagedConnection[] conns = (ManagedConnection[])m_usingList.values().toArray(new ManagedConnection[0]);
				for(int i=0;i<conns.length;i++)
				{
					conns[i].resetConnection(null);
				}

				m_usingList.clear();
				m_usingList=null;
			}
		}

		trace("[" + m_alias + "] Connection Pool Removed");
	}

	/**
	 * 데이터베이스에 접속하여 사용 가능 여부를 확인한다.
	 * @return boolean 접속 가능 여부.
	 */	
	private boolean dbping()
	{
		// Uses its own physical connection outside the pool, with a 10-second query timeout.
		// Success clears connectionError; failure leaves it as it was.
		trace("##HANAJAVA : ********** ConnectionPoolImpl.dbping() " );
		Connection conn		= null;
		Statement stmt      = null;
		boolean   isvalid   = true;

		try
		{
			conn = DriverManager.getConnection(m_url, m_username, m_password );
			stmt = conn.createStatement();

			stmt.setQueryTimeout(10);
			stmt.execute(PING_SQL);

			stmt.close();
			stmt = null;

			trace("DBPING return true " );
			connectionError = false;
		}
		catch (SQLException e)
		{
			isvalid = false;
			trace("DBPING return false");
		}
		finally
		{
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (Exception ex)
				{
				}
			}
			if (conn != null)
			{
				try
				{
					conn.close();
				}
				catch (Exception ex) 
				{
				}
			}
			trace("##HANAJAVA : checked DBPING " );
			// any other failure is swallowed and the current result returned
			return isvalid;
		}
	}

	/**
	 * 불필요한 데이처베이스 커넥션을 줄인다.
	 */		
	private void shrinkConnection()
	{
		trace("##HANAJAVA : ********** ConnectionPoolImpl.shrinkConnection() " );
		int passive_threads=0;
		if(m_usableList==null)
		{
			return;
		}
		else
		{
			passive_threads=m_usableList.size();
		}

		if(passive_threads<=0)
		{
			return;
		}

		// 사용하지 않는 커넥션들만 count한다.
		int statemts_unused_count = (m_curNum-m_min)-m_usingList.size();
		statemts_unused_count = Math.min(statemts_unused_count, passive_threads);

		if(statemts_unused_count > 0)
		{
			trace("Shrink extra Connections count="+statemts_unused_count);
			for(int i=1; i<=statemts_unused_count; i++)
			{
				ManagedConnection conn;

				try
				{
					conn = (ManagedConnection)m_usableList
					.remove(passive_threads - i);
					m_curNum--;
					conn.resetConnection(null);
					conn.close();
				}
				catch (SQLException e) {Log.trace(e);}

			}
		}

	}

	/**
	 * public boolean ping()
	 * <br> DataSource Connection ping 주기적으로 호출해서 데이터 베이스연결이 살아 있는지 확인
	 * @param conn 커넥션
	 * @param timeout 타임아웃.
	 */			
	public boolean ping(Connection conn, int timeout)
	{
		// Only a fatal error code reports the connection invalid; any other SQLException still
		// returns true.
		if (conn == null)
		{
			return false;
		}

		boolean isvalid = true;
		// Locking on the connection keeps this ping from interleaving with other code that
		// synchronizes on the same object.
		synchronized(conn)
		{
			try
			{
				Statement stmt = conn.createStatement();
				stmt.setQueryTimeout(timeout);
				stmt.execute(PING_SQL);
				stmt.close();
			}
			catch (SQLException sqle)
			{
				if (isFatalException(sqle))
				{
					isvalid = false;
				}
			}
		}

		return isvalid;
	}

	private boolean isFatalException(SQLException sqle)
	{
		boolean result = false;

		int errorcode = sqle.getErrorCode();

		// 오류 코드가 0인 경우 메시지로 치명적인 오류인지 판단한다.
		if(errorcode == 0)
		{
			// With no vendor code, only DriverManager's "No suitable driver" message, 18
			// characters and compared case-insensitively, counts as fatal.
			if( sqle.getMessage().regionMatches(true, 0, "No suitable driver", 0, 18))
			{
				result = true;
				trace(sqle + "  Errorcode=" + sqle.getErrorCode());
			}
			else
			{
				result = false;
				trace(sqle + "  Errorcode=" + sqle.getErrorCode());
			}
		}
		else if(m_fatal.containsKey(new Integer(errorcode)))
		{
			trace(sqle + "  Errorcode=" + sqle.getErrorCode());
			result = true;
		}
		else
		{
			trace(sqle + "  Errorcode=" + sqle.getErrorCode());
		}

		return result;
	}

	/**
	 * 데이터베이스 커넥션 별칭.
	 * @return String 별칭.
	 */			
	public String getAlias()
	{
		return m_alias;
	}

	/**
	 * 데이터베이스 커넥션 사용자 이름.
	 * @return String 사용자 이름.
	 */		
	public String getUserName()
	{
		return m_username;
	}

	/**
	 * 데이터베이스 커넥션 비밀 번호.
	 * @return String 비밀 번호.
	 */			
	public String getPassword()
	{
		return m_password;
	}

	/**
	 * 데이터베이스 커넥션 URL.
	 * @return String URL.
	 */		
	public String getURL()
	{
		return m_url;
	}	

	/**
	 * 최소한으로 생성된 데이터베이스 커넥션의 개수.
	 * @return int 최소한으로 생성된 데이터베이스 커넥션의 개수.
	 */		
	public int getMin()
	{
		return m_min;
	}	

	/**
	 * 데이터베이스 커넥션 풀에서 증가되는 데이터베이스 커넥션 개수.
	 * @return int  증가되는 데이터베이스 커넥션 개수.
	 */		
	public int getIncrement()
	{
		return m_incrementNum;
	}

	/**
	 * 데이터베이스 커넥션 idle 타임아웃 (초 단위)
	 * @return int 타임아웃
	 */		
	public int getIdleTimeout()
	{
		return m_idleTimeout;
	}

	/**
	 * 데이터베이스 커넥션 질의 타입아웃 (초 단위)
	 * @return int 타임아웃
	 */			
	public int getQueryTimeout()
	{
		return m_queryTimeout;
	}

	/**
	 * JDBC 드라이버 문자열을 반환
	 * @return String 드라이버 문자열.
	 */		
	public String getJdbcDriver()
	{
		return m_jdbcDriver;
	}

	/**
	 * <PRE>질의에서 반환할 최대 결과 레코드의 수</PRE>
	 * @return int 최대 결과 레코드의 수
	 */			
	public int getMaxRows()
	{
		return -1;
	}

	public int getFetchSize()
	{
		return -1;
	}

	private void trace(String msg)
	{
		Log.trace("(POOL)["+m_alias+"] "+ msg);
	}



	private void trace(Object obj)
	{
		Log.trace("(POOL)["+m_alias+"] "+ obj.toString());
		Log.trace(obj);
	}

	public void finalize() throws Throwable
	{
		close();
		super.finalize();
	}
}
