/*
 * Shows the children of one MobileNavMenu, passed in as the "genericData" argument, in a
 * non-scrolling list under a title bar. On each onResume the children are merged with the menu
 * cache in GTHDBManager. Entries whose isShow() is true are dropped, consecutive separator rows
 * are collapsed, and a fresh adapter is bound. The data is rebuilt on every resume, so cache
 * changes made elsewhere appear when the fragment returns to the foreground.
 */
package cn.talvotor.shell.unicomcenter.activity.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.adapter.GenericMenuFragmentDataAdapter;
import cn.talvotor.shell.unicomcenter.model.MobileNavMenu;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.utils.NoScrollListView;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;

import java.util.ArrayList;
import java.util.List;

/**
 * APP动态菜单列表、功能列表
 */

public class GenericMenuFragment extends Fragment {

	private CustomTopView titleTV;
	private GenericMenuFragmentDataAdapter genericMenuFragmentDataAdapter;
	private NoScrollListView noScrollListView;
	private MobileNavMenu mobileNavMenu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Read before initViews so the title can use it. The fragment must be created with an
		// arguments bundle holding this key.
		mobileNavMenu = (MobileNavMenu)getArguments().get("genericData");
		
		// 解析布局
		View genericView = inflater.inflate(R.layout.generic_menu_fragment_view, null);
		// 初始化布局中的组件
		initViews(genericView);
		return genericView;
	}

	private void initViews(View v) {
		titleTV = (CustomTopView) v.findViewById(R.id.common_topview);
		noScrollListView = (NoScrollListView) v.findViewById(R.id.generic_menu_fragment_no_scroll_list_view);
		
		if(mobileNavMenu != null) {
			// A null or empty label gives an empty title; any other label is trimmed.
			titleTV.showCenterWithoutImage(TextUtils.isEmpty(mobileNavMenu.getMenuLabel()) ? "" : mobileNavMenu.getMenuLabel().trim());
			titleTV.setLeftImage(0);
			titleTV.setRightImage1(R.drawable.header_set);
			// 添加图标右边点击监听
			titleTV.getRightLayout().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainSelectModuleActivity.showMainSelectModule(GenericMenuFragment.this.getActivity(), 2);
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume(); 
		List<MobileNavMenu> list = mobileNavMenu.getChildren();
		if(list == null) {
			list = new ArrayList<MobileNavMenu>();
		}
		List<MobileNavMenu> menuList = new ArrayList<MobileNavMenu>();
		
		// --------------- 存放查询到的菜单列表的缓存操作区 ---------------
		List<MobileNavMenu> showMenuList = GTHDBManager.getInstance().getMenuList();
		List<MobileNavMenu> finalShowMenuList = new ArrayList<MobileNavMenu>();
		// When the cache is empty, the current children are stored and shown as they are.
		// Otherwise each child is replaced by the first cached entry with the same menu label,
		// keeping the children's order, and the merged entries' show flags are written back.
		if(showMenuList.isEmpty()) {
			// 存这一级菜单列表下的所有菜单（初始化第一次显示列表）
			GTHDBManager.getInstance().addCrmMenuCache(list);
			finalShowMenuList = list;
		} else {
			for(MobileNavMenu crm1: list) {
				MobileNavMenu tempCrm = crm1;
				for(MobileNavMenu crm2: showMenuList){
					if(crm1.getMenuLabel().equals(crm2.getMenuLabel())){
						tempCrm = crm2;
						break;
					}
				}
				finalShowMenuList.add(tempCrm);
			}
			// 更新数据
			GTHDBManager.getInstance().updateCrmShowFlag(finalShowMenuList);
		}
		
		// Keeps only entries whose isShow() is false; flagged entries are hidden.
		List<MobileNavMenu> temporaryContainer = new ArrayList<MobileNavMenu>();
		for(int i = 0; i < finalShowMenuList.size(); i++) {
			if(finalShowMenuList.get(i).isShow() == false) {
				temporaryContainer.add(finalShowMenuList.get(i));
			}
		}
		
		// 做重复分隔符的过滤 --「过滤连续两个及以上的相同分组分隔标签」--
		for(int j = 0; j < temporaryContainer.size(); j++) {
			if(j == 0) {
				if(!(temporaryContainer.get(j).getMenuName().equals("r_separator"))){
					menuList.add(temporaryContainer.get(j));
				}
			} else {
				// 避免连续的分隔符被显示出来
				if(!((temporaryContainer.get(j).getMenuName().equals("r_separator")) 
						&& (temporaryContainer.get(j-1).getMenuName().equals("r_separator")))){
					menuList.add(temporaryContainer.get(j));
				}
			}
		}
		// --------------- 存放查询到的菜单列表的缓存操作区 ---------------
		
		genericMenuFragmentDataAdapter = new GenericMenuFragmentDataAdapter(getActivity(), menuList);
		noScrollListView.setAdapter(genericMenuFragmentDataAdapter);
	}
}
