package org.solvelin.downloader.swing.scribejava.keycloak;

import com.github.scribejava.core.model.OAuth2AccessToken;

/** What a login leaves. */
public record DownloaderKeycloakCredentials(DownloaderAuthenticationKeycloakConfig config, OAuth2AccessToken accessToken, String userId, long time) {
}
