package com.obdaro.mlndata.tester;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the app-list server, on loopback. It keeps its own testers, each with the password
 * digest that AppList computes and the tester's apps. It answers
 * GET /MlnApps/auth_app_list/json_gzip/username:NAME/password:DIGEST with that tester's apps as
 * [{"MlnApp":{"id":..,"name":..}}], an unknown tester or a wrong digest with [], and anything else
 * with 404. start() points AppList at it through its system property.
 */
public class AppListServer extends Dispatcher {
    private static final String PATH = "/MlnApps/auth_app_list/json_gzip";

    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> digests = new HashMap<>();
    private final Map<String, Map<String, String>> apps = new HashMap<>();

    public void start() throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getLoopbackAddress(), 0);
        System.setProperty(AppList.APP_LIST_URL_PROPERTY, server.url(PATH).toString());
    }

    public void stop() throws IOException {
        System.clearProperty(AppList.APP_LIST_URL_PROPERTY);
        server.shutdown();
    }

    /**
     * Adds a tester with apps given as id, name, id, name...
     */
    public synchronized void addTester(String username, String password, String... idsAndNames) {
        digests.put(username, AppList.encodePassword(password));
        Map<String, String> testerApps = new LinkedHashMap<>();
        for (int i = 0; i + 1 < idsAndNames.length; i += 2) {
            testerApps.put(idsAndNames[i], idsAndNames[i + 1]);
        }
        apps.put(username, testerApps);
    }

    public int getRequestCount() {
        return server.getRequestCount();
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        List<String> segments = request.getRequestUrl().pathSegments();
        if (!request.getPath().startsWith(PATH + "/") || segments.size() != 5
                || !segments.get(3).startsWith("username:") || !segments.get(4).startsWith("password:")) {
            return new MockResponse().setResponseCode(404);
        }
        String username = segments.get(3).substring("username:".length());
        String digest = segments.get(4).substring("password:".length());

        JsonArray body = new JsonArray();
        if (digest.equals(digests.get(username))) {
            for (Map.Entry<String, String> app : apps.get(username).entrySet()) {
                JsonObject appData = new JsonObject();
                appData.addProperty("id", app.getKey());
                appData.addProperty("name", app.getValue());
                JsonObject info = new JsonObject();
                info.add("MlnApp", appData);
                body.add(info);
            }
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }
}
