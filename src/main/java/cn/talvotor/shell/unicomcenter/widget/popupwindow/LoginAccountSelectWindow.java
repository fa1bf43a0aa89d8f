/*
 * Shows saved login accounts as a full-screen list on a white background; each row can be selected
 * or deleted. The window never closes itself here. Touches on the background go to an
 * OnDismissListener registered through dismissSelectView. Row taps go to an OnClickListener
 * registered through notifyAccountView, with type 0 for delete and 1 for select. updateSelectView
 * passes a new list to the inner adapter, which renders it directly.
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.login.data.SelectAccount;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class LoginAccountSelectWindow extends PopupWindow{

    private ListView mSelectAccountListView;

    /**
     * Only the adapter's starting list; updateSelectView replaces the adapter's reference and
     * leaves this field unchanged.
     */
    private List<SelectAccount> mSelectAccountList = new ArrayList<>();
    private LoginSelectAccountAdapter mSelectAdapter;
    /**
     * Receives background touches; while it is null, those touches are consumed with no effect.
     */
    private LoginAccountSelectWindow.OnDismissListener mOnDismissListener;

    public LoginAccountSelectWindow(Context ctx) {
        super(ctx);
        initView(ctx);
    }

    private void initView(final Context ctx){
        View view = LayoutInflater.from(ctx).inflate(R.layout.login_association_window,null);
        mSelectAccountListView = (ListView)view.findViewById(android.R.id.list);
        mSelectAccountListView.setDividerHeight(0);
        mSelectAdapter = new LoginSelectAccountAdapter(ctx, mSelectAccountList);
        mSelectAccountListView.setAdapter(mSelectAdapter);
        this.setContentView(view);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        //注意：除非我们设置的PopupWindow有背景，
        //否则没办法通过返回键和点击其他地方让PopupWindow消失
        ColorDrawable cd = new ColorDrawable(0xFFFFFFFF);
        this.setBackgroundDrawable(cd);
        //点击非Popup区域(如果设置了背景，非背景区域也会产生此效果)，也可以移除PopupWindow
        this.setOutsideTouchable(true);
        this.setFocusable(true);

        // Calls OnDismiss for each touch event that reaches the root (down, move and up), so one
        // gesture can trigger it several times; returns true to consume the event.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(mOnDismissListener != null){
                    mOnDismissListener.OnDismiss();
                }
                return true;
            }
        });
    }

    /**
     * Must be called before any row is tapped, because the row handlers call mListener without a
     * null check.
     */
    public void notifyAccountView(OnClickListener onClickListener){
        mSelectAdapter.setOnClickListener(onClickListener);
    }

    public void updateSelectView(List<SelectAccount> sa){
        // The adapter keeps this list itself rather than a copy, so later changes to it show up on
        // the next redraw.
        mSelectAdapter.notifyView(sa);
    }

    /**
     * Only stores the listener; it does not close the window.
     */
    public void dismissSelectView(LoginAccountSelectWindow.OnDismissListener onDismissListener){
        mOnDismissListener = onDismissListener;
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

    class LoginSelectAccountAdapter extends BaseAdapter{

        private List<SelectAccount> mAccountInfoList;
        private Context mContext;

        public LoginSelectAccountAdapter(Context context, List<SelectAccount> list){
            this.mContext = context;
            this.mAccountInfoList = list;
        }

        @Override
        public int getCount() {
            return mAccountInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAccountInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            Holder holder;
            AbsListView.LayoutParams lp;
            // Each row is 45 dp high. These params are applied only to newly inflated rows;
            // recycled rows keep the ones they already have.
            lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (45 * DeviceUtil.getScreenDensity()));

            if(view == null){
                holder = new Holder();
                view = LayoutInflater.from(mContext).inflate(R.layout.login_account_select_item,null);
                view.setLayoutParams(lp);
                holder.mAccountView = (TextView)view.findViewById(R.id.account);
                holder.mDeleteAccountView = (ImageView)view.findViewById(R.id.delete_account_icon);
                view.setTag(holder);
            }else {
                holder = (Holder)view.getTag();
            }

            holder.mAccountView.setText(mAccountInfoList.get(i).getAccount());
            // The delete icon reports type 0 with the row's position.
            holder.mDeleteAccountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.OnClick(i,0);
                }
            });

            // The account text reports type 1 with the row's position.
            holder.mAccountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.OnClick(i,1);
                }
            });

            return view;
        }

        class Holder{
            TextView mAccountView;
            ImageView mDeleteAccountView;
        }

        public void notifyView(List<SelectAccount> list){
            mAccountInfoList = list;
            notifyDataSetChanged();
        }

        private OnClickListener mListener;

        public  void setOnClickListener(OnClickListener listener){
            mListener = listener;
        }
    }

    /**
     * position indexes the list last passed to updateSelectView; type is 0 for delete and 1 for
     * select.
     */
    public interface OnClickListener{
        void OnClick(int position, int type);
    }

    public interface OnDismissListener{
        void OnDismiss();
    }
}
