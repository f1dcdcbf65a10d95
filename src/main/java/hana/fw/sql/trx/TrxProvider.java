package hana.fw.sql.trx;

import hana.fw.base.FWException;
import hana.fw.factory.ObjectFactory;

import java.sql.Connection;

/**
 * Transaction provider super class.
 *
 */
public abstract class TrxProvider
{
    //_______________________________________________ Members
    private static String      TRX_PROVIDER = "hana.fw.sql.trx.TrxProviderImpl" ;
    private static TrxProvider m_trxProvider;


    //_______________________________________________ Methods
    /**
     * @return A instance of TransactionProvider.
     */
    public static final TrxProvider getInstance()
    {
        // lazy instanciation
        if ( m_trxProvider == null )
        {
            // Checked again under the lock, so two threads that both pass the outer test still
            // create only one provider.
            synchronized ( TrxProvider.class )
            {
                if ( m_trxProvider == null )
                {
                    // The class named by TRX_PROVIDER must extend TrxProvider, or this cast throws
                    // ClassCastException.
                    m_trxProvider = (TrxProvider)ObjectFactory.getInstance( TRX_PROVIDER );
                }
            }
        }

        return m_trxProvider;
    }


    /**
     * Set which provider in runtime.
     */
    public static void setTrxProvider( TrxProvider trxProvider )
    {
        // Installs a provider only while none is set; after getInstance() has created one, this
        // has no effect. Null is ignored.
        if ( m_trxProvider == null && trxProvider != null )
        {
            m_trxProvider = trxProvider;
        }
    }


    /**
     * start transaction
     */
    public abstract void begin() throws FWException;


    /**
     * commit transaction
     */
    public abstract void commit() throws FWException;


    /**
     * rollback transaction
     */
    public abstract void rollback() throws FWException;


    /**
     * Gets a java.sql.Connection Object for the given alias.
     *
     * @param alias. The connection pool alias.
     * @return java.sql.Connection Opened java.sql.Connection.
     */
    public abstract Connection getConnection( String alias ) throws FWException;
}
