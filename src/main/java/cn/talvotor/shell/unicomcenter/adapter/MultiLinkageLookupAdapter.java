/*
 * Feeds a lookup ListView from either a subject list or an area list, chosen by the entity name
 * given at construction. Subject selects SubjectModel rows that show their subject name; Area
 * selects AreaModel rows that show their name. Every member checks that name the same way, so any
 * other value yields an empty list. setDataList replaces the active list and refreshes the view in
 * place.
 */
package cn.talvotor.shell.unicomcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.model.AreaModel;
import cn.talvotor.shell.unicomcenter.model.SubjectModel;

import java.util.List;

/**
 * 多级联动主页面的ListView的Adapter，与页面可单独地进行数据的更新
 * ，即具备自行数据更新的能力
 *
 */
public class MultiLinkageLookupAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    private Context _context;

    //源数据部分
    /**
     * 当前页面指定的实体名称
     */
    private String _lookupEntity;
    /**
     * 源数据---地区列表的数组
     */
    private List<AreaModel> _areaList;
    /**
     * 源数据---主题列表的数组
     */
    private List<SubjectModel> _subjectList;

    /**
     * 构造方法
     *
     * @param context 上下文环境
     */
    public MultiLinkageLookupAdapter(Context context, String lookupEntity, List<AreaModel> areaList, List<SubjectModel> subjectList) {
        _context = context;
        // No method reassigns this value, so it decides which list every later call reads for the
        // adapter's whole lifetime.
        _lookupEntity = lookupEntity;
        _areaList = areaList;
        _subjectList = subjectList;
    }

    /**
     * 设置要展现的数据，这里使用的是基本赋值
     *
     * @param newAreaList  要展现的地区数据
     * @param newSubjectList  要展现的主题数据
     */
    public void setDataList(List<AreaModel> newAreaList, List<SubjectModel> newSubjectList, String lookupEntity) {
        // The list to replace is chosen by the entity stored at construction; e.g. with Subject
        // only newSubjectList is taken and newAreaList is ignored.
        if ("Subject".equals(_lookupEntity)) {
            this._subjectList = newSubjectList;
        } else if ("Area".equals(_lookupEntity)) {
            this._areaList = newAreaList;
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 when the entity is neither Subject nor Area, or when the active list is null,
        // so an unset list shows an empty view instead of failing.
        int count = 0;
        // 主题
        if ("Subject".equals(_lookupEntity)) {
            if (_subjectList != null) {
                count = _subjectList.size();
            }
        } else if ("Area".equals(_lookupEntity)) {
            if (_areaList != null) {
                count = _areaList.size();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns null in the same cases in which getCount returns 0.
        Object object = null;
        // 主题
        if ("Subject".equals(_lookupEntity)) {
            if (_subjectList != null) {
                object = _subjectList.get(position);
            }
        } else if ("Area".equals(_lookupEntity)) {
            if (_areaList != null) {
                object = _areaList.get(position);
            }
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the item layout and caches its single TextView in the tag; a recycled
        // row reuses it.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(_context).inflate(R.layout.multi_linkage_lookup_entity_list_view_item, null);
            //向当前页面的ListView传输值的控件
            holder.content = (TextView) convertView.findViewById(R.id.multi_linkage_lookup_list_view_item_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String content;

        //处理“主题”或“地区”类型的数据源
        if ("Subject".equals(_lookupEntity)) {
            SubjectModel cb = _subjectList.get(position);
            content = cb.getSubjectName();
            holder.content.setText(content);
        } else if ("Area".equals(_lookupEntity)) {
            AreaModel cb = _areaList.get(position);
            content = cb.getName();
            holder.content.setText(content);
        }

        return convertView;
    }

    /**
     * ViewHolder类型，用于装载内部布局的控件，以便对控件中的内容进行修改
     */
    private static class ViewHolder {
        /**
         * 各item中内容所在的总控制类
         */
        public TextView content;
    }
}
