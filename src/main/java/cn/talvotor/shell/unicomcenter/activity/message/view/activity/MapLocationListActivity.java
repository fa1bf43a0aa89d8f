/*
 * Shows a list of locations passed in by the caller and returns the one the user taps.
 * showMapLocationList puts the list into the "poi_list" extra and starts this screen with request
 * code 99. initBundle reads the list back, and bindData gives it to the adapter. onItemClick
 * returns the chosen entry under "location" with RESULT_OK.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.message.view.adapter.MapLocationAdapter;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.data.common.LocationBean;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnItemClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能简述 ：地址列表展示
 */
@ContentView(R.layout.activity_map_location_list)
public class MapLocationListActivity
    extends SktActivity
{
    
    private MapLocationAdapter mMapAdapter;
    
    /**
     * 地址列表信息
     */
    @ViewInject(R.id.map_list)
    private ListView mMapListView;
    
    /**
     * initBundle replaces this empty list with the list from the "poi_list" extra.
     */
    private List<LocationBean> mLocationList = new ArrayList<LocationBean>();
    
    public static void showMapLocationList(Activity activity, List<LocationBean> poiItemList)
    {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        // The cast needs the list to be a Serializable implementation such as ArrayList; any other
        // list throws ClassCastException here.
        bundle.putSerializable("poi_list", (Serializable)poiItemList);
        in.setClass(activity, MapLocationListActivity.class);
        in.putExtras(bundle);
        // The caller must check for request code 99 in onActivityResult to read the "location"
        // extra.
        activity.startActivityForResult(in, 99);
    }
    
    @Override
    protected void initBundle(Bundle bundle)
    {
        mLocationList = (List<LocationBean>)bundle.getSerializable("poi_list");
        
    }
    
    @Override
    protected void bindData()
    {
        mMapAdapter = new MapLocationAdapter(this, mLocationList);
        mMapListView.setAdapter(mMapAdapter);
        
    }
    
    @OnItemClick(R.id.map_list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent intent = new Intent();
        // The position is used as the list index directly, with no header offset, unlike the
        // search screen.
        intent.putExtra("location", mLocationList.get(position));
        setResult(Activity.RESULT_OK, intent);
        goBackToFrontActivity();
    }
    
}
