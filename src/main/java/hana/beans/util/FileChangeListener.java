package hana.beans.util;

/**
 * A listener for file changes.
 *
 */
public interface FileChangeListener {
    /**
     * Takes no arguments, so the implementation must know its own file.
     */
    abstract public void fileChanged();
}
