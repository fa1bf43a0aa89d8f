/*
 * Lists company departments in a ListView with a letter header shown above the first row of each
 * initial-letter group. Each row shows the department name next to a fixed department icon. The
 * section lookup compares the upper-cased first character of each item's letter; for each group to
 * get a single header, items with the same letter must sit next to each other.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.data.message.CompanyDepart;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;

import java.util.List;

public class CompanyDepartmentAdapter extends BaseAdapter {
    private List<CompanyDepart> mList;
    private Context mContext;
    /**
     * One holder shared by the whole adapter: getView points it at the current row and bindData
     * reads it right away, so bindData is only valid straight after getView has set it.
     */
    private Holder mHolder;

    public CompanyDepartmentAdapter(List<CompanyDepart> list, Context context) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mHolder = new Holder();
            // The holder is stored as the view's tag, so recycled rows skip the findViewById
            // lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_section_item, null);
            mHolder.mTitleView = (TextView)convertView.findViewById(R.id.title);
            mHolder.mSelectImage = (ImageView)convertView.findViewById(R.id.select_image);
            mHolder.mHeadView = (CustomRoundView)convertView.findViewById(R.id.head_image);
            mHolder.mNameView = (TextView)convertView.findViewById(R.id.name);
            mHolder.mLine = convertView.findViewById(R.id.line);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder)convertView.getTag();
        }
        bindData(position);
        return convertView;
    }

    private void bindData(int position) {
        int section = getSectionForPosition(position);
        // A row shows the header only when it is the first index whose letter maps to the same
        // section. For example, with letters B, C, C, the rows at 0 and 1 show headers and the row
        // at 2 does not.
        if (position == getPositionForSection(section)) {
            mHolder.mTitleView.setVisibility(View.VISIBLE);
            mHolder.mTitleView.setText(mList.get(position).getLetter());
        } else {
            mHolder.mTitleView.setVisibility(View.GONE);
        }
        GlideImgManager.loadImage(mContext,"",R.drawable.depart_colleague,R.drawable.depart_colleague,mHolder.mHeadView);
        mHolder.mNameView.setText(mList.get(position).getName());
    }

    public int getSectionForPosition(int position) {
        // This returns the upper-cased first character's code, matching getPositionForSection.
        return mList.get(position).getLetter().toUpperCase().charAt(0);
    }

    public int getPositionForSection(int section) {
        // Scans linearly from the start, so the cost grows with the list size. Each item's letter
        // must be non-empty, or charAt(0) throws.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = mList.get(i).getLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        // -1 means no item starts with that character. bindData never gets it, because the section
        // it passes comes from an existing row.
        return -1;
    }

    public void notifyList(List<CompanyDepart> list) {
        mList = list;
        notifyDataSetChanged();
    }

    class Holder {
        public TextView mTitleView;
        public ImageView mSelectImage;
        public CustomRoundView mHeadView;
        public TextView mNameView;
        public View mLine;
    }
}
