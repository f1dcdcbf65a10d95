/*
 * Maps widget kind names to the integer codes 100 through 112 and back. toInt recognises ten of
 * the names and returns -1 for anything else. toString covers all thirteen codes and returns null
 * for an unknown one.
 */
package hana.beans.template.widget;

public class WidgetConstants {

    public final static int TEXT_FIELD = 100;
    public final static int TEXT_AREA = 101;
    public final static int RADIO_BUTTON = 102;
    public final static int CHECK_BOX = 103;
    public final static int COMBO_BOX = 104;
    public final static int LIST = 105;
    public final static int FILE = 106;
    public final static int DHTML = 107;
    public final static int CONTENTS = 108;
    public final static int DATE = 109;
    public final static int NORMAL = 110;
    public final static int CONTENT = 111;
    public final static int CONTENT_METADATA = 112;

    /**
     * Matching is exact and case-sensitive, so "text_field" gives -1, and a null argument throws
     * NullPointerException. NORMAL, CONTENT and CONTENT_METADATA are not matched here, so
     * toInt(toString(110)) is -1, while the round trip holds for the other ten codes.
     */
    public final static int toInt(String text) {
        if (text.equals("TEXT_FIELD"))
            return TEXT_FIELD;

        if (text.equals("TEXT_AREA"))
            return TEXT_AREA;

        if (text.equals("RADIO_BUTTON"))
            return RADIO_BUTTON;

        if (text.equals("CHECK_BOX"))
            return CHECK_BOX;

        if (text.equals("COMBO_BOX"))
            return COMBO_BOX;

        if (text.equals("LIST"))
            return LIST;

        if (text.equals("FILE"))
            return FILE;

        if (text.equals("DHTML"))
            return DHTML;

        if (text.equals("CONTENTS"))
            return CONTENTS;

        if (text.equals("DATE"))
            return DATE;

        return -1;
    }

    /**
     * Inverts toInt for its ten names, so toString(toInt("DATE")) is "DATE". Callers must handle
     * null for any code outside 100 to 112, including the -1 that toInt returns.
     */
    public final static String toString(int val) {
        switch (val) {
            case TEXT_FIELD :
                return "TEXT_FIELD";
            case TEXT_AREA :
                return "TEXT_AREA";
            case RADIO_BUTTON :
                return "RADIO_BUTTON";
            case CHECK_BOX :
                return "CHECK_BOX";
            case COMBO_BOX :
                return "COMBO_BOX";
            case LIST :
                return "LIST";
            case FILE :
                return "FILE";
            case DHTML :
                return "DHTML";
            case CONTENTS :
                return "CONTENTS";
            case DATE :
                return "DATE";
            case NORMAL :
                return "NORMAL";
            case CONTENT :
                return "CONTENT";
            case CONTENT_METADATA :
                return "CONTENT_METADATA";
            default :
                return null;
        }
    }

}
