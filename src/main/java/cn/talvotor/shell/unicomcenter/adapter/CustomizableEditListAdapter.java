/*
 * Runs an editable list of records in which each row is a prebuilt section view from _viewLists,
 * kept in the same order as _dataList. The input components for each section are found in
 * _componentListMap by the section view's id. setDataList creates and fills a section for the
 * record at the end of the list. deleteDataItem removes a record and its section at the same
 * position. getView caches sections by the record's id field value and, on first display, sets the
 * border, the remove button and focus tracking. On every bind it renumbers the row and moves input
 * focus back to the field that last had it.
 */
package cn.talvotor.shell.unicomcenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.AttachmentComponent;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.BooleanComponent;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.LocationComponent;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.LookupComponent;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.MobileBaseLayoutComponent;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.PickListComponent;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.PictureComponent;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.TextComponent;
import cn.talvotor.shell.unicomcenter.utils.RegexUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomizableEditListAdapter extends BaseAdapter {
    private Context _context;
    private List<Map<String, String>> _dataList;
    private EditListSectionCreator _sectionCreator;
    /**
     * Keyed by section view id; the section creator's views must have ids registered here, or the
     * loops over their components throw.
     */
    private Map<Integer, List<MobileBaseLayoutComponent>> _componentListMap;
    /**
     * Must stay index-aligned with _dataList, since getView and deleteDataItem use one position
     * for both lists.
     */
    private List<View> _viewLists;
    private ListViewOnClickListener _onItemRemoveListener;
    private String _idFieldName;
    /**
     * Maps an id field value to the section view already set up for that record.
     */
    private Map<String, View> _viewMap = new HashMap<String, View>();
    private int _lastFocusedItemPos = -1;
    private String _lastFocusedFieldName = "";
    
    public CustomizableEditListAdapter(
    		Context context, 
    		String idFieldName, 
    		List<Map<String, String>> dataList, 
    		EditListSectionCreator sectionCreator, 
    		Map<Integer, List<MobileBaseLayoutComponent>> componentListMap, 
    		List<View> viewLists) {
        _context = context;
        _idFieldName = idFieldName;
        _dataList = dataList;
        _sectionCreator = sectionCreator;
        _componentListMap = componentListMap;
        _onItemRemoveListener = null;
        _viewLists = viewLists;
    }

    public void setOnItemRemoveListener(ListViewOnClickListener onItemRemoveListener) {
    	_onItemRemoveListener = onItemRemoveListener;
    }
    
    public void setDataList(List<Map<String, String>> dataList) {
        _dataList = dataList;
        // Only the last record gets a new section, so exactly one record must have been appended
        // at the end before each call.
        addView(_dataList);
        notifyDataSetChanged();
    }

    private void addView(List<Map<String, String>> dataList) {
        // The list must not be empty, or index size minus one is out of range.
        Map<String, String> dataMapObj = dataList.get(dataList.size() - 1);
        View v = _sectionCreator.createEditSection();
        _viewLists.add(v);
        for (MobileBaseLayoutComponent mblc : _componentListMap.get(v.getId())) {
            if (mblc instanceof LookupComponent) {
                // Lookup fields keep display text under the field name and the chosen id under the
                // field name plus "-value".
                mblc.setValue(dataMapObj.get(mblc.getFieldName()));
                ((LookupComponent) mblc).setIdValue(dataMapObj.get(mblc.getFieldName() + "-value"));
                mblc.setValueForDisplay(dataMapObj.get(mblc.getFieldName()));
            } else if (mblc instanceof PickListComponent || mblc instanceof BooleanComponent) {
                // Pick lists and booleans take their stored value from the "-value" key but show
                // the text under the plain field name.
                mblc.setValue(dataMapObj.get(mblc.getFieldName() + "-value"));
                mblc.setValueForDisplay(dataMapObj.get(mblc.getFieldName()));
            } else if (mblc instanceof PictureComponent) {
                String pFieldValue = dataMapObj.get(mblc.getFieldName());
                if (pFieldValue != null && !"".equals(pFieldValue)) {
                    mblc.setValue(pFieldValue);
                    // Each URL from the separated string is passed to setIdValue one at a time, in
                    // order.
                    String[] oldPhotoUrls = pFieldValue.split(RegexUtils.FILES_SEPARATOR_ESCAPED);
                    for (int i = 0; i < oldPhotoUrls.length; i++) {
                        ((PictureComponent) mblc).setIdValue(oldPhotoUrls[i]);
                    }
                }
            } else if (mblc instanceof LocationComponent) {
                if (dataMapObj != null && dataMapObj.get(mblc.getFieldName()) != null) {
                    // The text before the first location separator becomes the visible input; the
                    // full unsplit string is kept as the value.
                    String[] locations = dataMapObj.get(mblc.getFieldName())
                            .split(RegexUtils.LOCTION_SEPARATOR_ESCAPED);
                    ((LocationComponent) mblc).setInputValue(locations[0]);
                    mblc.setValue(dataMapObj.get(mblc.getFieldName()));
                }
            } else if (mblc instanceof AttachmentComponent) {
                String pFieldValue = dataMapObj.get(mblc.getFieldName());
                // The attachment is tied to the record through the record's own id field value.
                String entityIdValue = dataMapObj.get(_idFieldName);
                if (pFieldValue != null && !"".equals(pFieldValue)) {
                    mblc.setValue(pFieldValue);
                    ((AttachmentComponent) mblc).setIdValue(entityIdValue);
                }
            } else {
                mblc.setValue(dataMapObj.get(mblc.getFieldName()));
            }
        }
    }

    public void deleteDataItem(int position) {
    	String idFieldValue = getItemIdFieldValue(position);
    	// The key stays in the map but now maps to null, so if a record with this id is shown
    	// again, getView sets up its section anew.
    	_viewMap.put(idFieldValue, null);
    	// The data list and the section list are both shortened at the same position, which keeps
    	// them aligned.
    	_dataList.remove(position);
        _viewLists.remove(position);
        notifyDataSetChanged();
    }

    public void setFocusItem(int focusPos) {
    	// Only the position changes; the last focused field name stays as it was.
    	_lastFocusedItemPos = focusPos;
    }
    
    @Override
	public int getCount() {
		return _dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return _dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public String getItemIdFieldValue(int position) {
		return _dataList.get(position).get(_idFieldName);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are cached per id field value and the passed convertView is ignored, so each
		// record keeps its own section. The setup inside the null check runs only the first time a
		// record with a non-empty id is shown.
		String idFieldValue = getItemIdFieldValue(position);
		convertView = TextUtils.isEmpty(idFieldValue) ? null : _viewMap.get(idFieldValue);
		if (convertView == null) {
			// The section comes from _viewLists at the same position, which is why that list must
			// follow _dataList's order.
			convertView = _viewLists.get(position);
			_viewMap.put(idFieldValue, convertView);
			
        	String itemIdValue = getItemIdFieldValue(position);
            // A record with no id or an id starting with "000-" gets the new-item border; every
            // other record gets the old-item border.
            if (TextUtils.isEmpty(itemIdValue) || itemIdValue.startsWith("000-")) {
                convertView.setBackgroundResource(R.drawable.edit_list_new_item_border_shape);
            } else {
            	convertView.setBackgroundResource(R.drawable.edit_list_old_item_border_shape);
            }

            final Map<String, String> dataMapObj = _dataList.get(position);
            
            final ImageView removerImg = (ImageView) convertView.findViewById(R.id.customizable_edit_list_section_remove_btn);
            // The button's tag carries the section view's id.
            removerImg.setTag(convertView.getId());
            // The click handler is only bound on first setup, so a remove listener set after a row
            // is first shown never reaches that cached row.
            if (_onItemRemoveListener != null) {
            	removerImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	// The listener receives the record map taken at first setup, not a fresh
                    	// lookup by position.
                    	_onItemRemoveListener.onClick(removerImg, dataMapObj);
                    }
                });
            }
            
            for (MobileBaseLayoutComponent mblc : _componentListMap.get(convertView.getId())) {
            	// The captured section view is looked up to record which row last took focus.
            	final View sectionView = convertView;
            	mblc.bindOnGetFocusListener(new MobileBaseLayoutComponent.OnGetFocusListener() {
                    @Override
                    public void onFocus(EditText inputText, String fieldName) {
                    	// The index is looked up at focus time rather than captured, because
                    	// deleting an earlier row shifts this section's position.
                    	_lastFocusedItemPos = _viewLists.indexOf(sectionView);
                    	_lastFocusedFieldName = fieldName;
                    }
                });
            }
        }
		
		// The order number is 1-based: position 0 shows "#1". It is refreshed on every bind, as
		// rows shift when an earlier one is deleted.
		((TextView) convertView.findViewById(R.id.customizable_edit_list_section_display_order_tv)).setText("#" + String.valueOf(position + 1));

		// Every lookup and text input loses focus, and then the one whose row and case-insensitive
		// field name match the last focus asks for it back. For example, if "amount" in the second
		// row was focused, it regains focus when position 1 is bound.
		for (MobileBaseLayoutComponent mblc : _componentListMap.get(convertView.getId())) {
            if (mblc instanceof LookupComponent) {
                ((LookupComponent) mblc)._fieldInput.clearFocus();
                if (position == _lastFocusedItemPos && mblc.getFieldName().equalsIgnoreCase(_lastFocusedFieldName))
                	((LookupComponent) mblc)._fieldInput.requestFocus();
            } else if (mblc instanceof TextComponent) {
                ((TextComponent) mblc)._fieldInput.clearFocus();
            	if (position == _lastFocusedItemPos && mblc.getFieldName().equalsIgnoreCase(_lastFocusedFieldName))
                	((TextComponent) mblc)._fieldInput.requestFocus();
            }
        }
        
		return convertView;
	}
}
