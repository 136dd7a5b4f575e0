/*
 * An authentication view that hands back its Swing component for embedding in a container.
 */
package org.solvelin.downloader.swing.api;

import javax.swing.JComponent;

public interface DownloaderAuthenticationPanel {

	JComponent asJComponent();
}
