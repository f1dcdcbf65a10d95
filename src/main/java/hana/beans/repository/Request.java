/*
 * Request is a static, process-wide gateway to configuration and data access. The class
 * initializer loads the log4j setup, server properties, table list, named SQL files, message
 * bundles and JDBC drivers, in that order. The later loaders read PROPS, so loadServerConf must
 * run before them. Four read-write locks guard the shared maps: reloaders take write locks and
 * lookups take read locks. request() dispatches a RequestReference command to Query, Insert,
 * Update, Select and the other helpers. Control keys such as _DATA_SOURCE, _TABLE and _PRIMARY_KEY
 * are stripped from the caller's parameter table first. SYSTEM commands go to process(), which
 * answers mostly from PROPS.
 */
package hana.beans.repository;

import hana.beans.util.FileUtil;
import hana.beans.util.PropertyChangeManager;
import hana.beans.xml.TableReader;
import hana.fw.logger.Log;
import hana.fw.sql.RowSet;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.sql.Driver;
import java.sql.DriverManager;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.ReadLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock;

import javax.crypto.SecretKey;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.log4j.PropertyConfigurator;

public class Request implements RequestReference {
	/**
	 * Maps a table alias to a Hashtable of table info, from which NAME and PRIMARY_KEY are read;
	 * TableReader fills it, and rwLockTableList guards it.
	 */
	private static Hashtable tables = new Hashtable();
	/**
	 * Server configuration; loadServerConf replaces it wholesale, and getProperty and process()
	 * read it.
	 */
	private static Properties PROPS = null;
	private static Properties DATA_MAP = null;
	/**
	 * Named SQL merged from the vendor's query files; it stays null when METADATA_DB_VENDOR or
	 * DB_QUERY_FILES is missing.
	 */
	public static Properties QUERY_LIST = null;
	/**
	 * Only assigned when dbVendor is exactly "SYBASE".
	 */
	public static Properties COLUMN_TYPE_LIST = null;
	/**
	 * Maps a user ID to that user's SYSTEM_WORK data; access is synchronized on the table itself.
	 */
	private static Hashtable systemWorkTable = null;
	/**
	 * Deserialized by readEncryptKey and put into the ENCRYPT and DECRYPT parameter tables under
	 * ENCRYPT_KEY.
	 */
	private static SecretKey encryptKey = null;
    /**
     * Returned unchanged by the SEARCH_DESCRIPTOR command.
     */
    private static Properties searchDescriptorProps = null;
	/**
	 * Indexed as [base-name index][locale index]; a cell is null when its bundle failed to load or
	 * its locale string was malformed.
	 */
	private static ResourceBundle[][] MESSAGE_BUNDLE = null;
	/**
	 * LOCALE_STR_HASH maps a trimmed locale string to its column in MESSAGE_BUNDLE, and
	 * MESSAGE_BASE_HASH maps a base name to its row.
	 */
	private static Hashtable LOCALE_STR_HASH = null, MESSAGE_BASE_HASH = null;
	private static Hashtable POOL_PROP_HASH = null;
	/**
	 * Holds only the drivers this class registered successfully, so unloadDatabaseDrivers
	 * deregisters exactly those.
	 */
	private static ArrayList DRIVER_LIST = new ArrayList();

	/**
	 * Guards PROPS, SECURITY_POLICY and encryptKey; loadQueryFiles and loadMessageBundles take
	 * this read lock before their own write lock, always in that order.
	 */
	private static final ReentrantReadWriteLock rwLockServerConf = new ReentrantReadWriteLock();
	private static final ReadLock rLockServerConf = rwLockServerConf.readLock();
	private static final WriteLock wLockServerConf = rwLockServerConf.writeLock();

	private static final ReentrantReadWriteLock rwLockQueryList = new ReentrantReadWriteLock();
	private static final ReadLock rLockQueryList = rwLockQueryList.readLock();
	private static final WriteLock wLockQueryList = rwLockQueryList.writeLock();

	private static final ReentrantReadWriteLock rwLockTableList = new ReentrantReadWriteLock();
	private static final ReadLock rLockTableList = rwLockTableList.readLock();
	private static final WriteLock wLockTableList = rwLockTableList.writeLock();
	
	private static final ReentrantReadWriteLock rwLockMessageBundle = new ReentrantReadWriteLock();
	private static final ReadLock rLockMessageBundle = rwLockMessageBundle.readLock();
	private static final WriteLock wLockMessageBundle = rwLockMessageBundle.writeLock();
	
	/**
	 * Read from METADATA_DB_VENDOR; it picks the query-file directory and is handed to every Query
	 * call.
	 */
	public static String dbVendor = "";
	private static final String EXTENSION = ".properties";

	/**
	 * Defaults to "D" when Security_Policy is absent.
	 */
	public static String SECURITY_POLICY  = null;
	
	public static String PROJECT_NAME = null;

	static {
		// The order matters: loadQueryFiles, loadMessageBundles and loadDatabaseDrivers all read
		// PROPS, which loadServerConf sets.
		loadLog4jConf();
		loadServerConf();
		loadTableList();
		loadQueryFiles();
		loadMessageBundles();
		loadDatabaseDrivers();
		systemWorkTable = new Hashtable();
		Log.info("***************************************************");
		Log.info("*  Acme system 1.1 Started ...................... OK *");
		Log.info("***************************************************");
	}

	/**
	 * Has an empty body; calling it only forces class loading, which runs the static initializer
	 * once.
	 */
	public static void init() { }
	
