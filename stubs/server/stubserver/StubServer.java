package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Replacement for the outside servers (they can't be had): one server on loopback that hands each
 * request to the service registered for the host the app asked for. The app's network clients send
 * every request here when the setting {@link #SETTING} is given, naming the original host in
 * {@link #HOST_HEADER}. Addresses that a service hands out itself (files, CDN lists) name the host
 * in the path instead: {@link #url(String, String)}.
 */
public final class StubServer extends Dispatcher {
    /** System property: the base address that the app's clients send their requests to. */
    public static final String SETTING = "stub.server";
    public static final String HOST_HEADER = "X-Original-Host";
    /** The colour of a page's or a chat picture's placeholder: slate blue. */
    public static final int PLACEHOLDER = 0xB0C4DE;

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Dispatcher> services = new ConcurrentHashMap<>();

    public StubServer register(String host, Dispatcher service) {
        services.put(host, service);
        return this;
    }

    /** Starts on loopback and points the app at this server. */
    public String start() throws IOException {
        server.setDispatcher(this);
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        String base = "http://127.0.0.1:" + server.getPort();
        System.setProperty(SETTING, base);
        return base;
    }

    public void stop() throws IOException {
        System.clearProperty(SETTING);
        server.shutdown();
    }

    /** An address on this server for a path of the given host's service. */
    public String url(String host, String path) {
        return "http://127.0.0.1:" + server.getPort() + "/@" + host + (path.startsWith("/") ? path : "/" + path);
    }

    /** A picture that can't be had (document page, whiteboard, chat image): a PNG of the given size, one plain area of the colour. */
    public static MockResponse placeholderPng(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(rgb));
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        Buffer png = new Buffer();
        try {
            javax.imageio.ImageIO.write(image, "png", png.outputStream());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(png);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
        String host = request.getHeader(HOST_HEADER);
        String path = request.getPath();
        if (host == null && path.startsWith("/@")) {
            int slash = path.indexOf('/', 2);
            host = path.substring(2, slash < 0 ? path.length() : slash);
        }
        Dispatcher service = host == null ? null : services.get(host);
        if (service == null) {
            return new MockResponse().setResponseCode(404).setBody("no service for host " + host);
        }
        return service.dispatch(request);
    }
}
