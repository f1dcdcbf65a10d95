/*
 * Shared constants for the repository request layer: integer command codes, table codes, names of
 * control keys carried in request maps, and the type codes that pick how Read returns a file. The
 * implementing classes use these names unqualified.
 */
package hana.beans.repository;

public interface RequestReference
{
    // DataBase I/O Command
    public static final int INSERT = 65536;
    /**
     * Command codes are multiples of 65536, from INSERT at 1×65536 through LOADENTRYID at
     * 15×65536, then 16×, 32× and on up to 144× for TRUNCATE; none falls in the small range of
     * table codes.
     */
    public static final int UPDATE = 131072;
    public static final int DELETE = 196608;
    public static final int SELECT = 262144;

    // File System I/O Command
    public static final int WRITE      = 327680;
    public static final int READ       = 393216;
    public static final int REMOVE     = 458752;

    // Virtual Resource Command
    public static final int REGIST     = 524288;        
    public static final int UNREGIST   = 589824;

    // Combine Command
    public static final int COPY       = 655360;
    public static final int MOVE       = 720896;
    public static final int READINFO   = 786432;

    // Load Command
    public static final int LOADPROP   = 851968;

    // Info LOB Command
    public static final int SAVEENTRYID = 917504;
    public static final int LOADENTRYID = 983040;

    // Execute Command
    public static final int EXECUTE    = 1048576;

    // SYSTEM
    public static final int SYSTEM     = 2097152;

    // SEARCH
    public static final int SEARCH     = 3145728;

    // ENCRYPT
    public static final int ENCRYPT    = 4194304;

    // DECRYPT
    public static final int DECRYPT = 5242880;

    // SEARCH_DESCRIPTOR
    public static final int SEARCH_DESCRIPTOR = 6291456;

    // BATCH INSERT
    public static final int BATCH = 7340032;

    // BATCH INSERT TO RAW TABLE
    public static final int BATCH_RAW  = 8388608;

    // TRUNCATE command
    public static final int TRUNCATE = 9437184;

    // Query Properties 검색
    public static final int QUERY_PROPERTIES = 29;

    // TABLE
    public final static int WORKFLOW	  = 0;
    /**
     * Table codes run from 0 to 28 without gaps, and QUERY_PROPERTIES (29) follows them.
     */
    public final static int ACCESS_CONTROL = 1;
    public final static int BOOKMARK	  = 2;
    public final static int CATEGORY	  = 3;
    public final static int CATEGORY_ENTRY = 4;
    public final static int ENTRY_PRESENTATION = 5;
    public final static int CONTENT	  = 6;
    public final static int ENTRY_TEMPLATE  = 7;
    public final static int ENTRY_PROCESS  = 8;
    public final static int FOLDER_MAP	  = 9;
    public final static int GROUP  	  = 10;
    public final static int GROUP_USER	  = 11;
    public final static int LOCKING	  = 12;
    public final static int PRESENTATION_TEMPLATE	   = 13;
    public final static int PROCESS  	   = 14;
    public final static int PROCESS_INSTANCE  	   = 15;
    public final static int SERVER  	   = 16;
    public final static int SITE  	   = 17;
    public final static int TODO_LIST  	   = 18;
    public final static int USER  	   = 19;
    public final static int VERSION  	   = 20;
    public final static int CATEGORY_EXTENSION = 21;
    public final static int CONTENT_EXTENSION  = 22;
    public final static int USER_EXTENSION = 23;

    public final static int MESSAGE  	   = 24;
    public final static int DEPLOY  	   = 25;

    /**
     * RequestConnection uses QUERY as a command in the same switch as INSERT, UPDATE, DELETE and
     * SELECT, so its value must differ from all four.
     */
    public final static int QUERY        = 26;

    public final static int DEFFAULT = 27;

    public final static int QUERY_RAW    = 28;

    // COLUMN
    public static final String _TYPE = "_TYPE";
    public static final String _DBSTS = "DBSTS";
    public static final String _CREATE_U = "CREATE_USER_ID";
    public static final String _UPDATE_U = "UPDATE_USER_ID";
    public static final String _CREATE_D = "CREATE_DATE";
    public static final String _UPDATE_D = "UPDATE_DATE";
    /**
     * Read and Remove take the directory from _PATH and the file name from _NAME; Read takes its
     * result form from _TYPE.
     */
    public static final String _PATH = "_PATH";
    public static final String _NAME = "_NAME";
    public static final String _SOURCE = "_SOURCE";
    /**
     * For _STREAM results, Read returns a map holding the open InputStream under _SOURCE and the
     * Integer byte length under _LENGTH.
     */
    public static final String _LENGTH = "_LENGTH";

    // TYPE VALUE
    public static final int _STREAM = 1;
    /**
     * _STREAM, _STRING and _OBJECT are the _TYPE values Read handles; any other value makes it
     * return null.
     */
    public static final int _STRING = 2;
    public static final int _OBJECT = 3;

    // Query Member Variable
    public static final String _USER = "_USER";
    public static final String _COLUMNS = "_COLUMNS"; 
    public static final String _CLOB_COLUMNS = "_CLOB_COLUMNS"; 
    /**
     * When RequestConnection gets a null target, it removes the table name and primary key from
     * the data map under these keys.
     */
    public static final String _TABLE = "_TABLE";
    public static final String _PRIMARY_KEY = "_PRIMARY_KEY";
    public static final String _PARAM = "_PARAM";
    /**
     * PRIMARY_KEY and NAME are keys inside a table receipt from Request.getTable, not keys of the
     * data map.
     */
    public static final String PRIMARY_KEY = "PRIMARY_KEY";
    public static final String TABLE_NAME = "NAME";
    /**
     * Maps placeholder text to replacement values for a QUERY request.
     */
    public static final String _REPLACE = "_REPLACE";

    public static final String _BATCH = "_BATCH";

    public static final String _DATA_SOURCE = "_DATA_SOURCE";

    /**
     * These codes reuse the values 1 to 10 and so overlap _STREAM, _STRING and _OBJECT; they form
     * a separate numbering.
     */
    public static final int _LIST = 1;
    public static final int _NORMAL = 2;
    public static final int _UPDATE = 3;
    public static final int _PROCESS_MAX = 4;
    public static final int _MAXID = 5;
    public static final int _FOLDER_MAP_CATEGORY = 6;
    public static final int _FOLDER_MAP_SITE = 7;
    public static final int _TARGET_PATH = 8;
    public static final int _TARGET = 9;
    public static final int _CATEGORY_ENTRY = 10;

    public static final String _CURPAGE = "_CURPAGE";
    public static final String _PERPAGE = "_PERPAGE";

    public static final String _ACTIVE = "A";
    public static final String _INACTIVE = "D";

    public static final String _CATEGORY_ID = "CATEGORY_ID";

    public static final String _ATTRIBUTE = "ATTRIBUTE";
    public static final String _VALUE = "VALUE";

    public static final String _EMPTY = "";

    public static final String _QUERY = "_QUERY";
    public static final String _PK = "_PK";

    public static final int _CONNECTION_SIZE = 12;    
}
