package com.belrimex.tianzheng;

import com.belrimex.base.ApiConfig;

import java.io.File;

import stubserver.StandInServer;

/**
 * Starts the backend stand-in once for the whole run, on a free port with the sample data, and
 * points the app's server setting at it before any of the app's classes read it.
 */
public final class TestServer {
    private static StandInServer server;

    public static synchronized StandInServer get() {
        if (server == null) {
            try {
                server = new StandInServer(0, new File("stubs/server/sample-data.json"), null).start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(ApiConfig.SERVER_PROPERTY, server.getAddress());
        }
        return server;
    }
}
