/*
 * Sectioned adapter that supplies no data: it reports zero sections and zero rows per section,
 * returns null for every item and view, and gives 0 as each item id.
 */
package cn.talvotor.shell.skt.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.melderia.melderia_lib_v1.list.SectionedBaseAdapter;

public class SktStatusAdapter extends SectionedBaseAdapter {

    @Override
    public Object getItem(int section, int position) {
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    /**
     * With zero sections reported, the row and header methods here have nothing to describe.
     */
    @Override
    public int getSectionCount() {
        return 0;
    }

    @Override
    public int getCountForSection(int section) {
        return 0;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        return null;
    }
}
