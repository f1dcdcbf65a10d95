/*
 * Declares an ordered collection of Rows addressed by zero-based position. It also offers
 * shortcuts to a column through its row, a recorded column count, a success flag, and whole-number
 * total-count and total-page values carried with the rows.
 */
package hana.fw.sql;

import java.io.Serializable;

public interface RowSet extends Serializable {

         public Row newRow();
    
         public void addRow(Row row);
         
         public Row[] getRows();
         
         public void addRows(Row[] rows);
         
         public void setRows(Row[] rows);
         
         public Row getRow(int position);
         
         public void setRow(int position, Row row);
         
         public Column getColumn(int row, int col);
    
         public Column getColumn(int row, String name);
         
         public int getColumnSize();
         
         public void clear();

         public int size();
         
         public boolean getSuccess();
         
         public void setSuccess(boolean success);
         
         public void setTotalCount(int totalCount);
  		
 		public int getTotalCount();
 		
 		public void setTotalPage(int totalPage);
 		
 		public int getTotalPage();
                       
}
