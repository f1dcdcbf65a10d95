/*
 * Framework exception that either carries its own message or wraps another exception with optional
 * context text, and whose printStackTrace prints that context, then the SQL state and error code
 * of a wrapped SQLException, then the wrapped trace.
 */
package hana.fw.base;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.sql.SQLException;

public class FWException extends Exception {

	private Exception m_ex;
	private String m_cause;
	
	public FWException() {}

	public FWException( String message ) {
		super( message );
	}

	public FWException( String message, String s_message ) {
		super( message + " " + s_message );
	}

	/**
	 * Constructors taking an Exception call no message-taking super constructor, so getMessage
	 * returns null and any text lives only in m_cause.
	 */
	public FWException( Exception ex ) {
		m_ex = ex;
	}

	public FWException( String message, Exception ex ) {
		m_cause = message;
		m_ex = ex;
	}

	public FWException( String message, String s_message, Exception ex ) {
		m_cause = message + "-" + s_message;
		m_ex = ex;
	}

	/**
	 * The no-argument form writes to System.out, not System.err.
	 */
	public void printStackTrace() {
		printStackTrace( System.out );
	}
	
	public void printStackTrace( PrintWriter stream ){
		if ( m_cause != null ) {
			stream.println( m_cause );
		}

		if ( m_ex != null ) {
                       if ( m_ex instanceof SQLException ) {
			SQLException sqlex = (SQLException)m_ex;

                        stream.println( "[SQLException] SQLState=" +
					sqlex.getSQLState() +
					", ErrorCode=" +
					sqlex.getErrorCode() );
			}
			m_ex.printStackTrace( stream );
		}
		else {
			super.printStackTrace( stream );
		}

	}

	public void printStackTrace( PrintStream stream ){
		printStackTrace( new PrintWriter( stream, true ) );
	}

	public String toString() {
		String s = super.toString();

		return s;
	}
            
}
