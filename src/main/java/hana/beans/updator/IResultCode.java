/*
 * Result codes Updator puts in its first reply: update needed, or none.
 */
package hana.beans.updator;

public interface IResultCode {
	int RESULT_NEED = 1;
	int RESULT_NONE = 2;
}
