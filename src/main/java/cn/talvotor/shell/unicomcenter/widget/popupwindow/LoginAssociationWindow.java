/*
 * Suggests full email logins by appending fixed mail domains to the typed account, shown in a
 * white list 135 dp high. updateData lists every domain; updateDataByTypeKeyWord lists only
 * domains that start with a given prefix. When no domain matches, updateDataByTypeKeyWord asks the
 * caller to close the window through PopupWindowHandle. Both methods rebuild the one list shared
 * by the window and the adapter, and item clicks read from that list.
 */
package cn.talvotor.shell.unicomcenter.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class LoginAssociationWindow extends PopupWindow{

    private ListView mSelectEmailTypeView;
    private String mLoginAccount;
    /**
     * The order here sets the order of the suggestions.
     */
    private String[] mEmailType = {"company.example","qq.com", "163.com", "126.com", "sohu.com", "139.com", "189.com"};
    private LoginAssociationAdapter mAdapter;
    /**
     * The same instance is passed to the adapter, so rebuilding it in place changes what the
     * adapter shows.
     */
    private List<String> mEmailAccountList = new ArrayList<>();

    public LoginAssociationWindow(Context ctx) {
        super(ctx);
        initView(ctx);
    }


    private void initView(final Context ctx){
        View view = LayoutInflater.from(ctx).inflate(R.layout.login_association_window,null);
        mSelectEmailTypeView = (ListView)view.findViewById(android.R.id.list);
        mSelectEmailTypeView.setDividerHeight(0);
        mAdapter = new LoginAssociationAdapter(ctx,mEmailAccountList);
        mSelectEmailTypeView.setAdapter(mAdapter);

        this.setContentView(view);

        // 135 dp fits three rows of the 45 dp height set in getView.
        this.setHeight((int)(135 * DeviceUtil.getScreenDensity()));
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);

        //注意：除非我们设置的PopupWindow有背景，
        //否则没办法通过返回键和点击其他地方让PopupWindow消失
        ColorDrawable cd = new ColorDrawable(0xFFFFFFFF);
        this.setBackgroundDrawable(cd);

        //点击非Popup区域(如果设置了背景，非背景区域也会产生此效果)，也可以移除PopupWindow
        this.setOutsideTouchable(true);

        // Closes when a finger lifts on the root outside the list's handling, and consumes every
        // event so down and move do nothing else.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    dismiss();
                }
                return true;
            }
        });


    }

    /**
     * The row position indexes mEmailAccountList as it is when the click happens.
     */
    public void setOnItemClickListener(final OnItemClickListener listener){
        mSelectEmailTypeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                listener.itemClick(mEmailAccountList.get(i));
            }
        });
    }

    /**
     * 第一次输入
     * @param account
     */
    public void updateData(String account){
        mEmailAccountList.clear();
        this.mLoginAccount = account;
        for (String email:mEmailType){
            mEmailAccountList.add(account+email);
        }
        mAdapter.notifyAccount(mEmailAccountList);
    }

    /**
     * 根据输入框带有＠的自动填充
     * @param account
     */
    public void updateDataByTypeKeyWord(String account,String type,PopupWindowHandle handle){
        // With account "abc@" and type "1", only 163.com, 126.com, 139.com and 189.com match,
        // giving four entries. An empty type matches all seven domains.
        mEmailAccountList.clear();
        this.mLoginAccount = account;
        for (String email:mEmailType){
            if(email.startsWith(type)){
                mEmailAccountList.add(account+email);
            }
        }
        // When nothing matches, the caller is told to close the window and the adapter is not
        // notified.
        if(mEmailAccountList.isEmpty()){
            handle.dismissWindow(true);
        }else{
            mAdapter.notifyAccount(mEmailAccountList);
        }
    }

    class LoginAssociationAdapter extends BaseAdapter{

        List<String> mEmailAccountList = new ArrayList<>();
        Context mContext;

        public LoginAssociationAdapter(Context context,List<String> list){
            this.mContext = context;
            this.mEmailAccountList = list;
        }

        @Override
        public int getCount() {
            return mEmailAccountList.size();
        }

        @Override
        public Object getItem(int position) {
            return mEmailAccountList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            AbsListView.LayoutParams lp;
            // Each row is 45 dp high; the params are applied only when a row is first inflated.
            lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (45 * DeviceUtil.getScreenDensity()));
            if(view == null){
                holder = new Holder();
                view = LayoutInflater.from(mContext).inflate(R.layout.login_association_window_item,null);
                view.setLayoutParams(lp);
                holder.mEmailAccountView = (TextView)view.findViewById(R.id.account);
                view.setTag(holder);
            }else {
                holder = (Holder)view.getTag();
            }
            holder.mEmailAccountView.setText(mEmailAccountList.get(i));
            return view;
        }

        class Holder{
            TextView mEmailAccountView;
        }

        /**
         * Both update methods pass the window's own list back in, so this mainly requests a
         * redraw.
         */
        public void notifyAccount(List<String> list){
            this.mEmailAccountList = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Called by updateDataByTypeKeyWord with true when no domain matches the prefix.
     */
    public interface PopupWindowHandle{
        void dismissWindow(boolean isDismiss);
    }

    public interface OnItemClickListener{
        void itemClick(String account);
    }
}
