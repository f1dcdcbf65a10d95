package hana.fw.sql.trx;

/**
 * Transaction Context
 *
 */
public class TrxContext
{
    //_________________________________________________________ Members
    private Object  m_originator;
    private Object  m_connection;
    private boolean m_rollback;

    //_______________________________________________ TrxContext methods
    /**
     * constructor
	 * @param originator. The transaction context originator.
     */
    TrxContext(Object originator)
    {
        // A null originator makes isOriginator false for every caller, so no one can end a context
        // created without one.
        m_originator = originator;
        m_rollback = false;
    }

    /** Is Originator?
     *  @return boolean return true if caller is originator
     */
    public boolean isOriginator(Object caller)
    {
        if (caller == null || m_originator == null)
        {
            return false;
        }

        // Identity, not equals(): only the very object that began the context counts, even if
        // another is equal to it.
        return (m_originator == caller);
    }

    /**
	 * Mark Rollback.
     */
    public void setRollbackOnly()
    {
        // Once set, the flag stays until reset(); nothing here clears it back to false.
        m_rollback = true;
    }

    /**
	 * Is Rollback.
	 * @return boolean return true if rollback flag is set.
     */
    public boolean isRollbackMarked()
    {
        return m_rollback;
    }

    /** set/get
     */
    public void setConnection(Object connection)
    {
        m_connection = connection;
    }

    public Object getConnection()
    {
        return m_connection;
    }

    /**
	 * Reset everything.
     */
    public void reset()
    {
        // After reset the context has no originator, so isOriginator returns false for every
        // caller.
        m_originator = null;
        m_connection = null;
        m_rollback = false;
    }
}
