/*
 * Shows that the static EventNotificationService and an EventManagerImpl instance deliver to the
 * same listeners. An event fired through either face reaches listeners registered through both,
 * and a veto added on one silences both. Removing a listener on one face stops only that listener.
 * Every delivery is recorded as "name:text" in heard, in order of arrival.
 */
package com.ur.util.event;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class EventBusTest {

    public interface Ping {
        void ping(String text);
    }

    private final List<String> heard = new ArrayList<>();
    private final EventManager manager = new EventManagerImpl();

    /**
     * Each listener records its name and the text, so heard shows who got which event and in what
     * order.
     */
    private Ping listener(final String name) {
        return new Ping() {
            public void ping(String text) {
                heard.add(name + ":" + text);
            }
        };
    }

    private static NotificationStrategy<Ping> ping(final String text) {
        return new NotificationStrategy<Ping>() {
            public void notify(Ping listener) {
                listener.ping(text);
            }
        };
    }

    /**
     * The service is static, so unregistering this owner keeps its listener from outliving the
     * test.
     */
    @After
    public void unregister() {
        EventNotificationService.unregister(this);
    }

    @Test
    public void bothFacesShareOneBusAndItsVetoes() {
        EventNotificationService.register(this, Ping.class, listener("service"));
        Subscription strong = manager.addStrongListener(Ping.class, listener("manager"));

        manager.fireEvent(Ping.class, ping("1"));
        EventNotificationService.notify(Ping.class, ping("2"));

        // While the veto is held, neither notify nor fireEvent delivers, so "vetoed" never appears
        // in heard.
        Subscription veto = manager.addVeto(Ping.class);
        EventNotificationService.notify(Ping.class, ping("vetoed"));
        manager.fireEvent(Ping.class, ping("vetoed"));
        veto.dispose();

        EventNotificationService.unregister(this, Ping.class);
        manager.fireEvent(Ping.class, ping("3"));
        strong.dispose();
        // With both listeners gone, "4" reaches nobody.
        EventNotificationService.notify(Ping.class, ping("4"));

        List<String> expected = new ArrayList<>();
        expected.add("service:1");
        expected.add("manager:1");
        expected.add("service:2");
        expected.add("manager:2");
        expected.add("manager:3");
        assertEquals(expected, heard);
    }
}
