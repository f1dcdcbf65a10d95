/*
 * Supplies the concrete transaction operations for the current thread: getConnection binds one
 * pooled connection, with autocommit off, into the thread's TrxContext, and commit or rollback
 * later finishes and closes that same connection. The context is found through TrxManager's
 * per-thread session under the "TRX_CONTEXT" resource key, which TrxScope stores it under. So a
 * TrxScope begin must have bound a context before any of these methods is called.
 */
package hana.fw.sql.trx;

import hana.fw.base.FWException;
import hana.fw.base.Validation;
import hana.fw.logger.Log;
import hana.fw.sql.pool.ConnectionPoolManager;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Transaction provider.
 *
 */
public class TrxProviderImpl extends TrxProvider
{

    /**
     * begin.
     */
    public void begin()
    {
        // Nothing is opened here; the transaction starts when getConnection first binds a
        // connection with autocommit off.
        trace( "TrxProvider.begin()" );
    }


    /**
     * Commit.
     */
    public void commit() throws FWException
    {
        TrxContext trxContext = getTrxContext();
        Connection conn        = (Connection)trxContext.getConnection();
        Validation.validate( conn );

        // Records which operation ran, so the exception message and the trace name the same one.
        String action = null;

        try
        {
            // A rollback-only mark set anywhere in the transaction turns a commit into a rollback,
            // for example after a nested block called setRollbackOnly.
            if (trxContext.isRollbackMarked())
            {
                action = "rollback";
                conn.rollback();
            }
            else
            {
                action = "commit";
                conn.commit();
            }
        }
        catch (SQLException se)
        {
            throw new FWException( "commit(): " + action + " failed. ", se );
        }
        finally
        {
            // The connection is closed on success and on failure; a failing close is ignored so it
            // cannot hide the SQLException thrown above. The context still holds the closed
            // connection until TrxScope resets it.
            try
            {
                if (conn != null)
                {
                    conn.close();
                }
            }
            catch (SQLException se)
            {
                // < NO handler
            }
        }

        trace( "TrxProvider." + action + "()" );
    }


    /**
     * Rollback.
     */
    public void rollback() throws FWException
    {
        TrxContext trxContext = getTrxContext();
        Connection conn        = (Connection)trxContext.getConnection();
        Validation.validate( conn );

        try
        {

            // Rolls back unconditionally, whatever the rollback-only flag says.
            conn.rollback();
        }
        catch (SQLException se)
        {
            throw new FWException( "rollback(): rollback failed.", se );
        }
        finally
        {
            try
            {
                if (conn != null)
                {
                    conn.close();
                }
            }
            catch (SQLException se)
            {
                // < NO handler
            }
        }

        trace( "TrxProvider.rollback()" );
    }


    /**
     * Get the connection bound to the transaction context.
     * If there is none yet, obtain one from the connection pool,
     * make it autocommit false and bind it to the context.
     */
    public Connection getConnection( String alias ) throws FWException
    {
        TrxContext trxContext = getTrxContext();
        Connection conn        = (Connection)trxContext.getConnection();

        // Reusing the bound connection makes every statement in the transaction share one
        // connection, so a single commit or rollback covers them all.
        if (conn == null)
        {
            conn = getRealConnection( alias );

            try
            {
                // Autocommit must be off, or each statement would commit on its own and the final
                // rollback would undo nothing.
                if (conn.getAutoCommit())
                {
                    conn.setAutoCommit( false );
                }
            }
            catch (SQLException se)
            {
                throw new FWException( se.getMessage(), se );
            }

            trace( "TrxProvider Obtained NEW Connection (TRX scope): " + conn );

            // Bound only after autocommit was switched off, so a failure above leaves the context
            // without a connection.
            trxContext.setConnection( conn );
        }
        else
        {
            trace( "TrxProvider Obtained OLD Connection (TRX scope): " + conn );
        }

        return conn;
    }


    //_______________________________________________ Private methods
    /**
     * Get trx context
     */
    private TrxContext getTrxContext() throws FWException
    {
        // TrxManager.getSession() creates and registers a session when the thread has none, so
        // this call also refreshes or creates the thread's session.
        TrxSession trxSession = TrxManager.getSession();
        if (trxSession == null)
        {
            return null;
        }

        // The key must match TrxScope.TRX_CONTEXT, the key the context is stored under.
        TrxContext trxContext = (TrxContext)trxSession.getResource( "TRX_CONTEXT" );
        Validation.validate( trxContext );
        return trxContext;
    }


    /*
      Obtain a connection for the alias from the connection pool.
    */
    private static Connection getRealConnection( String alias ) throws FWException
    {
        Connection           conn        = null;

        // singleton.
        ConnectionPoolManager poolMgr = ConnectionPoolManager.getInstance();
        Validation.validate( poolMgr );

        // The alias only matters for the first call in a transaction; later calls return the
        // already bound connection whatever alias they pass.
        conn = poolMgr.getConnection( alias );
        Validation.validate( conn );

        return conn;
    }

    private static void trace( String msg )
    {
        Log.trace( "(TRX) " + msg );
    }


    private void trace( Object obj )
    {
        // Logs the object's string form and then the object itself.
        Log.trace( "(TRX) " + obj.toString() );
        Log.trace( obj );
    }
}
