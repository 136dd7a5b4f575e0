/*
 * An authentication view that is shown to the user with a single call.
 */
package org.solvelin.downloader.swing.api;

public interface DownloaderAuthenticationDialog {

	void showDialog();
}
