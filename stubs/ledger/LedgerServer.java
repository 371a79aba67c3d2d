/*
 * Stand-in for the ledger app's server, which is not part of this project: answers HTTPS on port
 * 443 of this machine for each host name given (default: app.example and app-backup.example, which
 * stubs/hosts points here) with the health text, the version JSON read from a file on each request
 * (stubs/app-version.json), a plain page at /app/ and a small file at /download/ledger-app.apk.
 * Its TLS key is target/ledger-tls.p12, made by the build, which the tests' JVM trusts.
 * Start: java -Djdk.net.hosts.file=stubs/hosts stubs/ledger/LedgerServer.java [host...]
 */
package ledger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class LedgerServer {
    public static final Path VERSION_FILE = Path.of("stubs/app-version.json");
    private static final char[] PASSWORD = "changeit".toCharArray();

    public static void main(String[] args) throws Exception {
        String[] hosts = args.length > 0 ? args : new String[] {"app.example", "app-backup.example"};
        for (String host : hosts) {
            start(host, VERSION_FILE);
            System.out.println("ledger stand-in: https://" + host + "/");
        }
    }

    /** Answers for the host at the address it resolves to; stop it with stop(0). */
    public static HttpsServer start(String host, Path versionFile) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of("target/ledger-tls.p12"))) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(host), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/api/health", exchange -> send(exchange, "application/json", "{\"service\":\"ledger-app\",\"host\":\"" + host + "\"}"));
        server.createContext("/api/app-version", exchange -> send(exchange, "application/json", Files.readString(versionFile)));
        server.createContext("/app/", exchange -> send(exchange, "text/html", "<!doctype html><meta charset=utf-8><title>Ledger</title><h1>Ledger on " + host + "</h1>"));
        server.createContext("/download/ledger-app.apk", exchange -> send(exchange, "application/vnd.android.package-archive", "stand-in APK from " + host + "\n"));
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
