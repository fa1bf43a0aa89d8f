/*
 * Binds a person's posts (PersonTrendBean items) into list rows. Each row shows a date header,
 * then either a text block or an image block with the post content. getView parses each post's
 * creation time. It compares that time with the time of today, yesterday or the previous row's
 * post, which decides whether the row shows a "今天"/"昨天" label, a month and day pair, or no header
 * at all, so consecutive posts from one day share one header. The list is held by reference and is
 * replaced through notifyTrendlList. Tapping either content block opens the detail screen for that
 * post's dynamic id.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.SktCircleDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.PersonTrendBean;
import cn.talvotor.shell.unicomcenter.utils.SmileUtils;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.file.FileUrl;
import cn.talvotor.shell.unicomcenter.utils.image.ImageLoader;

import java.text.ParseException;
import java.util.Arrays;
import java.util.List;

/**
 * 个人中心处理类
 */
public class CirclePersonalAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, load images and, cast to Activity, to start the detail screen, so it
     * must be an Activity for clicks to work.
     */
    private Context context;
    private List<PersonTrendBean> mTrendLists;
    /**
     * Only read for the first row: 0 hides the "今天" label for a post from today, and any other
     * value shows it.
     */
    private int type;

    public CirclePersonalAdapter(Context context, List<PersonTrendBean> mAllTrendLists, int type) {
        this.context = context;
        this.mTrendLists = mAllTrendLists;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list never calls getItem or getView on it.
        return (mTrendLists == null ? 0 : mTrendLists.size());
    }

    @Override
    public Object getItem(int i) {
        return mTrendLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids change when the list is replaced or reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            holder = new Holder();
            // The row is inflated without a parent, so the root layout params from the XML are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.detail_trends_item, null);
            holder.blank_tv = (TextView) view.findViewById(R.id.blank_tv);
            holder.text_layout = (LinearLayout) view.findViewById(R.id.text_layout);
            holder.image_layout = (LinearLayout) view.findViewById(R.id.image_layout);
            holder.date_and_address_ll = (LinearLayout) view.findViewById(R.id.date_and_address_ll);
            holder.date_ll = (LinearLayout) view.findViewById(R.id.date_ll);
            holder.date_day_tv = (TextView) view.findViewById(R.id.date_day_tv);
            holder.date_month_tv = (TextView) view.findViewById(R.id.date_month_tv);
            holder.address_tv = (TextView) view.findViewById(R.id.address_tv);
            holder.text_layout_message_tv = (TextView) view.findViewById(R.id.text_layout_message_tv);
            holder.image_layout_message_tv = (TextView) view.findViewById(R.id.image_layout_message_tv);
            holder.image_layout_num_tv = (TextView) view.findViewById(R.id.image_layout_num_tv);
            holder.image_layout_iv = (ImageView) view.findViewById(R.id.image_layout_iv);
            holder.today_or_yesterday = (TextView) view.findViewById(R.id.today_or_yesterday);
            holder.trend_video_iv = (ImageView) view.findViewById(R.id.trend_video_iv);
            // The holder is stored as the view's tag so recycled rows skip the findViewById
            // lookups.
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        final PersonTrendBean personTrendBean = mTrendLists.get(i);
        long timestamp = 0;
        String createTime = personTrendBean.getCreatedOn();
        // Everything from the last '.' on is dropped, e.g. a value ending in ".0" loses that
        // fractional part before parsing. The value must contain a '.', because lastIndexOf gives
        // -1 otherwise and substring(0, -1) throws.
        String reSubCreateTime = createTime.substring(0, createTime.lastIndexOf('.'));
        try {
            // If parsing fails, only the stack trace is printed and timestamp stays 0, which the
            // header branches below then use as the post time.
            timestamp = DateUtils.stringToLong(reSubCreateTime, "yyyy-MM-dd HH:mm:ss") ;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The first row has no previous post to compare with, so its header is decided against the
        // current clock instead.
        if(0 == i) {
            if( 0 == type) {
                // In this branch the header container is visible, but both the date and the label
                // are hidden, leaving only the location, if any.
                if (DateUtils.isOneDay(timestamp, System.currentTimeMillis())) {
                    holder.date_and_address_ll.setVisibility(View.VISIBLE);
                    holder.date_ll.setVisibility(View.GONE);
                    holder.today_or_yesterday.setVisibility(View.GONE);
                    if(personTrendBean.getLocation() != null) {
                        holder.address_tv.setVisibility(View.VISIBLE);
                        holder.address_tv.setText(personTrendBean.getLocation());
                    } else {
                        holder.address_tv.setVisibility(View.GONE);
                    }
                    // blank_tv is shown above every row that starts a new day, and hidden only
                    // when a row continues the previous row's day.
                    holder.blank_tv.setVisibility(View.VISIBLE);
                } else {
                    holder.blank_tv.setVisibility(View.VISIBLE);
                    holder.date_and_address_ll.setVisibility(View.VISIBLE);
                    // isYesterday is checked against the current time, not against another row.
                    if(DateUtils.isYesterday(timestamp)) {
                        holder.today_or_yesterday.setVisibility(View.VISIBLE);
                        holder.date_ll.setVisibility(View.GONE);
                        holder.today_or_yesterday.setText("昨天");
                        if(personTrendBean.getLocation() != null) {
                            holder.address_tv.setVisibility(View.VISIBLE);
                            holder.address_tv.setText(personTrendBean.getLocation());
                        } else {
                            holder.address_tv.setVisibility(View.GONE);
                        }
                    } else {
                        holder.date_ll.setVisibility(View.VISIBLE);
                        holder.today_or_yesterday.setVisibility(View.GONE);
                        // The month is shown as a number followed by "月", and the day goes in its
                        // own view.
                        holder.date_month_tv.setText(DateUtils.getMonth(timestamp) + "月");
                        holder.date_day_tv.setText(DateUtils.getDay(timestamp));
                        if(personTrendBean.getLocation() != null) {
                            holder.address_tv.setVisibility(View.VISIBLE);
                            holder.address_tv.setText(personTrendBean.getLocation());
                        } else {
                            holder.address_tv.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                if (DateUtils.isOneDay(timestamp, System.currentTimeMillis())) {
                    holder.date_and_address_ll.setVisibility(View.VISIBLE);
                    // address_tv is hidden here and then set again just below from the location
                    // check, so the location check decides its final state.
                    holder.address_tv.setVisibility(View.GONE);
                    holder.today_or_yesterday.setVisibility(View.VISIBLE);
                    holder.date_ll.setVisibility(View.GONE);
                    holder.today_or_yesterday.setText("今天");
                    if(personTrendBean.getLocation() != null) {
                        holder.address_tv.setVisibility(View.VISIBLE);
                        holder.address_tv.setText(personTrendBean.getLocation());
                    } else {
                        holder.address_tv.setVisibility(View.GONE);
                    }
                    holder.blank_tv.setVisibility(View.VISIBLE);
                } else {
                    holder.blank_tv.setVisibility(View.VISIBLE);
                    holder.date_and_address_ll.setVisibility(View.VISIBLE);
                    if(DateUtils.isYesterday(timestamp)) {
                        holder.today_or_yesterday.setVisibility(View.VISIBLE);
                        holder.date_ll.setVisibility(View.GONE);
                        holder.today_or_yesterday.setText("昨天");
                        if(personTrendBean.getLocation() != null) {
                            holder.address_tv.setVisibility(View.VISIBLE);
                            holder.address_tv.setText(personTrendBean.getLocation());
                        } else {
                            holder.address_tv.setVisibility(View.GONE);
                        }
                    } else {
                        holder.date_ll.setVisibility(View.VISIBLE);
                        holder.today_or_yesterday.setVisibility(View.GONE);
                        holder.date_month_tv.setText(DateUtils.getMonth(timestamp) + "月");
                        holder.date_day_tv.setText(DateUtils.getDay(timestamp));
                        if(personTrendBean.getLocation() != null) {
                            holder.address_tv.setVisibility(View.VISIBLE);
                            holder.address_tv.setText(personTrendBean.getLocation());
                        } else {
                            holder.address_tv.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else {
            // 解析上条数据的时间
            long trendPreTimestamp = 0;
            try {
                // The previous post's createdOn is parsed as is, without the '.' cut applied to
                // the current post.
                trendPreTimestamp = DateUtils.stringToLong(mTrendLists.get(i - 1).getCreatedOn(), "yyyy-MM-dd HH:mm:ss") ;
                // If this post falls on the same day as the row above, every header part is hidden
                // so the day's header appears only once, on the first post of that day.
                if (DateUtils.isOneDay(timestamp, trendPreTimestamp)) {
                    holder.date_and_address_ll.setVisibility(View.VISIBLE);
                    holder.date_ll.setVisibility(View.GONE);
                    holder.address_tv.setVisibility(View.GONE);
                    holder.today_or_yesterday.setVisibility(View.GONE);
                    holder.address_tv.setVisibility(View.GONE);
                    holder.blank_tv.setVisibility(View.GONE);
                } else {
                    holder.blank_tv.setVisibility(View.VISIBLE);
                    holder.date_and_address_ll.setVisibility(View.VISIBLE);
                    // When the day changes, the header follows the same yesterday or month/day
                    // rules as the first row, still judged against the current time.
                    if(DateUtils.isYesterday(timestamp)) {
                        holder.today_or_yesterday.setVisibility(View.VISIBLE);
                        holder.date_ll.setVisibility(View.GONE);
                        holder.today_or_yesterday.setText("昨天");
                        if(personTrendBean.getLocation() != null) {
                            holder.address_tv.setVisibility(View.VISIBLE);
                            holder.address_tv.setText(personTrendBean.getLocation());
                        } else {
                            holder.address_tv.setVisibility(View.GONE);
                        }
                    } else {
                        holder.date_ll.setVisibility(View.VISIBLE);
                        holder.today_or_yesterday.setVisibility(View.GONE);
                        holder.date_month_tv.setText(DateUtils.getMonth(timestamp) + "月");
                        // Here the day is wrapped in String.valueOf, while the first-row branches
                        // pass getDay's result to setText directly.
                        holder.date_day_tv.setText(String.valueOf(DateUtils.getDay(timestamp)));
                        if(personTrendBean.getLocation() != null) {
                            holder.address_tv.setVisibility(View.VISIBLE);
                            holder.address_tv.setText(personTrendBean.getLocation());
                        } else {
                            holder.address_tv.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        // Any picture or video switches the row to the image block. Posts with neither use the
        // plain text block.
        if((personTrendBean.getPicUrls() != null && !personTrendBean.getPicUrls().isEmpty())
                || (personTrendBean.getVideoUrl() != null && !personTrendBean.getVideoUrl().isEmpty())){
            holder.text_layout.setVisibility(View.GONE);
            holder.image_layout.setVisibility(View.VISIBLE);
            holder.image_layout_message_tv.setText(SmileUtils.getSmiledTextByList(personTrendBean.getContent()));
            if(personTrendBean.getPicUrls() != null && !personTrendBean.getPicUrls().isEmpty()) {
                // Picture URLs are joined by "@@@", so "a@@@b@@@c" splits into 3 entries and shows
                // "共3张". A single picture hides the count.
                List<String> picList = Arrays.asList(personTrendBean.getPicUrls().split("@@@"));
                if(picList.size() >= 2) {
                    holder.image_layout_num_tv.setVisibility(View.VISIBLE);
                    holder.image_layout_num_tv.setText("共" + picList.size() + "张");
                } else {
                    holder.image_layout_num_tv.setVisibility(View.GONE);
                }
            } else {
                holder.image_layout_num_tv.setVisibility(View.GONE);
            }
            // The cover always comes from titleUrl, passed through getImageUrlW360, even for video
            // posts. default_img is used both while loading and on error.
            String url = FileUrl.getImageUrlW360(personTrendBean.getTitleUrl());
            ImageLoader.loadWebImg(context,
                    holder.image_layout_iv,
                    url,
                    R.drawable.default_img,
                    R.drawable.default_img);
        } else {
            holder.text_layout.setVisibility(View.VISIBLE);
            holder.image_layout.setVisibility(View.GONE);
            holder.text_layout_message_tv.setText(SmileUtils.getSmiledTextByList(personTrendBean.getContent()));
        }
        // The video marker depends only on videoUrl, independently of which block is showing.
        if(personTrendBean.getVideoUrl() != null && !personTrendBean.getVideoUrl().isEmpty()) {
            holder.trend_video_iv.setVisibility(View.VISIBLE);
        } else {
            holder.trend_video_iv.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind so a recycled row opens the post it currently
        // shows. personTrendBean is final so the anonymous class can capture it.
        holder.text_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SktCircleDetailActivity.showSktCircleDetailActivity((Activity)context,personTrendBean.getDynamicId());
            }
        });

        holder.image_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SktCircleDetailActivity.showSktCircleDetailActivity((Activity)context,personTrendBean.getDynamicId());
            }
        });
        return view;
    }

    /**
     * Replaces the list reference rather than copying it, then triggers a full rebind.
     */
    public void notifyTrendlList(List<PersonTrendBean> mAllTrendLists) {
        this.mTrendLists = mAllTrendLists;
        notifyDataSetChanged();
    }

    /**
     * Holds the views of one inflated row. The date views, the text block and the image block are
     * toggled per row.
     */
    class Holder {
        TextView blank_tv;
        LinearLayout date_and_address_ll;
        LinearLayout date_ll;
        TextView date_day_tv;
        TextView date_month_tv;
        TextView today_or_yesterday;

        LinearLayout text_layout;
        TextView text_layout_message_tv;

        LinearLayout image_layout;
        TextView image_layout_message_tv;
        ImageView image_layout_iv;
        TextView image_layout_num_tv;

        TextView address_tv;
        ImageView trend_video_iv;
    }
}
