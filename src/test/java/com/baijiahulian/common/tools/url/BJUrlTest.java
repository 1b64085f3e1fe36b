/*
 * Checks how BJUrl.parse splits a custom-scheme action URL and an https URL into protocol, host,
 * path and parameters, and that an empty string parses to null.
 */
package com.baijiahulian.common.tools.url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class BJUrlTest {
    @Test
    public void anActionUrlAndAWebUrlSplitIntoTheirParts() {
        BJUrl action = BJUrl.parse("bjhljinyou://o.c?a=openCourse&title=%E8%AF%BE&id=");
        assertEquals("bjhljinyou", action.getProtocol());
        assertEquals("o.c", action.getHost());
        assertEquals("openCourse", action.getParameters().get("a"));
        // Parameter values stay percent-encoded, and a key with nothing after the equals sign maps
        // to an empty string rather than being dropped.
        assertEquals("%E8%AF%BE", action.getParameters().get("title"));
        assertEquals("", action.getParameters().get("id"));

        BJUrl web = BJUrl.parse("https://news.example:8080/live/lesson/3#top");
        // The host keeps its port, the fragment is cut from the path, and with no query the
        // parameter map is null rather than empty.
        assertEquals("news.example:8080", web.getHost());
        assertEquals("/live/lesson/3", web.getPath());
        assertNull(web.getParameters());
        assertNull(BJUrl.parse(""));
    }
}
