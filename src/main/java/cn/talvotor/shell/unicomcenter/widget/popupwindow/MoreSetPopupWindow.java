package cn.talvotor.shell.unicomcenter.widget.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * "More" menu under the title bar: one row per TypeBean, showing its name (every caller sets it),
 * over a translucent dark background. A tap on a row closes the window and then calls the listener
 * with the row's position; a tap outside the rows just closes it.
 */
public class MoreSetPopupWindow extends FullScreenPopupWindow {

    private final Context mContext;
    private final ListView mListView;
    private final List<TypeBean> mItems = new ArrayList<TypeBean>();
    private final MoreSetAdapter mAdapter = new MoreSetAdapter();

    public MoreSetPopupWindow(Context context) {
        super(context);
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_more_set_layout, null);
        mListView = (ListView) view.findViewById(R.id.more_set_listview);
        mListView.setAdapter(mAdapter);
        setFullScreenContent(view);
    }

    public void fillListView(List<TypeBean> items, final AdapterView.OnItemClickListener listener) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        mAdapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    private class MoreSetAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            if (convertView instanceof TextView) {
                textView = (TextView) convertView;
            } else {
                textView = new TextView(mContext);
                int padding = (int) (15 * mContext.getResources().getDisplayMetrics().density);
                textView.setPadding(padding, padding, padding, padding);
                textView.setTextColor(mContext.getResources().getColor(R.color.black));
            }
            textView.setText(mItems.get(position).getName());
            return textView;
        }
    }
}
