/*
 * Handles the browser redirect that ends a Keycloak login. The handler pulls the authorization
 * code from the request URI, exchanges it through the OAuth service for an access token and stores
 * the credentials on the shared requester. It then sends a page that names the user and offers a
 * button to close the window. The requester's credentials are cleared on any failure, and waiting
 * is stopped on every path.
 */
package org.solvelin.downloader.swing.scribejava.keycloak.callbacks;

import com.github.scribejava.core.model.OAuth2AccessToken;
import com.github.scribejava.core.model.OAuth2Authorization;
import com.github.scribejava.core.oauth.OAuth20Service;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

import javax.json.JsonObject;

import org.solvelin.downloader.swing.scribejava.keycloak.DownloaderAuthenticationKeycloakRequester;
import org.solvelin.downloader.swing.scribejava.keycloak.DownloaderKeycloakCredentials;

public class CallbackAuthorizationHandler extends AbstractCallback implements HttpHandler {

    public CallbackAuthorizationHandler(DownloaderAuthenticationKeycloakRequester identificationRequester, OAuth20Service service, String contextPath) {
        super(identificationRequester, service, contextPath);
    }

    @Override
    public void handle(HttpExchange t) throws IOException {
        String requestURL = "Unknown";
        OAuth2AccessToken accessToken;
        try {
            // The timestamp is taken before the token exchange and is passed to both credential
            // objects built below.
            long tm = System.currentTimeMillis();
            requestURL = t.getRequestURI().toString();
            OAuth2Authorization auth = this.service.extractAuthorization(t.getRequestURI().toString());
            // With no code in the redirect, credentials are cleared and the reply still uses
            // status 200, so the browser shows the message instead of an error page.
            if (auth.getCode() == null) {
                this.identificationRequester.setCredentials(null);
                response(t, 200, message("Can't authenticate user\n"));
                return;
            }
            accessToken = this.service.getAccessToken(auth.getCode());

            // Credentials are stored first without a user id, before userInfo is called on the
            // requester, and are replaced below once an id is known.
            this.identificationRequester.setCredentials(new DownloaderKeycloakCredentials(getConfig(), accessToken, null, tm));
            String userId = null;
            JsonObject userinfo = this.identificationRequester.userInfo(this.service);
            if (userinfo != null) {
                userId = userinfo.getString("preferred_username", null);
            } else {
                // Without user info the id comes from the token string's hash, a signed int, so it
                // can read like "unkown-12345".
                userId = "unkown" + accessToken.getAccessToken().hashCode();
            }
            this.identificationRequester.setCredentials(new DownloaderKeycloakCredentials(getConfig(), accessToken, userId, tm));

            // userId is null here only when user info was returned but had no preferred_username.
            response(t, 200, message_and_close(
                (userId == null ?
                    "\n\n\n\n\n\n\n\n\n\n"+
                    "<p align=\"center\">User authenticated</p>\n\n"+
                    "<p align=\"center\"><button type=\"button\" onclick=\"self.close()\">Close this window</button></p>\n\n"
                :
                    "\n\n\n\n\n\n\n\n\n\n"+
                    "<p align=\"center\">User "+userId+" authenticated</p>\n\n"+
                    "<p align=\"center\"><button type=\"button\" onclick=\"self.close();\">Close this window</button></p>\n\n"
                )
            ));
        } catch (Exception ex) {
            // Any exception, including one from the token exchange or the reply, leaves the
            // requester without credentials.
            this.identificationRequester.setCredentials(null);
            LOGGER.warn("Can't process callback authorization (contextPath '" + this.contextPath + "', request URL '" + requestURL + "')", ex);
            responseQuietly(t, 500, message("Can't authenticate user\n" + ex.getMessage()));
            return;
        } finally {
            // Runs after every path, including the early returns, so the waiting side is always
            // released.
            stopWaitingForResponse();
        }
    }

}
