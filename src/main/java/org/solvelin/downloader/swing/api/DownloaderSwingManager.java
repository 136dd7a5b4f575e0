/*
 * Builds the Swing views for authentications: a panel for many, and a panel or a dialog for one.
 * It also builds buttons that run actions.
 */
package org.solvelin.downloader.swing.api;

import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;

import org.solvelin.downloader.lib.api.DownloaderAuthentication;

public interface DownloaderSwingManager {

	DownloaderAuthenticationsPanel createAuthenticationsPanel(List<DownloaderAuthentication> authentications);

	DownloaderAuthenticationPanel createAuthenticationPanel(DownloaderAuthentication authentication);

	DownloaderAuthenticationDialog createAuthenticationDialog(DownloaderAuthentication authentication);

	/**
	 * The tests expect a found icon to replace the text, and a missing or null icon to leave text
	 * in its place.
	 */
	JButton getButtonFor(Action action, String icon, String txt);
}
