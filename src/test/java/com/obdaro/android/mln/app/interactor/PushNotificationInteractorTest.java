/*
 * Checks that PushNotificationInteractor.Impl passes pushes from its subject to the receiver only
 * while monitoring. Delivery goes through the main looper, so the test idles it after each push.
 */
package com.obdaro.android.mln.app.interactor;

import android.os.Looper;

import com.obdaro.android.mln.content.data.PushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rx.subjects.PublishSubject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationInteractorTest {

    @Test
    public void pushesStopArrivingOnceMonitoringEnds() {
        PublishSubject<PushMessage> bus = PublishSubject.create();
        final List<PushMessage> received = new ArrayList<>();
        PushNotificationInteractor interactor = new PushNotificationInteractor.Impl(bus);
        interactor.monitorAlerts(new PushNotificationInteractor.Receiver() {
            @Override
            public void onNewPush(PushMessage push) {
                received.add(push);
            }
        });
        PushMessage first = new PushMessage("first");

        bus.onNext(first);
        // The first push must be delivered before endMonitoring. The push sent afterwards is then
        // dropped, which leaves exactly one received.
        shadowOf(Looper.getMainLooper()).idle();
        interactor.endMonitoring();
        bus.onNext(new PushMessage("second"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals(first, received.get(0));
    }
}
