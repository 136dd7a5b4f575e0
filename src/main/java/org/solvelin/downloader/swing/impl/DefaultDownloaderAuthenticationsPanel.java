/*
 * Stacks one authentication panel per list entry, in list order, in a single column.
 */
package org.solvelin.downloader.swing.impl;

import java.awt.GridLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.solvelin.downloader.lib.api.DownloaderAuthentication;
import org.solvelin.downloader.swing.api.DownloaderAuthenticationsPanel;

public class DefaultDownloaderAuthenticationsPanel extends JPanel implements DownloaderAuthenticationsPanel {

	/**
	 * An empty list gives an empty panel. Each entry gets its own panel, with its own buttons and
	 * user label.
	 */
	public DefaultDownloaderAuthenticationsPanel(List<DownloaderAuthentication> authentications) {
		super(new GridLayout(0, 1));
		for (DownloaderAuthentication authentication : authentications) {
			add(new DefaultDownloaderAuthenticationPanel(authentication));
		}
	}

	@Override
	public JComponent asJComponent() {
		return this;
	}
}
