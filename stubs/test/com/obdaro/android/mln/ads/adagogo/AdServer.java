package com.obdaro.android.mln.ads.adagogo;

import com.google.gson.JsonObject;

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
 * Stand-in for the ad server, on loopback, with its own campaigns by ad type id. It answers
 * GET /ad?type=TYPE with that type's campaign as {"id":..,"text":..}, or 204 (no fill) when it has
 * none, and records GET /impression?id=ID; anything else gets 404. start() points the app at it
 * through MlnAdRequestCallable's system property.
 */
public class AdServer extends Dispatcher {
    private final MockWebServer server = new MockWebServer();
    private final Map<String, String[]> campaigns = new HashMap<>();
    private final Map<String, Integer> impressions = new HashMap<>();

    public void start() throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getLoopbackAddress(), 0);
        System.setProperty(MlnAdRequestCallable.AD_SERVER_URL_PROPERTY, server.url("/").toString());
    }

    public void stop() throws IOException {
        System.clearProperty(MlnAdRequestCallable.AD_SERVER_URL_PROPERTY);
        server.shutdown();
    }

    public synchronized void addCampaign(MlnAdType type, String id, String text) {
        campaigns.put(type.getId(), new String[] {id, text});
    }

    public synchronized int getImpressions(String id) {
        Integer count = impressions.get(id);
        return count == null ? 0 : count;
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if ("/ad".equals(url.encodedPath())) {
            String[] campaign = campaigns.get(url.queryParameter("type"));
            if (campaign == null) {
                return new MockResponse().setResponseCode(204);
            }
            JsonObject ad = new JsonObject();
            ad.addProperty("id", campaign[0]);
            ad.addProperty("text", campaign[1]);
            return new MockResponse().setHeader("Content-Type", "application/json").setBody(ad.toString());
        }
        if ("/impression".equals(url.encodedPath()) && url.queryParameter("id") != null) {
            impressions.put(url.queryParameter("id"), getImpressions(url.queryParameter("id")) + 1);
            return new MockResponse();
        }
        return new MockResponse().setResponseCode(404);
    }
}
