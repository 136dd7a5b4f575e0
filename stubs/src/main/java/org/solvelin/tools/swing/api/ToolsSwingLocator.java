// Stand-in for the tools library, which no registry serves.
package org.solvelin.tools.swing.api;

import org.solvelin.tools.swing.icontheme.IconThemeManager;

public class ToolsSwingLocator {

	public static IconThemeManager getIconThemeManager() {
		return new IconThemeManager();
	}
}
