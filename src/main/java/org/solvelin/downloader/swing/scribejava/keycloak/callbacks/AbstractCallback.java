/*
 * Serves as the shared base for the local HTTP callback handlers in a Keycloak login through
 * ScribeJava. It holds the OAuth service, the requester and the context path the handler is
 * registered under. It sends HTML replies through HttpExchange. Calling remove unregisters the
 * path through the config's factory and marks the handler aborted, after which
 * stopWaitingForResponse no longer notifies the requester.
 */
package org.solvelin.downloader.swing.scribejava.keycloak.callbacks;

import com.github.scribejava.core.oauth.OAuth20Service;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.lang3.StringUtils;
import org.solvelin.downloader.swing.scribejava.keycloak.DownloaderAuthenticationKeycloakConfig;
import org.solvelin.downloader.swing.scribejava.keycloak.DownloaderAuthenticationKeycloakFactory;
import org.solvelin.downloader.swing.scribejava.keycloak.DownloaderAuthenticationKeycloakRequester;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AbstractCallback {
    
    protected static final Logger LOGGER = LoggerFactory.getLogger(CallbackAuthorizationHandler.class);

    protected final OAuth20Service service;
    protected final DownloaderAuthenticationKeycloakRequester identificationRequester;
    protected final String contextPath; 
    /**
     * Set only by remove and never reset.
     */
    protected boolean aborted;
    
    public AbstractCallback(DownloaderAuthenticationKeycloakRequester identificationRequester, OAuth20Service service, String contextPath) {
        this.contextPath = contextPath;
        this.service = service;
        this.identificationRequester = identificationRequester;
        this.aborted = false;
    }
    
    protected DownloaderAuthenticationKeycloakConfig getConfig() {
        return this.identificationRequester.getConfig();
    }
    
    protected void response(HttpExchange t, int code, String body) throws IOException {
        // The declared length must match the bytes actually written
        byte[] bytes = body.getBytes();
        // An empty body gives length 0, which HttpExchange treats as a chunked reply of unknown
        // length rather than one with no body.
        t.sendResponseHeaders(code, bytes.length);
        // Closing the stream through try-with-resources ends the exchange.
        try (OutputStream os = t.getResponseBody()) {
            os.write(bytes);
        }
    }

    /**
     * Any failure, such as a closed connection, is logged as a warning and not rethrown, so the
     * caller carries on.
     */
    protected void responseQuietly(HttpExchange t, int code, String body) {
        try {
            response(t, code, body);
        } catch(Exception ex ) {
            LOGGER.warn("Can't generate response.", ex);
        }
    }

    public void remove() throws IOException {
        DownloaderAuthenticationKeycloakConfig config = this.identificationRequester.getConfig();
        DownloaderAuthenticationKeycloakFactory factory = config.getFactory();
        // If removeCallback throws, aborted stays false and the requester can still be notified.
        factory.removeCallback(config, this.contextPath);
        this.aborted = true;
    }

    public void stopWaitingForResponse() {
        if( this.aborted ) {
            return;
        }
        this.identificationRequester.stopWaitingForResponse();
    }

    // HTML page that closes the browser window when clicked
    public String message_and_close(String message) {
        StringBuilder out = new StringBuilder();
        out.append("<html>\n");
        out.append("<body  onclick=\"self.opener=this;self.close();\">\n");
        out.append(StringUtils.replace(message, "\n", "<br>\n"));
        out.append("</body>\n");
        out.append("</html>\n");
        return out.toString();
    }

    /**
     * Each newline gains a preceding break tag, so "a\nb" becomes "a<br>\nb". The page has no
     * click handler, so unlike message_and_close it does not close the window.
     */
    public String message(String message) {
        StringBuilder out = new StringBuilder();
        out.append("<html>\n");
        out.append("<body >\n");
        out.append(StringUtils.replace(message, "\n", "<br>\n"));
        out.append("</body>\n");
        out.append("</html>\n");
        return out.toString();
    }
    
}
