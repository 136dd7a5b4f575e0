package org.solvelin.downloader.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.*;
import java.io.IOException;
import java.net.*;
import java.util.*;
import java.util.List;
import java.util.function.UnaryOperator;
import javax.swing.*;
import javax.swing.text.DefaultEditorKit;

import org.junit.jupiter.api.*;
import org.solvelin.downloader.swing.impl.DefaultDownloaderSwingManager;
import org.solvelin.downloader.swing.scribejava.keycloak.*;
import org.solvelin.downloader.swing.scribejava.keycloak.callbacks.CallbackLogoutHandler;
import stubs.KeycloakStandIn;

class AuthenticationTest {

	static final String CALLBACK = "http://localhost:18181/";
	/**
	 * Shared by all tests, so every requester built from it uses the same factory and callback
	 * server.
	 */
	static DownloaderAuthenticationKeycloakConfig config;
	static String page;
	final DefaultDownloaderSwingManager manager = new DefaultDownloaderSwingManager();

	@BeforeAll
	static void start() throws IOException {
		KeycloakStandIn.main(new String[] {"18180", "alice"});
		config = new DownloaderAuthenticationKeycloakConfig(new DownloaderAuthenticationKeycloakFactory(), "http://localhost:18180", "demo", "app", 18181);
	}

	// Its browser GETs what it makes of the URL, following redirects.
	static DownloaderAuthenticationKeycloakRequester requester(UnaryOperator<String> browser) {
		return new DownloaderAuthenticationKeycloakRequester(config) {
			@Override
			protected void browse(String url) throws IOException {
				// get waits for the callback's reply, and the callback releases the latch. The
				// await in request then normally returns at once.
				page = get(browser.apply(url));
			}
		};
	}

	static String get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		int code = connection.getResponseCode();
		// Puts the status code in front of the body, for example 200 and "ok" give "200ok". From
		// 400 up, the error stream is read, because getInputStream would throw.
		return code + new String((code < 400 ? connection.getInputStream() : connection.getErrorStream()).readAllBytes());
	}

	static List<Component> components(Container container) {
		List<Component> all = new ArrayList<>();
		for (Component component : container.getComponents()) {
			all.add(component);
			// Every Swing component is a Container, so the cast holds for the trees these tests
			// walk.
			all.addAll(components((Container) component));
		}
		return all;
	}

	static List<String> texts(Container container) {
		// Labels and buttons give their text and other components give "". This keeps indexes
		// aligned with components().
		return components(container).stream().map(c -> c instanceof JLabel l ? l.getText() : c instanceof JButton b ? b.getText() : "").toList();
	}

	@Test
	void callbackWithoutValidCode() {
		// The browser skips Keycloak and goes straight to the callback with an error. The test
		// expects a failure page back.
		assertFalse(requester(url -> CALLBACK + "login?error=access_denied").login());
		assertTrue(page.contains("Can't authenticate user"), page);
		assertFalse(requester(url -> CALLBACK + "login?code=forged").login());
		assertTrue(page.startsWith("500"), page);
	}

	@Test
	void logout() {
		var requester = requester(url -> url);
		// These credentials carry a null access token, and logout never uses it.
		requester.setCredentials(new DownloaderKeycloakCredentials(config, null, "alice", 0));
		requester.logout();
		assertTrue(page.contains("Session closed"), page);
		assertNull(requester.getUserId());
	}

	@Test
	void removedCallback() throws IOException {
		// An array, so the anonymous class can set the flag.
		boolean[] notified = {false};
		var handler = new CallbackLogoutHandler(new DownloaderAuthenticationKeycloakRequester(config) {
			@Override
			public void stopWaitingForResponse() {
				notified[0] = true;
			}
		}, null, "/removed");
		config.getFactory().addCallback(config, "/removed", handler);
		handler.remove();
		// Asserts that, after remove, the handler no longer forwards the notice and the path
		// answers 404.
		handler.stopWaitingForResponse();
		assertTrue(get(CALLBACK + "removed").startsWith("404"));
		assertFalse(notified[0]);
	}

	@Test
	void buttonFor() {
		Action action = new DefaultEditorKit.BeepAction();
		JButton button = manager.getButtonFor(action, "test", "test.text");
		// When the icon is found, the button shows only the icon and carries the translated text
		// as its tooltip.
		assertEquals(List.of(true, "", "Translated"), List.of(button.getIcon() != null, button.getText(), button.getToolTipText()));
		// When the icon is not found, the translation becomes the button text.
		assertEquals("Translated", manager.getButtonFor(action, "missing", "test.text").getText());
		// With a null icon, the button keeps the action's own name.
		assertEquals(DefaultEditorKit.beepAction, manager.getButtonFor(action, null, "test.text").getText());
	}

	@Test
	void authenticationsPanel() {
		// A null factory and port 0 are enough, because this panel never logs in.
		var other = new DownloaderAuthenticationKeycloakRequester(new DownloaderAuthenticationKeycloakConfig(null, "http://other", "demo", "app", 0));
		var panel = manager.createAuthenticationsPanel(List.of(requester(url -> url), other)).asJComponent();
		assertTrue(texts(panel).containsAll(List.of(config.baseUrl(), "http://other")));
	}

	@Test
	void dialogLoginShowsTheUser() throws InterruptedException {
		var dialog = (JDialog) manager.createAuthenticationDialog(requester(url -> url));
		assertTrue(texts(dialog).containsAll(List.of(config.baseUrl(), "Nobody authenticated", "Log in", "Log out")));
		((JButton) components(dialog).get(texts(dialog).indexOf("Log in"))).doClick();
		// Login runs on a background thread, so this polls up to 100 times at 100 ms, about ten
		// seconds in all.
		for (int i = 0; i < 100 && !texts(dialog).contains("User alice"); i++) {
			Thread.sleep(100);
		}
		assertTrue(texts(dialog).contains("User alice"));
		assertTrue(page.contains("User alice authenticated"), page);
	}
}
