/*
 * Binds the inherited controller behaviour to the USER_FILE_TYPE table without adding methods.
 */
package hana.web.controller.environment;

import hana.web.controller.MaxpaceController;

/**
 * user file type controller
 */
public class UserFileTypeController extends MaxpaceController {

    public UserFileTypeController() {
        tableName = "USER_FILE_TYPE";
    }
}
