package hana.beans.repository;

import java.util.List;
import java.util.ResourceBundle;

/**
 * Loads the message bundles from .properties files only; Java 9 and later read them as UTF-8.
 */
public class ExtendedControl extends ResourceBundle.Control {

	public List<String> getFormats(String baseName) {
		return FORMAT_PROPERTIES;
	}
}
