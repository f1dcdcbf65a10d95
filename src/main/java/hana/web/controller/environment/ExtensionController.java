/*
 * Reads distinct LABEL, PARAMETER and PROPERTY_TYPE rows from ENTRY_PROPERTIES, sorted by LABEL
 * ascending. The two methods differ only in the PROPERTY_TYPE filter: ME in one, BP in the other.
 */
package hana.web.controller.environment;

import hana.fw.sql.RowSet;
import hana.web.controller.MaxpaceController;

import java.util.Hashtable;

/**
 * 확장 정보를 담고 있는 ENTRY_PROPERTIES 을 컨트롤함.
 */
public class ExtensionController extends MaxpaceController {

    public ExtensionController() {
        tableName = "ENTRY_PROPERTIES";
    }

    public RowSet selectExtensionList(Hashtable hash) {
        // Values are written into the caller's hash, so any PROPERTY_TYPE or sorting entries it
        // held are replaced and stay changed after the call.
        hash.put("_COLUMNS", "DISTINCT LABEL, PARAMETER, PROPERTY_TYPE");
        hash.put("PROPERTY_TYPE", "ME");
        hash.put("SORTING_COLUMN", "LABEL");
        hash.put("SORTING_TYPE", "ASC");

        return super.select(hash);
    }

    public RowSet selectAttachFileList(Hashtable hash) {
        hash.put("_COLUMNS", "DISTINCT LABEL, PARAMETER, PROPERTY_TYPE");
        hash.put("PROPERTY_TYPE", "BP");
        hash.put("SORTING_COLUMN", "LABEL");
        hash.put("SORTING_TYPE", "ASC");

        return super.select(hash);
    }
}
