// Stand-in for the tools library, which no registry serves.
package org.solvelin.tools;

import org.solvelin.tools.i18n.I18nManager;

public class ToolsLocator {

	public static I18nManager getI18nManager() {
		return new I18nManager();
	}
}
