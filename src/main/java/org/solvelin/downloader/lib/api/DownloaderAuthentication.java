/*
 * Contract for one sign-in service: its URL, the current user's id, and logging in and out.
 */
package org.solvelin.downloader.lib.api;

public interface DownloaderAuthentication {

	String getURL();

	String getUserId();

	boolean login();

	void logout();
}
