/*
 * Gives ENTRY_RULE table access and adds only a bulk delete by RULE_ID.
 */
package hana.web.controller.environment;

import hana.web.controller.MaxpaceController;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * entry rule
 */
public class EntryRuleController extends MaxpaceController {

    public EntryRuleController() {
        tableName = "ENTRY_RULE";
    }

    public void deleteList(ArrayList arraylist) {
        Hashtable params = new Hashtable();

        // One map is reused with RULE_ID overwritten per pass, and an empty list deletes nothing.
        for (int i = 0; i < arraylist.size(); i++) {
            params.put("RULE_ID", arraylist.get(i));
            super.delete(params);
        }
    }
}
