/*
 * Serves byte bodies registered by path from an HTTP server on a free loopback port, each request
 * on a pooled thread. A path added by hold() sends its first 1024 bytes, flushes, and blocks until
 * release() or close(). One latch is shared, so a single release frees every held response,
 * present and later. Unknown paths get 404 with no body.
 */
package com.dradevik.videodownloader;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * An HTTP server on the loopback address that serves fixed bodies by path, for the tests. A held
 * body stops after its first kilobyte until release().
 */
public class LocalServer implements AutoCloseable {

    private final HttpServer server;
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<String, byte[]>();
    private final Set<String> held = ConcurrentHashMap.newKeySet();
    private final CountDownLatch released = new CountDownLatch(1);

    public LocalServer() throws IOException {
        // Port 0 lets the system pick a free port; url() reads the port it assigned.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = bodies.get(exchange.getRequestURI().getPath());
            // For 404, -1 declares no body; for 200 the exact length is sent, so the client knows
            // where the body ends.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null && held.contains(exchange.getRequestURI().getPath())) {
                    // A held body must be at least 1024 bytes long, or this write fails.
                    out.write(body, 0, 1024);
                    out.flush();
                    released.await();
                    out.write(body, 1024, body.length - 1024);
                } else if (body != null) {
                    out.write(body);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // A cached pool lets a held response block without stalling other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String serve(String path, byte[] body) {
        bodies.put(path, body);
        return url(path);
    }

    public String hold(String path, byte[] body) {
        held.add(path);
        return serve(path, body);
    }

    public void release() {
        released.countDown();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        // Releasing first frees any blocked handler before the server stops with no delay.
        release();
        server.stop(0);
    }
}
