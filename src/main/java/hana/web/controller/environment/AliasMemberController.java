/*
 * Manages which tables belong to an alias: it lists the tables inside or outside the alias and
 * replaces its membership. updateMember deletes every ALIAS_MEMBER row for the alias before
 * inserting the new ordered list, so the list passed in becomes the whole membership.
 */
package hana.web.controller.environment;

import hana.beans.repository.Request;
import hana.fw.sql.RowSet;
import hana.web.controller.MaxpaceController;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * alias_member
 */
public class AliasMemberController extends MaxpaceController {

    public AliasMemberController() {
        tableName = "ALIAS_MEMBER";
    }

    public RowSet getTableList(Hashtable params, boolean notInclude) {
        ArrayList _param = null;
        RowSet groupList = null;
        // With notInclude, _PARAM holds ENTRY_TEMPLATE_ID then ALIAS_ID, in that order, for
        // NOT_INCLUDE_TABLE_LIST. Otherwise it holds only ALIAS_ID, for INCLUDE_TABLE_LIST. Either
        // way the caller's params gains _PARAM.
        if (notInclude) {
            _param = new ArrayList();
            _param.add(params.get("ENTRY_TEMPLATE_ID"));
            _param.add(params.get("ALIAS_ID"));
            params.put("_PARAM", _param);
            groupList = (RowSet) Request.request(Request.QUERY, "NOT_INCLUDE_TABLE_LIST", params);
        } else {
            _param = new ArrayList();
            _param.add(params.get("ALIAS_ID"));
            params.put("_PARAM", _param);
            groupList = (RowSet) Request.request(Request.QUERY, "INCLUDE_TABLE_LIST", params);
        }

        return groupList;
    }

    public void updateMember(String aliasID, String[] groupList) {
        Hashtable params = new Hashtable();
        params.put("ALIAS_ID", aliasID);
        // Existing members are removed first, so a null or empty groupList leaves the alias with
        // no members.
        Request.request(Request.DELETE, "ALIAS_MEMBER", params);

        if (groupList != null) {
            for (int i = 0; i < groupList.length; i++) {
                params.put("TABLE_ID", groupList[i]);
                // The sequence is the array index as a string: {"T1","T2"} inserts T1 with "0" and
                // T2 with "1". ALIAS_ID stays in params from the delete above.
                params.put("EXE_SEQUENCE", Integer.toString(i));
                Request.request(Request.INSERT, "ALIAS_MEMBER", params);
            }
        }
    }

    public void deleteMemberList(ArrayList aliasList) {
        Hashtable params = new Hashtable();

        // Reuses one map and overwrites ALIAS_ID on each pass before the inherited delete.
        for (int i = 0; i < aliasList.size(); i++) {
            params.put("ALIAS_ID", aliasList.get(i));
            super.delete(params);
        }
    }
}
