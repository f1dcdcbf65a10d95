/*
 * Handles CODE rows: bulk delete by CODE_ID, counting the rows that match a filter, and checking
 * whether a code's TYPE column equals a given value.
 */
package hana.web.controller.environment;

import hana.beans.repository.Request;
import hana.fw.sql.Row;
import hana.fw.sql.RowSet;
import hana.web.controller.MaxpaceController;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * code controller
 */
public class CodeController extends MaxpaceController {

    public CodeController() {
        tableName = "CODE";
    }

    public void deleteList(ArrayList arraylist) {
        Hashtable params = new Hashtable();

        for (int i = 0; i < arraylist.size(); i++) {
            params.put("CODE_ID", arraylist.get(i));
            super.delete(params);
        }
    }

    public int selectCodeCount(Hashtable params) {
        RowSet result = null;
        // Replacing _COLUMNS turns the select into a count whose value comes back in the CNT
        // column. The caller's params keeps this key afterwards.
        params.put("_COLUMNS", "count(*) CNT");
        result = super.select(params);

        // Stays "0" when the result is null or has no rows, so the method returns 0 in that case.
        String count = "0";
        if (result != null && result.size() > 0) {
            count = result.getRow(0).getString("CNT");
        }
        return Integer.parseInt(count);
    }

    public boolean isType(String codeID, String type) {
        Hashtable param = new Hashtable();
        param.put("CODE_ID", codeID);

        // Only the first matching row is examined. A missing code and a null TYPE both give false,
        // and the comparison is case-sensitive.
        RowSet set = (RowSet) Request.request(Request.SELECT, tableName, param);

        if (set == null || set.size() == 0) {
            return false;
        }

        Row row = set.getRow(0);
        String rowType = row.getString("TYPE");
        if (rowType != null && rowType.equals(type)) {
            return true;
        }

        return false;
    }
}
