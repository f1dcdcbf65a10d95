/*
 * Reads and deletes ALIAS rows through Request.request and the inherited delete. Named queries get
 * their positional values as an ArrayList stored under the _PARAM key of the parameter Hashtable.
 */
package hana.web.controller.environment;

import hana.beans.repository.Request;
import hana.fw.sql.RowSet;
import hana.web.controller.MaxpaceController;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * alias
 */
public class AliasController extends MaxpaceController {

    public AliasController() {
        tableName = "ALIAS";
    }

    public RowSet selectAliasList() {
        Hashtable params = new Hashtable();

        RowSet rs = (RowSet) Request.request(Request.QUERY, "SELECT_ALIAS_LIST", params);

        return rs;
    }

    public RowSet selectAliasList(Hashtable params) {
        // ENTRY_TEMPLATE_ID is taken out of the caller's map and becomes the only positional
        // argument. The caller's Hashtable therefore loses that key and gains _PARAM.
        String entryTemplateID = (String) params.remove("ENTRY_TEMPLATE_ID");
        ArrayList _param = new ArrayList();
        _param.add(entryTemplateID);
        params.put("_PARAM", _param);

        RowSet rs = (RowSet) Request.request(Request.QUERY, "SELECT_ALIAS_LIST_BY_ENTRY", params);

        return rs;
    }

    public void deleteList(ArrayList aliasList) {
        Hashtable params = new Hashtable();

        // One map is reused, and each pass overwrites ALIAS_ID, so each delete sees only the
        // current id. An empty list deletes nothing.
        for (int i = 0; i < aliasList.size(); i++) {
            params.put("ALIAS_ID", aliasList.get(i));
            super.delete(params);
        }
    }
}
