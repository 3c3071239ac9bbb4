package com.jaldanex.betapp;

import com.jaldanex.betapp.updates.CheckVersion;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** The update server on this machine (127.0.0.1); CheckVersion.HOST points at it while it runs. */
public class UpdateServer {
    public final HttpServer server;
    public final String base;

    public UpdateServer() throws IOException {
        // Port 0 takes any free port, so tests never clash over a fixed one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // HOST is static, so the newest server is the one the app asks.
        CheckVersion.HOST = base;
    }

    /** Answers GET path with the given status and body. */
    public UpdateServer serve(String path, int status, byte[] body) {
        // Contexts match by path prefix, and a second handler for the same path throws, so serve
        // each path once per server.
        server.createContext(path, exchange -> {
            // -1 sends no body; 0 would mean a chunked one.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        return this;
    }

    /** The version check's answer, shaped as GameKayaResponse.parser reads it. */
    public UpdateServer version(String version, boolean force, String apkPath) {
        String json = "{\"bizCode\":1,\"msg\":\"ok\",\"data\":{\"newVersion\":\"" + version + "\",\"forceUpdate\":" + force
                + ",\"newVersionNotice\":\"Version " + version + " is out\",\"newVersionDownloadUrl\":\"" + base + apkPath + "\"}}";
        return serve("/api/kaya/appVersion", 200, json.getBytes());
    }

    public void stop() {
        server.stop(0);
    }
}
