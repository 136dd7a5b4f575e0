// Stand-in for the tools library: one theme, of the classpath's icons.
package org.solvelin.tools.swing.icontheme;

public class IconThemeManager {

	public IconTheme getCurrent() {
		return new IconTheme();
	}
}
