/*
 * Checks PwdUtil.checkPwdValid against fixed samples: nine-character passwords that mix two kinds
 * among lower case, upper case and digits pass. Null, seven characters, symbols, a single kind,
 * and samples holding ABC, abc or 111 fail.
 */
package com.valravia.student.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The password rule of registration and password reset (the cases of ForgetPassTwoActivityTest). */
public class PwdUtilTest {

    @Test
    public void acceptsEightLettersOrDigitsOfTwoKinds() {
        assertTrue(PwdUtil.checkPwdValid("qwerty145"));
        assertTrue(PwdUtil.checkPwdValid("qwer579YG"));
        assertTrue(PwdUtil.checkPwdValid("qwertyQER"));
    }

    @Test
    public void refusesShortSpecialOneKindAndRuns() {
        assertFalse(PwdUtil.checkPwdValid(null));
        // Seven characters with three kinds, so its length is what sets it apart from the accepted
        // samples.
        assertFalse(PwdUtil.checkPwdValid("qwe129Q"));
        assertFalse(PwdUtil.checkPwdValid("@#$12fg6"));
        assertFalse(PwdUtil.checkPwdValid("qwertyuio"));
        assertFalse(PwdUtil.checkPwdValid("QWEYUG111"));
        assertFalse(PwdUtil.checkPwdValid("ABCghgya143"));
        assertFalse(PwdUtil.checkPwdValid("abchgy5489"));
    }
}
