/*
 * Checks StubServerSetting.redirect, which is driven by a system property: when it is unset the
 * very same request object comes back, and when it holds a base address the request's scheme, host
 * and port are replaced by the base's while path and query stay and the original host moves into a
 * header. The property is cleared after each test so a setting cannot carry over to the next one.
 */
package com.baijiahulian.common.networkv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;

import okhttp3.Request;

public class StubServerSettingTest {
    @After
    public void clear() {
        System.clearProperty(StubServerSetting.PROPERTY);
    }

    @Test
    public void withoutTheSettingTheHostOfTheCodeStays() {
        Request request = new Request.Builder().url("https://api.example/a?b=1").build();
        assertSame(request, StubServerSetting.redirect(request));
    }

    @Test
    public void theSettingSendsTheRequestToTheBaseKeepingPathQueryAndOriginalHost() {
        System.setProperty(StubServerSetting.PROPERTY, "http://127.0.0.1:40123");
        // A wss URL with its own port shows that the scheme and port are replaced too, not only
        // the host.
        Request request = new Request.Builder().url("wss://room.example:8443/ws/a?b=1").build();
        Request redirected = StubServerSetting.redirect(request);
        assertEquals("http://127.0.0.1:40123/ws/a?b=1", redirected.url().toString());
        assertEquals("room.example", redirected.header(StubServerSetting.HOST_HEADER));

        // An address that the server handed out itself is already on it and stays as it is.
        Request own = new Request.Builder().url("http://127.0.0.1:40123/@cdn.example/f").build();
        // A URL already on the base address gets no host header, so redirecting it adds nothing.
        assertNull(StubServerSetting.redirect(own).header(StubServerSetting.HOST_HEADER));
    }
}
