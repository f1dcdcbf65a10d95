/*
 * Writes a byte stream, a string, or a serialised object to a file. The Hashtable form reads
 * "_PATH" (falling back to targetFolder), "_NAME", "_SOURCE", "_TYPE" and, for streams only,
 * "_LENGTH", then delegates to the five-argument form. That form returns false after logging a
 * FileNotFoundException or IOException to stderr.
 */
package hana.beans.repository;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

public class Write implements RequestReference {

  // *******************************************************************
  // WRITE
  // *******************************************************************
  public final static Boolean write(String targetFolder, String user, Hashtable data) {

    String path = (String)data.get("_PATH");
    if (path == null) path = targetFolder;
    String name = (String)data.get("_NAME");
    Object source = data.get("_SOURCE");
    int length = 0;
    // "_TYPE" must hold an Integer. Non-stream types pass a length of 0.
    int type = ((Integer)data.get("_TYPE")).intValue();
    if (type == _STREAM) {
      length = ((Integer)data.get("_LENGTH")).intValue();
    }

    return Boolean.valueOf(write(path, name, type, source, length));
  }

  public final static boolean write(String path, String name, int type, Object source, int length) {

    File file = null;

    FileOutputStream fos = null;

    try {
      // A null path writes to name alone, and a null name writes to path itself.
      if (path == null) {
        file = new File(name);
      } else if (name == null) {
        file = new File(path);
      } else {
        file = new File(path, name);
      }

      File parent = file.getParentFile();
      // The result of mkdirs is not checked. A directory that could not be created shows up as
      // FileNotFoundException when the stream is opened.
      if (parent != null) parent.mkdirs();

      fos = new FileOutputStream(file);

      switch (type) {
        case _STREAM:
          InputStream in = (InputStream)source;


          // Reads at most length bytes; the input stream is left open. With length 20000, reads
          // request 8192, 8192, then 3616 bytes, because buffer_size shrinks to the remaining
          // count. A length of 0 skips the loop and leaves an empty file.
          int buffer_size = Math.min(8192, length);
          int size = 0;
          int read_size = 0;

          byte[] buffer = new byte[buffer_size];

          while (size < length) {
            read_size = in.read(buffer, 0, buffer_size);

            // stop if the stream ends before the declared length
            if (read_size == -1) {
              break;
            }

            fos.write(buffer, 0, read_size);

            size += read_size;
            buffer_size = Math.min(buffer_size, length - size);
          }
          break;

        case _STRING:
          String xml = (String)source;
          // The string is always encoded as UTF-8, whatever the platform default.
          byte[] b = xml.getBytes("utf-8");
          fos.write(b);
          break;

        case _OBJECT:
          ObjectOutputStream oos = new ObjectOutputStream(fos);
          oos.writeObject(source);
          // The flush pushes the serialised bytes into fos. Closing fos in finally then completes
          // the file.
          oos.flush();
          break;
      }
    } catch(FileNotFoundException fne) {
      System.err.println("Usage: Write.java write() FileNotFoundException - "  + path + "/" + name);
      return false;
    } catch(IOException ie) {
      System.err.println("Usage: Write.java write() IOException");
      return false;
    } finally {
      // This also runs after the catch returns. Errors from close are ignored, so a failed close
      // still returns true. An unknown type leaves an empty, truncated file and returns true.
      try {
        if (fos != null) {
          fos.flush();
          fos.close();
          fos = null;
        }
      } catch(IOException e) { }
    }
    return true;
  }

}
