/*
 * Checks AbstractAdapter through an anonymous subclass that supplies a stock one-line layout and
 * binds each item's text. getView inflates a row when none is passed in, stores the item as the
 * row's tag and binds it. When a row is passed back in, the same view is reused and rebound.
 * Because the adapter reads the caller's list directly, changes to that list show up in the count
 * and in later rows.
 */
package com.common.lib.appcompat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until MyApplication is in the build
public class AbstractAdapterTest {

    @Test
    public void eachRowCarriesItsItemAsTagAndShowsTheListGivenLater() {
        AbstractAdapter<String> adapter = new AbstractAdapter<String>(RuntimeEnvironment.getApplication()) {
            @Override
            public int getLayoutId() {
                return android.R.layout.simple_list_item_1;
            }

            @Override
            public void initView(int position, View view, String item) {
                ((TextView) view.findViewById(android.R.id.text1)).setText(item);
            }
        };
        // The list is a mutable copy because Arrays.asList is fixed-size and the later add would
        // throw.
        List<String> items = new ArrayList<>(Arrays.asList("章节练习", "历年真题"));
        adapter.setData(items);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // A null convertView makes the adapter inflate a fresh row for position 1.
        View row = adapter.getView(1, null, parent);
        assertEquals("历年真题", row.getTag());
        assertEquals("历年真题", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());

        // a recycled row is rebound to its new item; the adapter keeps the caller's list
        items.add(0, "模拟考试");
        // After inserting at index 0, position 1 now holds "章节练习", so the reused row is rebound to
        // it.
        assertSame(row, adapter.getView(1, row, parent));
        assertEquals("章节练习", row.getTag());
        // The count of 3 shows that the adapter reads the same list object it was given.
        assertEquals(3, adapter.getCount());
    }
}
