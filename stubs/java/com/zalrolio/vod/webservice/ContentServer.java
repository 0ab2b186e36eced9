package com.zalrolio.vod.webservice;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.zalrolio.vod.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the vendor's content server (cloud song download, the song-list, APK and system
 * upgrades, singer pictures): the JDK's HTTP server on 127.0.0.1:80 and HTTPS server on :443 (a
 * self-signed key made with keytool at start), to which stubs/hosts resolves the vendor host
 * names. A request for http(s)://host/path answers the file folder/host/path (404 when absent);
 * three calls answer JSON from the folder: song/download (the song file beside it, by fileName),
 * song/downloadOk, and software/upgrade/inspect (the highest folder/host/software/upgrade/APPID/VERSION.apk).
 */
public class ContentServer {
    private static final String PASS = "content";
    private static File sFolder;
    private static boolean sStarted;

    public static synchronized void start(File folder) throws Exception {
        sFolder = folder;
        if (sStarted) {
            return;
        }
        InetAddress lo = InetAddress.getLoopbackAddress();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[]{HttpServer.create(new InetSocketAddress(lo, 80), 0), https}) {
            server.createContext("/", ContentServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        sStarted = true;
        LogUtil.d("ContentServer folder=" + folder.getAbsolutePath());
    }

    private static SSLContext sslContext() throws Exception {
        File store = new File(Files.createTempDirectory("content-server").toFile(), "key.p12");
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "server", "-keyalg", "RSA", "-dname", "CN=content-server", "-validity", "3650",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", PASS, "-keypass", PASS)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        p.waitFor();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            ks.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    private static void handle(HttpExchange ex) throws java.io.IOException {
        String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        // names in the URLs are form-encoded (URLEncoder: a space is '+')
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
        String dir = path.substring(0, path.lastIndexOf('/') + 1);
        File hostDir = new File(sFolder, host);
        String request = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject answer = null;
        try {
            if (path.endsWith("/song/download")) {
                String fileName = JSONObject.parseObject(request).getString("fileName");
                answer = new JSONObject();
                boolean held = new File(hostDir, dir + fileName).isFile();
                answer.put("code", held ? 0 : 1);
                answer.put("songUrl", held ? new URI("http", host, dir + fileName, null).toASCIIString() : "");
            } else if (path.endsWith("/song/downloadOk")) {
                answer = new JSONObject();
                answer.put("code", 0);
            } else if (path.endsWith("/upgrade/inspect")) {
                String appDir = dir + JSONObject.parseObject(request).getIntValue("inspectAppId") + "/";
                File[] apks = new File(hostDir, appDir).listFiles((d, n) -> n.matches("\\d+\\.apk"));
                answer = new JSONObject();
                answer.put("code", 200);
                int version = 0;
                for (File apk : apks == null ? new File[0] : apks) {
                    version = Math.max(version, Integer.parseInt(apk.getName().replace(".apk", "")));
                }
                if (version > 0) {
                    File apk = new File(hostDir, appDir + version + ".apk");
                    JSONObject data = new JSONObject();
                    data.put("appFile", new URI("http", host, appDir + apk.getName(), null).toASCIIString());
                    data.put("appFileMd5", md5(apk));
                    data.put("versions", version);
                    data.put("state", 0);
                    answer.put("data", data);
                }
            }
        } catch (Exception e) {
            LogUtil.d("ContentServer " + path + " " + e);
        }
        File file = new File(hostDir, path);
        LogUtil.d("ContentServer " + ex.getRequestMethod() + " " + host + path + " -> "
                + (answer != null ? answer : file.isFile() ? file.getPath() : "404"));
        if (answer == null && !file.isFile()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] body = answer != null ? answer.toJSONString().getBytes(StandardCharsets.UTF_8) : null;
        long length = body != null ? body.length : file.length();
        ex.sendResponseHeaders(200, length == 0 ? -1 : length);
        try (OutputStream out = ex.getResponseBody()) {
            if (body != null) {
                out.write(body);
            } else {
                Files.copy(file.toPath(), out);
            }
        }
    }

    private static String md5(File file) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
