package com.melderia.melderia_lib_v1.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SectionedBaseAdapterTest {

    /** Sections of 3, 0 and 2 rows: flat 0 hdr A, 1-3 A0-A2, 4 hdr B, 5 hdr C, 6-7 C0-C1. */
    private static class Adapter extends SectionedBaseAdapter {
        final int[] sizes = {3, 0, 2};
        final Context context;

        Adapter(Context context) {
            this.context = context;
        }

        @Override public Object getItem(int section, int position) { return section + ":" + position; }
        @Override public long getItemId(int section, int position) { return section * 100 + position; }
        @Override public int getSectionCount() { return sizes.length; }
        @Override public int getCountForSection(int section) { return sizes[section]; }
        @Override public int getItemViewType(int section, int position) { return section == 2 ? 1 : 0; }
        @Override public int getItemViewTypeCount() { return 2; }

        @Override
        public View getItemView(int section, int position, View convertView, ViewGroup parent) {
            TextView view = new TextView(context);
            view.setText("item " + section + ":" + position);
            return view;
        }

        @Override
        public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
            TextView view = new TextView(context);
            view.setText("header " + section);
            return view;
        }
    }

    @Test
    public void flatPositionsMapToSectionHeaderAndRow() {
        Adapter adapter = new Adapter(RuntimeEnvironment.getApplication());
        assertEquals(8, adapter.getCount());
        assertTrue(adapter.isSectionHeader(0));
        assertTrue(adapter.isSectionHeader(4));
        assertTrue(adapter.isSectionHeader(5));
        assertFalse(adapter.isSectionHeader(3));
        assertEquals(0, adapter.getSectionForPosition(3));
        assertEquals(1, adapter.getSectionForPosition(4));
        assertEquals(2, adapter.getSectionForPosition(7));
        assertEquals(-1, adapter.getSectionForPosition(8));
        assertEquals(-1, adapter.getPositionInSectionForPosition(5));
        assertEquals(1, adapter.getPositionInSectionForPosition(7));
        assertEquals("0:2", adapter.getItem(3));
        assertEquals(201, adapter.getItemId(7));
        assertEquals("header 1", ((TextView) adapter.getView(4, null, null)).getText().toString());
        assertEquals("item 2:0", ((TextView) adapter.getView(6, null, null)).getText().toString());
        // Headers take the view types after the rows' two.
        assertEquals(3, adapter.getViewTypeCount());
        assertEquals(2, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(6));
    }

    @Test
    public void clicksReportSectionAndRowPastTheListsHeaderView() {
        Context context = RuntimeEnvironment.getApplication();
        PinnedHeaderListView list = new PinnedHeaderListView(context);
        list.addHeaderView(new View(context));
        list.setAdapter(new Adapter(context));
        final List<String> clicks = new ArrayList<>();
        list.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
                clicks.add("item " + section + ":" + position);
            }

            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
                clicks.add("section " + section);
            }
        });
        // Raw list positions count the header view first; a click on it is not reported.
        for (int raw : new int[]{0, 4, 5, 8}) {
            list.performItemClick(null, raw, 0);
        }
        assertEquals(List.of("item 0:2", "section 1", "item 2:1"), clicks);
    }
}
