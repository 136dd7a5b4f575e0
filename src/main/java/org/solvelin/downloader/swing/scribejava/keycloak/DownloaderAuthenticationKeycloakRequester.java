/*
 * Signs a user in and out of Keycloak through the system browser, using the OAuth 2.0
 * authorization code flow. login and logout register a callback path on the factory's local
 * server, open a URL in the browser, and block on a latch. The wait lasts until
 * stopWaitingForResponse is called or five minutes pass. getUserId reads the credentials that
 * setCredentials stores, and logout clears them.
 */
package org.solvelin.downloader.swing.scribejava.keycloak;

import com.github.scribejava.apis.KeycloakApi;
import com.github.scribejava.core.builder.ServiceBuilder;
import com.github.scribejava.core.model.*;
import com.github.scribejava.core.oauth.OAuth20Service;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Desktop;
import java.io.StringReader;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.json.Json;
import javax.json.JsonObject;

import org.solvelin.downloader.lib.api.DownloaderAuthentication;
import org.solvelin.downloader.swing.scribejava.keycloak.callbacks.*;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloaderAuthenticationKeycloakRequester implements DownloaderAuthentication {

    private static final Logger LOGGER = LoggerFactory.getLogger(DownloaderAuthenticationKeycloakRequester.class);

    private final DownloaderAuthenticationKeycloakConfig config;
    private final OAuth20Service service;
    /**
     * volatile because it is written and read on different threads: callback handlers on the
     * server's threads, the thread running login or logout, and the event thread.
     */
    private volatile DownloaderKeycloakCredentials credentials;
    /**
     * Each request replaces this latch, so stopWaitingForResponse always releases the current one.
     */
    private volatile CountDownLatch response;

    public DownloaderAuthenticationKeycloakRequester(DownloaderAuthenticationKeycloakConfig config) {
        this.config = config;
        this.service = new ServiceBuilder(config.clientId()).defaultScope("openid").callback(callback("/login"))
                .build(KeycloakApi.instance(config.baseUrl(), config.realm()));
    }

    public DownloaderAuthenticationKeycloakConfig getConfig() {
        return this.config;
    }

    public void setCredentials(DownloaderKeycloakCredentials credentials) {
        this.credentials = credentials;
    }

    public void stopWaitingForResponse() {
        // Lets request return before its five-minute limit.
        this.response.countDown();
    }

    public JsonObject userInfo(OAuth20Service service) throws Exception {
        OAuthRequest request = new OAuthRequest(Verb.GET, endpoint("userinfo"));
        // Needs credentials to be set first, since the service signs the request with their access
        // token.
        service.signRequest(this.credentials.accessToken(), request);
        try (Response response = service.execute(request)) {
            // A non-success reply gives null instead of throwing. The try block closes the
            // response either way.
            return response.isSuccessful() ? Json.createReader(new StringReader(response.getBody())).readObject() : null;
        }
    }

    @Override
    public String getURL() {
        return this.config.baseUrl();
    }

    @Override
    public String getUserId() {
        DownloaderKeycloakCredentials current = this.credentials;
        // Reads the field once into a local, so a concurrent logout cannot null it between the
        // check and the use.
        return current == null ? null : current.userId();
    }

    @Override
    public boolean login() {
        // Blocks until the callback arrives or the time limit passes. The result reflects only
        // whether credentials with a user id are now held.
        request(new CallbackAuthorizationHandler(this, this.service, "/login"), "/login", this.service.getAuthorizationUrl());
        return getUserId() != null;
    }

    @Override
    public void logout() {
        // The URL sends the browser to Keycloak's logout endpoint. Keycloak then redirects back to
        // the local /logout callback, encoded as a query parameter.
        request(new CallbackLogoutHandler(this, this.service, "/logout"), "/logout", endpoint("logout") + "?client_id="
                + this.config.clientId() + "&post_logout_redirect_uri=" + URLEncoder.encode(callback("/logout"), StandardCharsets.UTF_8));
        // Cleared even if the browser step failed or timed out.
        this.credentials = null;
    }

    protected void browse(String url) throws Exception {
        // Protected so a subclass can replace the desktop browser. An exception here is logged by
        // request.
        Desktop.getDesktop().browse(new URI(url));
    }

    // Registers the callback, opens the URL and waits, five minutes at most, for the callback.
    private <T extends AbstractCallback & HttpHandler> void request(T callback, String contextPath, String url) {
        // A fresh latch must exist before the callback is registered. Otherwise an early callback
        // would count down the previous one.
        this.response = new CountDownLatch(1);
        try {
            this.config.getFactory().addCallback(this.config, contextPath, callback);
            try {
                // If opening the URL throws, the wait is skipped, but finally still removes the
                // callback.
                browse(url);
                // The await result is ignored, so a timeout looks the same as a release. Callers
                // find out the outcome from getUserId.
                this.response.await(5, TimeUnit.MINUTES);
            } finally {
                // Frees the context path so the next request can register it again.
                callback.remove();
            }
        } catch (Exception ex) {
            // Failures are only logged. Callers see them as no change in getUserId.
            LOGGER.warn("Can't request " + url, ex);
        }
    }

    private String callback(String contextPath) {
        return "http://localhost:" + this.config.callbackPort() + contextPath;
    }

    private String endpoint(String name) {
        // Replaces the trailing "token" of the token endpoint with another name, for example
        // …/openid-connect/token becomes …/openid-connect/userinfo. An endpoint not ending in
        // "token" comes back unchanged.
        return this.service.getApi().getAccessTokenEndpoint().replaceFirst("token$", name);
    }
}
