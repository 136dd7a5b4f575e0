/*
 * Immutable settings for one Keycloak sign-in: the shared callback-server factory, the server's
 * base URL, the realm, the client id and the local port that receives redirects.
 */
package org.solvelin.downloader.swing.scribejava.keycloak;

/** Settings of one Keycloak authentication. */
public record DownloaderAuthenticationKeycloakConfig(DownloaderAuthenticationKeycloakFactory factory, String baseUrl, String realm, String clientId, int callbackPort) {

    /**
     * Returns the same value as the record accessor factory().
     */
    public DownloaderAuthenticationKeycloakFactory getFactory() {
        return this.factory;
    }
}
