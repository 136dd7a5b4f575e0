// Stand-in for the tools library: an icon is the classpath resource icons/<name>.png.
package org.solvelin.tools.swing.icontheme;

import java.net.URL;

import javax.swing.ImageIcon;

public class IconTheme {

	public boolean exists(String name) {
		return url(name) != null;
	}

	public ImageIcon get(String name) {
		return new ImageIcon(url(name));
	}

	private URL url(String name) {
		return IconTheme.class.getResource("/icons/" + name + ".png");
	}
}
