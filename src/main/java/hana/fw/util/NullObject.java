/*
 * Marks a null value together with a java.sql.Types code, with shared constants for untyped, date,
 * varchar and numeric nulls.
 */
package hana.fw.util;

import java.sql.Types;

/**
 * null값을 대체할 수 있는 값을 저장할 수 있음
 */
public class NullObject {
	
    public static final NullObject	NULL	 = new NullObject(Types.NULL);
    public static final NullObject 	DATE	 = new NullObject(Types.DATE);
    public static final NullObject 	STRING	 = new NullObject(Types.VARCHAR);
	public static final NullObject 	NUMERIC	 = new NullObject(Types.NUMERIC);
	
    private int m_type;
    
    public NullObject() {
        this.m_type = Types.NULL;
    }
    
    public NullObject(int type) {
        this.m_type = type;
    }
    
    public int getType() {
        return this.m_type;
    }
    
    @Override
    public String toString() {
        // Prints as empty text, so a marker joined into output adds nothing.
        return "";
    }
}
