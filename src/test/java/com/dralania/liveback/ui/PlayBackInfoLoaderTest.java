/*
 * Resolves download tokens through PlayBackInfoLoader against the replay stub. resolve() collects
 * the callback's answer into a list and waits in real time for it: on success the logger id, then
 * the result; on failure one string of code and message. A token resolves to its course's JSON
 * only for the partner it was issued to.
 */
package com.dralania.liveback.ui;

import com.dralania.liveback.ui.listener.HttpListener;
import com.dralania.liveback.ui.util.PlayBackInfoLoader;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The download token the host's download dialog resolves through the replay's loader. */
public class PlayBackInfoLoaderTest extends ReplayTestBase {

    /**
     * The list is written only from the callback; waiting until it is non-empty covers either
     * outcome.
     */
    private List<String> resolve(String token, String partnerId) throws Exception {
        final List<String> answers = new ArrayList<>();
        PlayBackInfoLoader.getInstance().resolveDownloadToken(token, partnerId, new HttpListener<String>() {
            @Override
            public void onSuccess(String result, String message, String loggerId) {
                answers.add(loggerId);
                answers.add(result);
            }

            @Override
            public void onFailed(int code, String message, String methodName) {
                answers.add(code + " " + message);
            }
        });
        waitInRealTime("no answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !answers.isEmpty();
            }
        });
        return answers;
    }

    @Test
    public void resolvesADownloadTokenOfItsPartnerOnly() throws Exception {
        setUpSdk(false);
        List<String> course = resolve("dl-course-1", "53864840");
        assertEquals("log-course-1", course.get(0));
        // The JSON result is also the failure message, so a wrong body shows in the report.
        assertTrue(course.get(1), course.get(1).contains("\"title\":\"精品课一\""));
        // Same token, another partner id: a failure with code 1.
        assertEquals("1 下载凭证无效", resolve("dl-course-1", "37151240").get(0));
    }
}
