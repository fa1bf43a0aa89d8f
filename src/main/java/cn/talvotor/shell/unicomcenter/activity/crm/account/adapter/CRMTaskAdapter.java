/*
 * Backs a list of CRM activity rows, each one a map of strings, and builds one row view per entry.
 * getView inflates a row only when no recycled view is passed in, keeps the child views in a
 * Holder stored as the view's tag, and then always calls bindData. bindData fills the row from the
 * map keys owningUser, systemTypeCode, titleTime, createdOn and content. A tap on the row's
 * activity layout sends activityId and the parsed systemTypeCode to the taskOnClick callback given
 * to the constructor, but only for rows whose code is not empty. setSystemCodeShow turns that
 * numeric code into a text label.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.date.TimeUtil;

import java.util.List;
import java.util.Map;

public class CRMTaskAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference and read by position each time a row is bound or clicked, so rows always
     * show the list's current content.
     */
    private List<Map<String, String>> data;
    /**
     * Called on tap without a null check, so it must be set whenever a row with a non-empty
     * systemTypeCode can be tapped.
     */
    private taskOnClick mTaskClick;

    public CRMTaskAdapter(Context context, List<Map<String, String>> data, taskOnClick taskOnClick) {
        mContext = context;
        this.data = data;
        mTaskClick = taskOnClick;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id, so ids carry no meaning beyond position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.common_crm_task_item, null);
            holder.creator = (TextView) convertView.findViewById(R.id.account_contact_list_event_tvOwningUser);
            holder.systemTypeTV = (TextView) convertView.findViewById(R.id.account_contact_list_event_SystemTypeCode);
            holder.timePartTV = (TextView) convertView.findViewById(R.id.account_contact_list_event_time);
            holder.datePartTV = (TextView) convertView.findViewById(R.id.account_contact_list_event_date);
            holder.contentTV = (TextView) convertView.findViewById(R.id.account_contact_list_event_tvContent);
            holder.activityLayout = (LinearLayout) convertView.findViewById(R.id.activity_list_layout);
            holder.mStampLayout = (RelativeLayout) convertView.findViewById(R.id.time_stamp_layout);
            // The holder travels with the view, so a recycled view reuses its looked-up children
            // instead of calling findViewById again.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Runs for new and recycled views alike, which is why bindData sets text and visibility in
        // both branches of each check: a recycled row must not keep the previous row's state.
        bindData(holder, position);
        return convertView;
    }

    class Holder {
        private TextView creator;
        private TextView systemTypeTV;
        private TextView contentTV;
        private TextView timePartTV;
        private TextView datePartTV;
        private LinearLayout activityLayout;
        private RelativeLayout mStampLayout;
    }

    private void bindData(Holder holder, final int position) {
        holder.creator.setText(data.get(position).get("owningUser"));
        // A null or empty code hides the label. Any other value goes through Integer.parseInt, so
        // a non-numeric code throws NumberFormatException while binding.
        if (TextUtils.isEmpty(data.get(position).get("systemTypeCode"))) {
            holder.systemTypeTV.setVisibility(View.GONE);
        } else {
            holder.systemTypeTV.setVisibility(View.VISIBLE);
            setSystemCodeShow(holder.systemTypeTV, Integer.parseInt(data.get(position).get("systemTypeCode")));
        }

        // A non-empty titleTime shows the stamp header above this row. When it is empty, the
        // header is hidden and its text cleared so a recycled row does not keep an old header.
        if (TextUtils.isEmpty(data.get(position).get("titleTime"))) {
            holder.mStampLayout.setVisibility(View.GONE);
            holder.datePartTV.setText("");
        } else {
            holder.mStampLayout.setVisibility(View.VISIBLE);
            holder.datePartTV.setText(data.get(position).get("titleTime"));
        }

        String createdOnTime = data.get(position).get("createdOn");
        // createdOn must be non-null and have a space followed by at least five characters.
        // "<date> 14:35:20" splits into two parts; the second gives "14:35". A value with no space
        // throws ArrayIndexOutOfBoundsException.
        holder.timePartTV.setText(createdOnTime.split(" ")[1].substring(0, 5));
        holder.contentTV.setText(data.get(position).get("content"));
        // A new listener is set on each bind, so the captured position always matches the row now
        // shown. The map is looked up again when the tap happens.
        holder.activityLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same emptiness test as the label, so rows that show no type label ignore taps
                // and never reach parseInt or the callback.
                if (TextUtils.isEmpty(data.get(position).get("systemTypeCode"))) {
                    return;
                }
                mTaskClick.onClick(data.get(position).get("activityId"), Integer.parseInt(data.get(position).get("systemTypeCode")));
            }
        });
    }

    private void setShowTimeTextForTimeLine(TextView dateTextView, String createdOnTime) {
        String currentTime = TimeUtil.getCurrentTime();
        if (createdOnTime.split("T")[0].equals(currentTime)) {
            dateTextView.setText(R.string.today);
        } else if (createdOnTime.substring(0, 4).equals(currentTime.substring(0, 4))) {
            String dateTextString = createdOnTime.substring(8, 10) + "/" + createdOnTime.substring(5, 7) + "月";
            Spannable wordtoSpan = new SpannableString(dateTextString);
            wordtoSpan.setSpan(new AbsoluteSizeSpan(30), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordtoSpan.setSpan(new AbsoluteSizeSpan(24), 3, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            dateTextView.setText(wordtoSpan);
        } else {
            int createYearNum = Integer.parseInt(createdOnTime.substring(0, 4));
            int currYearNum = Integer.parseInt(currentTime.substring(0, 4));

            if (createYearNum == currYearNum - 1) {
                String dateTextString = "去年 " + createdOnTime.substring(5, 7) + "月" + createdOnTime.substring(8, 10) + "日";
                setToSpannable(dateTextString, dateTextView, false);
            } else if (createYearNum == currYearNum - 2) {
                String dateTextString = "前年 " + createdOnTime.substring(5, 7) + "月" + createdOnTime.substring(8, 10) + "日";
                setToSpannable(dateTextString, dateTextView, false);
            } else {
                String dateTextString = createdOnTime.substring(0, 4) + "年 " + createdOnTime.substring(5, 7) + "月" + createdOnTime.substring(8, 10) + "日";
                setToSpannable(dateTextString, dateTextView, true);
            }
        }
    }

    private void setToSpannable(String dateTextString, TextView dateTextView, boolean isThreeYearAgo) {
        Spannable wordtoSpan = new SpannableString(dateTextString);
        if (isThreeYearAgo) {
            wordtoSpan.setSpan(new AbsoluteSizeSpan(24), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordtoSpan.setSpan(new AbsoluteSizeSpan(30), 6, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordtoSpan.setSpan(new AbsoluteSizeSpan(24), 8, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordtoSpan.setSpan(new AbsoluteSizeSpan(30), 9, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordtoSpan.setSpan(new AbsoluteSizeSpan(24), 11, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            wordtoSpan.setSpan(new AbsoluteSizeSpan(24), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordtoSpan.setSpan(new AbsoluteSizeSpan(30), 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordtoSpan.setSpan(new AbsoluteSizeSpan(24), 5, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordtoSpan.setSpan(new AbsoluteSizeSpan(30), 6, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordtoSpan.setSpan(new AbsoluteSizeSpan(24), 8, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        dateTextView.setText(wordtoSpan);
    }

    /**
     * Receives the tapped row's activityId value, which may be null if the map lacks it, and its
     * systemTypeCode already parsed to an int.
     */
    public interface taskOnClick {
        void onClick(String activitiId, int systemTypeCode);
    }

    /**
     * Only codes 1, 2, 4, 6, 7, 8 and 9 set a label. Any other code clears the text, so a
     * recycled row does not keep the label it last showed.
     */
    private void setSystemCodeShow(TextView systemTypeBtn, int systemCode) {
        switch (systemCode) {
            case 1:
                systemTypeBtn.setText("  >  " + mContext.getString(R.string.phone));
                break;
            case 2:
                systemTypeBtn.setText("  >  " + mContext.getString(R.string.visit));
                break;
            case 9:
                systemTypeBtn.setText("  >  " + mContext.getString(R.string.email));
                break;
            case 8:
                systemTypeBtn.setText("  >  " + mContext.getString(R.string.online));
                break;
            case 6:
                systemTypeBtn.setText("  >  " + mContext.getString(R.string.fresh_news));
                break;
            case 4:
                systemTypeBtn.setText("  >  " + mContext.getString(R.string.task));
                break;
            case 7:
                systemTypeBtn.setText("  >  " + mContext.getString(R.string.other));
                break;
            default:
                systemTypeBtn.setText("");
                break;
        }
    }
}
