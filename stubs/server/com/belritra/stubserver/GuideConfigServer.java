/*
 * A stand-in for the app's own server, which can't be had: it answers the guide config request
 * (GET /guide/config) and the banner request (GET /banner) with the JSON files given at start,
 * read anew for each request. Start it with
 * java stubs/server/com/belritra/stubserver/GuideConfigServer.java 8765 stubs/server/guide-config.json stubs/server/banner.json
 */
package com.belritra.stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class GuideConfigServer {
    public static HttpServer start(int port, Path guideConfig, Path banner) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        serve(server, "/guide/config", guideConfig);
        serve(server, "/banner", banner);
        server.start();
        return server;
    }

    private static void serve(HttpServer server, String path, Path file) {
        server.createContext(path, exchange -> {
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]), Paths.get(args[2]));
        System.out.println("Serving " + args[1] + " at http://localhost:" + args[0] + "/guide/config and "
                + args[2] + " at http://localhost:" + args[0] + "/banner");
    }
}
