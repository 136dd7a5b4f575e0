// Stand-in for the tools library: translations from the bundle "translations", else the key.
package org.solvelin.tools.i18n;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class I18nManager {

	public String getTranslation(String key) {
		try {
			return ResourceBundle.getBundle("translations").getString(key);
		} catch (MissingResourceException ex) {
			return key;
		}
	}
}
