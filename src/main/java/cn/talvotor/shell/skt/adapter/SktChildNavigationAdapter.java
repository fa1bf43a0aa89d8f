/*
 * Shows editable rows for child navigation entries, each with a name label cut to 10 characters
 * and an edit field holding the entry's key-press value. Next to the rows it keeps dataMap, keyed
 * by row position, with the text currently in each row's field. getView seeds each entry from the
 * item's value, and a per-row TextWatcher then updates it as the user types. backDataMap hands the
 * caller that live map so it can read every entered key, and notifyChildNavigation swaps in a new
 * list.
 */
package cn.talvotor.shell.skt.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.data.SktChildNavigation;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;

import java.util.HashMap;
import java.util.List;

public class SktChildNavigationAdapter extends BaseAdapter {

    private Context mContext;
    private List<SktChildNavigation> mChildList;
    /**
     * Maps row position to the trimmed key text. Entries are only ever put, never removed, so
     * after notifyChildNavigation with a shorter list the keys for old positions remain.
     */
    private HashMap<Integer,String> dataMap = new HashMap<>();
    public SktChildNavigationAdapter(Context context, List<SktChildNavigation> childList) {
        this.mContext = context;
        this.mChildList = childList;
    }

    @Override
    public int getCount() {
        return mChildList.size();
    }

    @Override
    public Object getItem(int position) {
        return mChildList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null){
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.skt_child_navigation_item,null);
            holder.mNavigationKey = (CustomCleanEditView) convertView.findViewById(R.id.navigation_key);
            holder.mNavigationName = (TextView) convertView.findViewById(R.id.navigation_name);

            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }

        if (!dataMap.containsKey(position)){
            dataMap.put(position,"");
        }

        // Names longer than 10 characters are cut without an ellipsis; for example, a 14-character
        // name shows only its first 10.
        if (mChildList.get(position).getChildNavigationName().length() > 10){
            holder.mNavigationName.setText(mChildList.get(position).getChildNavigationName().subSequence(0,10));
        }else {
            holder.mNavigationName.setText(mChildList.get(position).getChildNavigationName());
        }

        // The old watcher is detached before setText below. Otherwise filling in this item's text
        // would fire the previous position's watcher and overwrite that position's dataMap entry.
        if (holder.mWatcher != null){
            holder.mNavigationKey.removeTextChangedListener(holder.mWatcher);
        }

        // The literal string "null" counts as no value: the field is cleared and the map holds ""
        // for this position.
        if (!"null".equals(mChildList.get(position).getChildNavigationKeyPress())){
            holder.mNavigationKey.setText(mChildList.get(position).getChildNavigationKeyPress());
            dataMap.put(position,mChildList.get(position).getChildNavigationKeyPress());
        }else {
            holder.mNavigationKey.setText("");
            dataMap.put(position,"");
        }

        // The watcher captures this call's position and stores trimmed text, so typing " 5 "
        // records "5".
        holder.mWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataMap.put(position,s.toString().trim());
            }
        };
        holder.mNavigationKey.addTextChangedListener(holder.mWatcher);
        return convertView;
    }

    public void notifyChildNavigation(List<SktChildNavigation> list){
        this.mChildList = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the live map rather than a copy, so further typing keeps changing what the caller
     * holds.
     */
    public HashMap<Integer,String> backDataMap(){
        return dataMap;
    }
    class Holder{
        CustomCleanEditView mNavigationKey;
        TextView mNavigationName;
        TextWatcher mWatcher;
    }
}
