/*
 * Feeds a grid of meeting participants from a list of PartStatusInfo, one square cell per entry
 * showing a name, a status icon and a background. getView recycles cells through a Holder kept as
 * the view tag. It picks the icon from the entry's host, phone and mute status, and the background
 * from its phone and talk status. notifyListView swaps in a new list and triggers a redraw, and
 * the count and item lookups always read whichever list is current.
 */
package cn.talvotor.shell.netmeeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.pojo.PartStatusInfo;

import com.melderia.melderia_lib_v1.app.AppMainForMelderia;
import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.List;

/**
 * 会议室适配器
 */
public class MeetingRoomAdapter extends BaseAdapter {
    private List<PartStatusInfo> mPartList;
    private Context mContext;
    /**
     * Reassigned on every getView call, so it only refers to the holder of the row bound most
     * recently; no other method reads it.
     */
    private Holder mHolder;

    public MeetingRoomAdapter(List<PartStatusInfo> partList, Context context) {
        this.mPartList = partList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mPartList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPartList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are square, with a side of 15/48 of the screen width in pixels, using integer
        // division after the multiply; for a 1080-pixel width that is 16200 / 48 = 337.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(DeviceUtil.getScreenPixelsWidth() * 15 / 48, DeviceUtil.getScreenPixelsWidth() * 15 / 48);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_meeting_room_item, null);
            // Layout params are set only when the cell is first inflated; a recycled view keeps
            // the ones it already has.
            convertView.setLayoutParams(lp);
            mHolder = new Holder();
            mHolder.mNameView = (TextView) convertView.findViewById(R.id.meeting_room_name);
            mHolder.mTalkLayout = (RelativeLayout) convertView.findViewById(R.id.meeting_room_talk_layout);
            mHolder.mStatusView = (ImageView) convertView.findViewById(R.id.meeting_room_phone_status);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        mHolder.mNameView.setText(mPartList.get(position).getName());
        // Host status 1 and any other value use separate icon choices. Both show the call icon for
        // phone status 1 and the hand-up icon for any phone status other than 1 or 2. They differ
        // only for phone status 2 with mute status 0, where the host branch shows the host icon
        // and the other branch shows the mute icon.
        if (mPartList.get(position).getHostStatus() == 1) {
            if (mPartList.get(position).getPhoneStatus() == 1) {
                // Drawables come from the app-wide resources returned by
                // AppMainForMelderia.getApp() rather than from mContext.
                mHolder.mStatusView.setImageDrawable(AppMainForMelderia.getApp().getResources().getDrawable(R.drawable.common_icon_call));
            } else if (mPartList.get(position).getPhoneStatus()  == 2) {
                if (mPartList.get(position).getMuteStatus() == 0) {
                    mHolder.mStatusView.setImageDrawable(AppMainForMelderia.getApp().getResources().getDrawable(R.drawable.common_icon_host));
                } else {
                    mHolder.mStatusView.setImageDrawable(AppMainForMelderia.getApp().getResources().getDrawable(R.drawable.common_icon_unmute));
                }
            } else {
                mHolder.mStatusView.setImageDrawable(AppMainForMelderia.getApp().getResources().getDrawable(R.drawable.common_icon_hand_up));
            }
        } else {
            if (mPartList.get(position).getPhoneStatus() == 2) {
                if (mPartList.get(position).getMuteStatus() == 0) {
                    mHolder.mStatusView.setImageDrawable(AppMainForMelderia.getApp().getResources().getDrawable(R.drawable.common_icon_mute));
                } else {
                    mHolder.mStatusView.setImageDrawable(AppMainForMelderia.getApp().getResources().getDrawable(R.drawable.common_icon_unmute));
                }
            } else  if (mPartList.get(position).getPhoneStatus() == 1) {
                mHolder.mStatusView.setImageDrawable(AppMainForMelderia.getApp().getResources().getDrawable(R.drawable.common_icon_call));
            } else {
                mHolder.mStatusView.setImageDrawable(AppMainForMelderia.getApp().getResources().getDrawable(R.drawable.common_icon_hand_up));
            }
        }
        // The talk background is used only when phone status is 2 and talk status is 1. Every
        // other combination sets the room background, which also replaces a talk background left
        // on a recycled cell.
        if (mPartList.get(position).getPhoneStatus() == 2) {
            if (mPartList.get(position).getTalkStatus() == 1) {
                mHolder.mTalkLayout.setBackgroundResource(R.drawable.common_icon_talk_bg);
            } else {
                mHolder.mTalkLayout.setBackgroundResource(R.drawable.common_icon_room_bg);
            }
        } else {
            mHolder.mTalkLayout.setBackgroundResource(R.drawable.common_icon_room_bg);
        }
        return convertView;
    }

    public class Holder {
        private TextView mNameView;
        private RelativeLayout mTalkLayout;
        private ImageView mStatusView;
    }

    /**
     * 更新数据
     */
    public void notifyListView(List<PartStatusInfo> list) {
        // The new list replaces the reference and is not copied, so later changes the caller makes
        // to it show up on the next redraw.
        this.mPartList = list;
        notifyDataSetChanged();
    }

}
