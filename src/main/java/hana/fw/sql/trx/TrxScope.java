/*
 * Marks transaction boundaries per thread, keyed by a caller object. begin binds a TrxContext
 * owned by the first caller into the thread's TrxSession from TrxManager. Later begin calls by
 * other callers join that context, and their end calls return without finishing anything.
 * getConnection hands out the transaction's shared connection through TrxProvider, or a plain
 * pooled connection when no context exists. Only the originator's end, commit or rollback finishes
 * the work through the provider and then removes the context, and any rollback-only mark set
 * before then makes the finish a rollback.
 */
package hana.fw.sql.trx;

import hana.fw.base.FWException;
import hana.fw.base.Validation;
import hana.fw.logger.Log;
import hana.fw.sql.pool.ConnectionPoolManager;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Provides Transaction Scope.
 *
 */
public class TrxScope
{
    //_______________________________________________ Members
    public static final String TRX_CONTEXT = "TRX_CONTEXT";


    //_______________________________________________ Methods
    /**
	 * This is the method to begin the trx. and it is caller.
 	 * @param caller. The object which calls the method.
	 * @exception. If failed to begin trx.
     */
    public static void begin(Object caller) throws FWException
    {
        TrxContext trxContext = getTrxContext();

        if (trxContext != null)
        {
            // < Joined with other transaction
            if (caller == null)
            {
                // Marking the shared context makes the originator's later end roll back instead of
                // commit.
                trxContext.setRollbackOnly();
                throw new FWException( "(TRX)caller is null, So mark rollback" );
            }

            // If isOriginator returns true for this caller, the context is marked rollback-only
            // and begin throws.
            if (trxContext.isOriginator( caller ))
            {
                trxContext.setRollbackOnly();
                throw new FWException( "(TRX)caller is not same, So mark rollback" );
            }

            // Any other non-null caller joins without a new provider begin. Its matching end
            // returns early because it is not the originator.
            trace( "Join transaction " + caller );

            return;
        }

        // *** New transaction
        trxContext = new TrxContext( caller );
        // The context is bound before the checks below, so a failure there leaves a
        // rollback-marked context in the thread's session.
        setTrxContext( trxContext );

        // < There must be a caller
        if (caller == null)
        {
            trxContext.setRollbackOnly();
            throw new FWException( "(TRX)caller is null, So mark rollback" );
        }

        // << Begin new 'real' Transaction
        TrxProvider tp = TrxProvider.getInstance();
        if (tp == null)
        {
            trxContext.setRollbackOnly();
            throw new FWException( "(TRX)TransactionPrivider is null, So mark rollback" );
        }

        try
        {
            tp.begin();
        }
        catch (FWException fwse)
        {
            // Logged and rethrown; the context stays bound, marked for rollback.
            Log.trace( fwse );
            trxContext.setRollbackOnly();
            throw fwse;
        }

        trace( "Transaction begin by " + caller );
    }


    /**
     * Ends the trx.
     */
    public static void end(Object caller) throws FWException
    {
        TrxContext trxContext = getTrxContext();
        if (trxContext == null)
        {
            throw new FWException( "(TRX)No transaction context available" );
        }

        // A null caller only marks rollback-only. The context stays bound and nothing is committed
        // or rolled back here.
        if (caller == null)
        {
            trace( "Caller is null, So mark rollback " );
            trxContext.setRollbackOnly();
        }
        else
        {
            // Only the object passed to the first begin finishes the transaction; for a joined
            // caller this is the end of its nested block.
            if (!trxContext.isOriginator( caller ))
            {
                trace( "Caller is not same, end of nested block " + caller );
                return;
            }

            if (trxContext.isRollbackMarked())
            {
                rollbackTransaction( trxContext );
            }
            else
            {
                commitTransaction( trxContext );
            }
        }

        trace( "Transaction is end by " + caller );
    }


    public static void setRollbackOnly()
    {
        trace( "TrxScope.setRollbackOnly()" );

        // When the thread has no context this is a no-op, and isRollbackOnly then reports false.
        TrxContext trxContext = getTrxContext();
        if (trxContext != null)
        {
            trxContext.setRollbackOnly();
        }
    }


    public static boolean isRollbackOnly()
    {
        boolean rollback = false;

        TrxContext trxContext = getTrxContext();
        if (trxContext != null)
        {
            rollback = trxContext.isRollbackMarked();
        }

        return rollback;
    }


    /**
     * Commits the trx.
     */
    public static void commit(Object caller) throws FWException
    {
        TrxContext trxContext = validateParams( caller );

        // A rollback-only mark makes commit roll back and then throw, so the caller learns the
        // work was not committed.
        if (!trxContext.isRollbackMarked())
        {
            commitTransaction( trxContext );
            return;
        }

        rollbackTransaction( trxContext );
        trace( "FRM-10205:Transaction is rolled back" );
        throw new FWException( "FRM-10205:Transaction is rolled back" );
    }


    /**
     * Rollback the trx. and it cleans the session.
     */
    public static void rollback(Object caller) throws FWException
    {
        TrxContext trxContext = validateParams( caller );
        // Setting the flag first keeps the context's state consistent with the rollback even
        // though the provider ignores it.
        trxContext.setRollbackOnly();
        rollbackTransaction( trxContext );
    }


