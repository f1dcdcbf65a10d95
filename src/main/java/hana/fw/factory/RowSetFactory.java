/*
 * Copies JDBC results into the framework's Row and RowSet objects. getRowSet obtains an empty
 * RowSet through the ROWSET alias of ObjectFactory, then for every result row creates a Row and
 * hands each column, by 1-based index, to addColumn, which reads it according to its SQL type and
 * stores it under the column label. A separate addColumn reads stored-procedure output parameters
 * from a CallableStatement, naming each by its index.
 */
package hana.fw.factory;

import hana.fw.logger.Log;
import hana.fw.sql.Row;
import hana.fw.sql.RowSet;

import java.io.IOException;
import java.io.Reader;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

public class RowSetFactory {

    public static RowSet getRowSet( ResultSet rs ) throws SQLException {

        RowSet rowset = (RowSet)ObjectFactory.getInstance("RowSet", true);
        ResultSetMetaData rsmd = null;

        int count = 0;

        try{
            rsmd = rs.getMetaData();
            count = rsmd.getColumnCount();

			Row row = null;

            while( rs.next() ){
				row = rowset.newRow();
                for( int i = 0; i < count; i++ ) {
                    addColumn( row, rs, i + 1 );
				}
				rowset.addRow(row);
            }

            // Success is marked only after every row was read; on any failure the method throws
            // instead.
            rowset.setSuccess(true);
        } catch(SQLException se) {
                Log.debug("[SQLException] RowSetFactory.getRowSet()...");
                Log.debug("-->" + se);
                // The original exception reaches only the debug log; callers receive a new
                // SQLException without message or cause.
                throw new SQLException();
        } catch(IOException se) {
                Log.debug("[IOException] RowSetFactory.getRowSet()...");
                Log.debug("-->" + se);
                throw new SQLException();
        }

        return rowset;
    }

    public static void addColumn( Row row, ResultSet rs )
        throws SQLException, IOException {
        // Reads only the first column of the current row.
        addColumn( row, rs, 1 );
    }

   	public static void addColumn( Row row, ResultSet rs, int cursor )
        throws SQLException, IOException {
        ResultSetMetaData rsmd = null;
		StringBuffer sb = null;

        try {
			rsmd = rs.getMetaData();

			// The type decides storage: character columns stay strings, DATE, TIME and TIMESTAMP
			// are all read as Timestamp and tagged TIMESTAMP, CLOBs are read whole into a string
			// tagged CLOB, and everything else becomes String.valueOf of getObject tagged VARCHAR,
			// so a NUMERIC 42 is stored as the string 42.
			switch( rsmd.getColumnType( cursor ) ) {
			case Types.LONGVARCHAR:
			case Types.CHAR:
			case Types.VARCHAR:
				String str = rs.getString( cursor );
				if( rs.wasNull() )
					row.addColumn(rsmd.getColumnLabel(cursor), (String)null, Types.VARCHAR);
				else
					row.addColumn(rsmd.getColumnLabel(cursor), str, Types.VARCHAR);
				break;
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				Timestamp time = rs.getTimestamp( cursor );
				if( rs.wasNull() )
					row.addColumn(rsmd.getColumnLabel(cursor), (Timestamp)null, Types.TIMESTAMP);
				else
					row.addColumn(rsmd.getColumnLabel(cursor), time, Types.TIMESTAMP);
					// This break follows the whole if-else, so both null and non-null timestamps
					// leave the switch here.
					break;
			case Types.CLOB:
				// wasNull() only reports on the column read last, so the CLOB is fetched first
				Clob rd = rs.getClob(rsmd.getColumnLabel(cursor));
				if( rs.wasNull() || rd == null )
						row.addColumn(rsmd.getColumnLabel(cursor), (String)null, Types.CLOB);
				else{
					// The stream is drained in chunks of at most 1024 characters before the text
					// is stored.
					sb = new StringBuffer();
					Reader reader = rd.getCharacterStream();
					char[] buf = new char[1024];
					int readcnt;
					while((readcnt = reader.read(buf,0,1024)) != -1) {
						sb.append(buf,0,readcnt);
					}
					if (reader != null) reader.close();
					row.addColumn(rsmd.getColumnLabel(cursor), sb.toString(), Types.CLOB);
				}
				break;
			default:
				Object obj = rs.getObject(cursor);
				if( rs.wasNull() )
					row.addColumn(rsmd.getColumnLabel(cursor), (String)null, Types.VARCHAR);
				else
					row.addColumn( rsmd.getColumnLabel(cursor), String.valueOf(obj), Types.VARCHAR );
			}

        } catch(SQLException se) {
            Log.debug("[SQLException] RowSetFactory.addColumn()...");
            Log.debug("-->" + se);
            throw new SQLException();
        } catch (IOException ioe) {
        	Log.debug("[IOException] RowSetFactory.addColumn()...");
            Log.error(ioe.getMessage());
            Log.debug("-->" + ioe);
            throw new IOException();
        } 
   	}

 
    /**
     * The caller supplies the SQL type because no metadata is read here; the column is named by
     * its index, so parameter 3 is stored as 3. With no CLOB case, CLOB parameters go to the
     * default branch.
     */
    public static void addColumn(Row row, CallableStatement cstmt, int cursor, int type) throws SQLException
    {
            switch (type)
            {

            case Types.LONGVARCHAR:
            case Types.CHAR:
            case Types.VARCHAR:
                    String str = cstmt.getString(cursor);
                    if (cstmt.wasNull()) row.addColumn("" + cursor, (String)null, Types.VARCHAR);
                    else row.addColumn("" + cursor, str, Types.VARCHAR);
                    break;
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                    Timestamp time = cstmt.getTimestamp(cursor);
                    if (cstmt.wasNull()) row.addColumn("" + cursor, (Timestamp)null, Types.TIMESTAMP);
                    else row.addColumn("" + cursor, time, Types.TIMESTAMP);
                    break;
            default:
                    Object obj = cstmt.getObject(cursor);
                    if (cstmt.wasNull()) row.addColumn("" + cursor, (String)null, Types.VARCHAR);
                    else row.addColumn("" + cursor, String.valueOf(obj), Types.VARCHAR);
                    break;

            }
    }
	
}
