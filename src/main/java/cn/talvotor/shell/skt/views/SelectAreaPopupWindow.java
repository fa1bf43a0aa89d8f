/*
 * Full-screen dialog anchored to the bottom that lists SktFilterArea rows and marks the checked
 * one. A row tap moves the check at once, finish reports the chosen index, and cancel restores the
 * check to the last confirmed row. updateSeats must be called before the buttons or the rows
 * react, because it installs all three listeners and the callback. The dialog and its adapter work
 * on the caller's list object and write check flags straight into its elements, so the caller's
 * list always shows the current choice.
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
import cn.talvotor.shell.skt.data.SktFilterArea;

import java.util.ArrayList;
import java.util.List;

public class SelectAreaPopupWindow extends Dialog {

    private AreaAdapter mAreaAdapter;
    private List<SktFilterArea> filterList = new ArrayList<>();
    /**
     * Pending index, set by row taps and reported by finish.
     */
    private int mPosition = 0;
    /**
     * Last confirmed index, which cancel restores; it starts at 0.
     */
    private int mTempPosition = 0;

    private ListView mAreaListView;
    private TextView mCancelView;
    private TextView mTitleView;
    private TextView mFinishView;

    private Context mContext;

    public SelectAreaPopupWindow(Context context) {
        super(context, R.style.dialog_skt_screen);
        this.mContext = context;
        setContentView(R.layout.skt_select_seat_popup_window);
        initView();

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The window is anchored to the bottom and sized to the default display's width and
        // height, so it covers the screen.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        layoutParams.height = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        window.setWindowAnimations(R.style.dialog_from_bottom_style);
        window.setAttributes(layoutParams);
    }

    private void initView() {
        mAreaListView = (ListView) findViewById(R.id.listView);
        mCancelView = (TextView) findViewById(R.id.quit);
        mTitleView = (TextView) findViewById(R.id.title);
        mAreaListView.setDividerHeight(0);
        mFinishView = (TextView) findViewById(R.id.finish);
        mAreaAdapter = new AreaAdapter(mContext, filterList);
        mAreaListView.setAdapter(mAreaAdapter);
    }

    public void updateSeats(List<SktFilterArea> list, final OnClickLister clickLister) {
        filterList = list;
        // If several entries are checked, the last one wins; if none is, mTempPosition keeps its
        // previous value, 0 on the first call.
        for(int i=0;i<filterList.size();i++){
            if(filterList.get(i).isCheck()){
                mTempPosition = i;
            }
        }
        mPosition = mTempPosition;
        // filterList now points to the new list while the adapter still holds the old one, so the
        // new reference has to be handed over.
        mAreaAdapter.notifyArea(filterList);
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears every flag and re-checks the restore point. Example: with row 2 confirmed
                // and row 4 tapped, cancel checks only row 2 again and sets the pending index back
                // to 2. An empty list is skipped because it has no row to check.
                if (!filterList.isEmpty()) {
                    for (int i = 0; i < filterList.size(); i++) {
                        filterList.get(i).setCheck(false);
                    }
                    filterList.get(mTempPosition).setCheck(true);
                }
                mPosition = mTempPosition;
                SelectAreaPopupWindow.this.dismiss();
            }
        });
        mFinishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectAreaPopupWindow.this.dismiss();
                // The confirmed choice becomes the new restore point for cancel. If no row was
                // tapped yet, the reported position is the restore point.
                mTempPosition = mPosition;
                // Reported after dismissing, with the index of the row that finish just confirmed.
                clickLister.OnClick(mPosition);
            }
        });

        mAreaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps a single selection by clearing every flag before checking the tapped row.
                for (int i = 0; i < filterList.size(); i++) {
                    filterList.get(i).setCheck(false);
                }
                filterList.get(position).setCheck(true);
                mAreaAdapter.notifyArea(filterList);
                // Stays pending; the caller hears of it only when finish is tapped.
                mPosition = position;
            }
        });
    }

    public void setTitle(String title){
        mTitleView.setText(title);
    }


    private class AreaAdapter extends BaseAdapter {

        private List<SktFilterArea> mFilterList;
        private Context ctx;

        private AreaAdapter(Context ctx, List<SktFilterArea> list) {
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
            // INVISIBLE rather than GONE keeps the mark's space in the row, so an unchecked row
            // lays out like a checked one.
            if(mFilterList.get(position).isCheck()){
                holder.mSeatSelect.setVisibility(View.VISIBLE);
            }else{
                holder.mSeatSelect.setVisibility(View.INVISIBLE);

            }
            holder.mSeatName.setText(mFilterList.get(position).getProvinceName());
            return convertView;
        }

        /**
         * Replaces the list reference and redraws, so rows reflect flags changed in place.
         */
        public void notifyArea(List<SktFilterArea> list){
            this.mFilterList = list;
            notifyDataSetChanged();
        }

        class Holder {
            TextView mSeatName;
            ImageView mSeatSelect;
        }
    }

    /**
     * Receives the confirmed row index in the list passed to updateSeats.
     */
    public interface OnClickLister {
        void OnClick(int position);
    }
}
