/*
 * Shows one authentication as stacked rows: its URL, who is signed in, and Log in and Log out
 * buttons. Each button runs its job on a new thread. Once the job returns, it refreshes the user
 * row on the Swing event thread. The window therefore stays responsive while a login waits for the
 * browser.
 */
package org.solvelin.downloader.swing.impl;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.solvelin.downloader.lib.api.DownloaderAuthentication;
import org.solvelin.downloader.swing.api.DownloaderAuthenticationPanel;

public class DefaultDownloaderAuthenticationPanel extends JPanel implements DownloaderAuthenticationPanel {

	private final DownloaderAuthentication authentication;
	private final JLabel userLabel = new JLabel();

	public DefaultDownloaderAuthenticationPanel(DownloaderAuthentication authentication) {
		// Zero rows means one column with as many rows as there are components.
		super(new GridLayout(0, 1));
		this.authentication = authentication;
		DefaultDownloaderSwingManager manager = new DefaultDownloaderSwingManager();
		JPanel buttons = new JPanel();
		// The method reference used as a Runnable drops login's boolean result. The label is read
		// afresh from getUserId instead.
		buttons.add(manager.getButtonFor(action("Log in", authentication::login), "downloader-login", "Log in"));
		buttons.add(manager.getButtonFor(action("Log out", authentication::logout), "downloader-logout", "Log out"));
		add(new JLabel(authentication.getURL()));
		add(userLabel);
		add(buttons);
		showUser();
	}

	private Action action(String name, Runnable job) {
		return new AbstractAction(name) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A separate thread is used because login and logout can block for minutes, and
				// running them here would freeze the event thread.
				new Thread(() -> {
					job.run();
					// Label changes belong on the event thread. This is queued only after the job
					// returns.
					SwingUtilities.invokeLater(DefaultDownloaderAuthenticationPanel.this::showUser);
				}).start();
			}
		};
	}

	private void showUser() {
		String userId = authentication.getUserId();
		// A null user id means nobody is signed in.
		userLabel.setText(userId == null ? "Nobody authenticated" : "User " + userId);
	}

	@Override
	public JComponent asJComponent() {
		return this;
	}
}
