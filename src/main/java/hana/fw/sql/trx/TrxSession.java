package hana.fw.sql.trx;

import hana.fw.util.OID;

import java.util.HashMap;
import java.util.Map;

/**
 * Transaction Session class.
 *
 */
public class TrxSession
{
    //_______________________________________________ Members
    private Object m_sessionID = null;
    private Map    m_resource;


    //_______________________________________________ Constructor
    /**
     * constructor
     */
    public TrxSession()
    {
        // A null id makes the other constructor generate one.
        this( null );
    }


    /**
     * constructor
     * @param sessionID. The session identifier.
     */
    public TrxSession( Object sessionID )
    {
        if ( sessionID == null )
        {
            // < Create unique session id
            m_sessionID = createSessionID();
        }
        else
        {
            // < given session id
            m_sessionID = sessionID;
        }
    }

    //_______________________________________________ Methods
    /**
     * Get session id.
     * @return Object The session identifier.
     */
    public Object getID()
    {
        return m_sessionID;
    }

    /**
     * Add resource.
     * @param key. The key which can access the resource.
     * @param value. The value of resource.
     */
    public void addResource( Object key, Object value )
    {
        // Null keys and values are ignored, so a null from getResource always means absent.
        if ( key == null || value == null )
        {
            return;
        }

        if ( m_resource == null )
        {
            // The map is created lazily; it stays null until the first add and again after
            // reset().
            m_resource = new HashMap( 2 );
        }

        m_resource.put( key, value );
    }


    /**
     * Remove resource.
     */
    public void removeResource( Object key )
    {
        if ( m_resource == null )
        {
            return;
        }

        if ( key == null )
        {
            return;
        }

        // Removing a key that is not present does nothing.
        m_resource.remove( key );
    }


    /**
     * Get resource.
     */
    public Object getResource( Object key )
    {
        if ( m_resource == null )
        {
            return null;
        }

        if ( key == null )
        {
            return null;
        }

        return m_resource.get( key );
    }


    /**
     * Reset the session resources.
     */
    public void reset()
    {
        if ( m_resource != null )
        {
            m_resource.clear();

            // Dropped after clearing, so the next addResource creates a new map.
            m_resource = null;
        }
    }


    /**
     * Create session method.
     */
    private Object createSessionID()
    {
        return OID.createUID();
    }
}
