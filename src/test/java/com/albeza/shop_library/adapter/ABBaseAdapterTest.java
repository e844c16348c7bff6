/*
 * Checks ABBaseAdapter's row recycling through a minimal subclass that binds each String into the
 * platform's one-line list item as "position:model". Passing a row back as convertView must return
 * the same view with the same holder tag, rebound to the new position.
 */
package com.albeza.shop_library.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ABBaseAdapterTest {

    /**
     * Its row layout is android.R.layout.simple_list_item_1, whose root is the TextView text1.
     * That is why the result of getView can be cast to TextView.
     */
    public static class Names extends ABBaseAdapter<String> {
        public Names(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void convert(ABViewHolder holder, String model, int position) {
            holder.setText(android.R.id.text1, position + ":" + model);
        }
    }

    @Test
    public void getViewReusesTheRowAndItsHolder() {
        Context context = RuntimeEnvironment.getApplication();
        Names adapter = new Names(context);
        adapter.setList(new ArrayList<>(Arrays.asList("a", "b")));
        ListView parent = new ListView(context);

        // A null convertView makes a new row. Its tag holds the ABViewHolder.
        TextView row = (TextView) adapter.getView(0, null, parent);
        assertEquals("0:a", row.getText().toString());
        Object holder = row.getTag();

        // Position 1 reuses row: the same view and the same holder are returned, the text becomes
        // "1:b" and the holder's position becomes 1.
        assertSame(row, adapter.getView(1, row, parent));
        assertSame(holder, row.getTag());
        assertEquals("1:b", row.getText().toString());
        assertEquals(1, ((ABViewHolder) holder).getPosition());
    }
}
