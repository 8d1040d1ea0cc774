package com.evrinix.spokenstar.testsupport;

import com.evrinix.stubserver.StubServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * What the program needs around it in tests and in the start command: the stub server, started
 * once per JVM from stubs/server/data.json on the loopback port that the build reserved, where the
 * setting that BuildConfig.SERVER_URL reads (spokenstar.server_url) points.
 */
public final class ProgramHost {
    private static StubServer server;

    private ProgramHost() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(new File(System.getProperty("stubs.dir", "../stubs"), "server/data.json"),
                        Integer.getInteger("stub.server.port", 0));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("spokenstar.server_url", server.url());
            System.setProperty("spokenstar.ququabc_url", server.url() + "/ququABC");
            System.setProperty("upyun.api_host", server.url());
        }
        return server;
    }
}
