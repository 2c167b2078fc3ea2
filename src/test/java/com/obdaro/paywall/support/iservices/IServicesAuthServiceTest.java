/*
 * Runs IServicesAuthService against a local IServicesServer that shares its private key. A mutable
 * clock and a user file in a temporary folder back each service. authorize stores the signed-in
 * user in that file, so a second service on the same file picks it up. getAuthorizedUser drops it
 * once the clock passes the valid days or the server no longer knows the subscriber, and logout
 * clears it. Each hash method is checked against what the server expects.
 */
package com.obdaro.paywall.support.iservices;

import com.obdaro.paywall.PaywallAuthorization;
import com.obdaro.paywall.PaywallUser;
import com.obdaro.time.Clock;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class IServicesAuthServiceTest {
    /**
     * The server and ConfigData get the same key, so the server accepts what the service sends.
     */
    private static final String PRIVATE_KEY = "private-key";

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private final IServicesServer server = new IServicesServer(PRIVATE_KEY);
    private final OkHttpClient client = new OkHttpClient();
    /**
     * A fixed start time that tests move forward by changing this field. The clock reads it on
     * each call.
     */
    private long now = 1700000000000L;
    private final Clock clock = new Clock() {
        @Override
        public long timestamp() {
            return now;
        }
    };
    private File storage;

    @Before
    public void setUp() throws Exception {
        server.start();
        // Every service built in one test shares this file, which is how a second service sees the
        // stored user.
        storage = new File(folder.getRoot(), "user.json");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private IServicesAuthService service(String url, String hashMethod) {
        // The last argument, 30, matches the 30 days after which signInExpiresAfterTheValidDays
        // sees the user dropped.
        return new IServicesAuthService(new ConfigData(url, "", "control-1", hashMethod, PRIVATE_KEY, true, 30),
                storage, clock, client);
    }

    @Test
    public void subscriberIsAuthorizedAndStaysSignedInUntilLogout() {
        String occupantId = server.addSubscriber("reader@example.com", "s3cret");

        PaywallAuthorization authorization = service(server.url(), "MD5").authorize("reader@example.com", "s3cret");

        assertEquals(PaywallAuthorization.Status.AUTHORIZED, authorization.getStatus());
        assertEquals(occupantId, ((User) authorization.getUser().get()).getOccupantId());
        // A new service on the same storage reads back the user that authorize stored.
        IServicesAuthService next = service(server.url(), "MD5");
        PaywallUser stored = next.getAuthorizedUser().get();
        assertEquals(occupantId, ((User) stored).getOccupantId());

        next.logout();
        assertFalse(next.getAuthorizedUser().isPresent());
    }

    @Test
    public void wrongPasswordIsUnauthorizedWithTheServersMessage() {
        server.addSubscriber("reader@example.com", "s3cret");

        PaywallAuthorization authorization = service(server.url(), "SHA-1").authorize("reader@example.com", "guess");

        assertEquals(PaywallAuthorization.Status.UNAUTHORIZED, authorization.getStatus());
        assertEquals("Wrong password", authorization.getMessage());
        assertFalse(authorization.getUser().isPresent());
    }

    @Test
    public void unreachableServerIsAnError() throws Exception {
        String url = server.url();
        server.stop();

        // A stopped server gives ERROR, which is kept apart from UNAUTHORIZED.
        assertEquals(PaywallAuthorization.Status.ERROR, service(url, "MD5").authorize("reader@example.com", "s3cret").getStatus());
    }

    @Test
    public void signInExpiresAfterTheValidDays() {
        server.addSubscriber("reader@example.com", "s3cret");
        IServicesAuthService service = service(server.url(), "MD5");
        service.authorize("reader@example.com", "s3cret");

        // Still signed in at 29 days. At exactly 30 days the user is gone, so expiry includes the
        // boundary.
        now += TimeUnit.DAYS.toMillis(29);
        assertTrue(service.getAuthorizedUser().isPresent());
        now += TimeUnit.DAYS.toMillis(1);
        assertFalse(service.getAuthorizedUser().isPresent());
    }

    @Test
    public void newServiceLogsOutAUserTheServerNoLongerKnows() {
        server.addSubscriber("reader@example.com", "s3cret");
        service(server.url(), "MD5").authorize("reader@example.com", "s3cret");
        server.removeSubscriber("reader@example.com");

        // The new service finds the subscriber removed on the server, logs the user out and
        // deletes the storage file.
        assertFalse(service(server.url(), "MD5").getAuthorizedUser().isPresent());
        assertFalse(storage.exists());
    }

    @Test
    public void everyHashMethodSendsThePasswordTheServerExpects() {
        server.addSubscriber("reader@example.com", "s3cret");

        // The empty method is included too. The assertion message is the method name, so a failure
        // names the method that was not accepted.
        for (String hashMethod : new String[] {"", "MD5", "SHA-1", "MD5-CR", "SHA-1-CR"}) {
            assertEquals(hashMethod, PaywallAuthorization.Status.AUTHORIZED,
                    service(server.url(), hashMethod).authorize("reader@example.com", "s3cret").getStatus());
        }
    }
}
