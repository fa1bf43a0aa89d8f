/*
 * Binds a list of string maps held by a DynamicListViewJsonEntity to rows inflated from one
 * layout, so the same adapter can serve any field set. getView fills each row by building resource
 * names from the id prefix and each field name, and attaches per-row click listeners. It can also
 * show a section header: a SortLetterDisplayer decides whether the row is the first of its
 * section, and a SortLetterDrawer fills the header view. First positions per section are cached in
 * letterPosition, which setNewData and revertData clear. The getPositionFor… methods let an index
 * bar or timeline jump to a section's first row.
 */
package cn.talvotor.shell.unicomcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.model.ListViewField;
import cn.talvotor.shell.unicomcenter.utils.ResourceReflector;
import cn.talvotor.shell.unicomcenter.utils.pinyin.PinYin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicListViewAdapter extends BaseAdapter {
    
    private Context _context;
    private DynamicListViewJsonEntity _dlvjEntity;
    private String _resIdPrefix; // 动态生成的控件的Id前缀
    private int _layoutViewId; // 列表项布局视图的ID
    private String _firstLetterOrderFieldName; // 排序字段名称
    private String _sortLetterResourceName; // 显示排序字母的控件的资源名称
    private ListViewOnClickListener _onItemClickListener;
    private Map<String, ListViewOnClickListener> _onItemControlClickListenerMap;
    
    private List<Map<String, String>> _unfilteredData; // 未经过滤的原始数据
    
    private SortLetterDrawer _sortLetterDrawer; // 创建排序字母时的绘制器
    private SortLetterDisplayer _sorLetterDisplayer; // 创建每个列表项时用于显示其排序字母的组件
    
    private ListViewOnGetViewListener _onGetViewListener; // getView的回调监听器
    
    public DynamicListViewAdapter(Context context, DynamicListViewJsonEntity dlvjEntity, String resIdPrefix, int viewLayoutId, String firstLetterOrderFieldName, String sortLetterResourceName) {
        _context = context;
        _dlvjEntity = dlvjEntity;
        // Keeps the list the entity held at construction; setNewData swaps the entity's list but
        // leaves this one, so revertData can restore it after filtering.
        _unfilteredData = dlvjEntity.getData();
        _resIdPrefix = resIdPrefix;
        _layoutViewId = viewLayoutId;
        _firstLetterOrderFieldName = firstLetterOrderFieldName;
        _sortLetterResourceName = sortLetterResourceName;
        
        // Defaults pair a first-letter drawer with the letter-section displayer, so a plain
        // alphabetical header works without further setup.
        _sortLetterDrawer = new OnlyFirstLetterSortLetterDrawer();
        // The displayer is an inner class and reads this adapter's data and letterPosition cache.
        _sorLetterDisplayer = new DefaultSortLetterDisplayer();
        
        // 点击事件监听器默认为空
        _onItemClickListener = null;
        _onItemControlClickListenerMap = null;
    }
    
    // 该构造方法不创建排序字母显示组件，需通过setSortLetterDisplayer设置
    public DynamicListViewAdapter(Context context, DynamicListViewJsonEntity dlvjEntity, String resIdPrefix, int viewLayoutId, String firstLetterOrderFieldName, String sortLetterResourceName, ListViewOnGetViewListener onGetViewListener) {
        _context = context;
        _dlvjEntity = dlvjEntity;
        _unfilteredData = dlvjEntity.getData();
        _resIdPrefix = resIdPrefix;
        _layoutViewId = viewLayoutId;
        _firstLetterOrderFieldName = firstLetterOrderFieldName;
        _sortLetterResourceName = sortLetterResourceName;
        
        _sortLetterDrawer = new OnlyFirstLetterSortLetterDrawer();
        _onGetViewListener = onGetViewListener;
        
        _onItemClickListener = null;
        _onItemControlClickListenerMap = null;
    }
    
    public void setOnGetViewListener(ListViewOnGetViewListener onGetViewListener) {
        _onGetViewListener = onGetViewListener;
    }
    
    public void setSortLetterDrawer(SortLetterDrawer sortLetterDrawer) {
        _sortLetterDrawer = sortLetterDrawer;
    }
    
    public void setSortLetterDisplayer(SortLetterDisplayer sortLetterDisplayer) {
        _sorLetterDisplayer = sortLetterDisplayer;
    }
    
    public void setOnItemClickListener(ListViewOnClickListener onItemClickListener) {
        _onItemClickListener = onItemClickListener;
    }
    
    public void setOnItemControlClickListenerMap(Map<String, ListViewOnClickListener> onItemControlClickListenerMap) {
        _onItemControlClickListenerMap = onItemControlClickListenerMap;
    }
    
    public void setNewData(List<Map<String, String>> newData) {
        _dlvjEntity.setData(newData);
        // The cached first positions refer to the old list, so they are dropped before the view
        // refreshes.
        letterPosition = null;
        notifyDataSetChanged();
    }
    
    public void revertData() {
        _dlvjEntity.setData(_unfilteredData);
        letterPosition = null;
        notifyDataSetChanged();
    }

    public int getCount() {
        return _dlvjEntity.getData().size();
    }
    
    public Object getItem(int position) {
        return _dlvjEntity.getData().get(position);
    }
    
    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        long s1 = System.currentTimeMillis();
        View itemView = convertView;
        if(itemView == null) {
            // Inflates with no parent and reuses a recycled row otherwise, so every part below
            // must reset what an earlier position left on the view.
            itemView = LayoutInflater.from(_context).inflate(_layoutViewId, null);
        }
        
        final Map<String, String> dataMapObj = (Map<String, String>)getItem(position);
        // The header path runs only when an order field name is set; the displayer then shows or
        // hides the header view.
        if(_firstLetterOrderFieldName != null && !"".equals(_firstLetterOrderFieldName)) {
            TextView tvSortLetter = (TextView)itemView.findViewById(ResourceReflector.getViewResId(_sortLetterResourceName));
            String firstLetterOrderFieldValue = dataMapObj.get(_firstLetterOrderFieldName);
            long s111 = System.currentTimeMillis();
            _sorLetterDisplayer.displaySortLetter(_sortLetterDrawer, tvSortLetter, firstLetterOrderFieldValue, position);
            
        } else {
            // With a header view name but no order field, the header is hidden so no row shows a
            // stale header.
            if(_sortLetterResourceName != null && !"".equals(_sortLetterResourceName)) { // 如果设置了“排序字段控件id”，但是未设置“字段名称”
                TextView tvSortLetter = (TextView)itemView.findViewById(ResourceReflector.getViewResId(_sortLetterResourceName));
                if(tvSortLetter != null) // 为排序字母显示控件设置不可见状态
                    tvSortLetter.setVisibility(View.GONE);
            }
        }

        // For each field, the label view is named prefix + "tvLabel" + capitalised field name and
        // the value view prefix + "tv" + capitalised field name; prefix "c_" and field "name" give
        // "c_tvLabelName" and "c_tvName". Null views are skipped, so a layout may omit either
        // view.
        for(ListViewField lvf : _dlvjEntity.getFieldList()) {
            TextView tvLabel = (TextView)itemView.findViewById(ResourceReflector.getViewResId(_resIdPrefix + "tvLabel" + firstLetterToUpper(lvf.getFieldName())));
            if(tvLabel != null)
                tvLabel.setText(lvf.getDisplayLabel());
            
            TextView tvValue = (TextView)itemView.findViewById(ResourceReflector.getViewResId(_resIdPrefix + "tv" + firstLetterToUpper(lvf.getFieldName())));
            if(tvValue != null)
                tvValue.setText(dataMapObj.get(lvf.getFieldName()));
        }
        
        final View finalItemView = itemView;
        // Listeners are set again on every bind because they capture this position's dataMapObj,
        // and a recycled view would otherwise report the old row.
        if(_onItemControlClickListenerMap != null)
            for(final String clickViewResourceName : _onItemControlClickListenerMap.keySet()) { // 遍历当前列表项被点击的所有子视图
                View clickView = finalItemView.findViewById(ResourceReflector.getViewResId(clickViewResourceName));
                final ListViewOnClickListener icOnClickListener = _onItemControlClickListenerMap.get(clickViewResourceName);
                
                if(clickView != null) {
                    clickView.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            icOnClickListener.onClick(v, dataMapObj);
                        }
                    });
                }
            }
        
        // With no item listener set, no row listener is added.
        if(_onItemClickListener != null) {
            finalItemView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    _onItemClickListener.onClick(v, dataMapObj);
                }
            });
        }
        
        View bottomView = itemView.findViewById(R.id.bottom_space_view);
        if(bottomView != null) {
            // The spacer is hidden only on the last row; it is set visible on all other rows so a
            // recycled last-row view shows it again.
            if(position == _dlvjEntity.getData().size() - 1)
                bottomView.setVisibility(View.GONE);
            else bottomView.setVisibility(View.VISIBLE);
        }
        
        // Runs after all default binding, so the callback can override anything set above.
        if(_onGetViewListener != null)
            _onGetViewListener.onGetView(position, itemView, parent, dataMapObj);
        
        return itemView;
    }
    
    /**
     * 获取指定位置列表项的排序片段值
     */
    public String getSectionForPosition(int position) {
        // Delegates to the drawer, which maps the row's order field value to its section key.
        return _sortLetterDrawer.getSortSectionValue(_dlvjEntity.getData().get(position).get(_firstLetterOrderFieldName));
    }
    
    /**
     * 记录每个指定索引字母在列表项中的唯一位置
     * letterPosition --- Key：字母, Value：索引值
     */
    private Map<String, Integer> letterPosition;
    /**
     * 根据指定的字母索引快速定位首个匹配项的位置
     * 具体实现是：把指定字母(或数值)转换为Unicode编码数字，然后从数据列表中搜索该Unicode编码位置值
     */
    public int getPositionForSection(int section) {
        // Cached keys are strings, so the section code is turned into a one-character string; on a
        // miss the list is scanned from the top.
        if(letterPosition == null || letterPosition.get(String.valueOf((char) section)) == null) {
            for(int i=0; i<getCount(); i++) {
                String sortStr = getFirstSortLetter(_dlvjEntity.getData().get(i));
                // Compares the row's uppercase initial with the section code: section 66 ('B')
                // returns the first row whose initial is B, and -1 if no row has it.
                char firstChar = sortStr.toUpperCase().charAt(0);
                if(firstChar == section)
                    return i;
            }
            return -1;
        }
        // With a cached key the stored first position is returned without a scan.
        return letterPosition.get(String.valueOf((char) section));
    }
    
    public int getPositionForSection(String sortSectionValue) {
        // On a cache miss each row's section key is recomputed through the drawer, so a lookup
        // costs one pass over the list.
        if(letterPosition == null || letterPosition.get(sortSectionValue) == null) {
            for(int i=0; i<getCount(); i++) {
                String sortStr = _sortLetterDrawer.getSortSectionValue(_dlvjEntity.getData().get(i).get(_firstLetterOrderFieldName));
                if(sortSectionValue.equals(sortStr))
                    return i;
            }
            return -1;
        }
        return letterPosition.get(sortSectionValue);
    }
    
    // 在绘制列表项的排序字母时，获取字符域中首个字母值
    private String getFirstSortLetter(Map<String, String> dataMapObj) {
        String sortFieldValue = dataMapObj.get(_firstLetterOrderFieldName); // 根据字段名称获取字段值
        // Takes the first character of the uppercased pinyin initials; an initial outside A–Z, and
        // a null or blank value, yield "#".
        String result = getUpperCasePinYinLetters(sortFieldValue).substring(0, 1);
        if(!result.matches("[A-Z]"))
            result = "#";
        return result;
    }
    
    private String getUpperCasePinYinLetters(String originalString) {
        return ((originalString != null && !"".equals(originalString.trim())) ? PinYin.getFirstLetter(originalString).toUpperCase() : "#");
    }
    
    private static String firstLetterToUpper(String text) {
        char[] array = text.toCharArray();
        // Shifts only ASCII 'a'–'z' (97–122) down by 32 to the uppercase letter: "name" becomes
        // "Name"; any other first character is kept.
        if(array[0] >= 97 && array[0] <= 122)
            array[0] -= 32;
        text.toUpperCase();
        return String.valueOf(array);
    }
    
    private String adjustTimeLine(String originalTimeLine) {
        String currentTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Expects values like yyyy-MM-ddTHH:mm:ss: today's date gives the localised "today"
        // string, the same year gives characters 5–10 (MM-dd), and any other year gives the full
        // date part.
        if(originalTimeLine.split("T")[0].equals(currentTime))
            return _context.getString(R.string.today);
        else if(originalTimeLine.substring(0, 4).equals(currentTime.substring(0, 4))) // 同一年内，显示到“月-日”
            return originalTimeLine.substring(5, 10);
        return originalTimeLine.split("T")[0]; // 其他情况，显示到“年-月-日”
    }
    
    public String getTimeLineForPosition(int position) {
        // Timeline mode reuses the order field as the time field.
        String originalTimeLine = _dlvjEntity.getData().get(position).get(_firstLetterOrderFieldName);
        return adjustTimeLine(originalTimeLine);
    }
    
    public int getPositionForTimeLine(String timeLine) {
        // Returns the first row whose adjusted label equals the given one, ignoring case, or -1;
        // each call runs adjustTimeLine on every row until a match.
        for(int i=0; i<getCount(); i++) {
            String originalTimeLine = _dlvjEntity.getData().get(i).get(_firstLetterOrderFieldName);
            if(adjustTimeLine(originalTimeLine).equalsIgnoreCase(timeLine))
                return i;
        }
        return -1;
    }
    
    // 按照时间轴显示排序
    public class TimelineSortLetterDisplayer implements SortLetterDisplayer {
        
        @Override
        public void displaySortLetter(SortLetterDrawer sortLetterDrawer, TextView tvSortLetter, String firstLetterOrderFieldValue, int position) {
            String curTimeLine = getTimeLineForPosition(position);
            // 根据指定的字段值，获取快速定位字母需要显示的内容值
            if(position == getPositionForTimeLine(curTimeLine)) { // 如果当前位置是该时间段的首个位置，则显示排序类型控件
                if(tvSortLetter != null) { // 判断用于显示快速定位字母的控件是否存在
                    // The drawer receives the adjusted label rather than the raw field value.
                    sortLetterDrawer.drawSortLetter(tvSortLetter, curTimeLine);
                    tvSortLetter.setVisibility(View.VISIBLE);
                }
                
            } else {
                if(tvSortLetter != null) {
                    tvSortLetter.setVisibility(View.GONE);
                }
            }
        }
    }
    
    /**
     * Shows a header on the first row of each drawer section, recording that position in
     * letterPosition so later lookups skip the scan.
     */
    public class DefaultSortLetterDisplayer implements SortLetterDisplayer {
        
        @Override
        public void displaySortLetter(SortLetterDrawer sortLetterDrawer, TextView tvSortLetter, String firstLetterOrderFieldValue, int position) {
            // 根据指定的字段值，获取快速定位字母需要显示的内容值
            String section = getSectionForPosition(position);
            // When the cache has no entry, getPositionForSection scans for the first row with this
            // key, so only that row passes this test.
            if(position == getPositionForSection(section)) { // 如果当前位置是该分段的首个位置，则显示排序类型控件
                if(tvSortLetter != null) { // 判断用于显示快速定位字母的控件是否存在
                    if(letterPosition == null)
                        letterPosition = new HashMap<>();
                    // Positions are recorded only when a header view exists, so a layout without
                    // one leaves the cache empty and lookups always scan.
                    letterPosition.put(section, position);// put the first position
                    
                    // The drawer gets the raw field value and decides what text to show.
                    sortLetterDrawer.drawSortLetter(tvSortLetter, firstLetterOrderFieldValue);
                    tvSortLetter.setVisibility(View.VISIBLE);
                }
                
            } else {
                if(tvSortLetter != null) {
                    tvSortLetter.setVisibility(View.GONE);
                }
            }
        }
    }
}
