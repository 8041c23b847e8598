/*
 * Stand-in for the public speed test servers (the client config, the server list, the download
 * files and the upload script). A small working replacement on localhost, JDK only. The app is
 * pointed at it with the system property speedtest.url=http://localhost:<port>.
 *
 * Run: java stubs/speedtest-server/SpeedTestServer.java [port]   (default 8080)
 * Or from a test: SpeedTestServer.start(port), then stop(0) on the returned server.
 */
package speedtestserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpeedTestServer {

    private static final Pattern RANDOM_FILE = Pattern.compile("/speedtest/random([0-9]{1,4})x\\1\\.jpg");
    private static final int MAX_SIDE = 4000;
    private static final byte[] NOISE = new byte[64 * 1024];

    static {
        new Random(7).nextBytes(NOISE);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("Speed test server on http://localhost:" + port + "/");
    }

    /** Starts the server on 127.0.0.1:port; handler threads are daemons. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, port);
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "speedtest-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, int port) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (path.equals("/speedtest-config.php")) {
            // The client reply is fixed, whatever the caller's address.
            send(exchange, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<settings>\n"
                    + "<client ip=\"127.0.0.1\" lat=\"52.3702\" lon=\"4.8952\" isp=\"Loopback\" "
                    + "isprating=\"3.7\" rating=\"0\" ispdlavg=\"0\" ispulavg=\"0\" loggedin=\"0\" country=\"NL\"/>\n"
                    + "</settings>\n");
        } else if (path.equals("/speedtest-servers-static.php")) {
            // The list always holds this one server, whose upload URL and host point back at this
            // same port. The public list names many servers.
            send(exchange, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<settings>\n<servers>\n"
                    + "<server url=\"http://localhost:" + port + "/speedtest/upload.php\" lat=\"52.3740\" "
                    + "lon=\"4.8897\" name=\"Amsterdam\" country=\"Netherlands\" cc=\"NL\" "
                    + "sponsor=\"Loopback Test Net\" id=\"1001\" host=\"localhost:" + port + "\"/>\n"
                    + "</servers>\n</settings>\n");
        } else if (path.equals("/speedtest/upload.php") && method.equals("POST")) {
            long size = 0;
            byte[] buffer = new byte[64 * 1024];
            InputStream in = exchange.getRequestBody();
            int n;
            while ((n = in.read(buffer)) != -1) {
                size += n;
            }
            send(exchange, "size=" + size);
        } else {
            Matcher m = RANDOM_FILE.matcher(path);
            int side = m.matches() ? Integer.parseInt(m.group(1)) : 0;
            if (side <= 0 || side > MAX_SIDE || !method.equals("GET")) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            // The body is seeded noise, 2 bytes per pixel, not a real JPEG as the public servers
            // send. So random350x350.jpg yields 2*350*350 = 245000 bytes, repeated from the same
            // 64 KiB block.
            long length = 2L * side * side;
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(200, length);
            OutputStream out = exchange.getResponseBody();
            for (long left = length; left > 0; left -= NOISE.length) {
                out.write(NOISE, 0, (int) Math.min(NOISE.length, left));
            }
            out.close();
        }
    }

    private static void send(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }
}
