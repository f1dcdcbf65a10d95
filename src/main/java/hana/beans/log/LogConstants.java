package hana.beans.log;

/**
 * One-letter RESULT codes stored in log rows. DEPLOYMENT is the ACTION_TYPE used for deployments.
 */
public interface LogConstants {         
    public final static String STAGING = "A";      //wait
    public final static String WIP = "W";         //dring
    public final static String FINISH = "S";       //finish success
    public final static String FAIL = "F";         //finish fail
    public final static String MOVE_CONTENT = "M";  //content move
    public final static int DEPLOYMENT = 1000;    //deploy 
};
