package manager.download.app.rubycell.com.downloadmanager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A download server on 127.0.0.1 for the tests: GET /f/NAME serves BODY with Accept-Ranges,
 * Content-Length and Content-Disposition, and a Range request gets 206 with Content-Range. With a
 * chunk delay the body goes out in 4 KiB pieces, so a download can be paused halfway. GET
 * /gone/NAME answers 410, as an expired link does. While down, the network is gone: a new request's
 * connection is closed unanswered, and the transfers under way break off one after another, 200 ms
 * apart.
 */
public class LocalFileServer implements AutoCloseable {

    public final byte[] body;
    public final AtomicInteger rangeRequests = new AtomicInteger();
    public final AtomicLong bytesSent = new AtomicLong();
    public volatile int chunkDelayMs;
    public volatile boolean down;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public LocalFileServer(int size) throws IOException {
        body = new byte[size];
        new Random(size).nextBytes(body);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/f/", this::serve);
        server.createContext("/gone/", ex -> {
            ex.sendResponseHeaders(410, -1);
            ex.close();
        });
        server.setExecutor(pool);
        server.start();
    }

    public String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/f/" + name;
    }

    public String gone(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/gone/" + name;
    }

    private void serve(HttpExchange ex) throws IOException {
        if (down) {
            ex.close();
            return;
        }
        String name = ex.getRequestURI().getPath().substring(3);
        long start = 0;
        long end = body.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().add("Accept-Ranges", "bytes");
        ex.getResponseHeaders().add("Content-Type", "application/zip");
        ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + name + "\"");
        if (range != null && range.startsWith("bytes=")) {
            rangeRequests.incrementAndGet();
            String[] ends = range.substring(6).split("-", -1);
            start = Long.parseLong(ends[0].trim());
            if (!ends[1].trim().isEmpty()) {
                end = Math.min(end, Long.parseLong(ends[1].trim()));
            }
            ex.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
            ex.sendResponseHeaders(206, end - start + 1);
        } else {
            ex.sendResponseHeaders(200, body.length);
        }
        try (OutputStream out = ex.getResponseBody()) {
            for (long at = start; at <= end && !down; at += 4096) {
                out.write(body, (int) at, (int) Math.min(4096, end + 1 - at));
                out.flush();
                bytesSent.addAndGet(Math.min(4096, end + 1 - at));
                if (chunkDelayMs > 0) {
                    Thread.sleep(chunkDelayMs);
                }
            }
        } catch (IOException | InterruptedException e) {
            // The client went away (a pause or a stop).
        }
        if (down) {
            synchronized (this) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    // closing
                }
            }
            throw new IOException("the network is gone"); // the server then drops the connection
        }
    }

    @Override
    public void close() {
        server.stop(0);
        pool.shutdownNow();
    }
}
