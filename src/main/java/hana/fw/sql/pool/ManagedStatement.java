package hana.fw.sql.pool;

import java.sql.Statement;

/**
 * Wraps a Statement, intercepting several method calls to perform
 * initialization/clean up and relaying calls onto the Statement
  */
public interface ManagedStatement extends Statement {
	
}
