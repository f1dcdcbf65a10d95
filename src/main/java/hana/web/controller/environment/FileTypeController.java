/*
 * Manages file types and each user's file-type settings. Deleting a file type also deletes
 * FOLDER_MAP_EXTENSION rows, using the same FILE_TYPE_ID parameter. updateFileTypeData checks
 * three parallel arrays and then replaces all of a user's USER_FILE_TYPE rows. The query methods
 * pass their positional values through _PARAM.
 */
package hana.web.controller.environment;

import hana.beans.repository.Request;
import hana.fw.sql.RowSet;
import hana.web.controller.MaxpaceController;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * FileType 컨트롤러
 */
public class FileTypeController extends MaxpaceController {

    public FileTypeController() {
        tableName = "FILE_TYPE";
    }

    public void deleteList(String[] idList) {
        Hashtable param = new Hashtable();

        // For each id, the inherited delete runs first and the FOLDER_MAP_EXTENSION delete second,
        // both with the same param map. A null idList throws NullPointerException at the length
        // read.
        for (int i = 0; i < idList.length; i++) {
            param.put("FILE_TYPE_ID", idList[i]);
            delete(param);

            Request.request(Request.DELETE, "FOLDER_MAP_EXTENSION", param);
        }
    }

    /**
     * 사용자에게 부여된 FileType 목록을 가져오기위한 메소드이다.
     *
     * @param userID
     */
    public RowSet selectUserFileTypeList(String userID) {
        ArrayList paramList = new ArrayList();
        paramList.add(userID);

        Hashtable params = new Hashtable();
        params.put("_PARAM", paramList);

        // The user id is the query's only positional argument.
        RowSet programList = (RowSet) Request.request(Request.QUERY, "SELECT_USER_FILE_TYPE_LIST", params);

        return programList;
    }

    /**
     * 사용자에게 부여된 FileType 정보를 업데이트하기 위한 메소드이다.
     *
     * @param data
     */
    public boolean updateFileTypeData(Hashtable data) {

        String userID = (String) data.get("USER_ID");
        // The three arrays are parallel, with index i of each describing one row for the user.
        Object[] fileTypeID = (Object[]) data.get("FILE_TYPE_ID");
        Object[] openProgram = (Object[]) data.get("OPEN_PROGRAM");
        Object[] fileTypeStatus = (Object[]) data.get("FILE_TYPE_STATUS");

        //-- userid null 체크
        if (userID == null) {
            System.out.println("USER_ID is null");
            return false;
        }

        //-- array null 체크
        if ((fileTypeID == null) || (openProgram == null) || (fileTypeStatus == null)) {
            System.out.println("data null");
            return false;
        }

        //-- array length 체크
        if (fileTypeID.length == openProgram.length && openProgram.length == fileTypeStatus.length && fileTypeStatus.length == fileTypeID.length) {
            //up ok
        } else {
            System.out.println("data length err");
            return false;
        }


        // Reached only when the three lengths match, for example 3/3/3. A mismatch such as 3/3/2
        // returns false before anything is deleted.
        Hashtable params = new Hashtable();

        params.put("USER_ID", userID);
        // All of the user's rows are deleted before the inserts, so empty arrays leave the user
        // with no file types.
        Request.request(Request.DELETE, "USER_FILE_TYPE", params);

        for (int i = 0; i < fileTypeID.length; i++) {
            // clear() drops the previous row's values, including USER_ID, which is why USER_ID is
            // put back on each pass.
            params.clear();
            params.put("USER_ID", userID);
            params.put("FILE_TYPE_ID", fileTypeID[i]);
            params.put("FILEOPEN_PROGRAM", openProgram[i]);
            params.put("STATUS", fileTypeStatus[i]);
            Request.request(Request.INSERT, "USER_FILE_TYPE", params);
        }

        return true;
    }

    /**
     * 해당 싸이트에 불필요한 파일타입정보를 가져온다.
     * - 해시인자 필요
     *
     * @return RowSet
     */
    public RowSet selectNotInSiteFolderMap(Hashtable params) {

        RowSet rs = null;
        Hashtable data = new Hashtable();
        ArrayList list = new ArrayList();

        // SITE_ID then DEPLOY_TYPE are the positional arguments, in that order. A new map is
        // built, so the caller's params is only read.
        list.add(params.get("SITE_ID"));
        list.add(params.get("DEPLOY_TYPE"));
        data.put("_PARAM", list);

        rs = (RowSet) Request.request(Request.QUERY, "SELECT_FILE_TYPE_NOT_IN_[FOLDER_MAP_SITE]_LIST", data);
        return rs;
    }
}
