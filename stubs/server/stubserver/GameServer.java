package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Headers;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Stand-in for the game's servers (authorize, pay, m, data, game and elog hosts, and the
 * websocket), on this machine only. It listens where the app's domain config
 * (src/main/assets/dlhm_domain_config.json) points; each host is a path prefix there. Every
 * answer is computed from the request. The routes of each area live in their own class.
 */
public final class GameServer {

    /** Answers one request; {@code body} is the request's JSON body, or an empty object. */
    public interface Route {
        MockResponse answer(RecordedRequest request, JsonObject body);
    }

    public static final String CONFIG = "src/main/assets/dlhm_domain_config.json";

    /** The code's fixed https host (the age report's, UrlConstants.REPORT_USER_AGE). */
    static final String FIXED_HOST = "auth-test.example";
    private static HeldCertificate certificate;

    private final MockWebServer server = new MockWebServer();
    /** Where the JVM's https proxy setting leads: tunnels to a fixed host and ends its TLS there. */
    private final MockWebServer tunnel = new MockWebServer();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();

    public GameServer() {
        // each area's routes class registers its endpoints here
        ShellRoutes.register(this);
        UpdateRoutes.register(this);
        ComponentRoutes.register(this);
        BaseRoutes.register(this);
        VivoRoutes.register(this);
        UnionRoutes.register(this);
    }

    /**
     * Adds the route for a path, e.g. "/auth/v2/oauth/thirdOpenAuthorize", or for a fixed host's
     * whole URL (no query).
     */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The port that the app's domain config names. */
    public static int configuredPort() throws IOException {
        String json = new String(Files.readAllBytes(new File(CONFIG).toPath()), StandardCharsets.UTF_8);
        JsonObject config = JsonParser.parseString(json).getAsJsonObject();
        return URI.create(config.get("authorize").getAsString()).getPort();
    }

    public GameServer start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // a request to a fixed host of the code comes through the JVM's proxy setting
                // and names its whole URL: routed by that URL without its query
                String target = target(request);
                String path = target.startsWith("/") ? request.getRequestUrl().encodedPath() : target.split("\\?")[0];
                Route route = routes.get(path);
                if (route == null) {
                    return new MockResponse().setResponseCode(404).setBody("no route " + path);
                }
                return route.answer(request, bodyOf(request));
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), configuredPort());
        tunnel.useHttps(new HandshakeCertificates.Builder().heldCertificate(trust()).build().sslSocketFactory(), true);
        tunnel.setProtocolNegotiationEnabled(false);
        tunnel.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // CONNECT opens the tunnel; each request in it goes on to the server above
                try {
                    return request.getMethod().equals("CONNECT") ? peek() : forward(request);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }

            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        tunnel.start(InetAddress.getByName("127.0.0.1"), 0);
        return this;
    }

    public void shutdown() throws IOException {
        tunnel.shutdown();
        server.shutdown();
    }

    /** The port for the JVM's https proxy setting (https.proxyPort), by which a fixed https host is reached. */
    public int tunnelPort() {
        return tunnel.getPort();
    }

    /**
     * The fixed host's key and certificate, made once for the JVM and kept in the trust store that
     * the JVM's TLS clients are built with (Robolectric's Conscrypt takes the JDK's default trust);
     * each Robolectric sandbox loads this class anew and takes them back from that store.
     * {@link StandInTrust} calls this before Robolectric builds an application, whose start builds
     * the app's HTTP client.
     */
    public static synchronized HeldCertificate trust() {
        if (certificate != null) {
            return certificate;
        }
        char[] password = "stand-in".toCharArray();
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            String path = System.getProperty("javax.net.ssl.trustStore", "");
            if (new File(path).getName().startsWith("stand-in")) {
                try (InputStream in = new FileInputStream(path)) {
                    store.load(in, password);
                }
                X509Certificate held = (X509Certificate) store.getCertificate(FIXED_HOST);
                return certificate = new HeldCertificate(new KeyPair(held.getPublicKey(), (PrivateKey) store.getKey(FIXED_HOST, password)), held);
            }
            HeldCertificate held = new HeldCertificate.Builder().addSubjectAlternativeName(FIXED_HOST).build();
            store.load(null, null);
            store.setKeyEntry(FIXED_HOST, held.keyPair().getPrivate(), password, new Certificate[]{held.certificate()});
            File file = File.createTempFile("stand-in", ".p12");
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                store.store(out, password);
            }
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", new String(password));
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            return certificate = held;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands a request from the tunnel on to the server by its whole https URL, as a proxy would. */
    private MockResponse forward(RecordedRequest request) throws IOException {
        try (Socket socket = new Socket(server.getHostName(), server.getPort())) {
            BufferedSink out = Okio.buffer(Okio.sink(socket));
            out.writeUtf8(request.getMethod() + " https://" + request.getHeader("Host") + request.getPath() + " HTTP/1.1\r\n");
            Headers headers = request.getHeaders();
            for (int i = 0; i < headers.size(); i++) {
                out.writeUtf8(headers.name(i) + ": " + headers.value(i) + "\r\n");
            }
            out.writeUtf8("\r\n").writeAll(request.getBody().clone());
            out.flush();
            BufferedSource in = Okio.buffer(Okio.source(socket));
            String status = in.readUtf8LineStrict();
            Headers.Builder answer = new Headers.Builder();
            for (String line = in.readUtf8LineStrict(); !line.isEmpty(); line = in.readUtf8LineStrict()) {
                answer.add(line);
            }
            Headers h = answer.build();
            return new MockResponse().setStatus(status).setHeaders(h).setBody(in.readUtf8(Long.parseLong(h.get("Content-Length"))));
        }
    }

    /** The requests received so far, oldest first ({@link MockWebServer#takeRequest}). */
    public MockWebServer requests() {
        return server;
    }

    /** The request line's path, or the whole URL of a request to a fixed host (through the proxy). */
    public static String target(RecordedRequest request) {
        return request.getRequestLine().split(" ")[1];
    }

    static JsonObject bodyOf(RecordedRequest request) {
        String text = request.getBody().clone().readUtf8();
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException notJson) {
            return new JsonObject();
        }
    }

    /** A 200 answer with a JSON body. */
    public static MockResponse json(JsonObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }
}
