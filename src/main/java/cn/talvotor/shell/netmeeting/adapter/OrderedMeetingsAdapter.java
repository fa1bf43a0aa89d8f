/*
 * Lists booked meetings, one row each with a subject, a start label and a participant count.
 * Before each row is filled, setTime rewrites the entry's begin time in the shared list into a
 * short label relative to the system date, and getView then shows that stored label. Rows are
 * recycled through a Holder in the view tag, and setManageList swaps in a new list and redraws.
 */
package cn.talvotor.shell.netmeeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.pojo.MeetingManageInfo;
import cn.talvotor.shell.netmeeting.utils.DateUtils;
import cn.talvotor.shell.netmeeting.utils.TextInterceptUtil;

import com.melderia.melderia_lib_v1.app.AppMainForMelderia;
import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.List;

/**
 * 已预约会议列表适配器
 *
 */
public class OrderedMeetingsAdapter extends BaseAdapter {

	private Context c;
	private List<MeetingManageInfo> data;

	public OrderedMeetingsAdapter(Context c, List<MeetingManageInfo> data) {
		this.c = c;
		this.data = data;
	}

	/**
	 * 更新数据源
	 * 
	 * @param data
	 */
	public void setManageList(List<MeetingManageInfo> data) {
		// Keeps the list by reference; setTime later writes labels into its items.
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Layout params are built and applied only for a new row; recycled rows keep theirs.
		if (convertView == null) {
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, (int) (60 * DeviceUtil
							.getScreenDensity()));
			convertView = LayoutInflater.from(c).inflate(
					R.layout.listview_ordered_meetings_item, null);
			convertView.setLayoutParams(lp);
			holder = new Holder();
			holder.statusTv = (TextView) convertView
					.findViewById(R.id.meeting_status);
			holder.subjectTv = (TextView) convertView
					.findViewById(R.id.meeting_subject);
			holder.partCountTv = (TextView) convertView
					.findViewById(R.id.meeting_partcount);
			holder.openBt = (ImageView) convertView
					.findViewById(R.id.open_button);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Must run before the begin time is read two lines below, because it replaces that value
		// in the item with the label to show.
		setTime(position);
		holder.subjectTv.setText(TextInterceptUtil.intercept(data.get(position).getSubject()));
		holder.statusTv.setText(data.get(position).getBeginTime());
		// The count is concatenated with the localized person suffix string.
		holder.partCountTv.setText(data.get(position).getPersonCount()
				+ AppMainForMelderia.getApp().getResources()
						.getString(R.string.text_meeting_person));
		return convertView;
	}

	private void setTime(int position) {
		MeetingManageInfo mmi = data.get(position);
		String times = mmi.getBeginTime();
		// The begin time is split on a space into date and time, and the date is split on "-" into
		// year, month and day at indices 0, 1 and 2; the system date must split the same way.
		String infoDate = times.split(" ")[0];
		String nowTime = DateUtils.getSystemDate();
		// Year and month are compared as strings, while days are parsed to integers, so "05" and
		// "5" match.
		if (infoDate.split("-")[0].equals(nowTime.split("-")[0])) {//同年
			Integer infoDay = Integer.valueOf(infoDate.split("-")[2]);
			Integer nowDay = Integer.valueOf(nowTime.split("-")[2]);
			if(infoDate.split("-")[1].equals(nowTime.split("-")[1])){//同月
				// The same day keeps the time only up to its last colon, so "09:30:00" becomes
				// "09:30"; a day one or two ahead becomes the tomorrow or day-after-tomorrow
				// string.
				if (infoDay.intValue() == nowDay.intValue()) {
					String todayTime = times.split(" ")[1];
					data.get(position).setBeginTime(todayTime.substring(0, todayTime.lastIndexOf(":")));
				} else if (infoDay.intValue() == (nowDay.intValue() + 1)) {
					data.get(position).setBeginTime(c.getString(R.string.tomorrow));
				} else if (infoDay.intValue() == (nowDay.intValue() + 2)) {
					data.get(position).setBeginTime(c.getString(R.string.day_after_tomorrow));
				} else {
					// Any other day in the current month, and any other month of the current year,
					// show the original month and day joined by "-". The day checks only run
					// within one month, so a start on the first of next month shows as month-day
					// rather than tomorrow.
					data.get(position).setBeginTime(infoDate.split("-")[1] + "-" + infoDate.split("-")[2]);
				}
			}else{//不同月
				data.get(position).setBeginTime(infoDate.split("-")[1] + "-" + infoDate.split("-")[2]);
			}
		} else {//不同年
			// A different year shows the full date part without the time.
			String str = times.split(" ")[0];
			data.get(position).setBeginTime(str);
		}
	}

	/**
	 * Shared across getView calls; each call reassigns it before use.
	 */
	private Holder holder;

	private class Holder {
		TextView statusTv, subjectTv, partCountTv;
		ImageView openBt;
	}
}
