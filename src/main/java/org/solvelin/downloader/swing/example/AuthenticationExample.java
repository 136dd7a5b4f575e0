/*
 * Opens an authentication dialog for a Keycloak server named on the command line, then exits once
 * the dialog is closed.
 */
package org.solvelin.downloader.swing.example;

import org.solvelin.downloader.swing.impl.DefaultDownloaderSwingManager;
import org.solvelin.downloader.swing.scribejava.keycloak.DownloaderAuthenticationKeycloakConfig;
import org.solvelin.downloader.swing.scribejava.keycloak.DownloaderAuthenticationKeycloakFactory;
import org.solvelin.downloader.swing.scribejava.keycloak.DownloaderAuthenticationKeycloakRequester;

public class AuthenticationExample {

	public static void main(String[] args) {
		// The arguments are, in order, the base URL, the realm, the client id and the local
		// callback port. Fewer than four, or a port that is not a number, throws before any window
		// opens.
		DownloaderAuthenticationKeycloakConfig config = new DownloaderAuthenticationKeycloakConfig(
				new DownloaderAuthenticationKeycloakFactory(), args[0], args[1], args[2], Integer.parseInt(args[3]));
		new DefaultDownloaderSwingManager().createAuthenticationDialog(new DownloaderAuthenticationKeycloakRequester(config)).showDialog();
		// showDialog returns only after the modal dialog is closed, so exit runs at that point.
		System.exit(0);
	}
}
