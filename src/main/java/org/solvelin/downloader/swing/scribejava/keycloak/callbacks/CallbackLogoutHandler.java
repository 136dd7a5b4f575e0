/*
 * Answers the browser redirect that follows a logout with a page saying the session is closed,
 * plus a button to close the window. It does not touch the requester's credentials or the OAuth
 * service. Whether or not the reply succeeds, waiting is stopped afterwards.
 */
package org.solvelin.downloader.swing.scribejava.keycloak.callbacks;

import com.github.scribejava.core.oauth.OAuth20Service;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

import org.solvelin.downloader.swing.scribejava.keycloak.DownloaderAuthenticationKeycloakRequester;

public class CallbackLogoutHandler extends AbstractCallback implements HttpHandler {


    public CallbackLogoutHandler(DownloaderAuthenticationKeycloakRequester identificationRequester, OAuth20Service service, String contextPath) {
        super(identificationRequester, service, contextPath);
    }

    @Override
    public void handle(HttpExchange t) throws IOException {
        String requestURL = "Unknown";
        try {
            requestURL = t.getRequestURI().toString();
            response(t, 200, message_and_close(
                    "\n\n\n\n\n\n\n\n\n\n"+
					"<p align=\"center\">Session closed</p>\n\n"+
					"<p align=\"center\"><button type=\"button\" onclick=\"self.close()\">Close this window</button></p>\n\n"));
        } catch (Exception ex) {
            // The log and error texts reuse the authorization wording even though this handler
            // serves logout.
            LOGGER.warn("Can't process callback authorization (contextPath '" + this.contextPath + "', request URL '" + requestURL + "')", ex);
            responseQuietly(t, 500, message("Can't authenticate user<br>\n" + ex.getMessage()));
            return;
        } finally {
            // Runs even after the early return in the catch block, so the waiting side is released
            // on failure too.
            stopWaitingForResponse();
        }
    }

}
