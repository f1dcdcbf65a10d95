package hana.fw.sql.trx;

import hana.fw.factory.ObjectFactory;
import hana.fw.logger.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Session manager per server instance.
 *
 */
public class TrxManager extends Thread
{
    //_______________________________________________ Member
    /**
     * Session with last tick.
     */
    private static class Pair
    {
                          //< last time we touch this object. In ms.
        public long       m_time;
                          //< thread object
        public Thread     m_thread;
                          //< transaction session object
        public TrxSession m_session;

        /**
         * Constructor
		 * @param thread.
		 * @param trxSession.
         */
        public Pair(Thread thread, TrxSession trxSession)
        {
            m_thread = thread;
            m_session = trxSession;
            touch();
        }

        /**
		 * Touched method.
         */
        public void touch()
        {
            // Wall-clock ms; run() compares it with System.currentTimeMillis() through expired().
            m_time = System.currentTimeMillis();
        }
    }//~ END class Pair


    //_______________________________________________ Members
    /**
     * Static fields.
     */
                                  // < date format for logging.
    private static DateFormat m_format  = new SimpleDateFormat(
                                                 // Ex. 2006/06/22 14:24:42
                                                 "yyyy/MM/dd HH:mm:ss");
                                  // < writer for logging.
    private static PrintWriter m_out;
                                  // < Map contains thread and session pair
    private static Map         m_threadMap;
                                  // < Map contains session-id and session pair
    private static Map         m_sessionMap;
                                  // < lock object
    private static byte[]      m_lock;
                                  // < the timeout period of session in ms
    private static long        m_timeout;
                                  // < Auto load config file when modification
                                  // detected
    private static boolean     m_reload;
                                  // < Need to log?
    private static boolean     isTrace;
                                  // < The only session manager
    private static TrxManager  m_manager;
                                  // < configurable items: session class name
    private static String      TRX_SESSION = "hana.fw.sql.trx.TrxSession";


    /**
     * The one manager is built and started when this class first loads. setDaemon must come before
     * start(), since Thread throws IllegalThreadStateException after; as a daemon it does not keep
     * the JVM alive.
     */
    static
    {
        m_manager = new TrxManager();
        m_manager.setDaemon(true);
        m_manager.start();
    }


	/**
 	 * Constructor.
 	 */
    private TrxManager()
    {
        // initConfig runs after init and sets m_timeout again, so the value from initConfig is the
        // one used.
        init();
        initConfig();
        initMonitor();
    }


    /**
	 * The container initialization.
     */
    private void init()
    {
                                  // < 10 sessions
        m_threadMap = new HashMap( 10 );
                                  // < 10 sessions
        m_sessionMap = new HashMap( 10 );
                                  // < lock object
        m_lock = new byte[0];
                                  // < 30s timeout by default
        m_timeout = 30000;
    }


	/**
 	 * The configuration initialization.
     */
    private void initConfig()
    {
                                  // < default timeout period, 30s
        int timeout = 30;
                                  // < change the timeout period
        m_timeout = timeout * 1000L;

                                  // < Type can be null in config file,
                                  // makesure default value
        isTrace = false;

                                  // < need to trace
        PrintWriter writer = null;
                                  // < maybe file not exists
        if (isTrace)
        {
            String fileName = null;
                                  // < log to file system
            if (fileName != null)
            {
                try
                {
                    // FileWriter with append false truncates an existing file; the second argument
                    // turns on autoflush for println.
                    writer = new PrintWriter( new FileWriter( fileName, false ), true );
                }
                catch (IOException ignored)
                {
                    // < No Handler
                }
            }

            // < no matter get or not, change original variable if success
            if (writer != null)
            {
                // m_out is replaced only when a writer was opened, so a failed open keeps the
                // earlier writer.
                m_out = writer;
            }
        }
    }


	/**
 	 * The monitor initialization.
     */
    private static void initMonitor()
    {
    }


	/**
 	 * Removes expired sessions periodically.
 	 */
    public void run()
    {
        long currentTime = 0;

        // The loop never exits. An interrupt only cuts the current sleep short, and the next pass
        // sleeps again.
        while (true)
        {
            try
            {
                // < thread sleep...
                Thread.sleep( m_timeout );

                currentTime = System.currentTimeMillis();

                // Iterates over a toArray copy, taken under the lock that guards the maps, so the
                // removals below and new sessions do not disturb it.
                Object[] sessions;
                synchronized (m_lock) { sessions = m_sessionMap.values().toArray(); }
                for (Object obj : sessions)
                {
                    Pair pair = (Pair)obj;

                    // The thread key must still be present, so a pair already dropped by
                    // removeSession is skipped.
                    if (expired( currentTime, pair.m_time, m_timeout ) &&
                        m_threadMap.containsKey( pair.m_thread ))
                    {
                        trace( "Removing session: (" + pair.m_thread + "/" + pair.m_session.getID() );

                        // Both maps change under one lock so a thread entry and its session-id
                        // entry are added and dropped together.
                        synchronized (m_lock)
                        {
                            m_threadMap.remove( pair.m_thread );
                            m_sessionMap.remove( pair.m_session.getID() );
                        }
                    }
                }
            }
            catch (InterruptedException ignored)
            {
                // < No Handler
            }
        }
    }


