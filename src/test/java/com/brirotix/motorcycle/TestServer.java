package com.brirotix.motorcycle;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;

import trackerserver.TrackerServer;

/**
 * The tracking server's stand-in for tests: one per test run, on the loopback port that the
 * wizer.baseUrl setting names (pom.xml), so every client of the app reaches the same server.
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
        return server;
    }
}
