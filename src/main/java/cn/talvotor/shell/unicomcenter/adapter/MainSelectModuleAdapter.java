/*
 * Lists the home-screen work modules that can be hidden, one row each with an icon, a label and a
 * toggle button, and lets the user flip each module's show flag. getView inflates a row or reuses
 * one, caches its widgets in a Holder stored as the view tag, and hands it to bindData2Widget.
 * bindData2Widget draws the toggle from the current flag and installs the click handler that
 * changes it.
 */
package cn.talvotor.shell.unicomcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.home.util.IconSwitchUtils;
import cn.talvotor.shell.unicomcenter.model.MobileNavMenu;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.List;

/**
 * 首页 工作页面 增加编辑
 *
 */
public class MainSelectModuleAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, not copied, so toggles made here change the same MobileNavMenu objects
     * the caller passed in and can read back.
     */
    private List<MobileNavMenu> mNavMenuList;// 所有的可隐藏模块

    public MainSelectModuleAdapter(Context context, List<MobileNavMenu> list) {
        mContext = context;
        mNavMenuList = list;
    }

    @Override
    public int getCount() {
        return mNavMenuList.size();
    }

    @Override
    public Object getItem(int position) {
        return mNavMenuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        // Row height is 45 density-independent units converted to pixels, e.g. 90 px at density 2;
        // the params are applied only when a row is newly inflated.
        AbsListView.LayoutParams mFillP = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, (int) (45f * DeviceUtil.getScreenDensity()));

        final Holder holder;
        // Only a new row is inflated and has its widgets looked up; a recycled row gets its Holder
        // back from the tag, which is why setTag must run when the row is created.
        if (contentView == null) {
            holder = new Holder();
            contentView = LayoutInflater.from(mContext).inflate(R.layout.common_setting_item, null);
            contentView.setLayoutParams(mFillP);
            holder.mIconView = (ImageView) contentView.findViewById(R.id.work_settings_icon);
            holder.mTitleView = (TextView) contentView.findViewById(R.id.work_settings_title);
            holder.mButtonView = (ImageView) contentView.findViewById(R.id.work_settings_button);
            holder.mDivider = contentView.findViewById(R.id.divider);
            contentView.setTag(holder);
        } else {
            holder = (Holder) contentView.getTag();
        }

        bindData2Widget(holder, position);

        return contentView;
    }

    private void bindData2Widget(final Holder holder, final int position) {

        // A hidden module shows menu_setting_open and a shown one menu_setting_close; this mapping
        // must stay consistent with the swap made in onClick below.
        if (!mNavMenuList.get(position).isShow()) {
            holder.mButtonView.setImageResource(R.drawable.menu_setting_open);
        } else {
            holder.mButtonView.setImageResource(R.drawable.menu_setting_close);
        }

        holder.mIconView.setImageResource(IconSwitchUtils.switchIcon(mNavMenuList.get(position).getMenuName()));
        holder.mTitleView.setText(mNavMenuList.get(position).getMenuLabel());
        // A fresh listener is set on every bind, so a recycled row's button acts on its current
        // position, not on the one it was first built for.
        holder.mButtonView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The image is swapped to match the state the flag is about to take, then the flag
                // is inverted; e.g. a hidden module switches to the close image and becomes shown.
                // Only this row's button changes, so no redraw of the list is requested.
                if (!mNavMenuList.get(position).isShow()) {
                    holder.mButtonView.setImageResource(R.drawable.menu_setting_close);
                } else {
                    holder.mButtonView.setImageResource(R.drawable.menu_setting_open);
                }
                mNavMenuList.get(position).setShow(!mNavMenuList.get(position).isShow());
            }
        });

    }

    class Holder {
        public ImageView mIconView;
        public TextView mTitleView;
        public ImageView mButtonView;
        public View mDivider;
    }

}
