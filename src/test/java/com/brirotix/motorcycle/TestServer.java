package com.brirotix.motorcycle;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;

import com.brirotix.motorcycle.business.Constants;

import trackerserver.TrackerServer;

/**
 * The tracking server's stand-in for tests: one per test run, on the loopback port that the
 * wizer.baseUrl setting names (pom.xml), so every client of the app reaches the same server.
 * Other test classes in the same Robolectric sandbox point Constants.BASE_URL at their own
 * servers, so each get() points it back at this one.
 */
public final class TestServer {
    private static TrackerServer server;

    private TestServer() {
    }

    public static synchronized TrackerServer get() {
        if (server == null) {
            try {
                server = new TrackerServer(URI.create(System.getProperty("wizer.baseUrl")).getPort()).start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        Constants.BASE_URL = server.baseUrl();
        return server;
    }
}
