/*
 * Backs a ListView used to edit a customizable layout, where every CustomizableLayoutField is one
 * row and its section value picks the look: 0 is a header, 2 a shown field, 3 a hidden field, and
 * 1 a field that cannot be toggled. getView inflates or reuses a row, attaches a click handler and
 * then calls bindData. The click handler moves a field between the shown and hidden groups by
 * removing it from mList, changing its section and inserting it at an index computed by
 * divPosition.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutField;

import java.util.List;

/**
 *自定义布局编辑中的设置
 *
 */
public class EditFilterItemAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * getView stores the holder of the row it is preparing in these fields, and bindData reads
     * them instead of taking a parameter, so bindData must run right after getView has set them
     * for the same row.
     */
    private ViewHolder mHolder;
    private ViewTitleHolder mTitleHolder;
    /**
     * This is the caller's list object, not a copy, so the remove and add calls in the click
     * handler change the caller's data as well.
     */
    private List<CustomizableLayoutField> mList;
    /**
     * There are two row layouts, type 0 and type 1, and this count must cover every value
     * getItemViewType can return.
     */
    private final int VIEW_TYPE = 2;

    public EditFilterItemAdapter(Context context,
                                 List<CustomizableLayoutField> list) {

        mContext = context;
        mList = list;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        int p = dataPosition(position);
        return mList.get(p);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reports that not every row is enabled; isEnabled is not overridden, so each row still gets
     * BaseAdapter's default answer.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // Only section 0 gives a header row; any other section value is drawn as a field row.
        int s = mList.get(position).getSection();
        int type = s == 0 ? 0 : 1;

        return type;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    /**
     * Positions map one to one onto mList, because headers are stored in the list as section-0
     * entries.
     */
    public int dataPosition(int position) {
        return position;
    }

    // 分类所得position
    public int divPosition(List<CustomizableLayoutField> list) {
        // Counts the rows in section 1 or 2. For example, [header, A(1), B(2), header, C(3)] gives
        // 2.
        int divPos = 0;
        for (int i = 0; i < list.size(); i++) {

            if (list.get(i).getSection() == 1 || list.get(i).getSection() == 2) {
                divPos = divPos + 1;
            }
        }
        return divPos;

    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case 0:
                    mTitleHolder = new ViewTitleHolder();
                    convertView = View.inflate(mContext,
                            R.layout.listview_operation_title_item, null);
                    mTitleHolder.mTitleView = (TextView) convertView
                            .findViewById(R.id.fast_operation_title);
                    convertView.setTag(mTitleHolder);
                    break;
                case 1:
                    mHolder = new ViewHolder();
                    convertView = View.inflate(mContext,
                            R.layout.listview_operation_item, null);
                    mHolder.mAddOrDelView = (ImageView) convertView
                            .findViewById(R.id.add_or_delete_icon);
                    mHolder.mNameView = (TextView) convertView
                            .findViewById(R.id.fast_operation_name);
                    mHolder.mRightView = (ImageView) convertView
                            .findViewById(R.id.right_move);
                    convertView.setTag(mHolder);
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    mTitleHolder = (ViewTitleHolder) convertView.getTag();
                    break;
                case 1:
                    mHolder = (ViewHolder) convertView.getTag();
                    break;

            }
        }

        switch (type) {
            case 1:
                // A new listener is attached on every bind because a recycled row may now show a
                // different position. The listener reads mList when clicked, not when bound.
                mHolder.mAddOrDelView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (mList.get(position).getSection() == 1) {
                            return;
                        } else if (mList.get(position).getSection() == 3) {
                            // Moves a hidden field to the end of the shown group. With [header,
                            // A(1), B(2), header, C(3)], clicking C leaves [header, A, B, header],
                            // where divPosition is 2. C is then inserted at 3, giving [header, A,
                            // B, C(2), header].
                            CustomizableLayoutField data = mList.remove(dataPosition(position));
                            data.setSection(2);
                            mList.add(dataPosition(divPosition(mList) + 1), data);

                        } else {
                            // Moves a shown field to the top of the hidden group. With [header,
                            // A(1), B(2), header, C(3)], clicking B leaves [header, A, header, C],
                            // where divPosition is 1. B is then inserted at 3, giving [header, A,
                            // header, B(3), C].
                            CustomizableLayoutField data = mList.remove(dataPosition(position));
                            data.setSection(3);
                            mList.add(dataPosition(divPosition(mList) + 2), data);

                        }

                        // Rebuilds every visible row, so icons and order follow the new sections.
                        notifyDataSetChanged();
                    }
                });

                break;
            default:
                break;
        }


        bindData(type, position);
        return convertView;
    }

    private void bindData(int type, int position) {
        switch (type) {
            case 0:
                mTitleHolder.mTitleView.setText(mList.get(position).getDisplayLabel());
                break;
            case 1:
                // Section 2 rows show the delete icon and the arrow. Section 3 rows show the add
                // icon, and their arrow is INVISIBLE, so it still takes up its layout space.
                if (mList.get(position).getSection() == 2) {
                    mHolder.mAddOrDelView.setImageResource(R.drawable.filter_delete);
                    mHolder.mRightView.setVisibility(View.VISIBLE);
                } else if (mList.get(position).getSection() == 3) {
                    mHolder.mAddOrDelView.setImageResource(R.drawable.filter_add);
                    mHolder.mRightView.setVisibility(View.INVISIBLE);
                } else {
                    // Section 1 rows show no add/delete icon but keep the move arrow, their drag handle.
                    mHolder.mAddOrDelView.setImageResource(0);
                    mHolder.mRightView.setVisibility(View.VISIBLE);
                }
                mHolder.mNameView.setText(mList.get(position).getDisplayLabel());
                break;
        }

    }

    /**
     * Swaps in a new list; later clicks change this new list instead of the old one.
     */
    public void notifyListView(List<CustomizableLayoutField> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public ImageView mAddOrDelView, mRightView;
        public TextView mNameView;
    }

    public class ViewTitleHolder {
        public TextView mTitleView;


    }


}