    /** 0
	 * Get session via current thread.
     */
    public static TrxSession getSession()
    {
        Thread  thread = Thread.currentThread();
        // One session per thread, keyed by the Thread object itself.
        Pair    pair   = (Pair)m_threadMap.get( thread );

        if (pair == null)
        {
            // The class named by TRX_SESSION must be TrxSession or a subclass, or this cast fails.
            TrxSession trxSession = (TrxSession)ObjectFactory.getInstance( TRX_SESSION );

            pair = new Pair( thread, trxSession );

            synchronized (m_lock)
            {
                m_threadMap.put( thread, pair );
                m_sessionMap.put( trxSession.getID(), pair );
            }

            trace("Created session: " + "(" + pair.m_thread + "/" + pair.m_session.getID().toString());
        }
        else
        {
            // Each lookup restarts the idle clock, so a thread that keeps calling getSession() is
            // never swept.
            pair.touch();

            trace("Retrieved session: " + "(" + pair.m_thread + "/" + pair.m_session.getID().toString() +")" );
        }

        return pair.m_session;
    }


    /** 1
     * User can get session of specific session id, simeliar as remove session.
     */
    public static TrxSession getSession(Object id)
    {
        // Returns null for a null id, for a thread with no session, or when the id does not match.
        // It never creates a session.
        if (id == null)
        {
            trace("Provied session ID is null:");
            return null;
        }

        TrxSession session    = null;

        Thread thread = Thread.currentThread();
        Pair   pair   = (Pair)m_threadMap.get( thread );

        if (pair == null)
        {
            trace("[TrxManager.getSession(Object)] There is no session(get) bound by thread: (" + thread + "/" + id.toString() );
            return null;
        }

        // < the given id must match the session bound to this thread
        if (id.toString().equals( pair.m_session.getID().toString() ))
        {
            session = pair.m_session;

            pair.touch();

            trace("[TrxManager.getSession(Object)] retrieved session via ID : (" + pair.m_thread + "/" + id.toString() + ")");
        }
        else
        {
            trace("[TrxManager.getSession(Object)] Session key is different:" + id.toString() + "/" + pair.m_session.getID().toString());
        }

        return session;
    }


    /** 2
	 * Remove session via current thread in container.
     */
    public static void removeSession()
    {
        Thread thread = Thread.currentThread();
        Pair   pair   = (Pair)m_threadMap.get( thread );

        // A thread without a session is only traced; nothing is removed.
        if ( pair == null )
        {
            trace("[TrxManager.removeSession()] There is no session to remove: " + thread );
        }
        else
        {
            synchronized (m_lock)
            {
                m_threadMap.remove( thread );
                m_sessionMap.remove( pair.m_session.getID() );
            }

            trace("[TrxManager.removeSession()] removed session: (" + pair.m_thread + "/" + pair.m_session.getID().toString() );
        }
    }


    /** 3
	 * clean the session from cache.
 	 * @param id.
     */
    public static void removeSession(Object id)
    {
        // A null id is only traced, and execution goes on.
        if (id == null)
        {
            trace("Provied session ID is null:" );
        }

        Thread thread = Thread.currentThread();
        // The id is used only in trace text; the session removed is always the current thread's.
        Pair   pair   = (Pair)m_threadMap.get( thread );

        if ( pair == null )
        {
            trace("There is no session(remove) bound by thread: ("+thread+"/" +id.toString() );
        }
        else
        {
            synchronized (m_lock)
            {
                m_threadMap.remove( thread );
                m_sessionMap.remove( pair.m_session.getID() );
            }

            trace("removed session: ("+pair.m_thread + "/" + pair.m_session.getID().toString() );
        }
    }


    /**
	 * Expired method. check the session has expired.
 	 * @param current.
 	 * @param markup.
 	 * @param timeout.
	 * @return boolean true if expired
     */
    private static boolean expired(long current, long markup, long timeout)
    {
        // Expiry includes the exact boundary: current 60000, markup 30000 and timeout 30000 give
        // true.
        return (current - markup) >= timeout;
    }


    /**
	 * Trace.
 	 * @param msg.
     */
    private static void trace(String msg)
    {
        Log.trace("(TRX)" + msg);
    }


	/**
 	 * Trace an object.
 	 * @param obj the object to trace.
	 */
    private void trace(Object obj)
    {
        Log.trace("(TRX)" + obj.toString());
        Log.trace(obj);
    }

}
