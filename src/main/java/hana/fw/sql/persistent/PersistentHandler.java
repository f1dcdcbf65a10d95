/*
 * Runs Persistable statements. execute returns a RowSet, while addBatch queues statements and
 * executeBatch returns one RowSet per entry. A pool name and a batch-mode flag are held through
 * their accessors.
 */
package hana.fw.sql.persistent;

import hana.fw.base.FWException;
import hana.fw.sql.RowSet;

/*
 * Handle all object's transaction
 */
public interface PersistentHandler{
  public RowSet execute(Persistable p) throws FWException;
  public void addBatch(Persistable persistable) throws FWException;
  public RowSet[] executeBatch() throws FWException;
  public void setPoolName(String poolName);
  public String getPoolName();
  public void setBatchMode(boolean batch);
  public boolean isBatchMode();
  public void clear();
}