	/**********************************************************************************
	 *  Reflection을 이용한 JDBC Driver Loader
	 *  Reflection을 이용하여 생성자를 생성한 후 driver를 등록함
	***********************************************************************************/
	public static void loadDatabaseDrivers(){
		// DRIVER_CLASS_NAME is a colon-separated list; if it is absent, the concatenation yields
		// the name "null", whose load fails and is logged.
		String driverStrs = Request.getProperty( "DRIVER_CLASS_NAME" );
		// For "a.Driver: b.Driver" this gives three names, "a.Driver", " b.Driver" and the DBCP
		// pooling driver; each is trimmed before loading.
		String[] driverNames = ( driverStrs + ":org.apache.commons.dbcp.PoolingDriver" ).split( ":" );
		for ( int i = 0; i < driverNames.length; i++ ) {
			try{ // 드라이버마다 따로 등록하여 하나가 실패해도 나머지는 등록됨
				Driver driver = (Driver)Class.forName( driverNames[i].trim() ).newInstance();
				DriverManager.registerDriver(driver); 
				// Only reached when instantiation and registration both succeed.
				DRIVER_LIST.add(driver);
			}catch(Exception ce) {
				StringWriter sw = new StringWriter();
				ce.printStackTrace(new PrintWriter(sw));
				String exceptionAsStrting = sw.toString();
				Log.error("[Request.loadDatabaseDrivers()] : "+exceptionAsStrting);
			}
		}
	}
	
	public static void unloadDatabaseDrivers() {
		try{
			// An exception from one deregistration ends the loop before clear(), so the drivers
			// after it stay in DRIVER_LIST.
			for ( int i = 0; i < DRIVER_LIST.size(); i++ ) {
				DriverManager.deregisterDriver((Driver)DRIVER_LIST.get(i));
			}
			DRIVER_LIST.clear();
		}catch(Exception ce) {
			StringWriter sw = new StringWriter();
			ce.printStackTrace(new PrintWriter(sw));
			String exceptionAsStrting = sw.toString();
			Log.error("[Request.unloadDatabaseDrivers()] : "+exceptionAsStrting);
		}
	}
	
