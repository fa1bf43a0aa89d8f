/*
 * Abstract base for list layouts that keeps the shared inputs of a list screen: context, query
 * criteria or parameter map, entity name, search-by-time field, root view, data list, XListView
 * and empty view. Each constructor fills a different subset and leaves the rest null, so a
 * subclass can rely only on the fields its chosen constructor sets. Subclasses supply buildView()
 * and the XListView listener callbacks, and read the stored values through the getters.
 */
package cn.talvotor.shell.unicomcenter.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.activity.LayoutCallbackHandler;
import cn.talvotor.shell.unicomcenter.activity.crm.listview.XListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseListViewLayout implements XListView.IXListViewListener {
	
	private Context _context;
	
	private String _listCriteria;
	private String _searchByTime;
	private String _entityName;

	private View _rootView;

	/**
	 * Stored as the caller's list reference, so changes the caller makes are seen through
	 * getDataList.
	 */
	private List<Map<String, String>> _dataList;
	private XListView xListView;

	private TextView emptyView;

	/**
	 * Set only by the constructors that take a parameter map; those constructors leave
	 * _listCriteria null, and the criteria constructors leave this null.
	 */
	private HashMap<String ,String> _params;
	
	public BaseListViewLayout() {
		
	}
	public BaseListViewLayout(Context context,String listCriteria) {
		_context = context;
		_listCriteria = listCriteria;
	}
	
	public BaseListViewLayout(Context context,String listCriteria,String entityName) {
		_context = context;
		_listCriteria = listCriteria;
		_entityName = entityName;
	}

	public BaseListViewLayout(Context context, HashMap<String, String> params,String entityName,String searchByTime) {
		_context = context;
		_params = params;
		_entityName = entityName;
		_searchByTime = searchByTime;
	}
	public BaseListViewLayout(Context context, HashMap<String, String> params,String entityName,String searchByTime,View rootView) {
		this(context, params, entityName, searchByTime);
		_rootView = rootView;
	}
	public BaseListViewLayout(Context context, String listCriteria,String entityName, List<Map<String, String>> dataList) {
		_context = context;
		_listCriteria = listCriteria;
		_entityName = entityName;
		_dataList = dataList;
	}
	/**
	 *
	 * @param context
	 * @param entityName
	 * @param listCriteria
	 * @param searchByTime 按时间查询的字段
	 * @param xListView
	 */
	public BaseListViewLayout(Context context,String entityName, String listCriteria, String searchByTime, XListView xListView) {
		// The parameters here take the entity name before the criteria, while the delegated
		// constructor takes criteria first, so the two are swapped back in this call.
		this(context, listCriteria, entityName);
		_searchByTime = searchByTime;
		this.xListView = xListView;
	}

	/**
	 * 获置全局Context对象以供外层对象使用
	 * @return
	 */
	protected Context getContext() {
		return _context;
	}
	
	protected String getCriteria() {
		return _listCriteria;
	}

	/**
	 * Lets a subclass replace the criteria after construction.
	 */
	protected void setCriteria(String criteria) {
		_listCriteria = criteria;
	}
	
	protected HashMap<String ,String> getParams(){
		return _params;
	}
	
	protected String getSearchByTime(){
		return _searchByTime;
	}
	
	protected View getRootView(){
		return _rootView;
	}
	
	public List<Map<String, String>> getDataList() {
		return _dataList;
	}
	
	public String getEntityName() {
		return _entityName;
	}
	public XListView getXListView(){
		return xListView;
	}

	/**
	 * Does nothing by default; subclasses that build through a callback handler override it.
	 */
	public void buildView(LayoutCallbackHandler callbackHandler) { }

	public abstract View buildView();

	/**
	 * 从列表中删除指定id的项，默认不做处理，由子类实现
	 * @param id
	 */
    public void deleleActivityFromAdapterById(String id){

	}

	public TextView getEmptyView() {
		return emptyView;
	}

	/**
	 * The empty view is only held here; showing or hiding it is left to subclasses.
	 */
	public void setEmptyView(TextView emptyView) {
		this.emptyView = emptyView;
	}
}
