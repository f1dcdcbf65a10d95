/*
 * Represents one piece of the markup (start, single, end or text) and, once linked, a tree node.
 * The one-string constructor classifies the piece by a leading or trailing "/" and parses the name
 * and attributes from it. The four-argument constructor instead rebuilds innerString from a name
 * and attribute table. Children are walked with an internal cursor shared by hasMoreChildren,
 * getNextChild, reset and toSML. toSML re-serialises the tree using the indentation depth that
 * addChild assigns.
 */
package hana.beans.sml;

import hana.beans.util.Spliter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SimpleNode {

  private boolean isText = false;
  private String name = null;
  private String text = null;
  private String innerString = null;

  private Hashtable attribute = null;
  private ArrayList children = null;
  /**
   * Child cursor; -1 means before the first child.
   */
  private int num = -1;

  public final static int START  = 0;
  public final static int SINGLE = 1;
  public final static int END    = 2;
  public final static int TEXT   = 3;
  private int type = START;

  private int tab = 0;

  /**
   * For START and SINGLE, attribute must be non-null. Values are written without quotes, so name
   * "a" with {K=v} gives "a K=v". Other types leave innerString null.
   */
  public SimpleNode(String name, String content, Hashtable attribute, int type) {
    this.name = name;
    this.text = content;
    this.attribute = attribute;
    this.type = type;

    switch(type) {
      case START:
        StringBuffer sb = new StringBuffer();
        sb.append(name);

        Enumeration keys = this.attribute.keys();
        while (keys.hasMoreElements()) {
          String key = (String)keys.nextElement();
          String value = (String)this.attribute.get(key);

          sb.append(" ");
          sb.append(key);
          sb.append("=");
          sb.append(value);
        }

        innerString = sb.toString();
        break;

      case SINGLE:
        sb = new StringBuffer();
        sb.append(name);

        keys = this.attribute.keys();
        while (keys.hasMoreElements()) {
          String key = (String)keys.nextElement();
          String value = (String)this.attribute.get(key);

          sb.append(" ");
          sb.append(key);
          sb.append("=");
          sb.append(value);
        }

        sb.append(" /");
        innerString = sb.toString();
        break;

      case END:
        innerString = "/" + name;
        break;
    }
  }

  public SimpleNode(String content, int type) {
    this.innerString = content;
    this.type = type;
  }

  /**
   * "/a" is END, "br /" is SINGLE, and anything else keeps the START default. TEXT is never chosen
   * here, and "/" alone counts as END.
   */
  public SimpleNode(String content) {
    this.innerString = content;

    if (content.startsWith("/")) {
      type = END;
    } else if (content.endsWith("/")) {
      type = SINGLE;
    }

    parse();
  }

  public void parse() {
    switch (type) {
      case START:
        String[] attributes = Spliter.split(innerString, " ");
        subparse(attributes);
        break;

      case SINGLE:
        // The trailing "/" is cut off before splitting.
        attributes = Spliter.split(innerString.substring(0, innerString.length() - 1), " ");
        subparse(attributes);
        break;
    }
  }

  /**
   * Tokens before the first one containing "=" are joined with spaces to form the name. A quoted
   * value split across tokens is rejoined. For tokens a, title="x and y", key TITLE opens with "x,
   * pairs with y" and is stored as x y. Keys are upper-cased. Unquoted tokens without "=" that
   * come after an attribute are dropped.
   */
  public void subparse(String[] attributes) {
    String key = null;
    String value = null;
    boolean isNamed = true;
    boolean isPairing = false;
    String startStr = null;

    for (int i=0; i<attributes.length; i++) {
      int j = attributes[i].indexOf("=");

      if (j == -1) {
        if (isNamed) {
          if (name == null) {
            name = attributes[i];
          } else {
            name = name + " " + attributes[i];
          }
        } else {
          if (isPairing) {
            value = value + " " + attributes[i];

            if (value.endsWith(startStr)) {
              isPairing = false;

              if (attribute == null) {
                attribute = new Hashtable();
              }

              // Strips the opening and closing quote characters.
              value = value.substring(1, value.length() - 1);
              attribute.put(key, value);
            }
          }
        }
      } else {
        isNamed = false;

        // While a quote is open, a token containing "=" belongs to the value and is not a new
        // attribute.
        if (isPairing) {
          value = value + " " + attributes[i];

          if (value.endsWith(startStr)) {
            isPairing = false;

            if (attribute == null) {
              attribute = new Hashtable();
            }

            value = value.substring(1, value.length() - 1);
            attribute.put(key, value);
          }
        } else {
          String[] kv = Spliter.split(attributes[i], "=", 2);
          key = kv[0].toUpperCase();
          value = kv[1];
          startStr = null;

          if (value.startsWith("\"")) {
            startStr = "\"";
            isPairing = true;
          } else if (value.startsWith("'")) {
            startStr = "'";
            isPairing = true;
          }

          if (startStr != null) {
            // a lone quote opens the value; its closing quote comes in a later token
            if (value.length() > 1 && value.endsWith(startStr)) {
              isPairing = false;

              if (attribute == null) {
                attribute = new Hashtable();
              }

              value = value.substring(1, value.length() - 1);
              attribute.put(key, value);
            }
          } else {
            isPairing = false;

            if (attribute == null) {
              attribute = new Hashtable();
            }

            attribute.put(key, value);
          }

        }
      }
    }
  }

  public void setTab(int tab) {
    this.tab = tab;
  }

  // *******************************************************************
  // Interfaces
  // *******************************************************************
  public int getType() {
    return type;
  }

  public String getInnerString() {
    return innerString;
  }

  public boolean isText() {
    return isText;
  }

  public String getName() {
    return name;
  }

  public Enumeration keys() {
    return attribute.keys();
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }

  public String getAttribute(String key) {
    if (attribute == null) {
      return null;
    }

    // Stored keys are upper-cased, so lookups ignore case.
    return (String)attribute.get(key.toUpperCase());
  }

  public void addChild(SimpleNode simpleNode) {
    // Depth is set only when the child is added. The reader attaches each start tag before its own
    // children, so the depths come out right.
    simpleNode.setTab(tab + 1);

    if (children == null) {
      children = new ArrayList();
    }

    children.add(simpleNode);
  }

  public boolean hasMoreChildren() {
    if (children == null) {
      return false;
    }

    // True while the cursor has not reached the last child.
    return num + 1 < children.size();
  }

  public SimpleNode getNextChild() {
    return (SimpleNode)children.get(++num);
  }

  public void reset() {
    num = -1;
  }

  public boolean hasChildren() {
    return children != null;
  }

  /**
   * Returns the cursor position, not a count; it is -1 before iteration.
   */
  public int getChildrenNum() {
    return num;
  }

  public int getAttributeNum() {
    if (!hasChildren()) {
      return -1;
    }

    // Returns the child count, or -1 when no child was ever added.
    return children.size();
  }

  public boolean is(String name) {
    if (this.name == null) {
      return false;
    }

    return this.name.equalsIgnoreCase(name);
  }

  public boolean is(String key, String value) {
    // value must be non-null. A missing attribute yields false.
    return value.equals(getAttribute(key));
  }

  // *******************************************************************
  // To String
  // *******************************************************************
  public String toString() {
    // Null for end and text nodes, which get no name.
    return name;
  }

  public String toSML() {

    StringBuffer sb = new StringBuffer();

    for (int i=0; i<tab; i++) {
      sb.append("	");
    }

    sb.append("<");
    sb.append(innerString);
    sb.append(">");

    if (text != null) {
      sb.append(text);
    }

    if (hasChildren()) {
      sb.append("\n");

      // keep the caller's iteration position while walking the children
      int _num = num;
      reset();

      while (hasMoreChildren()) {
        SimpleNode simpleNode = getNextChild();

        sb.append(simpleNode.toSML());
      }

      num = _num;
    }

    if (type == START) {
      // Without children, the closing tag follows the text on the same line, giving "<a>hi</a>".
      // SINGLE and TEXT nodes get no closing tag and no newline.
      if (hasChildren()) {
        for (int i=0; i<tab; i++) {
          sb.append("	");
        }
      }

      sb.append("</");
      sb.append(name);
      sb.append(">\n");
    }

    return sb.toString();
  }

}
