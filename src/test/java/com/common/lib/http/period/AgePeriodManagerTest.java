/*
 * Checks that age periods kept by AgePeriodManager outlive a second initialize under the same name
 * only when their type is Disk, while Memory entries are lost. One URL of each type is recorded
 * with an age of 60000, and the memory entry is confirmed readable before the reinitialize, so its
 * later loss comes from the reinitialize and not from a failed put.
 */
package com.common.lib.http.period;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.lib.http.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until MyApplication is in the build
public class AgePeriodManagerTest {

    @Test
    public void onlyDiskPeriodsOutliveAReinitialize() {
        AgePeriodManager.initialize(RuntimeEnvironment.getApplication(), "age_period_42_test");
        RequestParams disk = RequestParams.CreateRequestParams("http://api.example/disk");
        disk.setAge(60000, AgePeriod.PeriodType.Disk);
        RequestParams memory = RequestParams.CreateRequestParams("http://api.example/memory");
        memory.setAge(60000, AgePeriod.PeriodType.Memory);
        AgePeriodManager.putAge(disk.getUrl(), disk.getAge());
        AgePeriodManager.putAge(memory.getUrl(), memory.getAge());
        assertTrue(AgePeriodManager.getAgeTimestamp(memory.getUrl()) > 0);

        // Initializing again under the same name stands in for a restart: the disk entry must
        // still give a positive timestamp, and the memory entry must read back as exactly 0.
        AgePeriodManager.initialize(RuntimeEnvironment.getApplication(), "age_period_42_test");
        assertTrue(AgePeriodManager.getAgeTimestamp(disk.getUrl()) > 0);
        assertEquals(0, AgePeriodManager.getAgeTimestamp(memory.getUrl()));
    }
}
