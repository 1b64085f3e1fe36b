/*
 * Runs BJNetworkUtil under Robolectric against a StubServer whose dispatcher answers /order/info
 * with JSON echoing the gsxtoken header and the sent parameters, and every other path with 500.
 * Each test starts a request, then pumps the main looper until the listener fills its slot in an
 * outcome array. The assertions then check the parsed result and that the callback ran on the main
 * thread.
 */
package com.baijiahulian.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baijiahulian.common.network.model.IBaseModel;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until MyApplication is in the build
public class BJNetworkUtilTest {
    /**
     * Gson fills code and msg by field name from the stub's JSON reply.
     */
    public static class Result implements IBaseModel {
        int code;
        String msg;
    }

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = new StubServer().register("pay.example", new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getRequestUrl().encodedPath().equals("/order/info")) {
                    return new MockResponse().setResponseCode(500).setBody("broken");
                }
                // GET echoes the decoded remark query parameter, and other methods echo the raw
                // body. For example, a non-GET request with purchase_id=42 and token t1 gets msg
                // "t1 purchase_id=42".
                String body = "GET".equals(request.getMethod())
                        ? request.getRequestUrl().queryParameter("remark") : request.getBody().readUtf8();
                // The echoed text is placed into the JSON unescaped, so the tests send values
                // without quotes or backslashes.
                return new MockResponse().setBody("{\"code\":0,\"msg\":\"" + request.getHeader("gsxtoken") + " " + body + "\"}");
            }
        });
        server.start();
    }

    @After
    public void stop() throws Exception {
        // Each test gets its own server from start and stops it here.
        server.stop();
    }

    @Test
    public void aRequestReturnsTheParsedResultOnTheMainThreadAndAFailureReachesOnFailure() throws Exception {
        BJNetworkUtil util = new BJNetworkUtil(new Gson(), RuntimeEnvironment.getApplication());
        // Slot 0 holds the result, slot 1 the error, and slot 2 whether the callback ran on the
        // main looper.
        final Object[] outcome = new Object[3];
        INetRequestListener<Result> listener = new INetRequestListener<Result>() {
            @Override
            public void onSuccess(Result result, Map<String, String> headers, RequestParams params) {
                outcome[0] = result;
                outcome[2] = Looper.myLooper() == Looper.getMainLooper();
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams params) {
                outcome[1] = error;
                outcome[2] = Looper.myLooper() == Looper.getMainLooper();
            }
        };
        RequestParams params = new RequestParams("https://pay.example/order/info");
        params.put("purchase_id", "42");
        params.addRequestHeader("gsxtoken", "t1");
        util.doNetworkRequest(params, listener, Result.class);
        awaitOnMainLooper(outcome, 0);
        Result result = (Result) outcome[0];
        assertEquals(0, result.code);
        // The default method sends the parameters form-encoded in the body, so the echo is the
        // token followed by purchase_id=42.
        assertEquals("t1 purchase_id=42", result.msg);
        assertEquals(true, outcome[2]);

        // Cleared so the next check of slot 2 reflects only the failure callback.
        outcome[2] = null;
        util.doNetworkRequest(new RequestParams("https://pay.example/order/missing"), listener, Result.class);
        awaitOnMainLooper(outcome, 1);
        // The stub's 500 for an unknown path surfaces as the error's HTTP code.
        assertEquals(500, ((NetResponseError) outcome[1]).getHttpCode());
        assertEquals(true, outcome[2]);
    }

    @Test
    public void aGetParameterReachesTheServerWithTheValueAsGiven() throws Exception {
        BJNetworkUtil util = new BJNetworkUtil(new Gson(), RuntimeEnvironment.getApplication());
        final Object[] outcome = new Object[2];
        RequestParams params = new RequestParams("https://pay.example/order/info", RequestParams.HttpMethod.GET);
        // The value holds &, = and a space, so it only matches the echo if it is encoded on the
        // way out and decoded by the server.
        params.put("remark", "a&b=c d");
        params.addRequestHeader("gsxtoken", "t2");
        util.doNetworkRequest(params, new INetRequestListener<Result>() {
            @Override
            public void onSuccess(Result result, Map<String, String> headers, RequestParams params) {
                outcome[0] = result;
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams params) {
                outcome[1] = error;
            }
        }, Result.class);
        awaitOnMainLooper(outcome, 0);
        assertEquals("t2 a&b=c d", ((Result) outcome[0]).msg);
    }

    /**
     * Polls up to 500 times at 10 ms intervals, about five seconds, idling the main looper each
     * time so callbacks posted to it run. Fails with "no callback" if the slot is still empty.
     */
    private static void awaitOnMainLooper(Object[] outcome, int index) throws InterruptedException {
        for (int i = 0; i < 500 && outcome[index] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no callback", outcome[index] != null);
    }
}