	public static void loadLog4jConf() {
		try {
			// Any failure here is printed and startup continues with the rest of the initializer.
			InputStream is = FileUtil.getInputStreamOfConfFile("hana/log4j.properties");
			PropertyConfigurator.configure(is);
			is.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void loadServerConf() {
		// The write lock makes readers wait while PROPS and encryptKey are swapped. readEncryptKey
		// may call getProperty, which takes the read lock. ReentrantReadWriteLock lets the thread
		// holding the write lock also take the read lock, so this does not block.
		wLockServerConf.lock();
		PropertyChangeManager serverConfProperty = new PropertyChangeManager( "hana/db/server_conf.properties" );
		PROPS = null;
		PROPS = serverConfProperty.getProperties();
		readEncryptKey();

		SECURITY_POLICY = PROPS.getProperty("Security_Policy");
		if(SECURITY_POLICY == null)
			SECURITY_POLICY = "D";

		wLockServerConf.unlock();

	}
	
	/**
	 * Loads PROPS from a filesystem path instead of the classpath. If the file is not found, PROPS
	 * keeps its previous value; if reading fails midway, PROPS holds whatever was loaded before
	 * the error.
	 */
	public static void loadServerConf(String configFile)  {
		wLockServerConf.lock();
		try {
			InputStream is = new FileInputStream(new File(configFile));
			PROPS = new Properties();
			PROPS.load(is);
			is.close();
		} catch (FileNotFoundException fne) {
			System.err.println("Usage: loadServerConf(String configFile) FileNotFoundException - "+configFile);
		} catch (IOException ie) {
			System.err.println("Usage: loadServerConf(String configFile) IOException - "+configFile);
		} catch (Exception e) {
			Log.error(e.getMessage());
		}
		readEncryptKey();
		
        SECURITY_POLICY = PROPS.getProperty("Security_Policy");
		if(SECURITY_POLICY == null)
			SECURITY_POLICY = "D";
        
		wLockServerConf.unlock();
	}

	/**
	 * Reloads the alias table in place. Readers holding rLockTableList never see a half-filled
	 * map.
	 */
	public static void loadTableList() {
		wLockTableList.lock();
		if (tables != null)
			tables.clear();
		else
			tables = new Hashtable();

		try {
		// Constructing TableReader fills the given table; the reader object itself is not kept.
		new TableReader(
				 "hana/db/table_list.xml", tables);
		} finally {
		wLockTableList.unlock();
		}
	}

	public static void loadQueryFiles() {
		// Locks are taken server-conf first, then query list, matching loadMessageBundles, and
		// released in reverse.
		rLockServerConf.lock();
		wLockQueryList.lock();
		dbVendor = PROPS.getProperty("METADATA_DB_VENDOR");
		
		String dbQueryFileLine = PROPS.getProperty("DB_QUERY_FILES");
		String[] dbQueryFiles = dbQueryFileLine != null ? dbQueryFileLine.split(":") : new String[0];
		
		if ( dbVendor == null ) Log.error("DB Vendor is not assigned!!!");
		if ( dbQueryFileLine == null ) Log.error("DB_QUERY_FILES are not assigned!!!");
		
		// Reset so that a reload with no valid files leaves no stale queries.
		QUERY_LIST = null;
		if ( dbVendor != null && dbQueryFileLine != null ) {
			for ( int i = 0; i < dbQueryFiles.length; i++ ) {
				String dbQueryFilename = dbQueryFiles[i].trim();
				Log.info("dbQueryFilename : "+dbQueryFilename);
				// Skips the empty entries produced by "a::b" or a trailing colon.
				if ( dbQueryFilename == null || dbQueryFilename.length() == 0 )
					continue;
				// With vendor "ORACLE" and entry "base", the path is
				// "hana/db/oracle/ORACLE_base.properties".
				String dbQueryFilePath = "hana/db/"+ dbVendor.toLowerCase() + "/" + dbVendor + "_" + dbQueryFilename + EXTENSION;
				PropertyChangeManager queryProperty = new PropertyChangeManager( dbQueryFilePath );
				// The first file's Properties object is used directly. Later files are merged into
				// it, so on a duplicate key the later file wins.
				if ( QUERY_LIST == null )
					QUERY_LIST = queryProperty.getProperties();
				else	// 중복 key가 있는 경우, 나중에 로딩되는 파일 속성으로 덮어씌움
					QUERY_LIST.putAll( (Map)queryProperty.getProperties().clone() ); 
			}
		}
		// The comparison is case-sensitive, so "sybase" does not load column types.
		if ( "SYBASE".equals(dbVendor) ) {
			PropertyChangeManager columnTypeProperty = new PropertyChangeManager("hana/db/sybase/column_type.properties");
			COLUMN_TYPE_LIST = columnTypeProperty.getProperties();
		}

		wLockQueryList.unlock();
		rLockServerConf.unlock();
	}

	public static void loadMessageBundles() {
		rLockServerConf.lock();
		wLockMessageBundle.lock();
		String messageFileLine = PROPS.getProperty("MESSAGE_FILES");
		String localeLine = PROPS.getProperty("MESSAGE_LOCALES");
		// On the early return both locks are released in reverse order. The earlier bundles and
		// index maps are left untouched.
		if ( messageFileLine == null || messageFileLine.trim().length() == 0 ||
				 localeLine == null || localeLine.trim().length() == 0 ) { // invalid Message File Line
				wLockMessageBundle.unlock();
				rLockServerConf.unlock();
				return; // Message Bundle does not exists
		}

		String[] messageFiles = messageFileLine.split(":");
		String[] localeStrs = localeLine.split(":");
		for( int i = 0; i < localeStrs.length; i++ ) localeStrs[i] = localeStrs[i].trim();
		for( int i = 0; i < messageFiles.length; i++ ) messageFiles[i] = messageFiles[i].trim();

		MESSAGE_BUNDLE = null; // 초기화
		// MESSAGE_FILES "msg:err" with MESSAGE_LOCALES "ko_KR:en" gives a 2x2 matrix; each row is
		// a base name and each column a locale.
		MESSAGE_BUNDLE = new ResourceBundle[messageFiles.length][localeStrs.length];

		// ResourceBundle.getBundle(base, control) targets Locale.getDefault(), so the JVM-wide
		// default is switched per locale and restored afterwards. Other threads can observe the
		// temporary default during this loop.
		Locale defaultLocale = Locale.getDefault();
		for ( int i = 0; i < messageFiles.length; i++ ) {
			if ( messageFiles[i].length() == 0 ) continue;
			for ( int j = 0; j < localeStrs.length; j++ ) {
				// "ko_KR" becomes language ko and country KR, and "en" becomes a language-only
				// locale. Forms such as "_KR" or "a_b_c" match neither branch, and their cell
				// stays null.
				String[] lcs = localeStrs[j].split("_");
				if ( lcs.length == 2 && lcs[0].length() > 0 && lcs[1].length() > 0 ) {
					Locale.setDefault(new Locale(lcs[0], lcs[1]));
					Log.info("Bundle - Base : " + messageFiles[i] + ", Locale : " + Locale.getDefault() + "-");
					try {
						MESSAGE_BUNDLE[i][j] = ResourceBundle.getBundle( messageFiles[i], new ExtendedControl() );
						// For the first base name only, a fixed key is read and logged. If that
						// bundle lacks the key, getString throws MissingResourceException, and the
						// cell is set to null even though the bundle loaded.
						switch(i) {
							case 0 :
								String value = MESSAGE_BUNDLE[i][j].getString("YoungPlusSoft");
								Log.info("[AcmeSoft:"+value+"]");
						}
					}catch(MissingResourceException e) {
						Log.error(e.getMessage());
						MESSAGE_BUNDLE[i][j] = null;
					}
				}else if( lcs.length == 1 && lcs[0].length() > 0 ) {
					Locale.getDefault();
					Locale.setDefault(new Locale(lcs[0]));
					try {
						MESSAGE_BUNDLE[i][j] = ResourceBundle.getBundle( messageFiles[i], new ExtendedControl() );
					}catch(MissingResourceException e) {
						Log.error(e.getMessage());
						MESSAGE_BUNDLE[i][j] = null;
					}
				}
			}
		}
		Locale.getDefault();
		// Restores the JVM default that was saved before the loop.
		Locale.setDefault(defaultLocale);

		if ( LOCALE_STR_HASH == null ) LOCALE_STR_HASH = new Hashtable();
		else LOCALE_STR_HASH.clear();
		// If a locale string is listed twice, the map keeps its later index.
		for ( int i = 0; i < localeStrs.length; i++ ) {
			LOCALE_STR_HASH.put( localeStrs[i], new Integer(i) );
		}
		if ( MESSAGE_BASE_HASH == null ) MESSAGE_BASE_HASH = new Hashtable();
		else MESSAGE_BASE_HASH.clear();
		for ( int i = 0; i < messageFiles.length; i++ ) {
			MESSAGE_BASE_HASH.put( messageFiles[i], new Integer(i) );
		}

		wLockMessageBundle.unlock();
		rLockServerConf.unlock();
	}

	/**
	 * Looks up PropertyRoot in the JNDI java:comp/env context; it returns null on any failure,
	 * including when no JNDI environment exists.
	 */
	private static String RetrievePropertyRoot() {
		try {
			InitialContext initCtx = new InitialContext();
			Context envCtx = (Context) initCtx.lookup("java:comp/env");
			return (String) envCtx.lookup("PropertyRoot");
		} catch (Exception e) {
			Log.error(e.getMessage());
			return null;
		}
	}

	public final static Hashtable getTable(String table) {
		// The lock covers only the map lookup. The returned Hashtable is the shared entry, and it
		// is null for an unknown alias.
		rLockTableList.lock();
		Hashtable tableInfo = (Hashtable) tables.get(table);
		rLockTableList.unlock();
		Log.debug("[table] : "+table + ":" + tableInfo);
		return tableInfo;
	}
	
	/**
	 * Depends on loadMessageBundles having built both index maps. The locale column falls back to
	 * 0 when localeStr is unknown. When localeStr is null, the JVM default locale's string is
	 * looked up instead. For example, with locales "ko_KR:en" and a default of en, the column is
	 * 1.
	 */
	public final static String getMessage( String key, String baseName, String localeStr ) {
		int nLocaleIndex = 0;
		int nBaseIndex = -1;
		String message = null;
		
		rLockMessageBundle.lock();
		if ( baseName != null ) {
			Integer nBase = (Integer)MESSAGE_BASE_HASH.get(baseName);
			if ( nBase != null ) nBaseIndex = nBase.intValue();
		}
		if ( localeStr != null ) {
			Integer nLocale = (Integer)LOCALE_STR_HASH.get(localeStr);
			if ( nLocale != null ) nLocaleIndex = nLocale.intValue();
		}else{ // 없을 경우, 기본 Locale을 사용함
			Integer nLocale = (Integer)LOCALE_STR_HASH.get(Locale.getDefault().toString());
			if ( nLocale != null ) nLocaleIndex = nLocale.intValue();
		}
		// With an unknown or null base name, the rows are searched in MESSAGE_FILES order and the
		// first bundle holding the key wins.
		if ( nBaseIndex == -1 ) { // 모든 Base에 대해 검색한다
			String value = null;
			for ( int i = 0; i < MESSAGE_BUNDLE.length; i++) {
				if ( MESSAGE_BUNDLE[i][nLocaleIndex] != null && MESSAGE_BUNDLE[i][nLocaleIndex].containsKey(key) ) {
					value = MESSAGE_BUNDLE[i][nLocaleIndex].getString(key);
					if ( value != null ) {
						message = value;
						break;
					}
				}
			}
		}else{ // 해당 Base.properties에 대해서만 서칭한다
			// With a known base name, only that cell is consulted, and the result is null when it
			// lacks the key.
			if ( MESSAGE_BUNDLE[nBaseIndex][nLocaleIndex] != null && MESSAGE_BUNDLE[nBaseIndex][nLocaleIndex].containsKey(key) )
				message = MESSAGE_BUNDLE[nBaseIndex][nLocaleIndex].getString(key);
		}
		rLockMessageBundle.unlock();
		return message;
	}

	public final static Object request(int command, String target, Hashtable params) {
		Object obj = null;
		Hashtable data = null;
		String user = null;
		String dsName = "";
		// The caller's table is modified: _DATA_SOURCE is removed here, and later branches remove
		// more control keys. dsName stays "" when params is null, so the data-source overloads get
		// an empty name; it becomes null only when params lacks the key.
		if ( params != null ) {
			dsName = (String)params.remove( "_DATA_SOURCE" );
			data = params;
		}
		switch (command) {
			case QUERY:
				int idx = -1;
				int keyLen = 0;
				String keyValue = null;
				String paramValue = null;
				Log.debug("=======================================================");
				rLockQueryList.lock();
				// target is the name of a query in QUERY_LIST.
				String query = QUERY_LIST.getProperty(target);
				String dbVendorNow = dbVendor;
				rLockQueryList.unlock();
				Log.debug("PARAMS : "+params+":"+dbVendorNow+":"+query+":"+dsName);
				if (query != null) { // Content 객체의 Query를 찾아낸 경우
					// Every key that starts with "$" is replaced textually by its value at each
					// occurrence. For example, "where ID = '$ID'" with $ID = "7" becomes "where ID
					// = '7'". Because from moves past the inserted value, text just substituted is
					// never rescanned for the same key. Keys are taken in Hashtable order, so a
					// key that prefixes another, such as $A and $AB, can overwrite part of the
					// longer one.
					if ( params != null ) { // $로 시작하는 Formal Parameter를 Actual 속성값으로 치환함
						StringBuffer sqlBuffer = new StringBuffer(query);
						for ( Enumeration sqlKeys = params.keys(); sqlKeys.hasMoreElements(); ) {
							keyValue = (String)sqlKeys.nextElement();
							if ( !keyValue.startsWith("$") ) continue; // NOT Formal Parameter
							paramValue = (String)params.get(keyValue);
							keyLen = keyValue.length();
							int from = 0;
							while( ( idx = query.indexOf( keyValue, from ) ) != -1 ) {
								sqlBuffer = sqlBuffer.replace( idx, idx + keyLen, paramValue );
								query = sqlBuffer.toString();
								from = idx + paramValue.length();
							}
						}
					}
					if ( dsName != null )
						obj = Query.query( dbVendorNow, query, params, dsName );
					else
						obj = Query.query( dbVendorNow, query, params );
				} else {
					// No named query exists, so the name and parameter table go to the
					// three-argument Query overload.
					obj = Query.query( dbVendorNow, data, target );
				}
				break;
			case QUERY_RAW:
				int rawIdx = -1;
				int rawKeyLen = 0;
				String rawKeyValue = null;
				String rawParamValue = null;
				rLockQueryList.lock();
				// Here target is the SQL text itself; the read lock only covers reading dbVendor.
				String rawQuery = target;
				String rawDbVendor = dbVendor;
				rLockQueryList.unlock();
				if (rawQuery != null) {
					if ( params != null ) { // $로 시작하는 Formal Parameter를 Actual 속성값으로 치환함
						StringBuffer sqlBuffer = new StringBuffer(rawQuery);
						for ( Enumeration sqlKeys = params.keys(); sqlKeys.hasMoreElements(); ) {
							rawKeyValue = (String)sqlKeys.nextElement();
							if ( !rawKeyValue.startsWith("$") ) continue; // NOT Formal Parameter
							rawParamValue = (String)params.get(rawKeyValue);
							rawKeyLen = rawKeyValue.length();
							int rawFrom = 0;
							while( ( rawIdx = rawQuery.indexOf( rawKeyValue, rawFrom ) ) != -1 ) {
								sqlBuffer = sqlBuffer.replace( rawIdx, rawIdx + rawKeyLen, rawParamValue );
								rawQuery = sqlBuffer.toString();
								rawFrom = rawIdx + rawParamValue.length();
							}
						}
					}
					if ( dsName != null )
						obj = Query.query( rawDbVendor, rawQuery, params, dsName );
					else
						obj = Query.query( rawDbVendor, rawQuery, params );
				} else {
					obj = null;
				}
				break;
			// Always yields null.
			case QUERY_PROPERTIES:	// custom query
				obj = null;
				break;
			case INSERT:
				String tableName = "";
				String primaryKey = "";
				if ( data == null ) break;
				// With no target, the table name and key come from the _TABLE and _PRIMARY_KEY
				// entries, which are removed so they are not inserted as columns. Otherwise they
				// come from the table list's NAME and PRIMARY_KEY.
				if ( target == null ) {
					primaryKey = (String) data.remove("_PRIMARY_KEY");
					tableName = (String) data.remove("_TABLE");
				} else {
					primaryKey = (String) getTable(target).get("PRIMARY_KEY");
					tableName = (String) getTable(target).get("NAME");
				}
				if ( dsName != null )
					obj = Insert.insert(tableName, data, primaryKey, dsName);
				else
					obj = Insert.insert(tableName, data, primaryKey);
				break;
			case UPDATE:
				String updateKey = null;
				String updateTable = null;
				if ( data == null ) break;
				if ( target == null ) {
					updateKey = (String) data.remove("_PRIMARY_KEY");
					updateTable = (String) data.remove("_TABLE");
				} else {
					// An explicit _PRIMARY_KEY in data overrides the table list's key even when
					// target is given. user is always null in this method.
					updateKey = (String) data.remove("_PRIMARY_KEY");
					if ( updateKey == null ) updateKey = (String) getTable(target).get("PRIMARY_KEY");
					updateTable = (String) getTable(target).get("NAME");
				}
				if ( dsName != null )
					obj = Update.update(updateTable, user, data, updateKey, dsName);
				else
					obj = Update.update(updateTable, user, data, updateKey);
				break;
			case DELETE:
				if ( data == null ) break;
				// A _TABLE entry in data takes precedence over the target alias. If both are
				// missing, nothing is deleted and null is returned.
				String deleteTable = (String) data.remove("_TABLE");
				if ( deleteTable == null && target != null ) {
					deleteTable = (String) getTable(target).get("NAME");
				} else if( deleteTable == null && target == null ) {
					break;
				}
				if ( dsName != null )
					obj = Delete.delete( deleteTable, data, dsName );
				else
					obj = Delete.delete( deleteTable, data );
				break;
			case SELECT:
				// SELECT returns straight from the switch, and it returns null when it has no data
				// or no table.
				if ( data == null ) return null;
				String selectTable = (String) data.remove("_TABLE");
				if ( selectTable == null && target != null ) {
					selectTable = (String) getTable(target).get("NAME");
				} else if( selectTable == null && target == null ) {
					return null;
				}
				if ( dsName != null )
					obj = Select.select( selectTable, data, dsName );
				else
					obj = Select.select( selectTable, data );
				return obj;
			case WRITE:
				// The WRITE, READ, REMOVE and COPY helpers all receive user as null.
				obj = Write.write(target, user, data);
				break;
			case READ:
				obj = Read.read(target, user, data);
				break;
			case REMOVE:
				Remove.remove(target, user, data);
				break;
			case REGIST:	// paste, cut
			case UNREGIST:
				break;
			case COPY:
				Copy.copy(target, user, data);
				break;
			case EXECUTE:
				execute(target, user, data);
				break;
			case SYSTEM:	// process
				// Holds the server-conf read lock so that PROPS cannot be swapped while process()
				// reads it.
				rLockServerConf.lock();
				try { obj = process(target, data); } finally { rLockServerConf.unlock(); }
				break;
			case ENCRYPT:
				rLockServerConf.lock();
				try {
				// data must be non-null here. The key is written into the caller's table and stays
				// there after the call.
				data.put("ENCRYPT_KEY",  encryptKey);
				Encrypt.encrypt(target, user, data);
				} finally { rLockServerConf.unlock(); }
				break;
			case DECRYPT:
				rLockServerConf.lock();
				try {
				data.put("ENCRYPT_KEY",  encryptKey);
				obj = Decrypt.decrypt(target, user, data);
				} finally { rLockServerConf.unlock(); }
				break;
			case SEARCH_DESCRIPTOR:
				obj = searchDescriptorProps;
				break;
			case BATCH:
				if ( data == null ) break;
				rLockQueryList.lock();
				// The SQL comes from QUERY_LIST by name, and the rows to bind are the ArrayList
				// under _BATCH.
				String batchQuery = QUERY_LIST.getProperty(target);
				rLockQueryList.unlock();
				ArrayList batchList = (ArrayList) data.get("_BATCH");
				if ( dsName != null )
					obj = Batch.batch( batchQuery, batchList, dsName );
				else
					obj = Batch.batch( batchQuery, batchList, dsName );
				break;
			case BATCH_RAW:	// static batch
				if ( data == null ) break;
				String rawBatchQuery = target;
				ArrayList rawBatchList = (ArrayList) data.get("_BATCH");
				if ( dsName != null )
					obj = Batch.batch( rawBatchQuery, rawBatchList, dsName );
				else
					obj = Batch.batch( rawBatchQuery, rawBatchList, dsName );
				break;
			case TRUNCATE:
				if ( target != null ) {
					// The table name comes from the target alias's NAME entry, and the SQL is
					// built as "truncate table " plus that name.
					String truncateTable = (String) getTable(target).get("NAME");
					String truncateVendor = dbVendor;
					obj = Query.query( truncateVendor, data, target );
					if ( dsName != null )
						obj = Query.query( truncateVendor, "truncate table " + truncateTable, params, dsName );
					else
						obj = Query.query( truncateVendor, "truncate table " + truncateTable, params );
				} else {
					return null;
				}
				break;
			// Unknown commands are logged, and the method returns null.
			default: Log.error("ERROR: Request.java request illegal COMMAND NAME - "+command);
		}

		return obj;
	}

	private final static void execute(String target, String user, Hashtable data) {
	}

	private static void readEncryptKey() {
		try {
			InputStream is = null;
			// Tries three sources in turn: the classpath file, then the bytes inside the running
			// jar, and, if reading the jar throws, ENCRYPT_KEY_ROOT/encrypt_key on disk.
			File file = FileUtil.getClassLoaderFile("hana/db/encrypt_key");
			if(file==null){
				// Jar 배포시 EncryptKey 처리
				byte[] in = null;
				try { 
					in = FileUtil.readByteFromCurrentJar("hana/db/encrypt_key");
				} catch(Exception e) {
					is = new FileInputStream(new File(getProperty("ENCRYPT_KEY_ROOT") + "/encrypt_key"));
				} finally {
					// Runs after the catch as well. When the jar read threw, in is null and is
					// keeps the disk stream opened in the catch.
					if ( in != null )
						is = new ByteArrayInputStream(in);	
				}
			}else{
				is = new FileInputStream ( FileUtil.getClassLoaderFile("hana/db/encrypt_key") );
			}
			ObjectInputStream ois = new ObjectInputStream(is);
			// The stream must hold a serialized SecretKey. Any failure is only logged, and
			// encryptKey keeps its previous value.
			encryptKey = (SecretKey) ois.readObject();
			ois.close();
			is.close();
        }catch(FileNotFoundException fne) {
            Log.error("Request.java ENCRYPT_KYE FILE NOT FOUND");
        }catch(IOException ioe) {
            Log.error("Request.java ENCRYPT_KYE IOEXCEPTION");
        }catch(ClassNotFoundException cfe) {
            Log.error("Request.java ENCRYPT_KYE CLASS NOT FOUND");
        }catch(Exception e){
            Log.error("hana/db/encrypt_key : File Load Error");
		}
	}

	// job    : 실행하고자 하는 Process일을 지칭함
	// target : data의 "TARGET" 값 (값이 없는 것도 허용 - null)
	// data   : Mapping Data with Parameter Table
	private final static Object process(String job, Hashtable data) {
		// TARGET is removed from data, so the jobs below see it only through this variable.
		String target = null;

		if ( data != null ) {
			target = (String) data.remove("TARGET");
		}
        
		if (job.equals("REPOSITORY_PATH")) { // Repository상의 Full Path를 Directory Root와 RepositoryFormat을 이용해 생성해준다
			// The root comes from the property named after the target, for example CONTENT_ROOT
			// when TARGET is CONTENT.
			StringBuffer path = new StringBuffer(PROPS.getProperty(target + "_ROOT"));
			if ( target.equals("CONTENT") ) {
				String categoryID = (String) data.get("CATEGORY_ID");
				Hashtable param = new Hashtable();
				param.put("CATEGORY_ID", categoryID);
				RowSet rowSet = (RowSet) Select.select("WCM_CATEGORY", param);
				if ( rowSet != null && rowSet.size() > 0 ) {
					String storageID = rowSet.getRow(0).getString("STORAGE_ID");
					// A storage ID of "0" or null keeps the property root. Any other ID replaces
					// the root with that storage's DOCBASE, and "/" is appended when it ends with
					// neither slash. For example, DOCBASE "/docs" becomes "/docs/" before the
					// formatted part is added.
					if ( storageID != null && !storageID.equals("0") ) { // 카테고리에 지정된 Storage의 DOCBASE를 Root로 사용함
						rowSet = null;
						param.clear();
						param.put("STORAGE_ID", storageID);
						rowSet = (RowSet) Select.select("WCM_STORAGE", param);
						if ( rowSet != null && rowSet.size() > 0 ) {
							path = new StringBuffer();
							path.append(rowSet.getRow(0).getString("DOCBASE"));
							String temp = path.toString();
							if ( !temp.endsWith("\\") && !temp.endsWith("/") )
								path.append("/");
						}
					}
				}
				path.append(RepositoryFormat.getInstance().format(data));
			}
			return path.toString();
		}else if (job.equals("REPOSITORY_NAME_LIST")) {
			ArrayList list = new ArrayList();
			Enumeration e = PROPS.propertyNames();
			while ( e.hasMoreElements() ) {
				String name = (String) e.nextElement();
				// Collects every property name with the CONTENT_ROOT prefix, so names like
				// CONTENT_ROOT2 are included.
				if ( name.startsWith("CONTENT_ROOT") )
					list.add(name);
			}
			return list;
		}else if (job.equals("SUPER_ADMIN")) {
			return PROPS.getProperty("SUPER_ADMIN");
		}else if (job.equals("SUPER_AUTHOR")) {
			return PROPS.getProperty("SUPER_AUTHOR");
		}else if (job.equals("SET_SUPER_ADMIN")) {
			String password = (String) data.get("PASSWORD");
			// Changes only the in-memory PROPS; the next loadServerConf replaces it and the change
			// is lost.
			PROPS.setProperty(target, password);
			return null;
        } else if (job.equals("DATE")) { // 현재 시간을 알려줌 - target 기본 형식 "yyyy-MM-dd-HH-mm-ss"
            return getDateStr(target);
		}else if (job.equals("CHECK_LOCK")) {
			Hashtable table = getTable(target);
			String tableName = (String) table.get("NAME");
			// Synchronizing on the NAME string from the table list serializes the lock jobs for
			// one alias. Each call for that alias gets the same object until loadTableList
			// replaces the entries.
			data.remove("USER_ID");
			synchronized (tableName) {
				if ( Lock.checkout(tableName, data) )
					return "TRUE";
				else
					return "FALSE";
			}
		}else if (job.equals("GET_LOCK")) {
			Hashtable table = getTable(target);
			String tableName = (String) table.get("NAME");
			String userID = (String) data.remove("USER_ID");
			String dataPath = (String) data.get("DATA_PATH");
			synchronized (tableName) {
				// Only when Lock.checkout returns true is a lock row inserted, carrying
				// CREATE_DATE, USER_ID and any DATA_PATH. If the insert throws, the result is
				// "FALSE".
				if ( Lock.checkout(tableName, data) ) {
					data.put("CREATE_DATE", getDateStr(null));
					data.put("USER_ID", userID);
					if ( dataPath != null )
						data.put("DATA_PATH", dataPath);
					try{
						Insert.insert(tableName, data, (String) table.get("PRIMARY_KEY"));
						return "TRUE";
					}catch(Exception e) {
						return "FALSE";
					}
				}else
					return "FALSE";
			}
		}else if (job.equals("RELEASE_LOCK")) {
			Hashtable table = getTable(target);
			String tableName = (String) table.get("NAME");
			synchronized (tableName) {
				if ( Lock.checkin(tableName, data) )
					return "TRUE";
				else
					return "FALSE";
			}
		}else if (job.equals("HOST_INFO") || job.equals("USER_CONTEXT_INFO")) { // Client로 전달하는 데이터(Host정보)
			Hashtable userContextInfo = new Hashtable();
			String hostUrl = null;
			String hostAddress = PROPS.getProperty("HOST_NAME");
			// Unset ports default to 9200 for CHECK_SERVER_PORT, 9300 for FILE_SERVER_PORT and
			// 8888 for HOST_PORT.
			String checkServerPort = PROPS.getProperty("CHECK_SERVER_PORT")!=null ? PROPS.getProperty("CHECK_SERVER_PORT") : "9200";
			String customerName = PROPS.getProperty("CUSTOMER_NAME");
			String productName = PROPS.getProperty("PRODUCT_NAME");
			String productTitle = PROPS.getProperty("PRODUCT_TITLE");
			String updatorPort = PROPS.getProperty("FILE_SERVER_PORT")!=null ? PROPS.getProperty("FILE_SERVER_PORT") : "9300";

			if ( hostAddress == null || hostAddress.equalsIgnoreCase("localhost") ) {
				try {
					hostAddress = InetAddress.getLocalHost().getHostAddress();
				} catch (Exception e) {
					Log.error(e.getMessage());
					hostAddress = "127.0.0.1";
				}
				
			}
			String hostPort = PROPS.getProperty("HOST_PORT");
			if (hostPort == null) hostPort = "8888";
			hostUrl = "http://" + hostAddress + ":" + hostPort;
			// Hashtable.put throws NullPointerException on a null value, so PRODUCT_NAME and
			// PRODUCT_TITLE must be configured. CUSTOMER_NAME and UPDATOR_VERSION are null-checked
			// for the same reason.
			userContextInfo.put("HOST_ADDRESS", hostAddress);
			userContextInfo.put("HOST_PORT", hostPort);
			userContextInfo.put("HOST_URL",	hostUrl);
			userContextInfo.put("CHECK_SERVER_PORT", checkServerPort);
			userContextInfo.put("PRODUCT_NAME",	productName);
			userContextInfo.put("PRODUCT_TITLE", productTitle);
			userContextInfo.put("FILE_SERVER_PORT",	updatorPort);
			if (job.equals("USER_CONTEXT_INFO")) {
				if ( customerName != null )
					userContextInfo.put("CUSTOMER_NAME", customerName);
				if(PROPS.getProperty("UPDATOR_VERSION")==null) {
					Log.info("Request.java : USER_CONTEXT_INFO : UPDATOR_VERSION IS NULL.");
				} else {
					userContextInfo.put("UPDATOR_VERSION",PROPS.getProperty("UPDATOR_VERSION"));
				}
			}
			return userContextInfo;
		}else if ( job.equals("LINKCHECK_TARGETURL") ) { // Client로 전달하는 데이터(LinkCheck시 타겟URL 정보)
			String folderType = (String)data.get("FOLDER_TYPE");
			String contentType = (String)data.get("CONTENT_TYPE");
			Hashtable urlInfo = new Hashtable();

			String url = null;
			String targetPath = null;
			String fileName = null;

			url = "http://" + (String)data.get("IP") + ":" + (String)data.get("PORT");
			// Folder type "L" uses TARGET_PATH, and any other type uses FULL_PATH. XML content is
			// named from its ID and presentation type, so "100" and "web" give "100_web.html".
			if ( folderType.equals("L") ) {
				targetPath = (String)data.get("TARGET_PATH");
			} else {
				targetPath = (String)data.get("FULL_PATH");
			}
			if ( contentType.equals("XML") ) {
				fileName = (String)data.get("CONTENT_ID") + "_" + (String)data.get("PRESENTATION_TYPE") + ".html";
			} else {
				fileName = (String)data.get("FILE_NAME");
			}

			urlInfo.put("URL", url);
			urlInfo.put("TARGETPATH", targetPath);
			urlInfo.put("FILENAME", fileName);

			return urlInfo;
		}else if ( job.equals("GET_TIME_INTERVAL") ) {
			return PROPS.getProperty(target);
		}else if ( job.equals("GET_PORT") ) {
			return PROPS.getProperty(target);
		}else if ( job.equals("SET_TIME_INTERVAL") ) {
			String interval = (String) data.get("INTERVAL");
			PROPS.setProperty(target, interval);
			return null;
		}else if (job.equals("SYSTEM_WORK")) {
			// LOCK returns the user's previous entry, or null if there was none. UNLOCK returns
			// the removed entry. GET_LIST returns a copy, so callers can iterate it without
			// holding the monitor. Any other target yields null.
			synchronized (systemWorkTable) {
				Object userID = data.get("USER_ID");
				if (target.equals("LOCK")) {
					return systemWorkTable.put(userID, data);
				} else if (target.equals("UNLOCK")) {
					return systemWorkTable.remove(userID);
				} else if (target.equals("GET_LIST")) {
					Hashtable result = new Hashtable();
					result.putAll(systemWorkTable);
					return result;
				}
			}
			return null;
		}else if ( job.equals("ATTACHED_FILE_SIZE") ) { // 첨부파일 사이즈를 Property에 Set함
			String size = (String) data.get("SIZE");
			PROPS.setProperty(target, size);
			return null;
		}else if ( job.equals("RSN_PATH") ) {
			return PROPS.getProperty(target);
		}else if ( job.equals("USE_MLOGGER") ) {
			return PROPS.getProperty("MLOG");
		}else if ( job.equals("USE_LISTPAGE") ) {
			return PROPS.getProperty("USE_LISTPAGE");
		}else if (job.equals("EDITOR_ENCODING")) {
			return PROPS.getProperty("EDITOR_ENCODING");
		}

		// Any other job name is treated as a property key, and its value is re-decoded through
		// convertCharset.
		return convertCharset(PROPS.getProperty(job));
	}

	/**
	 * Reinterprets the string's ISO-8859-1 bytes in the APPLET_CHARSET encoding. For example, a
	 * UTF-8 value read as one char per byte is decoded back to its original text. On an
	 * unsupported charset the input is returned unchanged.
	 */
	private static String convertCharset(String data)
	{
        try {
			if(data == null)
			{
				return null;
			}           
			data = new String (data.getBytes("8859_1"), PROPS.getProperty("APPLET_CHARSET"));
        }
        catch(UnsupportedEncodingException e)
        {
            System.err.println("unsupported encoding error");
        }
        return data;
    }

    /**
     * A null format means the pattern "yyyy-MM-dd-HH-mm-ss". A new SimpleDateFormat is made per
     * call, because instances of that class are not thread-safe.
     */
    public static String getDateStr(String dateFormat) {
        SimpleDateFormat formatter = null;
        if ( dateFormat == null )
            formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        else
            formatter = new SimpleDateFormat(dateFormat);
        Date currentTime = new Date();
        return formatter.format(currentTime);
    }

 	public static String getDateStr(Date date, String dateFormat) {
        SimpleDateFormat formatter = null;
        if ( dateFormat == null )
            formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        else
            formatter = new SimpleDateFormat(dateFormat);
		// A null date formats the current time.
		if ( date == null ) date = new Date();
        return formatter.format(date);
    }
    
    public static String getProperty(String name){
		// Returns null for an absent key. The read lock makes the lookup wait while loadServerConf
		// is swapping PROPS.
		rLockServerConf.lock();
		String propValue = PROPS.getProperty(name);
		rLockServerConf.unlock();
        return propValue;
    }
}
