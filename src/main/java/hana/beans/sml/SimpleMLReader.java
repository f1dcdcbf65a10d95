/*
 * Parses a simple angle-bracket markup into a tree of SimpleNode. read() buffers up to MAX_LENGTH
 * bytes and, if charSet is set, URL-decodes them. It then splits the text on "<" and ">" into tag
 * and text nodes and nests them with a SimpleStack. Call setLength and setCharSet before read.
 * getRoot is null until read finds a start tag.
 */
package hana.beans.sml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;

public class SimpleMLReader {
  private String charSet = null;
  private InputStream in = null;
  private long MAX_LENGTH = Long.MAX_VALUE;
  private SimpleNode root = null;

  public SimpleMLReader(String path, String fileName) throws Exception {
    this(new File(path, fileName));
  }

  public SimpleMLReader(String fileName) throws Exception {
    // new File(null, name) behaves like new File(name).
    this(null, fileName);
  }

  public SimpleMLReader(File file) throws Exception {
    this(new FileInputStream(file));
  }

  public SimpleMLReader(InputStream in) throws Exception {
    this.in = in;
  }

  public void setLength(long length) {
    MAX_LENGTH = length;
  }

  public SimpleNode getRoot() {
    return root;
  }

  public void setCharSet(String charSet) {
    this.charSet = charSet;
  }

  public void read() throws Exception {

    long count = 0L;
    ByteArrayOutputStream aos = new ByteArrayOutputStream(100);

    // Stops at MAX_LENGTH bytes or end of stream, whichever comes first.
    while (count < MAX_LENGTH) {
      int b = in.read();
      if (b == -1) {
        break;
      } else {
        aos.write(b);
      }

      count++;
    }

    ArrayList list = new ArrayList();
    String[] ss = null;

    if (charSet == null || charSet.trim().length() == 0) {
      // toString decodes with the platform default charset. The URLDecoder branch also turns "%xx"
      // escapes and "+" into characters.
      ss = aos.toString().split("<");
    } else {
      ss = URLDecoder.decode(aos.toString(), charSet).split("<");
    }

    for (int i=0; i<ss.length; i++) {
      // Tracing "<a>hi</a>": splitting on "<" gives "", "a>hi" and "/a>". The empty piece is
      // skipped, "a>hi" yields start tag a and text hi, and "/a>" yields end tag "/a".
      String[] taged = ss[i].split(">", 2);
      taged[0] = taged[0].trim();

      if (taged[0].length() != 0) {
          list.add(new SimpleNode(taged[0]));
      }

      if (taged.length == 2) {
        taged[1] = taged[1].trim();

        if (taged[1].length() != 0) {
          list.add(new SimpleNode(taged[1], SimpleNode.TEXT));
        }
      }
    }

    SimpleStack stack = new SimpleStack();
    for (int i=0; i<list.size(); i++) {
      SimpleNode simpleNode = (SimpleNode)list.get(i);
      // parent is the stack top before this node is handled, that is, the innermost open start
      // tag.
      SimpleNode parent = (SimpleNode)stack.getTop();

      switch (simpleNode.getType()) {
        case SimpleNode.START:
          if (parent != null) {
            parent.addChild(simpleNode);
          } else {
            // A later top-level start tag replaces root.
            root = simpleNode;
          }

          stack.push(simpleNode);
          break;

        case SimpleNode.SINGLE:
          if (parent != null) {
            parent.addChild(simpleNode);
          }
          break;

        case SimpleNode.END:
          // The popped node is not compared with the end tag's name.
          stack.pop();
          break;

        case SimpleNode.TEXT:
          if (parent != null) {
            // Text replaces any earlier text, so only the last text piece inside an element is
            // kept.
            parent.setText(simpleNode.getInnerString());
          }
          break;
      }
    }
  }

  public void close() throws Exception {
    in.close();
    in = null;
  }

}
