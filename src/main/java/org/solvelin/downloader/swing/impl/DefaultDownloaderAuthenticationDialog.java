/*
 * A modal dialog that holds one authentication panel, with a Close button below it.
 */
package org.solvelin.downloader.swing.impl;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JDialog;

import org.solvelin.downloader.lib.api.DownloaderAuthentication;
import org.solvelin.downloader.swing.api.DownloaderAuthenticationDialog;

public class DefaultDownloaderAuthenticationDialog extends JDialog implements DownloaderAuthenticationDialog {

	public DefaultDownloaderAuthenticationDialog(DownloaderAuthentication authentication) {
		setTitle("Authentication");
		setModal(true);
		JButton close = new JButton("Close");
		// dispose closes the dialog, which makes the blocked showDialog call return.
		close.addActionListener(e -> dispose());
		// With no constraint, this goes to the center of the content pane's BorderLayout.
		add(new DefaultDownloaderAuthenticationPanel(authentication));
		add(close, BorderLayout.SOUTH);
		// Sizes the dialog to fit its contents before it is first shown.
		pack();
	}

	@Override
	public void showDialog() {
		// Because the dialog is modal, this blocks the caller until the dialog closes.
		setVisible(true);
	}
}
