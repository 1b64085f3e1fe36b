/*
 * Checks CommonUtils' static validation helpers and the GridPasswordView input against a few
 * accepted and rejected samples each. The grid runs on Robolectric's application context and
 * reports through its listener.
 */
package com.baijiahulian.pay.sdk;

import com.baijiahulian.pay.sdk.utils.CommonUtils;
import com.baijiahulian.pay.sdk.view.gridpasswordview.GridPasswordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the pay jobs rest on: the card and identity checks, and the password grid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayRulesTest {

    @Test
    public void cardNumbersThatRunOrRepeatAreRejected() {
        // Both accepted samples step by one digit, with 9 wrapping to 0 going up (…8,9,0,1…) or 0
        // to 9 going down. The card-like number without such a run is false.
        assertTrue(CommonUtils.checkSerialNum("12345678901234"));
        assertTrue(CommonUtils.checkSerialNum("98765432109876"));
        assertFalse(CommonUtils.checkSerialNum("6222020000001234"));
        // Fourteen equal digits give true, and changing just the last digit gives false.
        assertTrue(CommonUtils.checkSameChars("88888888888888"));
        assertFalse(CommonUtils.checkSameChars("88888888888889"));
    }

    @Test
    public void identityChecks() {
        // The rejected IDs differ from the first accepted one only in the last character (4515
        // instead of 4514) or by being one character short. A lowercase x is accepted as the last
        // character.
        assertTrue(CommonUtils.checkUserID("110101199003074514"));
        assertTrue(CommonUtils.checkUserID("44030419950512002x"));
        assertFalse(CommonUtils.checkUserID("110101199003074515"));
        assertFalse(CommonUtils.checkUserID("11010119900307451"));
        // Two Chinese characters pass, while a single one or Latin letters fail.
        assertTrue(CommonUtils.checkUserName("张三"));
        assertFalse(CommonUtils.checkUserName("张"));
        assertFalse(CommonUtils.checkUserName("Zhang San"));
        // Eleven digits starting with 1 pass. Ten digits, or a leading 2, fail.
        assertTrue(CommonUtils.checkPhone("13800001001"));
        assertFalse(CommonUtils.checkPhone("1380000100"));
        assertFalse(CommonUtils.checkPhone("23800001001"));
    }

    @Test
    public void creditCardValidityAndCvv() {
        // The first two digits are checked as a month: 09 passes, while 13 and 00 fail.
        assertTrue(CommonUtils.checkCreditPeriod("0925"));
        assertFalse(CommonUtils.checkCreditPeriod("1325"));
        assertFalse(CommonUtils.checkCreditPeriod("0025"));
        // Three digits pass, and a letter among them fails.
        assertTrue(CommonUtils.checkCreditCVV("123"));
        assertFalse(CommonUtils.checkCreditCVV("12a"));
    }

    @Test
    public void passwordGridTakesSixDigitsAndReportsWhenFull() {
        GridPasswordView grid = new GridPasswordView(RuntimeEnvironment.getApplication());
        final List<String> full = new ArrayList<>();
        // onChanged is ignored. onMaxLength records the text each time the grid becomes full.
        grid.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {
            }

            @Override
            public void onMaxLength(String psw) {
                full.add(psw);
            }
        });
        // append drops non-digits, so 12a3 keeps 123. The grid is not yet full, so nothing is
        // reported.
        grid.append("12a3");
        assertEquals("123", grid.getText().toString());
        assertTrue(full.isEmpty());
        // 45678 fills the grid to six digits and the remaining 78 is dropped. onMaxLength fires
        // exactly once.
        grid.append("45678");
        assertEquals("123456", grid.getText().toString());
        assertEquals(1, full.size());
        grid.clearPassword();
        assertEquals("", grid.getText().toString());
    }
}
