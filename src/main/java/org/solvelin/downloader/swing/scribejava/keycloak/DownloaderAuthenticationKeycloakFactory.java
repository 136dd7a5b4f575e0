/*
 * Owns one local HTTP server that receives browser redirects. The server is created and started on
 * the first registration. After that, every requester holding this factory shares it, each on its
 * own context path.
 */
package org.solvelin.downloader.swing.scribejava.keycloak;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

/** Runs the callback server, started when first needed. */
public class DownloaderAuthenticationKeycloakFactory {

    private HttpServer server;

    /**
     * Only the first call's config sets the port. Later calls register on the existing server,
     * whatever port their config names.
     */
    public synchronized void addCallback(DownloaderAuthenticationKeycloakConfig config, String contextPath, HttpHandler handler) throws IOException {
        if (this.server == null) {
            // A backlog of 0 lets the system choose its default.
            this.server = HttpServer.create(new InetSocketAddress("localhost", config.callbackPort()), 0);
            this.server.start();
        }
        // HttpServer throws IllegalArgumentException if this path is already registered, so each
        // path must be removed before it is added again.
        this.server.createContext(contextPath, handler);
    }

    public synchronized void removeCallback(DownloaderAuthenticationKeycloakConfig config, String contextPath) {
        this.server.removeContext(contextPath);
    }
}
