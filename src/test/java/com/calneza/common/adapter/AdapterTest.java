/*
 * Robolectric tests for this package's list helpers. The first test builds rows through a
 * BaseAdapter subclass whose getView passes each row to an AutoBinder keyed by view id, which
 * binds Guest's public fields and its label() method. It then reuses the same row for a guest
 * whose fields are null, to check that old values are cleared, and finally checks BaseAdapter's
 * handling of an out-of-range index and a null list. The second test lays out a RecyclerView whose
 * rows are bound through RecyclerBaseViewHolder.bindView.
 */
package com.calneza.common.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calneza.common.adapter.recyclerview.RecyclerBaseViewHolder;
import com.calneza.common.result.BaseResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdapterTest {
    /**
     * View ids shared by the row builder and the binder. AutoBinder finds each target view by
     * these ids.
     */
    static final int NAME = 1, VIP = 2, LABEL = 3, PHOTO = 4;

    public static class Guest extends BaseResult {
        public String name;
        public Boolean vip;
        public Bitmap photo;
        /**
         * Not public, so the row sees it only through label().
         */
        int room;

        Guest(String name, Boolean vip, int room) {
            this.name = name;
            this.vip = vip;
            this.room = room;
        }

        String label() {
            return "Room " + room;
        }
    }

    /** A caller's list adapter: rows bound by an AutoBinder. */
    static class GuestAdapter extends BaseAdapter<Guest> {
        final AutoBinder binder;

        GuestAdapter(Context context, List<Guest> items, AutoBinder binder) {
            super(context, items);
            this.binder = binder;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is built only when no convertView is passed in. A recycled row keeps its child
            // views and is only rebound.
            if (convertView == null) {
                LinearLayout row = new LinearLayout(mContext);
                row.addView(view(new TextView(mContext), NAME));
                row.addView(view(new android.widget.CheckBox(mContext), VIP));
                row.addView(view(new TextView(mContext), LABEL));
                row.addView(view(new ImageView(mContext), PHOTO));
                convertView = row;
            }
            // The binder writes each bound value into the child view with the matching id.
            binder.setView(convertView, getItem(position));
            return convertView;
        }

        static View view(View v, int id) {
            v.setId(id);
            return v;
        }
    }

    static class GuestHolder extends RecyclerBaseViewHolder<Guest> {
        GuestHolder(View view) {
            super(view);
        }

        @Override
        protected void bindView(int position, Guest guest) {
            ((TextView) convertView).setText(position + ":" + guest.name);
        }
    }

    @Test
    public void autoBinderFillsReusedRows() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // add takes either a Field or a Method. The method's return value becomes the text, so
        // room 301 shows "Room 301".
        AutoBinder binder = new AutoBinder()
                .add(NAME, Guest.class.getField("name"))
                .add(VIP, Guest.class.getField("vip"))
                .add(LABEL, Guest.class.getDeclaredMethod("label"))
                .add(PHOTO, Guest.class.getField("photo"));
        Guest li = new Guest("Li", true, 301);
        // A 2x2 bitmap is enough to give the ImageView a drawable.
        li.photo = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // Wrapped in an ArrayList so that removeItem can change it. The list from Arrays.asList
        // alone is fixed-size.
        GuestAdapter adapter = new GuestAdapter(a, new ArrayList<>(Arrays.asList(li, new Guest(null, null, 302))), binder);
        FrameLayout parent = new FrameLayout(a);

        View row = adapter.getView(0, null, parent);
        assertEquals("Li", ((TextView) row.findViewById(NAME)).getText().toString());
        // A Boolean field of true checks the CheckBox.
        assertTrue(((android.widget.CheckBox) row.findViewById(VIP)).isChecked());
        assertEquals("Room 301", ((TextView) row.findViewById(LABEL)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(PHOTO)).getDrawable());

        // Passing the row back as convertView must return that same view, now bound to the second
        // guest.
        assertSame(row, adapter.getView(1, row, parent));
        // A null name is shown as the empty string, not the text "null".
        assertEquals("", ((TextView) row.findViewById(NAME)).getText().toString());
        assertFalse(((android.widget.CheckBox) row.findViewById(VIP)).isChecked());
        assertEquals("Room 302", ((TextView) row.findViewById(LABEL)).getText().toString());
        // a reused row of a record with no photo and no flag shows neither
        assertNull(((ImageView) row.findViewById(PHOTO)).getDrawable());

        // Index 2 is past both items, and getItem answers null instead of throwing.
        assertNull(adapter.getItem(2));
        adapter.removeItem(0);
        assertEquals(1, adapter.getCount());
        // The cast selects the List overload of setItem. A null list leaves the adapter empty with
        // a count of 0.
        adapter.setItem((List<Guest>) null);
        assertEquals(0, adapter.getCount());
        assertNull(adapter.getItem(0));
    }

    @Test
    public void recyclerViewHolderBindsEachRow() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Guest> guests = Arrays.asList(new Guest("Li", true, 1), new Guest("Wang", false, 2));
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        list.setAdapter(new RecyclerView.Adapter<GuestHolder>() {
            @Override
            public GuestHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The TextView itself becomes the holder's convertView, which bindView casts back.
                return new GuestHolder(new TextView(parent.getContext()));
            }

            @Override
            public void onBindViewHolder(GuestHolder holder, int position) {
                holder.bindView(position, guests.get(position));
            }

            @Override
            public int getItemCount() {
                return guests.size();
            }
        });
        a.setContentView(list);
        // Measuring and laying out at 400x400 by hand makes the RecyclerView create and bind its
        // rows without waiting for a frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 400);
        // Child 1 is the second row, bound at position 1.
        assertEquals("1:Wang", ((TextView) list.getChildAt(1)).getText().toString());
    }
}
