/*
 * Pages a list of fragments, each paired by index with a Menu that supplies its tab title,
 * optionally followed by a count taken from a map keyed by menu name. refresh and the count
 * setters both call notifyDataSetChanged. getItemPosition lets the pager drop fragments that are
 * no longer in the list.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.talvotor.shell.unicomcenter.model.Menu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CRMDetailFragmentAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private List<Menu> mShowMenuList = new ArrayList<Menu>();
    /**
     * Menu name to count string; stays null until setCountMap is called, and then titles are shown
     * without counts.
     */
    private Map<String, String> mCountMap;

    public CRMDetailFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<Menu> showMenuList) {
        super(fm);
        this.mFragmentList = fragments;
        this.mShowMenuList = showMenuList;
    }

    public void refresh(List<Fragment> fragments, List<Menu> showMenuList) {
        this.mFragmentList = fragments;
        this.mShowMenuList = showMenuList;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for a fragment missing from the new list makes the pager remove
        // it after notifyDataSetChanged.
        int index = mFragmentList.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String s;
        // Example: label Contacts with count "3" gives the title Contacts(3).
        if (mCountMap != null && mCountMap.containsKey(mShowMenuList.get(position).getMenuName())) {
            String count = mCountMap.get(mShowMenuList.get(position).getMenuName());
            s = mShowMenuList.get(position).getMenuLabel() + "(" + count + ")";
        } else {
            s = mShowMenuList.get(position).getMenuLabel();
        }
        return s;
    }

    public void setCountMap(Map<String, String> countMap) {
        this.mCountMap = countMap;
        notifyDataSetChanged();
    }

    /**
     * Only keys that already exist are incremented, for example "4" becomes "5", and the caller's
     * map is changed in place. A non-numeric value throws NumberFormatException.
     */
    public void addCountMap(String entity){
        if (mCountMap != null && mCountMap.containsKey(entity)) {
            String count = mCountMap.get(entity);
            count = (Integer.valueOf(count) + 1) + "";
            mCountMap.put(entity, count);
        }
        notifyDataSetChanged();
    }
}
