/*
 * Creates objects by class name through reflection, logging failures at debug level and returning
 * null instead of throwing. A fixed alias table maps upper-case short names such as ROWSET to
 * implementation class names, but only getInstance(String, boolean) with true consults it; the
 * other creation paths treat the argument as a full class name. Loaded classes are cached by name
 * so repeated creation skips Class.forName.
 */
package hana.fw.factory;

import hana.fw.logger.Log;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public final class ObjectFactory {

    private static ObjectFactory m_factory;
    private static boolean m_custom;
    /**
     * Class objects keyed by the exact name passed to getNamedClass; entries are never removed.
     */
    private static Map m_cache = new HashMap(14);
    /**
     * Alias to class-name table filled once in the static block; keys are upper case because
     * lookups upper-case the name.
     */
    private static Map m_map = new HashMap(14);

    static {
        m_map.put("COLUMN", "hana.fw.sql.ColumnImpl");
        m_map.put("ROW", "hana.fw.sql.RowImpl");
        m_map.put("ROWSET", "hana.fw.sql.RowSetImpl");
        m_map.put("DBCONFIG", "hana.fw.sql.dbconfig.DBConfigImpl");
        m_map.put("DBPOOLCONFIG", "hana.fw.sql.dbconfig.DBPoolConfigImpl");
        m_map.put("DML", "hana.fw.sql.persistent.PersistableDML");
        m_map.put("BATCHDML", "hana.fw.sql.persistent.PersistableBatchDML");
        m_map.put("DDL", "hana.fw.sql.persistent.PersistableDDL");
        m_map.put("QUERY", "hana.fw.sql.persistent.PersistableQuery");
        m_map.put("CALL", "hana.fw.sql.persistent.PersistableCallImpl");
        m_map.put("SEARCH", "hana.fw.sql.query.SearchImpl");
        m_map.put("QUERYOBJECT", "hana.fw.sql.query.QueryEngine");
        m_map.put("PERSISTENT", "hana.fw.sql.persistent.PersistentHandlerImpl");
        m_map.put("TRXPERSISTENT", "hana.fw.sql.persistent.TrxPersistentHandlerImpl");
    }

    /**
     * Loads without touching m_cache; a missing class is logged and any other Throwable is
     * swallowed silently, both giving null.
     */
    public static Class getClass(String classname) {
        Class clazz = null;

        try {
            try {
                clazz = Class.forName(classname);
            } catch (ClassNotFoundException cne) {
                Log.debug("[ClassNotFoundException] ObjectFactory.getClass(" + "String " + classname + ")");
                Log.debug("--> " + cne.getMessage());
            }
        } catch (Throwable t) {}

        return clazz;
    }

    public static final Object getInstance(String name, boolean original) {
        Object returnValue = null;

        if (name == null) return null;

        String classname = name;

        if (original) {
            // For example getInstance("RowSet", true) looks up ROWSET and creates
            // hana.fw.sql.RowSetImpl; a name with no alias is used as the class name itself.
            classname = (String) m_map.get(name.toUpperCase());
            if (classname == null) classname = name;
        }

        returnValue = getInstance(classname);

        return returnValue;
    }

    public static final Object getInstance(String name) {
        return createInternal(name);
    }

    private static Object createInternal(String name) {
        Class implclass = null;
        Object value = null;

        try {
            implclass = getNamedClass(name);
            // Needs an accessible no-argument constructor; a missing class, absent constructor or
            // constructor failure all end in the catch and yield null.
            value = implclass.newInstance();
        } catch (Exception e) {
         	Log.debug("[Exception] ObjectFactory.createInternal(" + "String " + name + ")");
         	Log.debug("--> " +  e.getMessage());
        }

        return value;
    }

    public static Object getInstance(String name, int value) {
        return createInternal(name, value);
    }

    private static Object createInternal(String name, int value) {
        Object obj = null;

         try {
             Class faceclass = getNamedClass(name);

             // Only a public constructor taking a primitive int matches; one declared with Integer
             // is not found.
             Constructor constructor = faceclass.getConstructor(new Class[] { int.class });
             obj = constructor.newInstance(new Object[] { new Integer(value) });
      	 } catch (NoSuchMethodException nsme) {
      	 	Log.debug("[NoSuchMethodException] ObjectFactory.createInternal(" + "String " + name + ", int " + value + ")");
      	 	Log.debug("--> " + nsme.getMessage());
        } catch (Exception e) {
         	Log.debug("[Exception] ObjectFactory.createInternal(" + "String " + name + ", int " + value + ")");
         	Log.debug("--> " + e.getMessage());
        }

        return obj;
    }

    private static Class getNamedClass(String name) throws ClassNotFoundException {
             Class facclass = (Class) m_cache.get(name);

            // Checked again under the lock so two threads missing at once load and store the class
            // only once.
            if (facclass == null) {
                    synchronized (m_cache) {
                        facclass = (Class) m_cache.get(name);
                   	if (facclass == null) {
                   	   facclass = Class.forName(name);
                          m_cache.put(name, facclass);
                        }
                    }
                }

             return facclass;
    }
        
}
