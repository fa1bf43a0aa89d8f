/*
 * Presents a full-screen list of follow types; tapping a row's label reports that entry to a
 * listener. notifyData copies the caller's entries into the window's own list, refreshes the inner
 * adapter and sets the selection listener. The adapter's row handlers read that listener at click
 * time. Touches on the background and taps on the cancel row close the window, but choosing a row
 * does not close it, so the listener decides what happens next.
 */
package cn.talvotor.shell.unicomcenter.widget.popupwindow;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.widget.morewindow.MoreWindowMenuItemEntity;

import java.util.ArrayList;
import java.util.List;

public class FollowPopupWindow extends PopupWindow {

    private FollowTypeAdapter mFollowTypeAdapter;
    private ListView mFollowTypeView;
    private LinearLayout mCancelLayout;
    /**
     * List owned by the window and rendered by the adapter; notifyData refills it in place.
     */
    private List<MoreWindowMenuItemEntity> recordMenuList = new ArrayList<>();

    public FollowPopupWindow(Context ctx) {
        super(ctx);
        initView(ctx);
    }

    private void initView(Context ctx) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.popup_follow_type, null);

        mFollowTypeView = (ListView) view.findViewById(android.R.id.list);
        mCancelLayout = (LinearLayout) view.findViewById(R.id.cancel_layout);
        mFollowTypeView.setDividerHeight(0);
        mFollowTypeAdapter = new FollowTypeAdapter(ctx, recordMenuList);
        mFollowTypeView.setAdapter(mFollowTypeAdapter);

        this.setContentView(view);

        // MATCH_PARENT in both directions makes the content cover the screen, so taps outside the
        // list reach the root touch listener.
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);

        //注意：除非我们设置的PopupWindow有背景，
        //否则没办法通过返回键和点击其他地方让PopupWindow消失
        ColorDrawable cd = new ColorDrawable(0x4d000000);
        this.setBackgroundDrawable(cd);

        //点击非Popup区域(如果设置了背景，非背景区域也会产生此效果)，也可以移除PopupWindow
        this.setOutsideTouchable(true);

        // Closes on the first touch event that reaches the root and is not consumed by a child,
        // and returns true to consume it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });

        mCancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Copies the entries, so later changes to the caller's list do not appear until notifyData is
     * called again. The listener is replaced on each call; with null, row taps do nothing.
     */
    public void notifyData(List<MoreWindowMenuItemEntity> recordMenuList, OnSelectFollowTypeListener listener) {
        this.recordMenuList.clear();
        this.recordMenuList.addAll(recordMenuList);
        mFollowTypeAdapter.notifyListView(this.recordMenuList);
        mFollowTypeAdapter.setSelectFollowTypeListener(listener);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // On API 24 and above, the height becomes the distance from the anchor's visible bottom to
        // the screen bottom, replacing MATCH_PARENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h =anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    class FollowTypeAdapter extends BaseAdapter {

        private Context context;
        private List<MoreWindowMenuItemEntity> recordMenuList;

        public FollowTypeAdapter(Context ctx, List<MoreWindowMenuItemEntity> recordMenuList) {
            this.context = ctx;
            this.recordMenuList = recordMenuList;
        }

        @Override
        public int getCount() {
            return recordMenuList.size();
        }

        @Override
        public Object getItem(int position) {
            return recordMenuList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Inflates a row and caches its holder only when there is no view to recycle; a
            // recycled row reuses the holder from its tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.common_follow_type_item, null);
                holder.followTypeTextView = (TextView) convertView.findViewById(R.id.follow_type);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.followTypeTextView.setText(recordMenuList.get(position).getMenuLabel());
            // Rebound on every getView, so a recycled row reports its current position. The
            // listener is read when the click happens, not when the row is bound.
            holder.followTypeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(selectFollowTypeListener != null){
                        selectFollowTypeListener.OnSelectFollowType(recordMenuList.get(position));
                    }
                }
            });
            return convertView;
        }

        class Holder {
            TextView followTypeTextView;
        }

        private OnSelectFollowTypeListener selectFollowTypeListener;

        public void setSelectFollowTypeListener(OnSelectFollowTypeListener selectFollowTypeListener) {
            this.selectFollowTypeListener = selectFollowTypeListener;
        }

        /**
         * The window passes in its own list, the same reference the adapter already has, so this
         * mainly triggers a redraw.
         */
        public void notifyListView(List<MoreWindowMenuItemEntity> recordMenuList) {
            this.recordMenuList = recordMenuList;
            notifyDataSetChanged();
        }
    }

    public interface OnSelectFollowTypeListener {
        void OnSelectFollowType(MoreWindowMenuItemEntity recordMenuEntity);
    }

}
