package com.qm.xxxcdr.wxapi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Plays the https hosts that the code names (the WeChat API and the ad log host) on this machine:
 * the https proxy setting points at one local server, which takes each CONNECT tunnel itself and
 * answers by path. One server for the whole run, so that no pooled connection outlives it.
 */
final class FakeHosts extends Dispatcher {
    static final FakeHosts INSTANCE = start();

    final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    final BlockingQueue<RecordedRequest> requests = new LinkedBlockingQueue<>();

    private static FakeHosts start() {
        try {
            HeldCertificate certificate = new HeldCertificate.Builder()
                    .addSubjectAlternativeName("api.weixin.qq.com")
                    .addSubjectAlternativeName("adlog.example")
                    .build();
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("fake-hosts", certificate.certificate());
            File file = File.createTempFile("fake-hosts", ".p12");
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                trusted.store(out, "changeit".toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

            FakeHosts hosts = new FakeHosts();
            MockWebServer server = new MockWebServer();
            server.setDispatcher(hosts);
            server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build()
                    .sslSocketFactory(), true);
            server.start();
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
            return hosts;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Forgets earlier replies and requests. */
    static FakeHosts reset() {
        INSTANCE.replies.clear();
        INSTANCE.requests.clear();
        return INSTANCE;
    }

    /** The next request that arrived through a tunnel, or null after the given seconds. */
    RecordedRequest next(long seconds) throws InterruptedException {
        return requests.poll(seconds, TimeUnit.SECONDS);
    }

    @Override
    public MockResponse peek() {
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if ("CONNECT".equals(request.getMethod())) {
            return peek();
        }
        requests.add(request);
        MockResponse reply = replies.get(request.getRequestUrl().encodedPath());
        return reply != null ? reply : new MockResponse().setResponseCode(404);
    }
}
