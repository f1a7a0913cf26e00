// Stand-in servers on this machine for the hosts that the app names and that can't be had here:
// a static file server for stubs/www/<Host header>/<path> (http on 127.0.0.1:80, https on :443,
// the names pointed here by stubs/hosts) and GreenMail as the SMTP server on 127.0.0.1:3025.
// Loaded outside Robolectric's sandbox, so one set serves the whole JVM.
package stubservers;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import jakarta.mail.internet.MimeMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServers {
    public static final File WWW = new File("stubs/www").getAbsoluteFile();
    /** While true the file server drops every connection unanswered, as a server that is down. */
    public static volatile boolean down;
    private static GreenMail mail;

    public static synchronized void start() throws Exception {
        if (mail != null) {
            return;
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", StubServers::serve);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        mail = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.start();
        try (FileReader json = new FileReader(new File(WWW, "assets.example/NYCWater.json"))) {
            mail.setUser("signup-sender@mail.example", new Gson().fromJson(json, JsonObject.class).get("PassAutoResponse").getAsString());
        }
        mail.setUser("sender@mail.example", "PASSWORD_PLACEHOLDER");
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        File file = new File(new File(WWW, host), exchange.getRequestURI().getPath()).getCanonicalFile();
        System.out.println("stub server: " + exchange.getRequestMethod() + " " + host + exchange.getRequestURI());
        if (down) {
            throw new IOException("stand-in server down");
        }
        if (!file.toPath().startsWith(WWW.toPath()) || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** The mails received since the last call, each as "to|subject|body". */
    public static List<String> takeMails() throws Exception {
        List<String> mails = new ArrayList<>();
        for (MimeMessage message : mail.getReceivedMessages()) {
            mails.add(String.join(",", message.getHeader("To")) + "|" + message.getSubject() + "|" + GreenMailUtil.getBody(message));
        }
        mail.purgeEmailFromAllMailboxes();
        return mails;
    }
}
