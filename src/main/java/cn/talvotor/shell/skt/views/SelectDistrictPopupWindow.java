/*
 * Dialog that lists AreaBean names; tapping a row closes it and reports that row's index.
 * updateSeats hands the caller's list to the adapter and installs the row listener. The callback
 * it takes has the type SelectAreaPopupWindow.OnClickLister. The dialog has no buttons, so a row
 * tap is the only way it reports a choice.
 */
package cn.talvotor.shell.skt.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.AreaBean;

import java.util.ArrayList;
import java.util.List;

public class SelectDistrictPopupWindow extends Dialog {

    private AreaAdapter mAreaAdapter;
    private List<AreaBean> filterList = new ArrayList<>();

    private ListView mAreaListView;

    private Context mContext;

    public SelectDistrictPopupWindow(Context context) {
        super(context, R.style.dialog_skt_screen);
        this.mContext = context;
        setContentView(R.layout.skt_select_district_window);
        initView();

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Centred and sized to the default display's full width and height, yet it uses the same
        // bottom-entry animation style as the other dialogs.
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        layoutParams.height = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        window.setWindowAnimations(R.style.dialog_from_bottom_style);
        window.setAttributes(layoutParams);
    }

    private void initView() {
        mAreaListView = (ListView) findViewById(R.id.listView);
        mAreaListView.setDividerHeight(0);
        mAreaAdapter = new AreaAdapter(mContext, filterList);
        mAreaListView.setAdapter(mAreaAdapter);
    }

    /**
     * The adapter receives the caller's list reference, and rows do nothing until this method
     * installs the listener.
     */
    public void updateSeats(List<AreaBean> list, final SelectAreaPopupWindow.OnClickLister clickLister) {
        filterList = list;
        mAreaAdapter.notifyArea(filterList);
        mAreaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes before the tapped index is reported.
                SelectDistrictPopupWindow.this.dismiss();
                clickLister.OnClick(position);
            }
        });
    }


    private class AreaAdapter extends BaseAdapter {

        private List<AreaBean> mFilterList;
        private Context ctx;

        private AreaAdapter(Context ctx, List<AreaBean> list) {
            this.ctx = ctx;
            this.mFilterList = list;
        }

        @Override
        public int getCount() {
            return mFilterList.size();
        }

        @Override
        public Object getItem(int position) {
            return mFilterList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder=null;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(ctx).inflate(R.layout.skt_select_item, null);
                holder.mSeatName = (TextView) convertView.findViewById(R.id.select_item);
                holder.mSeatSelect = (ImageView) convertView.findViewById(R.id.select_view);
                convertView.setTag(holder);
            } else {
                 holder = (Holder) convertView.getTag();
            }
            // The mark is always hidden here; INVISIBLE keeps its space so rows match the shared
            // item layout.
            holder.mSeatSelect.setVisibility(View.INVISIBLE);
            holder.mSeatName.setText(mFilterList.get(position).getName());
            return convertView;
        }

        public void notifyArea(List<AreaBean> list){
            this.mFilterList = list;
            notifyDataSetChanged();
        }

        class Holder {
            TextView mSeatName;
            ImageView mSeatSelect;
        }
    }

    public interface OnClickLister {
        void OnClick(int position);
    }
}
