package com.evrinix.spokenstar.testsupport;

import com.evrinix.stubserver.StubServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.Map;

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

    /** The handler that answers {@code path} now, so that a test routing it elsewhere can hand on to it and put it back. */
    @SuppressWarnings("unchecked")
    public static StubServer.Handler answer(String path) throws ReflectiveOperationException {
        Field routes = StubServer.class.getDeclaredField("routes");
        routes.setAccessible(true);
        return ((Map<String, StubServer.Handler>) routes.get(server())).get(path);
    }
}
