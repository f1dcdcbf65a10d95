/*
 * Lists, reads, sizes and deletes files in the logs folder under the TEMPFILE repository path.
 * Each public method rebuilds that path through Request.SYSTEM. Every file name that comes from a
 * caller goes through resolveLogFile, which returns a file only if it resolves inside that folder.
 * A rejected name yields an empty message, false, zero or no delete.
 */
package hana.web.controller.log;

import hana.beans.repository.Request;
import hana.fw.logger.Log;
import hana.web.controller.MaxpaceController;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;

public class LogController extends MaxpaceController {

    public LogController() {
        tableName = "LOG";
    }

    /**
     * 로그 디렉터리의 파일 이름 목록을 가져온다.
     */
    public String[] selectErrorLogList() {
        String[] logs = null;
        Hashtable data = new Hashtable();
        data.put("TARGET", "TEMPFILE");

        // File.list() returns null when the path is not a readable directory, so the caller can
        // receive null.
        String logFilePath = Request.request(Request.SYSTEM, "REPOSITORY_PATH", data) + "/" + "logs";

        File files = new File(logFilePath);
        if (files != null) {
            logs = files.list();
        }

        return logs;
    }

    public String getError(String fileName) {
        String msg = "";
        Hashtable data = new Hashtable();
        data.put("TARGET", "TEMPFILE");
        String logFilePath = Request.request(Request.SYSTEM, "REPOSITORY_PATH", data) + "/logs";

        // Names that resolve outside the logs folder return the empty string.
        File file = resolveLogFile(logFilePath, fileName);
        if (file == null) {
            return msg;
        }
        FileInputStream fin = null;

        try {
            fin = new FileInputStream(file);
            // Decodes the whole content at once with the platform charset, so no character is
            // split between two reads.
            msg = new String(fin.readAllBytes());

            fin.close();
            fin = null;
        } catch (Exception e) {
            // On a read or open failure the error is logged and the empty msg is returned.
            Log.error(e.getMessage());
        }

        return msg;
    }

    /**
     * 파일이 존재하는지 체크함
     * 
     * @param fileName
     */
    public boolean exists(String fileName) {
        Hashtable data = new Hashtable();
        data.put("TARGET", "TEMPFILE");

        String logFilePath = Request.request(Request.SYSTEM, "REPOSITORY_PATH", data) + "/logs";
        File file = resolveLogFile(logFilePath, fileName);

        // A name resolving outside the folder is reported as not existing.
        return file != null ? file.exists() : false;
    }

    public long getLogFileSize(String fileName) {
        Hashtable data = new Hashtable();
        data.put("TARGET", "TEMPFILE");
        String logFilePath = Request.request(Request.SYSTEM, "REPOSITORY_PATH", data) + "/logs";

        File file = resolveLogFile(logFilePath, fileName);
        // File.length() also gives 0 for a missing file, so 0 does not distinguish a rejected name
        // from an empty or absent file.
        return file != null ? file.length() : 0L;
    }

    public void deleteLog(String[] fileList) {

        // A null list does nothing. Each name is resolved on its own, so a rejected name does not
        // stop the others, and delete's boolean result is not checked.
        if (fileList != null) {

            Hashtable data = new Hashtable();
            data.put("TARGET", "TEMPFILE");
            String logFilePath = Request.request(Request.SYSTEM, "REPOSITORY_PATH", data) + "/logs";

            for (int i = 0; i < fileList.length; i++) {
                File file = resolveLogFile(logFilePath, fileList[i]);
                if (file != null) {
                    file.delete();
                }
            }
        }
    }

    private File resolveLogFile(String logFilePath, String fileName) {
        try {
            // Canonical paths resolve ".." segments and symbolic links before the comparison. For
            // example, base /repo/logs with name ../x.txt gives /repo/x.txt, which fails the
            // prefix test.
            File base = new File(logFilePath).getCanonicalFile();
            File file = new File(base, fileName).getCanonicalFile();
            // The trailing separator keeps a sibling such as /repo/logs2/a from matching
            // /repo/logs. The base directory itself also fails, since its path lacks that
            // separator.
            String prefix = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
            if (file.getPath().startsWith(prefix)) {
                return file;
            }
        } catch (IOException e) {
            Log.error(e.getMessage());
        }
        // Null means the name escapes the folder or canonicalisation threw IOException.
        return null;
    }
}
