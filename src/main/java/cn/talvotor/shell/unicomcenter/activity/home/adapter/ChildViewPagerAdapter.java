package cn.talvotor.shell.unicomcenter.activity.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 首页仪表盘“工作统计”的分页：每页是一个已填好数据的 View
 */
public class ChildViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<View> mViewList;

    public ChildViewPagerAdapter(Context context, List<View> viewList) {
        mContext = context;
        mViewList = viewList;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViewList.get(position);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 页面列表整体重建后刷新，旧页面全部重新生成
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
