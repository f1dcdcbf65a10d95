/*
 * Sub-command codes marking the file request loop, plus update outcome values.
 */
package hana.beans.updator;

public interface ISubCommand {
	int REQFILE_REQUEST	= 1;
	int REQFILE_DONE	= 2;
	int REQFILE_ERR		= 3;
	
	int UPDRESULT_OK	= 10;
	int UPDRESULT_NG	= 11;
}
