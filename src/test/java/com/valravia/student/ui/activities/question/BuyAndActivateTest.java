/*
 * Tests buying paper access and redeeming activation codes against the test server. The buy test
 * stores the subject through ChapterPracticeTest.chooseSubject and opens the buy screen from a
 * bare host activity. It checks the title and price, and checks that confirming only opens the pay
 * page in WebViewActivity while the server records no purchase. The code test submits an invalid
 * code and then a seed code, reading each outcome from the latest toast and the user's
 * bought_minors.
 */
package com.valravia.student.ui.activities.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.valravia.student.ui.activities.web.WebViewActivity;
import com.valravia.student.ui.activities.my.ExchangeCodeActivity;
import com.valravia.student.ui.utils.ActivityJumper;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Buying paper access (price, then the pay page; nothing is bought) and activation codes. */
@RunWith(RobolectricTestRunner.class)
public class BuyAndActivateTest extends QuestionTestBase {

    @Test
    public void buyPageShowsThePriceAndOpensThePayPageOnly() throws Exception {
        ChapterPracticeTest.chooseSubject();
        // A plain Activity serves as the host, giving ActivityJumper a context to start from and
        // next a place to find the started screen.
        Activity host = start(Activity.class, new Intent());
        ActivityJumper.intoBuyPaper(host);
        BuyPaperActivity buy = next(host, BuyPaperActivity.class);
        waitFor(() -> text(buy, R.id.activity_pay_paper_tv_price).length() > 0);
        assertEquals("行测", text(buy, R.id.activity_pay_paper_tv_title));
        assertEquals("¥99.0", text(buy, R.id.activity_pay_paper_tv_price));
        assertTrue(buy.findViewById(R.id.activity_pay_paper_btn_confirm).isEnabled());

        buy.findViewById(R.id.activity_pay_paper_btn_confirm).performClick();
        Intent pay = shadowOf(buy).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), pay.getComponent().getClassName());
        // minor=11 is the subject id that chooseSubject stored.
        assertEquals("https://web.example/page/buy?minor=11", pay.getStringExtra("url"));
        // bought_minors must still be empty: opening the pay page buys nothing.
        assertEquals(false, appServer.user("13800001001").getAsJsonArray("bought_minors").size() > 0);
    }

    @Test
    public void aBadCodeIsRefusedAndASeedCodeOpensItsSubject() throws Exception {
        ExchangeCodeActivity exchange = start(ExchangeCodeActivity.class, new Intent());
        EditText code = exchange.findViewById(R.id.activity_exchange_code_edit);
        code.setText("ABCD1234");
        exchange.findViewById(R.id.activity_exchange_code_btn).performClick();
        waitFor(() -> "激活码无效".equals(ShadowToast.getTextOfLatestToast()));

        code.setText("ZKT-2021-0001");
        // Both clicks hit the same button in quick succession, so resetClickSlop is called before
        // the second one.
        resetClickSlop();
        exchange.findViewById(R.id.activity_exchange_code_btn).performClick();
        waitFor(() -> "激活成功".equals(ShadowToast.getTextOfLatestToast()));
        // The seed code unlocks subject 11, which appears first in bought_minors.
        assertEquals(11, appServer.user("13800001001").getAsJsonArray("bought_minors").get(0).getAsInt());
    }
}
