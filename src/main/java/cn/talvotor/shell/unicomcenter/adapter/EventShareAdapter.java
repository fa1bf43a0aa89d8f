/*
 * Shows a sharing history as rows giving who shared, when, to what target, the kind of share and
 * the sharer's avatar. getView formats the share date into a yyyy-MM-ddTHH:mm:ss string, then
 * setShowTimeTextForTimeLine shortens it against the current date. Avatars are bound through one
 * static image cache shared by all instances.
 */
package cn.talvotor.shell.unicomcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.model.workteam.SharingHistory;
import cn.talvotor.shell.unicomcenter.utils.date.TimeUtil;
import cn.talvotor.shell.unicomcenter.utils.file.FileUrl;
import cn.trinea.android.common.service.impl.ImageCache;
import cn.trinea.android.common.util.CacheManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EventShareAdapter extends BaseAdapter {
	
	/**
	 * Static, so every adapter instance and every row share one image cache.
	 */
	public static final ImageCache IMAGE_CACHE = CacheManager.getImageCache();

	private Context context;
	private List<SharingHistory> shareLists;
	class ViewHolder {
		private TextView sharedByTV;
		private TextView sharedOnTV;
		private TextView sharingToTV;
		private TextView sharingWarnTV;
		private ImageView avatarImg;
	}

	public EventShareAdapter(Context context, List<SharingHistory> shareLists) {
		this.context = context;
		this.shareLists = shareLists;
	}

	@Override
	public int getCount() {
		return shareLists.size();
	}

	@Override
	public Object getItem(int position) {
		return shareLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// Views are looked up once at inflation and held in a ViewHolder set as the view's tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.event_share_adapter, null);
			viewHolder.sharedByTV = (TextView) convertView
					.findViewById(R.id.event_share_adapter_by_tv);
			viewHolder.sharedOnTV = (TextView) convertView
					.findViewById(R.id.event_share_adapter_on_tv);
			viewHolder.sharingToTV = (TextView) convertView
					.findViewById(R.id.event_share_adapter_to_tv);
			viewHolder.sharingWarnTV = (TextView) convertView
					.findViewById(R.id.event_share_adapter_warn_tv);
			viewHolder.avatarImg = (ImageView) convertView
					.findViewById(R.id.event_share_adapter_by_tv_head);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Date date = shareLists.get(position).getSharedOn();
		// The literal T matches the split in setShowTimeTextForTimeLine, which takes the date
		// before it and the time after it.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String shareTime = df.format(date);
		setShowTimeTextForTimeLine(viewHolder.sharedOnTV, shareTime);

		showAvatarImg(shareLists.get(position).getMyAvatar(),
				viewHolder.avatarImg);

		viewHolder.sharedByTV.setText(shareLists.get(position)
				.getSharedByLabel());
		viewHolder.sharingToTV.setText(shareLists.get(position).getSharingTo());
		int shareType = shareLists.get(position).getSharingType();
		// Types 1 to 4 map to the user, work circle, customer and department labels; any other
		// value sets no text.
		switch (shareType) {
		case 1:
			viewHolder.sharingWarnTV.setText("分享给用户:");
			break;
		case 2:
			viewHolder.sharingWarnTV.setText("分享到工作圈:");
			break;
		case 3:
			viewHolder.sharingWarnTV.setText("分享给客户:");
			break;
		case 4:
			viewHolder.sharingWarnTV.setText("分享给部门:");
			break;
		}
		return convertView;
	}

	// 针对显示“时间轴形式”排序字段时的显示时间处理
	private void setShowTimeTextForTimeLine(TextView timeTextView,
			String createdOnTime) {
		// A null or empty time hides the view and blanks its text.
		if ((createdOnTime != null) && (!"".equals(createdOnTime))) {
			timeTextView.setVisibility(View.VISIBLE);
			// 获取当前日期
			String currentTime = TimeUtil.getCurrentTime();
			// 获取“yyyy-MM-dd”时间格式部分
			String datePart = createdOnTime.split("T")[0];
			// 获取“HH:mm:ss”时间部分
			String timePart = createdOnTime.split("T")[1];
			// The date part is compared with TimeUtil.getCurrentTime(); when equal the row shows
			// the localised "today" string with the time.
			if (datePart.equals(currentTime)) {// 如果日期部分与当前日期相同，就显示“今天 HH:mm:ss”格式
				timeTextView.setText(context.getString(R.string.today) + " "
						+ timePart);
			} else if (createdOnTime.substring(0, 4).equals(
					currentTime.substring(0, 4))) {// 同一年内，显示“月-日 时间”
				// Same year is tested on the first four characters of both strings; characters
				// 5–10 are the MM-dd part of yyyy-MM-dd.
				timeTextView.setText(createdOnTime.substring(5, 10) + " "
						+ timePart);
			} else {// 其他情况，显示“年-月-日 时间”
				timeTextView.setText(datePart + " " + timePart);
			}
		} else {
			timeTextView.setText("");
			timeTextView.setVisibility(View.GONE);
		}

	}
	
	private void showAvatarImg(String imgPath, ImageView avatarImg) {
		// A null or empty path shows the default face, as a newly inflated row does.
		if (imgPath != null && !"".equals(imgPath)) {
			// The stored path is encoded into a download URL by FileUrl, and the cache then binds
			// that image to the view.
			IMAGE_CACHE.get(FileUrl.encodeImageDownloadUrl(imgPath), avatarImg);
		} else {
			avatarImg.setImageResource(R.drawable.default_face);
		}
	}
}
