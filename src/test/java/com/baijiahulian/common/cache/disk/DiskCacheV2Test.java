/*
 * Checks that a string put through one DiskCacheV2 is read back by a second instance created on
 * the same temporary folder with the same arguments. The key contains a space, a slash and a
 * non-ASCII letter. A key never written reads as null.
 */
package com.baijiahulian.common.cache.disk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DiskCacheV2Test {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aStringPutUnderAnyKeyIsFoundAgainAfterReopening() throws Exception {
        DiskCacheV2.create(folder.getRoot(), 20171028, 50 * 1024).put("pb_Room 7/α", "{\"room\":7}");
        DiskCacheV2 reopened = DiskCacheV2.create(folder.getRoot(), 20171028, 50 * 1024);
        assertEquals("{\"room\":7}", reopened.getString("pb_Room 7/α"));
        assertNull(reopened.getString("pb_8"));
    }
}
