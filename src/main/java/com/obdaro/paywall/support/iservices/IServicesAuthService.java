/*
 * Authenticates paywall users against a remote customer service that answers in XML, and keeps the
 * signed-in user in a JSON file through ISASUserStore. authorize sends the email and a password
 * hashed according to the configured method. When the response marks the user authorized, it
 * stores the returned User stamped with the current time. On construction, a stored user still
 * within the configured login period is rechecked over the network by occupant id and removed if
 * that check does not succeed. getAuthorizedUser and logout read and clear the same store.
 */
package com.obdaro.paywall.support.iservices;

import com.obdaro.paywall.AuthData;
import com.obdaro.paywall.AuthenticationService;
import com.obdaro.paywall.PaywallAuthorization;
import com.obdaro.paywall.PaywallUser;
import com.obdaro.paywall.internal.PaywallAuthData;
import com.obdaro.paywall.internal.UserStore;
import com.obdaro.paywall.internal.Utils;
import com.obdaro.time.Clock;
import com.google.common.base.Charsets;
import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class IServicesAuthService implements AuthenticationService {

    private static final String AUTH_PATH = "/custservice/web/xmlauthlogin.xml";
    private static final String REAUTH_PATH = "/custservice/web/authtrack.xml";

    private ConfigData configData;
    private UserStore userStore;
    private Clock clock;
    /**
     * Requests use execute, so they block the calling thread, including during construction.
     */
    OkHttpClient network;

    public IServicesAuthService(ConfigData configData, File storage, Clock clock, OkHttpClient network) {
        this.configData = configData;
        userStore = new ISASUserStore(storage);
        this.clock = clock;
        this.network = network;
        // Only a user still within getLoginValidDurationDays is rechecked, and ISASUserStore reads
        // stored JSON back as User, which the cast relies on. Any failed check, including a
        // network error or a non-200 reply, logs the user out.
        Optional<PaywallUser> optional = userStore.getActiveUser(clock, configData.getLoginValidDurationDays());
        if (optional.isPresent()) {
            User user = (User) optional.get();
            if (!isActiveUserValidNetwork(user)) logout();

        }
    }

    @Override
    public PaywallAuthorization authorize(String username, String password) {
        PaywallAuthorization authorizationStatus;
        try {
            User user = null;

            // ImmutableMap keeps insertion order, so Email comes first, followed by Password and
            // any Encoding or Seed entries.
            Map<String, String> userCredValue = getUserCredValue(username, password, configData.getPrivateKey(), configData.getHashMethod());

            // The configured URL and CGI script are joined as plain text, and substring(1) drops
            // the leading slash of the path before it is appended. If the joined string is not a
            // valid URL, HttpUrl.parse returns null and the builder call throws, which the catch
            // below reports as ERROR.
            HttpUrl.Builder builder = HttpUrl.parse(configData.getUrl() + configData.getCgiScript())
                    .newBuilder()
                    .addPathSegments(AUTH_PATH.substring(1))

                    .addQueryParameter("AuthControlID", configData.getAuthControlId());

            for (String key : userCredValue.keySet()) {
                builder.addQueryParameter(key, userCredValue.get(key));
            }


            // ErrorInfo is sent as the literal true or false, which needs no percent-encoding.
            builder.addEncodedQueryParameter("ErrorInfo", String.valueOf(configData.isErrorInfo()));


            Request request = new Request.Builder()
                    .url(builder.build())
                    .addHeader("Accept", "application/xml")
                    .build();


            Response response = network.newCall(request).execute();
            // Any status below 400 is parsed as a user document. A 4xx or 5xx reply leaves user
            // null and is reported as USER NOT FOUND.
            if (response.code() < 400) {
                user = User.readUserFromXMLStream(response.body().byteStream());
            }
            if (user != null && user.isAuthorized()) {
                // Stamps the user with the injected clock's time before storing it, so the stored
                // user records when this login happened.
                AuthData authData = AuthData.createAuthAt(clock.timestamp());
                user.setAuthData(authData);
                userStore.setActiveUser(user);
                authorizationStatus = PaywallAuthData.newBuilder()
                        .message("OK")
                        .userOptional(Optional.<PaywallUser>of(user))
                        .status(PaywallAuthorization.Status.AUTHORIZED)
                        .build();
            } else {
                authorizationStatus = PaywallAuthData.newBuilder()
                        .message(user == null ? "USER NOT FOUND" : user.getErrorMessage())
                        .status(PaywallAuthorization.Status.UNAUTHORIZED)
                        .build();
            }

        } catch (Exception exception) {
            exception.printStackTrace();
            // Any exception, whether from building the URL, the network call or XML parsing, ends
            // as an ERROR status rather than propagating.
            authorizationStatus = PaywallAuthData.newBuilder()
                    .message("SERVICE ERROR")
                    .status(PaywallAuthorization.Status.ERROR)
                    .build();
        }

        return authorizationStatus;
    }

    /**
     * Returns Email plus the password transformed by hashMethod, which is matched
     * case-insensitively. MD5 and SHA-1 send the lowercase hex digest of the UTF-8 password along
     * with an Encoding entry. The -CR variants hash that hex digest again, together with a
     * millisecond timestamp seed and the private key (null is treated as empty), and also send
     * Seed. A null or empty method sends the password unchanged, and any other value adds no
     * Password entry at all. Example for MD5-CR with seed 123: Password = md5hex(md5hex(password)
     * + "123" + privateKey).
     */
    static Map<String, String> getUserCredValue(String username, String password, String privateKey, String hashMethod) {
        ImmutableMap.Builder<String, String> builder = ImmutableMap.builder();
        builder.put("Email", username);

        if (Strings.isNullOrEmpty(hashMethod)) {
            //Well this should not happen
            builder.put("Password", password);
        } else if ("MD5".equalsIgnoreCase(hashMethod)) {
            HashFunction hf = Hashing.md5();
            builder.put("Password", hf.newHasher().putString(password, Charsets.UTF_8).hash().toString())
                    .put("Encoding", "MD5");
        } else if ("SHA-1".equalsIgnoreCase(hashMethod)) {
            HashFunction hf = Hashing.sha1();
            builder.put("Password", hf.newHasher().putString(password, Charsets.UTF_8).hash().toString())
                    .put("Encoding", "SHA-1");
        } else if ("MD5-CR".equalsIgnoreCase(hashMethod)) {
            // hash the password
            HashFunction hf = Hashing.md5();
            HashCode hc = hf.newHasher().putString(password, Charsets.UTF_8).hash();
            // hash the hashed password together with a timestamp seed and the private key
            String step1 = hc.toString();
            // The seed is sent with the digest as Seed. Because it is the current time in
            // milliseconds, the Password value differs between calls.
            String seed = Long.toString(System.currentTimeMillis());

            builder.put("Password", hf.newHasher()
                            .putString(step1, Charsets.UTF_8)
                            .putString(seed, Charsets.UTF_8)
                            .putString(MoreObjects.firstNonNull(privateKey, ""), Charsets.UTF_8)
                            .hash()
                            .toString()
            )
                    .put("Encoding", "MD5-CR")
                    .put("Seed", seed);
        } else if ("SHA-1-CR".equalsIgnoreCase(hashMethod)) {
            // hash the password
            HashFunction hf = Hashing.sha1();
            HashCode hc = hf.newHasher().putString(password, Charsets.UTF_8).hash();
            // hash the hashed password together with a timestamp seed and the private key
            String step1 = hc.toString();
            String seed = Long.toString(System.currentTimeMillis());

            builder.put("Password", hf.newHasher()
                            .putString(step1, Charsets.UTF_8)
                            .putString(seed, Charsets.UTF_8)
                            .putString(MoreObjects.firstNonNull(privateKey, ""), Charsets.UTF_8)
                            .hash()
                            .toString()
            )
                    .put("Encoding", "SHA-1-CR")
                    .put("Seed", seed);
        }
        return builder.build();
    }

    @Override
    public Optional<PaywallUser> getAuthorizedUser() {
        return userStore.getActiveUser(clock, configData.getLoginValidDurationDays());
    }

    /**
     * Returns true only when the reauth call answers 200 and User.validUserAuth accepts the body;
     * an IOException or any other status gives false. Unlike authorize, this passes AuthControlID
     * and OccupantID through addEncodedQueryParameter, so their values are used without
     * percent-encoding.
     */
    boolean isActiveUserValidNetwork(User user) {
        boolean validUserAuth = false;
        String occId = user.getOccupantId();
        HttpUrl.Builder builder = HttpUrl.parse(configData.getUrl() + configData.getCgiScript())
                .newBuilder()
                .addPathSegments(REAUTH_PATH.substring(1))
                .addEncodedQueryParameter("AuthControlID", configData.getAuthControlId())
                .addEncodedQueryParameter("OccupantID", occId)

                .addEncodedQueryParameter("ErrorInfo", String.valueOf(configData.isErrorInfo()));

        Request request = new Request.Builder()
                .url(builder.build())
                .addHeader("Accept", "application/xml")
                .build();
        Response response;
        try {
            response = network.newCall(request).execute();
            if (response.code() == 200) {
                validUserAuth = User.validUserAuth(response.body().byteStream());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return validUserAuth;
    }

    @Override
    public void logout() {
        userStore.removeUser();
    }

    private class ISASUserStore extends UserStore {

        private ISASUserStore(File storage) {
            super(storage);
        }

        @Override
        public String converUserToJson(PaywallUser user) {
            Gson gson = Utils.gson();
            return gson.toJson(user, User.class);
        }

        @Override
        public PaywallUser converUserFromJson(String user) {
            Gson gson = Utils.gson();
            return gson.fromJson(user, User.class);
        }
    }


}
