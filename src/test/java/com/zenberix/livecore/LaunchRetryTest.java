package com.zenberix.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.context.LPError;
import com.zenberix.livecore.context.LiveRoom;
import com.zenberix.livecore.launch.LPLaunchListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until MyApplication is in the build
public class LaunchRetryTest extends LiveRoomTestBase {

    @Test
    public void aFailingStepIsRetriedThreeTimesThenReportedOnce() throws Exception {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            final List<LPError> launchErrors = new CopyOnWriteArrayList<>();
            LiveRoom room = LiveSDK.enterRoom(RuntimeEnvironment.getApplication(), ROOM_ID, "s1", "Student One",
                    LPConstants.LPUserType.Student, "", "forged-sign", new LPLaunchListener() {
                        @Override
                        public void onLaunchSuccess(LiveRoom room) {
                        }

                        @Override
                        public void onLaunchError(LPError error) {
                            launchErrors.add(error);
                        }

                        @Override
                        public void onLaunchSteps(int step, int total) {
                        }
                    });
            rooms.add(room);
            for (int attempt = 1; attempt <= 4; attempt++) {
                final int made = attempt;
                await(() -> servers.enterRequests() == made);
                assertEquals(made < 4 ? 0 : 1, waitAndCount(launchErrors));
                // retries come 1, 2 and 3 s after each failure
                clock.advanceTimeBy(attempt, TimeUnit.SECONDS);
            }
            idle();
            assertEquals(4, servers.enterRequests());
            assertEquals(1, launchErrors.size());
            assertEquals(2, launchErrors.get(0).getCode());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void aStepThatThrowsIsRetriedThenReported() throws Exception {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            final List<Integer> steps = new CopyOnWriteArrayList<>();
            final List<LPError> launchErrors = new CopyOnWriteArrayList<>();
            // with no session number the web enter step runs, and it has no user type to send
            rooms.add(LiveSDK.enterRoom(RuntimeEnvironment.getApplication(), "", "token-1", new LPLaunchListener() {
                @Override
                public void onLaunchSuccess(LiveRoom room) {
                }

                @Override
                public void onLaunchError(LPError error) {
                    launchErrors.add(error);
                }

                @Override
                public void onLaunchSteps(int step, int total) {
                    steps.add(step);
                }
            }));
            await(() -> !steps.isEmpty());
            assertEquals(Arrays.asList(1, 2), steps);
            for (int attempt = 1; attempt <= 3; attempt++) {
                clock.advanceTimeBy(attempt, TimeUnit.SECONDS);
                idle();
            }
            assertEquals(Arrays.asList(1, 2, 2, 2, 2), steps);
            assertEquals(1, launchErrors.size());
            assertTrue(launchErrors.get(0).getException() instanceof NullPointerException);
            assertEquals(0, servers.enterRequests());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    private static int waitAndCount(List<LPError> launchErrors) throws Exception {
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(5);
        }
        return launchErrors.size();
    }
}
