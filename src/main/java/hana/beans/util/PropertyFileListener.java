package hana.beans.util;

/**
 * Listener based event model that informs to listeners that contents of a
 * resource bundle have changed
 *
 */
public interface PropertyFileListener {
    /**
     * Informs to listeners that a resource bundle file has been modified and reloaded
     * @param fileName String
     */
    public void fileChanged(String fileName);
}
