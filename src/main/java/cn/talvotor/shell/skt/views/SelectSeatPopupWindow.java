/*
 * A bottom-anchored, full-screen dialog that shows a single-choice list of SktFilterAgent rows and
 * reports the confirmed row index. updateSeats supplies the rows and records the checked one as
 * the committed position. It also installs the cancel, finish and row-tap handlers, so it must run
 * before the dialog is used. Row taps move the check mark and mPosition; finish commits mPosition
 * into mTempPosition and passes it to the listener, while cancel puts the check mark back on
 * mTempPosition. The inner SeatAdapter draws each agent's name, code and phone, plus a check image
 * on the checked row.
 */
package cn.talvotor.shell.skt.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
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
import cn.talvotor.shell.skt.data.SktFilterAgent;

import java.util.ArrayList;
import java.util.List;

public class SelectSeatPopupWindow extends Dialog {

    private Context mContext;
    private ListView mSeatListView;
    private SeatAdapter mSeatAdapter;
    private TextView mCancelView;
    private TextView mFinishView;
    private TextView mTitleView;
    private List<SktFilterAgent> filterList = new ArrayList<>();

    public SelectSeatPopupWindow(Context context) {
        super(context, R.style.dialog_skt_screen);
        this.mContext = context;
        // The layout is set before initView because initView looks its views up with findViewById.
        setContentView(R.layout.skt_select_seat_popup_window);
        initView();

        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.gravity = Gravity.BOTTOM;
        attr.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        attr.height = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        window.setWindowAnimations(R.style.dialog_from_bottom_style);
        window.setAttributes(attr);
    }

    private void initView() {
        mSeatListView = (ListView) findViewById(R.id.listView);
        mCancelView = (TextView) findViewById(R.id.quit);
        mTitleView = (TextView) findViewById(R.id.title);
        mFinishView = (TextView) findViewById(R.id.finish);
        mSeatListView.setDividerHeight(0);
        // The adapter starts on the empty filterList; updateSeats swaps in the real rows.
        mSeatAdapter = new SeatAdapter(mContext, filterList);
        mSeatListView.setAdapter(mSeatAdapter);
    }

    /**
     * mPosition is the row currently shown as checked. mTempPosition is the last committed row, which
     * cancel restores.
     */
    private int mPosition = 0;
    private int mTempPosition = 0;

    public void updateSeats(List<SktFilterAgent> list, final OnClickLister clickLister) {
        filterList = list;
        // If several rows are checked, the last one wins: flags false, true, true give 2. If none
        // is checked, mTempPosition keeps its previous value, which is 0 on first use.
        for (int i = 0; i < filterList.size(); i++) {
            if (filterList.get(i).isCheck()) {
                mTempPosition = i;
            }
        }
        mPosition = mTempPosition;
        // filterList now points at the new list but the adapter still holds the old one, so
        // notifySeats swaps it in before redrawing.
        mSeatAdapter.notifySeats(filterList);

        // Each call replaces all three handlers, so only the listener passed to the latest call is
        // notified.
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < filterList.size(); i++) {
                    filterList.get(i).setCheck(false);
                }
                // The bounds check covers a list shorter than the remembered index. An example is
                // mTempPosition 4 followed by an updateSeats with three rows, none of them
                // checked.
                if (mTempPosition < filterList.size()) {
                    filterList.get(mTempPosition).setCheck(true);
                }
                mPosition = mTempPosition;
                dismiss();
            }
        });

        mFinishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reports mPosition. updateSeats and cancel reset it to the committed row, so
                // confirming without a tap reports the row shown as checked.
                dismiss();
                // Committing here makes the confirmed row the one that a later cancel restores.
                mTempPosition = mPosition;
                clickLister.OnClick(mPosition);
            }
        });

        mSeatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing all flags first keeps a single check mark, matching the single index
                // reported.
                for (int i = 0; i < filterList.size(); i++) {
                    filterList.get(i).setCheck(false);
                }
                filterList.get(position).setCheck(true);
                mSeatAdapter.notifySeats(filterList);
                // The tap is remembered but not committed until finish.
                mPosition = position;
            }
        });
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    private class SeatAdapter extends BaseAdapter {
        private Context ctx;
        private List<SktFilterAgent> mFilterList;

        private SeatAdapter(Context ctx, List<SktFilterAgent> list) {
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
            Holder holder;
            // New rows inflate the item layout once and cache their views in a Holder tag;
            // recycled rows fetch that Holder instead of searching again.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(ctx).inflate(R.layout.skt_select_item, null);
                holder.mSeatName = (TextView) convertView.findViewById(R.id.select_item);
                holder.mSeatCode = (TextView) convertView.findViewById(R.id.code_item);
                holder.mSeatPhone = (TextView) convertView.findViewById(R.id.phone_item);
                holder.mSeatSelect = (ImageView) convertView.findViewById(R.id.select_view);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // INVISIBLE rather than GONE keeps the check image's space, so row text stays aligned
            // whether or not the row is checked.
            if (mFilterList.get(position).isCheck()) {
                holder.mSeatSelect.setVisibility(View.VISIBLE);
            } else {
                holder.mSeatSelect.setVisibility(View.INVISIBLE);
            }

            holder.mSeatName.setText(mFilterList.get(position).getUserName());
            // An empty code or phone is still written as an empty string, so a recycled row does
            // not keep the text of the row it showed before.
            if (TextUtils.isEmpty(mFilterList.get(position).getUserCode())) {
                holder.mSeatCode.setText("");
            } else {
                holder.mSeatCode.setText(mFilterList.get(position).getUserCode());
            }

            if (TextUtils.isEmpty(mFilterList.get(position).getBindPhoneNo())) {
                holder.mSeatPhone.setText("");
            } else {
                holder.mSeatPhone.setText(mFilterList.get(position).getBindPhoneNo());
            }
            return convertView;
        }

        /**
         * Replacing the adapter's list reference is what lets a list passed to updateSeats show
         * up, since the adapter keeps its own reference.
         */
        public void notifySeats(List<SktFilterAgent> list) {
            this.mFilterList = list;
            notifyDataSetChanged();
        }

        class Holder {
            TextView mSeatName;
            TextView mSeatCode;
            TextView mSeatPhone;
            ImageView mSeatSelect;
        }
    }

    /**
     * Receives the confirmed row's index into the list last passed to updateSeats.
     */
    public interface OnClickLister {
        void OnClick(int Position);
    }
}
