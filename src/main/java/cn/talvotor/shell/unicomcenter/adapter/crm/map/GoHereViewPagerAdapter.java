/*
 * Route-plan pager. initView inflates one page view per transit entry up front, and
 * instantiateItem fills each page with its time, distance and a 1-based title. setData rebuilds
 * every page view and notifies. getItemPosition then returns POSITION_NONE for the old views,
 * which are no longer in _viewList, so the ViewPager drops them and asks for the new ones.
 */
package cn.talvotor.shell.unicomcenter.adapter.crm.map;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 交通方案ViewPager的Adapter
 */

public class GoHereViewPagerAdapter extends PagerAdapter {
    private Context _context;
    // 容纳了规划路线列表数据包含内容的列表
    private List<Map<String,String>> _trabsitListData;
    // ViewPager要展示的UI列表
    private List<View> _viewList;

    public GoHereViewPagerAdapter(final Context ctx,final List<Map<String, String>> trabsitListData) {
        _context=ctx;
        _trabsitListData=trabsitListData;
        _viewList=new ArrayList<View>();
        initView(_context);
    }

    private void initView(final Context viewContext) {

        // Clearing first keeps _viewList exactly as long as the data list, and empty when the data
        // list is null, matching getCount.
        _viewList.clear();

        if (_trabsitListData != null) {

            for (int i = 0; i < _trabsitListData.size(); i++) {
                View  v= LayoutInflater.from(viewContext).inflate(R.layout.go_here_route_plan_activity_viewpager_item, null);
                _viewList.add(v);
            }
        }
    }

    // 重新更新Adapter数据源
    public void setData(final List<Map<String, String>> trabsitListData) {
    	_trabsitListData = trabsitListData;
    	initView(_context);
    	notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return _trabsitListData==null?0:_trabsitListData.size();
    }
    @Override
    public int getItemPosition(Object object) {
        // The page object is the view itself, so a view missing from the rebuilt list maps to
        // POSITION_NONE, and one still present keeps its index.
        int index = _viewList.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view==o;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	// Works only while position is below _viewList.size(). That holds because _viewList is
    	// rebuilt from the same list getCount reads. Each entry is read by "transitTime" and
    	// "transitDistance".
    	final View  v= _viewList.get(position);
    	TextView titleView= (TextView)v.findViewById(R.id.routeplan_item_title);
    	TextView timeView= (TextView)v.findViewById(R.id.routeplan_time);
    	TextView distanceView= (TextView)v.findViewById(R.id.routeplan_distance);
    	timeView.setText(_trabsitListData.get(position).get("transitTime"));
    	distanceView.setText(_trabsitListData.get(position).get("transitDistance"));
    	// The title counts from 1, so position 0 shows "方案1".
    	titleView.setText("方案"+(position+1));
        container.addView(v);
        return v;
    }
}
