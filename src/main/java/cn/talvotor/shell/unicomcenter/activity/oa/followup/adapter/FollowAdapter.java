/*
 * Binds each data map of a DynamicListViewJsonEntity to an inflated row layout. Label and value
 * TextViews are found by resource names built from each field. When a grouping field is given, a
 * section header can be drawn on the first row of each group. The SortLetterDisplayer decides
 * where headers go: the default one groups by the drawer's section value and caches each group's
 * first position in letterPosition, while the timeline one groups by a formatted date. setNewData
 * and revertData swap the entity's list and clear that cache, and the listeners given through the
 * setters are attached on each bind when set.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.followup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.adapter.ListViewOnClickListener;
import cn.talvotor.shell.unicomcenter.adapter.ListViewOnGetViewListener;
import cn.talvotor.shell.unicomcenter.adapter.OnlyFirstLetterSortLetterDrawer;
import cn.talvotor.shell.unicomcenter.adapter.SortLetterDisplayer;
import cn.talvotor.shell.unicomcenter.adapter.SortLetterDrawer;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.model.ListViewField;
import cn.talvotor.shell.unicomcenter.utils.ResourceReflector;
import cn.talvotor.shell.unicomcenter.utils.pinyin.PinYin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowAdapter extends BaseAdapter {
	private Context _context;
	private DynamicListViewJsonEntity _dlvjEntity;
	/**
	 * The list held when the adapter was built; revertData puts this same reference back into the
	 * entity after setNewData has replaced it.
	 */
	private List<Map<String,String>> _unfilteredData;
	
	private String _resIdPrefix;
	/**
	 * Key of the data map whose value feeds the section headers and the timeline; when null or
	 * empty, getView hides the header view instead of drawing it.
	 */
	private String _firstLetterOrderFieldName;
	private String _sortLetterResourceName;
	/**
	 * Layout resource inflated for each new row; recycled rows keep the view they already have and
	 * are only rebound.
	 */
	private int _layoutViewId;
	
	// Keys are view resource names; each listener is attached to the matching view of every row
	private Map<String, ListViewOnClickListener> _onItemControlClickListenerMap;
	private ListViewOnClickListener _onItemClickListener;
	private ListViewOnGetViewListener _onGetViewListener;
	
	private SortLetterDrawer _sortLetterDrawer;
	/**
	 * Decides per row whether the header TextView shows; the six-argument constructor installs
	 * DefaultSortLetterDisplayer.
	 */
	private SortLetterDisplayer _sorLetterDisplayer;
	
	/**
     * 缓存分类首字母在列表中的位置
     */
	private Map<String, Integer> letterPosition ;
	
	public FollowAdapter(Context context, DynamicListViewJsonEntity dlvjEntity, String resIdPrefix, int viewLayoutId, String firstLetterOrderFieldName, String sortLetterResourceName) {
		this._context = context;
		this._dlvjEntity = dlvjEntity;
		this._unfilteredData = dlvjEntity.getData();
		
		this._resIdPrefix = resIdPrefix;
		this._layoutViewId = viewLayoutId;
		this._firstLetterOrderFieldName = firstLetterOrderFieldName;
		this._sortLetterResourceName = sortLetterResourceName;
		
		this._sortLetterDrawer = new OnlyFirstLetterSortLetterDrawer();
		this._sorLetterDisplayer = new DefaultSortLetterDisplayer();
		
		this._onItemClickListener = null;
		this._onItemControlClickListenerMap = null;
	}
	
	/**
	 * Unlike the six-argument constructor, this one leaves the displayer unset, so
	 * setSortLetterDisplayer must be called before getView binds a row while a grouping field name
	 * is given.
	 */
	public FollowAdapter(Context context, DynamicListViewJsonEntity dlvjEntity, String resIdPrefix, int viewLayoutId, String firstLetterOrderFieldName, String sortLetterResourceName, ListViewOnGetViewListener onGetViewListener) {
		this._context = context;
		this._dlvjEntity = dlvjEntity;
		this._unfilteredData = dlvjEntity.getData();
		
		this._resIdPrefix = resIdPrefix;
		this._layoutViewId = viewLayoutId;
		this._firstLetterOrderFieldName = firstLetterOrderFieldName;
		this._sortLetterResourceName = sortLetterResourceName;
		
		this._sortLetterDrawer = new OnlyFirstLetterSortLetterDrawer();
		this._onGetViewListener = onGetViewListener;
		
		this._onItemClickListener = null;
		this._onItemControlClickListenerMap = null;
	}
	
	public void setOnGetViewListener(ListViewOnGetViewListener onGetViewListener) {
		this._onGetViewListener = onGetViewListener;
	}
	
	public void setSortLetterDrawer(SortLetterDrawer sortLetterDrawer) {
		this._sortLetterDrawer = sortLetterDrawer;
	}
	
	public void setSortLetterDisplayer(SortLetterDisplayer sortLetterDisplayer) {
		this._sorLetterDisplayer = sortLetterDisplayer;
	}
		
	public void setOnItemClickListener(ListViewOnClickListener onItemClickListener) {
		this._onItemClickListener = onItemClickListener;
	}
	
	public void setOnItemControlClickListenerMap(Map<String, ListViewOnClickListener> onItemControlClickListenerMap) {
		this._onItemControlClickListenerMap = onItemControlClickListenerMap;
	}
	
	/**
	 * The cache is cleared because its positions index the previous list; notifyDataSetChanged
	 * then rebinds the rows, which refills it.
	 */
	public void setNewData(List<Map<String, String>> newData) {
		_dlvjEntity.setData(newData);
		letterPosition = null;
		notifyDataSetChanged();
	}
	
	public void revertData() {
		_dlvjEntity.setData(_unfilteredData);
		letterPosition = null;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return _dlvjEntity.getData().size();
	}
	
	@Override
	public Object getItem(int position) {
		return _dlvjEntity.getData().get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View view, final ViewGroup parent) {
		System.currentTimeMillis();
		
		if (view == null) {
			view = LayoutInflater.from(_context).inflate(_layoutViewId, null);
		}
		
		final Map<String, String> dataMapObj = (Map<String, String>) getItem(position);
		
		// 两种情况：
		// 1.指定了FirstLetterOrderFieldName，则显示分类字母
		// 2.没有指定FirstLetterOrderFieldName，则隐藏分类字母
		if (_firstLetterOrderFieldName != null && !_firstLetterOrderFieldName.equals("")) {				
			// The header view is looked up by resource name through ResourceReflector and passed
			// on even if nothing is found; both displayers here check it for null.
			final TextView tvSortLetter = (TextView)view.findViewById(ResourceReflector.getViewResId(_sortLetterResourceName));
					
			final String firstLetterOrderFieldValue = dataMapObj.get(_firstLetterOrderFieldName);
			System.currentTimeMillis();
			
			_sorLetterDisplayer.displaySortLetter(_sortLetterDrawer, tvSortLetter, firstLetterOrderFieldValue, position);
		} else if (_sortLetterResourceName != null && !_sortLetterResourceName.equals("")) {
			final TextView tvSortLetter = (TextView)view.findViewById(ResourceReflector.getViewResId(_sortLetterResourceName));
			if (tvSortLetter != null) {
				tvSortLetter.setVisibility(View.GONE);
			}
		}
		
		for (ListViewField lvf : _dlvjEntity.getFieldList()) {
			// Names are the prefix plus "tvLabel" or "tv" plus the field name with its first
			// letter raised: prefix "f_" and field "name" give "f_tvLabelName" and "f_tvName". A
			// row layout without such a view just skips that field.
			TextView tvLabel = (TextView)view.findViewById(ResourceReflector.getViewResId(_resIdPrefix + "tvLabel" + firstLetterToUpper(lvf.getFieldName())));
			if (tvLabel != null) {
				tvLabel.setText(lvf.getDisplayLabel());
			}
			TextView tvValue = (TextView)view.findViewById(ResourceReflector.getViewResId(_resIdPrefix + "tv" + firstLetterToUpper(lvf.getFieldName())));
			if (tvValue != null) {
				tvValue.setText(dataMapObj.get(lvf.getFieldName()));
			}
		}	
		
    	if (_onItemControlClickListenerMap != null) {
    		// Each listener receives the map captured in dataMapObj at bind time, so a click on a
    		// recycled view reports the row now shown in it.
    		for (String clickViewResourceName : _onItemControlClickListenerMap.keySet()) {
        		View clickView = view.findViewById(ResourceReflector.getViewResId(clickViewResourceName));       		
        		final ListViewOnClickListener icOnClickListener = _onItemControlClickListenerMap.get(clickViewResourceName);
        		if (clickView != null) {
        			clickView.setOnClickListener(new View.OnClickListener() {					
    					@Override
    					public void onClick(View v) {
    						icOnClickListener.onClick(v, dataMapObj);
    					}
    				});
        		}    		
        	}
    	}
    	
    	if (_onItemClickListener != null) {
    		view.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					_onItemClickListener.onClick(v, dataMapObj);			
				}
			});
    	}
    	
    	// 最后一行隐藏底部间隔视图
    	View bottomView = view.findViewById(R.id.bottom_space_view);
    	// The spacer shows on every row but the last; the else branch matters because a recycled
    	// view may have been the last row before.
    	if (bottomView != null) {
    		if ((position == _dlvjEntity.getData().size() - 1)) {
    			bottomView.setVisibility(View.GONE);
    		} else {
    			bottomView.setVisibility(View.VISIBLE);
    		}
    	}
    	
    	// 调用自定义的 OnGetViewListener
		if (_onGetViewListener != null) {				
			// Runs after all default binding, so the listener can override any text, visibility or
			// click handler set above.
			_onGetViewListener.onGetView(position, view, parent, dataMapObj);
		}
		
		return view;
	}	
	
	/**
	 * Returns the drawer's section value for this row's grouping field, the same key
	 * DefaultSortLetterDisplayer stores in the cache.
	 */
	public String getSectionForPosition(int position) {  
      return this._sortLetterDrawer.getSortSectionValue(_dlvjEntity.getData().get(position).get(_firstLetterOrderFieldName));
	} 	
	
	/**
     * 根据字母的位置获取首字母在列表中的位置
     */
	@SuppressWarnings("unchecked")
	public int getPositionForSection(int section) { 
    	// The cache is keyed by the section char as a one-character string. On a miss, it scans
    	// for the first row whose getFirstSortLetter result starts with that char and returns -1
    	// if none does. The result of the scan is not stored.
    	if(letterPosition == null || letterPosition.get(String.valueOf((char)section)) == null) {
    		for (int i = 0; i < getCount(); i++) {
    	        String sortStr = getFirstSortLetter(_dlvjEntity.getData().get(i));
    	        char firstChar = sortStr.toUpperCase().charAt(0);
    	        if (firstChar == section) {
    	        	return i;  
    	        }
    	    }
        	
    		return -1;
    	} else {
    		return letterPosition.get(String.valueOf((char)section));
    	}   		
	}  
	
	/**
	 * On a cache miss, this scans for the first row whose section value equals the argument, which
	 * must not be null, and returns -1 when none matches. A hit skips the scan.
	 */
	public int getPositionForSection(String sortSectionValue) {
    	if (letterPosition == null || letterPosition.get(sortSectionValue) == null) {
    		for (int i = 0; i < getCount(); i++) {
        		String _sortStr = _sortLetterDrawer.getSortSectionValue(_dlvjEntity.getData().get(i).get(_firstLetterOrderFieldName));
        		if (sortSectionValue.equals(_sortStr)) {
        			return i;
        		}
        	}
    		
    		return -1;
    	} else {
    		return letterPosition.get(sortSectionValue);
    	}  		
	}
	
	/**
	 * Reduces the grouping value to one header letter: any first character outside A to Z,
	 * including the "#" returned for blank input, becomes "#".
	 */
	private String getFirstSortLetter(Map<String, String> dataMapObj) {
		String sortFieldValue = dataMapObj.get(_firstLetterOrderFieldName);
        String result = getUpperCasePinYinLetters(sortFieldValue).substring(0, 1);
        
        if (!result.matches("[A-Z]")) {
        	result = "#";
        }
        
        return result;
	}
	
	/**
	 * Null or whitespace-only input yields "#" before PinYin is called, so blank values never
	 * reach it.
	 */
	private String getUpperCasePinYinLetters(String originalString) {
		if (originalString == null || "".equals(originalString.trim())){// 若输入原始字符串为空，则返回"#"
			return "#";
		}else {
			return PinYin.getFirstLetter(originalString).toUpperCase();
		}
	}
	
	/**
	 * Raises only an ASCII a to z first character by subtracting 32 ('n' 110 becomes 'N' 78) and
	 * leaves the rest unchanged; str must hold at least one character.
	 */
	private static String firstLetterToUpper(String str) {
    	
    	char[] array  = str.toCharArray();
    	
        if(array[0] >= 'a' && array[0] <= 'z')
            array[0] -= 32;
        
        str = str.toUpperCase();
        
        return String.valueOf(array);
    }
	
	/**
	 * Expects the value to start with yyyy-MM-dd followed by 'T'. If its date part equals today's,
	 * it returns the localized today string. A date in the current year gives characters 5 to 10,
	 * the MM-dd part, and any other date gives the full yyyy-MM-dd part.
	 */
	private String adjustTimeLine(String originalTimeLine) {
		//
		// 如果timeLine的时间是今天则显示"今天"(国际化)；
		// 如果timeLine的时间是今年，则显示“04-17”；
		// 否则，显示“2001-04-17”
		//
		
		// 原始数据格式为： "1999-04-09T00:00:00" 
		String currentTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		if (originalTimeLine.split("T")[0].equals(currentTime)) {
			return _context.getString(R.string.today);
		} else if (originalTimeLine.substring(0, 4).equals(currentTime.substring(0, 4))) {
			return originalTimeLine.substring(5, 10);
		} else {
			return originalTimeLine.split("T")[0];
		}
	}
	
	public String getTimeLineForPosition(int position) {
		String originalTimeLine = _dlvjEntity.getData().get(position).get(this._firstLetterOrderFieldName);
		return adjustTimeLine(originalTimeLine);
	}
	
	/**
	 * Scans from the top for the first row whose formatted timeline matches, ignoring case, and
	 * returns -1 when none does.
	 */
	public int getPositionForTimeLine(String timeLine) {
		for (int i=0; i<getCount(); ++i) {
			String originalTimeLine = _dlvjEntity.getData().get(i).get(this._firstLetterOrderFieldName);
			if (adjustTimeLine(originalTimeLine).equalsIgnoreCase(timeLine)) {
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Shows the header only on the first row of each formatted date, drawing that formatted text;
	 * with no cache, every bind rescans from the top.
	 */
	public class TimelineSortLetterDisplayer implements SortLetterDisplayer {
		@Override
		public void displaySortLetter(SortLetterDrawer sortLetterDrawer,
				TextView tvSortLetter, String firstLetterOrderFieldValue, int position) {
			String curTimeLine = getTimeLineForPosition(position);
			if (position == getPositionForTimeLine(curTimeLine)) {
				if (tvSortLetter != null) {
					sortLetterDrawer.drawSortLetter(tvSortLetter, curTimeLine);
					tvSortLetter.setVisibility(View.VISIBLE);
				}
			} else {
				if (tvSortLetter != null) {
					tvSortLetter.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Groups rows by the drawer's section value and shows the header on each section's first row,
	 * drawn from the raw field value rather than the section value.
	 */
	public class DefaultSortLetterDisplayer implements SortLetterDisplayer {
		@Override
		public void displaySortLetter(SortLetterDrawer sortLetterDrawer,
				TextView tvSortLetter, String firstLetterOrderFieldValue, int position) {
			String section = getSectionForPosition(position); 
			
			// 如果当前位置等于该分类首字母的Char的位置，则认为是第一次出现
			if (position == getPositionForSection(section)) {
				if (tvSortLetter != null) {
					// The map is created lazily because setNewData and revertData null it. A
					// position is stored only when a row is first in its section: with sections A,
					// A, B, row 0 scans and stores A→0, row 1 gets 0 from the cache and hides its
					// header, and row 2 scans and stores B→2.
					if(letterPosition == null){
						letterPosition = new HashMap<String, Integer>();
					}
					letterPosition.put(section, position);
					sortLetterDrawer.drawSortLetter(tvSortLetter, firstLetterOrderFieldValue);
					tvSortLetter.setVisibility(View.VISIBLE);
				}
			} else {
				if (tvSortLetter != null) {
					tvSortLetter.setVisibility(View.GONE);
				}
			}
		}		
	}
}
