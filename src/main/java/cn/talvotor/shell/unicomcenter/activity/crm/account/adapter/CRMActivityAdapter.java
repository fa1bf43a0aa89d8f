/*
 * Renders a timeline of activity records, each a string map, caching row views in a Holder that is
 * reused when a recycled view is passed. bindData fills an optional time-stamp header, the
 * creator, an optional type label, the time part of the creation time and the content text.
 * Tapping the row hands the record's "activityId" to the ActivityClick callback given at
 * construction. A record with photo URLs also gets a grid, and tapping a photo opens
 * EventBigImgsActivity on that photo.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventBigImgsActivity;
import cn.talvotor.shell.unicomcenter.adapter.EventListPhotoGridViewAdapter;
import cn.talvotor.shell.unicomcenter.utils.NoScrollGridView;
import cn.talvotor.shell.unicomcenter.utils.RegexUtils;
import cn.talvotor.shell.unicomcenter.widget.AtAndFaceTextView;

import java.util.List;
import java.util.Map;

public class CRMActivityAdapter extends BaseAdapter{

    private Context mContext;
    private List<Map<String,String>> mActivityList;
    /**
     * Callback for row taps; it must be non-null, since each tap calls it directly.
     */
    private ActivityClick mActivityClick;

    public CRMActivityAdapter(Context context, List<Map<String,String>> activityList, ActivityClick activityClick){
        mContext = context;
        mActivityList = activityList;
        mActivityClick = activityClick;
    }


    @Override
    public int getCount() {
        return mActivityList.size();
    }

    @Override
    public Object getItem(int position) {
        return mActivityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        if(convertView == null){
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.common_crm_activity_item,null);
            holder.mTimeStampLayout = (RelativeLayout) convertView.findViewById(R.id.time_stamp_layout);
            holder.mTimeStamp = (TextView) convertView.findViewById(R.id.time_stamp);
            holder.mActivityCreator = (TextView) convertView.findViewById(R.id.activity_creator);
            holder.mActivityType = (TextView) convertView.findViewById(R.id.activity_type);
            holder.mActivityCreateTime = (TextView) convertView.findViewById(R.id.activity_create_time);
            holder.mActivityContent = (AtAndFaceTextView) convertView.findViewById(R.id.activity_content);
            holder.mActivityLayout = (LinearLayout) convertView.findViewById(R.id.activity_list_layout);
            holder.mPicGridView = (NoScrollGridView) convertView.findViewById(R.id.pic_grid_view);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        bindData(holder, position);
        return convertView;
    }

    /**
     * Lets the owning screen decide what a row tap does; it receives the tapped record's
     * "activityId", which is null if the map lacks that key.
     */
    public interface ActivityClick{
        public void onClick(String activityId);
    }
    class Holder{
        RelativeLayout mTimeStampLayout;
        TextView mTimeStamp;
        TextView mActivityCreator;
        TextView mActivityType;
        TextView mActivityCreateTime;
        AtAndFaceTextView mActivityContent;
        NoScrollGridView mPicGridView;
        LinearLayout mActivityLayout;
    }

    private void bindData(Holder holder, final int position){
        // 时间戳
        if(TextUtils.isEmpty(mActivityList.get(position).get("titleTime"))) {
            holder.mTimeStampLayout.setVisibility(View.GONE);
            // The text is cleared as well as hidden, so a recycled row carries no stale stamp.
            holder.mTimeStamp.setText("");
        }else{
            holder.mTimeStampLayout.setVisibility(View.VISIBLE);
            holder.mTimeStamp.setText(mActivityList.get(position).get("titleTime"));
        }
        holder.mActivityCreator.setText(mActivityList.get(position).get("createdBy"));
        if(TextUtils.isEmpty(mActivityList.get(position).get("systemTypeCode-label"))) {
            holder.mActivityType.setVisibility(View.GONE);
        }else{
            holder.mActivityType.setVisibility(View.VISIBLE);
            // The leading "  >  " separates the type label from the creator name shown before it.
            holder.mActivityType.setText("  >  " + mActivityList.get(position).get("systemTypeCode-label"));
        }
        // Keeps the text after the first space, so a value like "D 09:15" shows "09:15"; createdOn
        // must be present and contain a space, or this throws NullPointerException or
        // ArrayIndexOutOfBoundsException.
        holder.mActivityCreateTime.setText(mActivityList.get(position).get("createdOn").split(" ")[1]);
        holder.mActivityContent.setAtAndFaceText(mActivityList.get(position).get("content"), null);
        // Reassigned on every bind, so the listener's captured position matches the row's current
        // item.
        holder.mActivityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivityClick.onClick(mActivityList.get(position).get("activityId"));
            }
        });
        if(TextUtils.isEmpty(mActivityList.get(position).get("photoFileUrl"))){
            holder.mPicGridView.setVisibility(View.GONE);
        }else{
            holder.mPicGridView.setVisibility(View.VISIBLE);
            // The escaped separator is used because String.split takes a regex; a value holding
            // two URLs joined by the separator yields a two-element array.
            final String[] photoUrls = mActivityList.get(position).get("photoFileUrl")
                    .split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
            // A fresh grid adapter is built per bind, so a recycled row's grid shows only this
            // record's photos.
            EventListPhotoGridViewAdapter mPicAdapter = new EventListPhotoGridViewAdapter(
                    mContext, photoUrls);
            holder.mPicGridView.setAdapter(mPicAdapter);
            holder.mPicGridView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            Intent multipleIntent = new Intent(mContext,
                                    EventBigImgsActivity.class);
                            multipleIntent.putExtra("position", position);
                            multipleIntent.putExtra("photoUrls", photoUrls);
                            mContext.startActivity(multipleIntent);
                        }
                    });
        }
    }
}
