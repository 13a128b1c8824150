// Stand-in for the promo store's server (not available here): serves the promoted-apps list that
// ProStoreFragment fetches from FETCH_URL, as the JSON array it parses, plus a plain PNG icon per
// app. It listens over HTTPS on 127.0.0.1 only, with a self-signed certificate for the URL's host
// that it generates (keytool) into its folder beside a trust store holding that certificate. The
// app's URL stays as written: a setting points the host at this machine (jdk.net.hosts.file with
// stubs/promo/hosts) and makes the JVM trust the certificate (javax.net.ssl.trustStore).
package promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PromoServer {
    /** The host of ProStoreFragment.FETCH_URL. */
    public static final String HOST = "api.app-promo.example";
    /** Path prefix of the apps list; the priority and key after it are not checked. */
    public static final String APPS_PATH = "/afc_game/index.php/AppRoom/FetchInfo/apps/";
    public static final String ICON_PATH = "/icons/";
    /** Password of the generated key store and trust store (throwaway, local only). */
    public static final String PASSWORD = "promo-stand-in";

    /** One promoted app as the list serves it. */
    public static final class App {
        public final String bundleId;
        public final String title;

        public App(String bundleId, String title) {
            this.bundleId = bundleId;
            this.title = title;
        }

        public String iconUrl() {
            return "https://" + HOST + ICON_PATH + bundleId + ".png";
        }

        public String link() {
            return "https://play.google.com/store/apps/details?id=" + bundleId;
        }
    }

    private final File dir;
    private final List<App> apps;
    private HttpsServer server;

    /** A server for apps, keeping its certificate files in dir. */
    public PromoServer(File dir, List<App> apps) {
        this.dir = dir;
        this.apps = Collections.unmodifiableList(new ArrayList<>(apps));
    }

    /** A server with the sample list. */
    public PromoServer(File dir) {
        this(dir, Arrays.asList(
                new App("com.example.promo.puzzle", "Puzzle Time"),
                new App("com.example.promo.notes", "Quick Notes"),
                new App("com.example.promo.weather", "Sky Weather"),
                new App("com.example.promo.music", "Pocket Music")));
    }

    /** The generated trust store that holds this server's certificate. */
    public File trustStore() {
        return new File(dir, "truststore.p12");
    }

    /** Starts listening on 127.0.0.1:port (443 for the app's URL); returns this. */
    public PromoServer start(int port) throws IOException, GeneralSecurityException {
        File keyStore = new File(dir, "server.p12");
        if (!keyStore.isFile() || !trustStore().isFile()) {
            generateStores(keyStore);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, PASSWORD.toCharArray());
        // The JVM's first TLS provider (Conscrypt under Robolectric, whose keys SunJSSE can't use).
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext(APPS_PATH, exchange -> send(exchange, 200, "application/json",
                appsJson().getBytes(StandardCharsets.UTF_8)));
        server.createContext(ICON_PATH, this::sendIcon);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The list in the form ProStoreFragment parses. */
    public String appsJson() {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < apps.size(); i++) {
            App app = apps.get(i);
            if (i > 0) json.append(',');
            json.append("{\"id\":").append(i + 1)
                    .append(",\"bundle_id\":\"").append(app.bundleId)
                    .append("\",\"priority\":").append(10 - i)
                    .append(",\"res_id\":\"").append(i + 1)
                    .append("\",\"title\":\"").append(app.title)
                    .append("\",\"icon_url\":\"").append(app.iconUrl())
                    .append("\",\"direct_link\":\"").append(app.link())
                    .append("\",\"bundle_type\":1,\"click_cnt\":0,\"del_flg\":0}");
        }
        return json.append(']').toString();
    }

    private void sendIcon(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(ICON_PATH.length());
        for (App app : apps) {
            if (name.equals(app.bundleId + ".png")) {
                BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
                int color = 0x404040 | (app.bundleId.hashCode() & 0xBFBFBF);
                for (int y = 0; y < 96; y++) {
                    for (int x = 0; x < 96; x++) image.setRGB(x, y, color);
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                send(exchange, 200, "image/png", png.toByteArray());
                return;
            }
        }
        send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A self-signed certificate for HOST (key store) and a trust store holding it, by keytool. */
    private void generateStores(File keyStore) throws IOException {
        dir.mkdirs();
        File cert = new File(dir, "server.crt");
        keyStore.delete();
        trustStore().delete();
        keytool("-genkeypair", "-alias", "promo", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD);
        keytool("-exportcert", "-alias", "promo", "-keystore", keyStore.getPath(), "-storepass", PASSWORD,
                "-file", cert.getPath());
        keytool("-importcert", "-noprompt", "-alias", "promo", "-file", cert.getPath(), "-storetype", "PKCS12",
                "-keystore", trustStore().getPath(), "-storepass", PASSWORD);
    }

    private static void keytool(String... args) throws IOException {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        byte[] output = process.getInputStream().readAllBytes();
        try {
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed: " + new String(output, StandardCharsets.UTF_8));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }

    /** Runs the stand-in beside the app: [port] [folder], default 443 and target/promo. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        File dir = new File(args.length > 1 ? args[1] : "target/promo");
        PromoServer server = new PromoServer(dir).start(port);
        System.out.println("Promo stand-in on https://" + HOST + ":" + port + APPS_PATH
                + " (127.0.0.1), trust store " + server.trustStore());
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    }
}
