package com.obdaro.paywall.support.iservices;

import com.google.common.base.Charsets;
import com.google.common.base.Strings;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the iServices sign-in service, on loopback, with its own table of subscribers,
 * empty until a test adds one.
 * GET /custservice/web/xmlauthlogin.xml?Email&Password[&Encoding&Seed] checks the password as its
 * Encoding says (plain, MD5, SHA-1, or MD5-CR and SHA-1-CR mixed with the seed and the private
 * key) and answers whether the subscriber is authorized, with their OccupantID or an
 * ErrorMessage. GET /custservice/web/authtrack.xml?OccupantID answers whether that occupant is
 * still a subscriber. Anything else gets 404.
 */
@SuppressWarnings("deprecation")
public class IServicesServer extends Dispatcher {
    private final MockWebServer server = new MockWebServer();
    private final String privateKey;
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> occupantIds = new HashMap<>();

    public IServicesServer(String privateKey) {
        this.privateKey = privateKey;
    }

    public void start() throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getLoopbackAddress(), 0);
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    public String url() {
        return server.url("/").toString();
    }

    /**
     * Returns the new subscriber's occupant id.
     */
    public synchronized String addSubscriber(String email, String password) {
        String occupantId = "occ-" + (occupantIds.size() + 1);
        passwords.put(email, password);
        occupantIds.put(email, occupantId);
        return occupantId;
    }

    public synchronized void removeSubscriber(String email) {
        passwords.remove(email);
        occupantIds.remove(email);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if ("/custservice/web/xmlauthlogin.xml".equals(url.encodedPath())) {
            String email = url.queryParameter("Email");
            String password = passwords.get(email);
            if (password == null) {
                return answer("<Authorized>false</Authorized><ErrorMessage>Unknown subscriber</ErrorMessage>");
            }
            if (!expectedPassword(password, url.queryParameter("Encoding"), url.queryParameter("Seed"))
                    .equals(url.queryParameter("Password"))) {
                return answer("<Authorized>false</Authorized><ErrorMessage>Wrong password</ErrorMessage>");
            }
            return answer("<Authorized>true</Authorized><OccupantID>" + occupantIds.get(email) + "</OccupantID>");
        }
        if ("/custservice/web/authtrack.xml".equals(url.encodedPath())) {
            return answer("<Authorized>" + occupantIds.containsValue(url.queryParameter("OccupantID")) + "</Authorized>");
        }
        return new MockResponse().setResponseCode(404);
    }

    private String expectedPassword(String password, String encoding, String seed) {
        if (Strings.isNullOrEmpty(encoding)) {
            return password;
        }
        HashFunction hash = encoding.startsWith("MD5") ? Hashing.md5() : Hashing.sha1();
        String hashed = hash.hashString(password, Charsets.UTF_8).toString();
        if (encoding.endsWith("-CR")) {
            hashed = hash.hashString(hashed + seed + privateKey, Charsets.UTF_8).toString();
        }
        return hashed;
    }

    private static MockResponse answer(String content) {
        return new MockResponse().setHeader("Content-Type", "application/xml")
                .setBody("<?xml version=\"1.0\"?><Response>" + content + "</Response>");
    }
}