    /**
     * Get connection for the specified alias.
     */
    public static Connection getConnection(String alias) throws FWException
    {
        Connection conn = null;
        TrxContext trxContext = getTrxContext();

        // < No transaction context, >>>> Out of "Transaction Scope"
        if (trxContext == null)
        {
            conn = getRealConnection( alias );
            trace( "TrxScope Obtained Connection (Not TRX Scope) " + conn.hashCode() );
            return conn;
        }

        // <<<<<<<<<<<<<<<<<<<<< Within a "Default" transaction >>>>>>>>>>>>>>>>>> //
        TrxProvider trxProvider = TrxProvider.getInstance();
        if (trxProvider == null)
        {
            return null;
        }
        else
        {
            try
            {
                // Failures here are logged, not thrown, so callers within a transaction can
                // receive null.
                conn = trxProvider.getConnection( alias );
                trace( "TrxScope Obtained Connection (TRX Scope)" + conn.hashCode() );
            }
            catch (FWException e)
            {
                Log.trace( "FRM-10206" + e );
            }
        }

        return conn;
    }


    public static void releaseConnection(Connection conn)
    {
        if (conn == null)
        {
            return;
        }

        // < Check whether within transaction
        TrxContext trxContext = getTrxContext();

        // Within a transaction nothing happens, because the provider closes the shared connection
        // on commit or rollback.
        if (trxContext == null)
        {
            // <Not within transaction
            trace( "Ready to release Connection (read only): " );

            try
            {
                conn.close();
            }
            catch (SQLException se)
            {
                // < No Handler
            }
        }
        // < Within a transaction the connection is closed on commit or rollback
    }


    /**
     * Get the trx context from the session of the current thread.
     */
    private static TrxContext getTrxContext()
    {
        // Each call also refreshes the session's last-touch time. TrxManager's background thread
        // removes a session untouched for at least its timeout (30000 ms by default), and the
        // context inside it goes with it.
        TrxSession 	trxSession 	= TrxManager.getSession();
        TrxContext 	trxContext 	= null;

        if (trxSession != null)
        {
            trxContext = (TrxContext)trxSession.getResource( TRX_CONTEXT );
        }

        Log.trace( "[HANA]TrxScope.getTrxContext() : trxContext = " + trxContext );
        return trxContext;
    }


    /**
     * Set the trx context into trx. container.
     */
    private static void setTrxContext(TrxContext trxContext)
    {
        TrxSession trxSession = TrxManager.getSession();

        if (trxSession == null)
        {
            return;
        }

        // TrxSession.addResource silently ignores a null key or value.
        trxSession.addResource( TRX_CONTEXT, trxContext );
    }


    /**
     * delete the trx context from trx. container.
     */
    private static void removeTrxContext(TrxContext trxContext)
    {
        TrxSession trxSession = TrxManager.getSession();

        if (trxSession == null)
        {
            return;
        }

        // Resetting clears the originator, connection and flag, so any code still holding this
        // object sees an empty context with no originator.
        trxContext.reset();
        trxSession.removeResource( TRX_CONTEXT );
    }


    /**
     * Commits the trx.
     */
    private static void commitTransaction(TrxContext trxContext) throws FWException
    {
        try
        {
            TrxProvider trxProvider = TrxProvider.getInstance();
            if( trxProvider == null )
            {
                throw new FWException("(TRX)TrxProvider is null");
            }

            trxProvider.commit();
        }
        catch (FWException fwse)
        {
            trace( "Transaction can not be commited" );
            Log.trace( fwse );
            // Rethrown after logging, but the finally block still removes the context first, so a
            // failed commit leaves the thread without a transaction.
            throw fwse;
        }
        finally
        {
            removeTrxContext( trxContext );
        }

        trace("Transaction commited" );
    }


    /**
     * Rollback the trx..
     */
    private static void rollbackTransaction(TrxContext trxContext) throws FWException
    {
        try
        {
            TrxProvider trxProvider = TrxProvider.getInstance();
            if ( trxProvider == null )
            {
                throw new FWException( "TrxProvider is null" );
            }

            trxProvider.rollback();
        }
        catch (FWException fwse)
        {
            // Rollback failures are logged and swallowed, so callers such as end and rollback
            // continue as if the rollback worked.
            Log.trace( "FRM-10203:transaction is rollback"+fwse );
        }
        finally
        {
            removeTrxContext( trxContext );
            trace( "transaction is rollback" );
        }
    }


    /**
     * Common validation to be done
     */
    private static TrxContext validateParams(Object caller) throws FWException
    {
        if (caller == null)
        {
            throw new FWException( "FRM-10001", "caller" );
        }

        TrxContext trxContext = getTrxContext();
        if (trxContext == null)
        {
            throw new FWException( "FRM-10207 : TrxContext is null" );
        }

        // This test uses object identity, so an equal but distinct caller object is rejected.
        if (!trxContext.isOriginator( caller ))
        {
            throw new FWException( "FRM-10209 : TrxContext is not equals the originator" );
        }

        return trxContext;
    }


    /*
      Obtain a connection for the alias from the connection pool.
    */
    private static Connection getRealConnection( String alias ) throws FWException
    {
        Connection           conn        = null;

        // singleton.
        ConnectionPoolManager connPoolManager = ConnectionPoolManager.getInstance();
        Validation.validate( connPoolManager );

        // Unlike the provider's connection, this one keeps the pool's autocommit setting, since no
        // transaction controls it.
        conn = connPoolManager.getConnection( alias );
        Validation.validate( conn );

        return conn;
    }


    private static void trace( String msg )
    {
        Log.trace( "(TRX)" + msg );
    }


    private static void trace( Object obj )
    {
        Log.trace( "(TRX)" + obj.toString() );
        Log.trace( obj );
    }
}
