/*
 * Turns a list of feed posts (TrendListBean) into ListView rows. A post whose dynamic id is the
 * literal "friend_circle_end" becomes a fixed footer row instead. getView picks the row type, and
 * fillFriendCircleData then binds one post into a recycled Holder: author, text with collapse
 * toggle, delete, location, video, single image or image grid, mention line, privacy icon and
 * date, then the praise, reward and comment sections and their dividers. The click handlers are
 * attached once per Holder and read the row position stored on it at each bind. They forward
 * events to the OnCircleOperationListener, so setCircleOperationListener is expected before rows
 * are tapped.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.skt.views.CustomGridView;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.PraiseUserBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.Rect;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.RewardBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.TrendListBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.wigetsview.CommentListView;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.wigetsview.CommentListView.OnCommentRelateClickListener;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.wigetsview.VideoThumbView;
import cn.talvotor.shell.unicomcenter.utils.Clickable;
import cn.talvotor.shell.unicomcenter.utils.ScreenUtil;
import cn.talvotor.shell.unicomcenter.utils.SmileUtils;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.file.FileUrl;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.utils.image.ImageLoader;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendCircleAdapter extends BaseAdapter {

	private Context mCtx;
	private List<TrendListBean> mCircleList;
	/**
	 * Line limit for collapsed post text; also the threshold above which the expand/collapse
	 * toggle is shown.
	 */
	private final int CIRCLE_DATA_MIN_LINES = 5;
	/**
	 * Total width available to the image grid. For example, if dip2px(75) gives 225 on a 1080 px
	 * screen, this is 855.
	 */
	private int mGridWidth;
	/**
	 * Click handling splits display strings on this separator, so a clicked name is matched only
	 * when names in those strings are joined by it.
	 */
	private final String mUserNameSeparator = ", ";
	private final String mUnknownUser;
	/**
	 * Null until setCircleOperationListener is called; every click handler calls it directly.
	 */
	private OnCircleOperationListener mListener;

	public FriendCircleAdapter(Context ctx, List<TrendListBean> data) {
		mCtx = ctx;
		mCircleList = data;
		mGridWidth = ScreenUtil.screenWidth - ScreenUtil.dip2px(75);
		mUnknownUser = mCtx.getResources().getString(R.string.unknown_user);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows rather than failing.
		return mCircleList == null ? 0 : mCircleList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCircleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two row layouts, so ListView recycles footer views and post views separately and
		// fillEndView never receives a post row.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the marker id "friend_circle_end" gives type 0 (footer); every other post,
		// including one with a null id, gives type 1.
		return "friend_circle_end".equals(mCircleList.get(position)
				.getDynamicId()) ? 0 : 1;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);
		return type == 0 ? fillEndView(convertView)
				: fillFriendCircleData(convertView, position);
	}

	/**
	 * Inflates the footer once at full screen width and 40 dp high (density 2.0 gives 80 px); a
	 * recycled footer is returned untouched.
	 */
	private View fillEndView(View convertView) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mCtx).inflate(
					R.layout.listview_friend_circle_end, null);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					DeviceUtil.getScreenPixelsWidth(), (int) (DeviceUtil
							.getScreenDensity() * 40));
			convertView.setLayoutParams(lp);
		}
		return convertView;
	}

	private View fillFriendCircleData(View convertView,final int position) {
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mCtx).inflate(
					R.layout.listview_friend_circle, null);
			holder.mUserHeaderIv = (CustomRoundView) convertView
					.findViewById(R.id.user_header_iv);
			holder.mContentTv = (TextView) convertView
					.findViewById(R.id.circle_data_tv);
			holder.mUserNameTv = (TextView) convertView
					.findViewById(R.id.user_name_tv);
			holder.mCreateDateTv = (TextView) convertView
					.findViewById(R.id.circle_date_tv);
			holder.mDeleteTv = (TextView) convertView
					.findViewById(R.id.delete_circle_tv);
			holder.mImgLayout = (LinearLayout) convertView
					.findViewById(R.id.img_info_layout);
			holder.mSingImgIv = (ImageView) convertView
					.findViewById(R.id.sign_img_show_iv);
			holder.mOperationIv = (ImageView) convertView
					.findViewById(R.id.operation_iv);
			holder.mPluralImgGv = (CustomGridView) convertView
					.findViewById(R.id.plural_img_gv);
			holder.mReferTv = (TextView) convertView
					.findViewById(R.id.refer_tv);
			holder.mPraiseTv = (TextView) convertView
					.findViewById(R.id.had_praise_tv);
			holder.mRewardTv = (TextView) convertView
					.findViewById(R.id.had_reward_tv);
			holder.mPraiseCommentLayout = (LinearLayout) convertView
					.findViewById(R.id.praise_comment_layout);
			holder.mLocationTv = (TextView) convertView
					.findViewById(R.id.location_tv);
			holder.mOperationLayout = (RelativeLayout) convertView
					.findViewById(R.id.date_operation_layout);
			holder.mExpandTv = (TextView) convertView
					.findViewById(R.id.expand_handle_tv);
			holder.mPraiseListLayout = (RelativeLayout) convertView
					.findViewById(R.id.praise_list_layout);
			holder.mRewardListLayout = (RelativeLayout) convertView
					.findViewById(R.id.reward_list_layout);
			holder.mPRDivider = convertView.findViewById(R.id.reward_diver);
			holder.mReComDivider = convertView.findViewById(R.id.comment_diver);
			holder.commentListView = (CommentListView) convertView
					.findViewById(R.id.comment_List_view);
			holder.mPermission = (ImageView) convertView
					.findViewById(R.id.private_user_icon);
			holder.mVideoThumbView = (VideoThumbView) convertView
					.findViewById(R.id.video_thumb);

			// The grid adapter starts with no data; its cell size is a third of the grid width
			// minus 6 dp, e.g. (855 - 18) / 3 = 279 px at density 3.
			holder.adapter = new CircleListImageAdapter(mCtx, null,
					(mGridWidth - ScreenUtil.dip2px(6)) / 3);
			holder.mPluralImgGv.setAdapter(holder.adapter);
			// Listeners are wired only when the Holder is created; they find their post through
			// the position stored on the Holder.
			initeLister(holder);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Must run on every bind, including reuse, so the handlers wired at creation act on the
		// post now shown rather than the one first bound.
		holder.setTag(position);
		final TrendListBean fCircle = mCircleList
				.get(position);
		holder.mUserHeaderIv.setmIsEqual(true);
		// The avatar URL is stored under glide_tag before loading; an empty string stands in when
		// the post has no creator.
		holder.mUserHeaderIv.setTag(
				R.id.glide_tag,
				fCircle.getCreator() == null ? "" : fCircle
						.getCreator().getMyAvatar());
		GlideImgManager.loadImage(mCtx, fCircle.getCreator() == null ? ""
				: fCircle.getCreator().getMyAvatar(),
				R.drawable.default_face, R.drawable.default_face,
				holder.mUserHeaderIv);
		holder.mUserNameTv.setText(fCircle.getCreator() == null ? mUnknownUser
				: fCircle.getCreator().getUserName());
		if (!TextUtils.isEmpty(fCircle.getContent())) {
			holder.mContentTv.setVisibility(View.VISIBLE);
			holder.mContentTv.setText(SmileUtils.getStrEmojiSpannable(fCircle
					.getContent()));
			// Max lines is set from the saved expand flag right away so the first layout already
			// has the right height.
			if (fCircle.isExpand()) {
				holder.mContentTv.setMaxLines(Integer.MAX_VALUE);
			} else {
				holder.mContentTv.setMaxLines(CIRCLE_DATA_MIN_LINES);
			}
			final Holder holder1 = holder;
			// Deferred until after layout so getLineCount reflects the laid-out text. For example,
			// 8 lines collapsed stay capped at 5 with the "all" label; 3 lines hide the toggle.
			holder.mContentTv.post(new Runnable() {

				@Override
				public void run() {

					int curLine = holder1.mContentTv.getLineCount();
					if (curLine > CIRCLE_DATA_MIN_LINES) {
						if (fCircle.isExpand()) {
							holder1.mContentTv.setMaxLines(Integer.MAX_VALUE);
							holder1.mExpandTv.setText(mCtx
									.getString(R.string.text_pack_up));
						} else {
							holder1.mContentTv
									.setMaxLines(CIRCLE_DATA_MIN_LINES);
							holder1.mExpandTv.setText(mCtx
									.getString(R.string.text_all_data));
						}
						holder1.mExpandTv.setVisibility(View.VISIBLE);
					} else {
						holder1.mExpandTv.setVisibility(View.GONE);
					}
				}
			});

		} else {
			// The text is cleared as well as hidden, so a recycled row does not keep the previous
			// post's content.
			holder.mExpandTv.setVisibility(View.GONE);
			holder.mContentTv.setText("");
			holder.mContentTv.setVisibility(View.GONE);
		}

		// Delete is offered only when the creator id equals the current user's id from
		// WiseApplication.
		if (!TextUtils.isEmpty(fCircle.getCreatedBy())
				&& fCircle.getCreatedBy()
						.equals(WiseApplication.getUserId_2())) {
			holder.mDeleteTv.setVisibility(View.VISIBLE);
		} else {
			holder.mDeleteTv.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(fCircle.getLocation())) {
			if (!TextUtils.isEmpty(fCircle.getLocation())) {
				holder.mLocationTv.setVisibility(View.VISIBLE);
				holder.mLocationTv.setText(fCircle.getLocation());
			} else {
				holder.mLocationTv.setVisibility(View.GONE);
			}

		} else {
			holder.mLocationTv.setVisibility(View.GONE);
		}
		// The video URL is kept in the view tag for the click handler. Without a title URL a
		// default thumbnail is shown; otherwise a 360-width image URL is built from it.
		if (!TextUtils.isEmpty(fCircle.getVideoUrl())) {
			holder.mVideoThumbView.setTag(fCircle.getVideoUrl());
			holder.mVideoThumbView.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(fCircle.getTitleUrl())) {
				holder.mVideoThumbView.setThumbDrawable(R.drawable.default_video);
			} else {
				String thumbUrl = FileUrl.getImageUrlW360(fCircle.getTitleUrl());

				holder.mVideoThumbView.setNetWorkThumbPath(thumbUrl);
			}

		} else {
			holder.mVideoThumbView.setVisibility(View.GONE);
		}

		// Image URLs arrive as one string joined by "@@@".
		String photoUrls = fCircle.getPicUrls();
		if (TextUtils.isEmpty(photoUrls)) {
			holder.mImgLayout.setVisibility(View.GONE);
			holder.mSingImgIv.setVisibility(View.GONE);
			holder.mPluralImgGv.setVisibility(View.GONE);
		} else {
			holder.mImgLayout.setVisibility(View.VISIBLE);
			// 不为空
			String[] photoUrlArr = photoUrls.split("@@@");
			// A single URL uses the standalone image view; the grid is hidden.
			if (photoUrlArr.length == 1) {
				holder.mSingImgIv.setVisibility(View.VISIBLE);
				holder.mPluralImgGv.setVisibility(View.GONE);

				String imageUrl = FileUrl.getImageUrlW360(photoUrlArr[0]);

				ImageLoader.loadNetworkImage(mCtx, holder.mSingImgIv, imageUrl,
						150, 150, 80, 80);
			} else {
				holder.mSingImgIv.setVisibility(View.GONE);
				holder.mPluralImgGv.setVisibility(View.VISIBLE);
				// Two or four images use a two-column grid two thirds wide, with rows = count / 2.
				// With width 855: four images give 570 × 570 px, two give 570 × 285 px.
				if (photoUrlArr.length == 4 || photoUrlArr.length == 2) {
					ViewGroup.LayoutParams params = holder.mPluralImgGv
							.getLayoutParams();
					params.width = mGridWidth * 2 / 3;
					params.height = mGridWidth * (photoUrlArr.length / 2) / 3;
					holder.mPluralImgGv.setLayoutParams(params);
					holder.mPluralImgGv.setNumColumns(2);
				} else {
					ViewGroup.LayoutParams params = holder.mPluralImgGv
							.getLayoutParams();
					params.width = mGridWidth;
					params.height = (int) (mGridWidth * Math.ceil(photoUrlArr.length / 3.0) / 3);
					holder.mPluralImgGv.setLayoutParams(params);
					holder.mPluralImgGv.setNumColumns(3);
				}

				// The grid adapter gets the URL array only after its size and column count are set
				// for this row.
				holder.adapter.notifyAllDataChange(photoUrlArr);
			}
		}
		// The post's creator sees "提到了:" followed by the mentioned names; another user sees "提到了我"
		// only if their id is in the remind list; anyone else sees no line.
		if (!TextUtils.isEmpty(fCircle.getRemindUserStr())) {
			holder.mReferTv.setVisibility(View.VISIBLE);
			if (fCircle.getCreatedBy().equals(WiseApplication.getUserId_2())) {
				holder.mReferTv.setText(String.format("提到了:%s",
						fCircle.getRemindUserStr()));
			} else if (fCircle.getRemindUser().contains(
					WiseApplication.getUserId_2())) {
				holder.mReferTv.setText(String.format("提到了我"));
			}else{
				holder.mReferTv.setVisibility(View.GONE);
			}
		} else {
			holder.mReferTv.setVisibility(View.GONE);
		}
		// The lock icon shows only on the viewer's own posts with permission "0". The private-user
		// value is kept in its tag for the click handler.
		if (fCircle.getPermission().equals("0")
				&& fCircle.getCreatedBy().equals(WiseApplication.getUserId_2())) {
			holder.mPermission.setVisibility(View.VISIBLE);
			holder.mPermission.setTag(fCircle.getPrivateUser());
		} else {
			holder.mPermission.setVisibility(View.GONE);
		}
		holder.mCreateDateTv.setText(DateUtils.formatDateForCircleList(
				fCircle.getCreatedOn(), "yyyy-MM-dd HH:mm:ss"));
		// Hidden first, then each show method makes it visible if its section has content.
		// showDivider must run last because it reads the visibilities those calls set.
		holder.mPraiseCommentLayout.setVisibility(View.GONE);

		showPraise(holder, position);
		showReward(holder, position);
		showComment(holder, position);

		showDivider(holder);
		return convertView;
	}

	/**
	 * Visibility depends on the praise id string, while the text comes from the praise name
	 * string. Each PraiseUserBean's start and end marks become a clickable span over that trimmed
	 * text.
	 */
	public void showPraise(Holder holder, final int position) {
		TrendListBean fCircle = mCircleList
				.get(position);
		if (!TextUtils.isEmpty(fCircle.getPraiseUser())) {
			holder.mPraiseCommentLayout.setVisibility(View.VISIBLE);
			holder.mPraiseListLayout.setVisibility(View.VISIBLE);
			holder.mPraiseTv.setVisibility(View.VISIBLE);
			SpannableStringBuilder stringBuilder = new SpannableStringBuilder(
					fCircle.getPraiseUserStr().trim());

			for (int i = 0; i < fCircle.getPraiseList().size(); i++) {
				PraiseUserBean user = fCircle.getPraiseList().get(i);
				stringBuilder.setSpan(
						getClickable(R.color.home_blue),
						user.getStartMark(), user.getEndMark(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// The type and position tags tell the shared span handler which list and post a tap
			// belongs to.
			holder.mPraiseTv.setTag(R.id.type, "praise");
			holder.mPraiseTv.setTag(R.id.position, position);
			holder.mPraiseTv.setText(stringBuilder);
			// Without LinkMovementMethod the spans would not receive taps.
			holder.mPraiseTv.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			// Only the inner praise layout is hidden; the outer container stays as the other
			// sections and showDivider leave it.
			holder.mPraiseListLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * A null or empty largess list hides the reward section. Otherwise every RewardBean's marks
	 * become a clickable span over the reward name string, tagged like the praise text.
	 */
	public void showReward(Holder holder, final int position) {
		TrendListBean fCircle = mCircleList
				.get(position);
		if (fCircle.getLargessList() == null
				|| fCircle.getLargessList().isEmpty()) {
			holder.mRewardListLayout.setVisibility(View.GONE);
		} else {
			holder.mPraiseCommentLayout.setVisibility(View.VISIBLE);
			holder.mRewardListLayout.setVisibility(View.VISIBLE);
			SpannableStringBuilder styled = new SpannableStringBuilder(
					fCircle.getLargessUserStr());
			for (int i = 0; i < fCircle.getLargessList().size(); i++) {
				RewardBean rewardBean = fCircle.getLargessList().get(i);
				styled.setSpan(
						getClickable(R.color.home_blue),
						rewardBean.getStartMark(), rewardBean.getEndMark(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			holder.mRewardTv.setText(styled);
			holder.mRewardTv.setTag(R.id.type, "reward");
			holder.mRewardTv.setTag(R.id.position, position);
			holder.mRewardTv.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**
	 * A null or empty comment list hides the comment view; otherwise the list is handed to
	 * CommentListView to render.
	 */
	public void showComment(Holder holder, final int position) {
		TrendListBean fCircle = mCircleList
				.get(position);
		if (fCircle.getCommentList() == null
				|| fCircle.getCommentList().isEmpty()) {
			holder.commentListView.setVisibility(View.GONE);
		} else {
			holder.mPraiseCommentLayout.setVisibility(View.VISIBLE);
			holder.commentListView.setVisibility(View.VISIBLE);
			holder.commentListView.setData(fCircle.getCommentList());
		}
	}

	/**
	 * Praise and reward divider: shown when praise is visible with either rewards or comments.
	 * Reward and comment divider: shown only when both are visible. For example, praise plus
	 * comments gives the first divider only. With all three sections gone, the outer container is
	 * hidden.
	 */
	public void showDivider(Holder holder) {
		if (holder.mPraiseListLayout.getVisibility() == View.VISIBLE
				&& holder.mRewardListLayout.getVisibility() == View.VISIBLE) {

			holder.mPRDivider.setVisibility(View.VISIBLE);
		} else if (holder.mPraiseListLayout.getVisibility() == View.VISIBLE
				&& holder.commentListView.getVisibility() == View.VISIBLE) {
			holder.mPRDivider.setVisibility(View.VISIBLE);
		} else {
			holder.mPRDivider.setVisibility(View.GONE);
		}

		if (holder.commentListView.getVisibility() == View.VISIBLE
				&& holder.mRewardListLayout.getVisibility() == View.VISIBLE) {
			holder.mReComDivider.setVisibility(View.VISIBLE);
		} else {
			holder.mReComDivider.setVisibility(View.GONE);
		}
		if (holder.commentListView.getVisibility() == View.GONE
				&& holder.mPraiseListLayout.getVisibility() == View.GONE
				&& holder.mRewardListLayout.getVisibility() == View.GONE) {
			holder.mPraiseCommentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a coloured span whose tap handler works out which name was tapped. LinkMovementMethod
	 * selects the tapped span, so the text between selection start and end, trimmed, is the name.
	 */
	private Clickable getClickable(final int color) {

		return new Clickable(new Clickable.OnClickListener() {

			@Override
			public void onClick(View v) {

				TextView textView = (TextView) v;
				String type = (String) v.getTag(R.id.type);
				final int position = (int) v.getTag(R.id.position);
				String name = textView
						.getText()
						.subSequence(textView.getSelectionStart(),
								textView.getSelectionEnd()).toString().trim();

				// Names split on the separator and ids split on "@@@" are paired by index,
				// assuming both lists share one order. With a duplicate name the first match wins.
				if ("praise".equals(type)) {
					String[] praiseUserId = mCircleList.get(position)
							.getPraiseUser().split("@@@");
					String[] praiseUserList = mCircleList.get(position)
							.getPraiseUserStr().split(mUserNameSeparator);
					for (int i = 0; i < praiseUserList.length; i++) {
						if (name.equals(praiseUserList[i])) {
							mListener.onPraisePersonClick(praiseUserId[i], name);
							break;
						}
					}

				} else if ("reward".equals(type)) {
					String[] rewards = textView.getText().toString()
							.split(mUserNameSeparator);
					for (int i = 0; i < rewards.length; i++) {
						if (name.equals(rewards[i])) {
							mListener.onRewardPersonClick(position, i);
							return;
						}
					}
				}

			}

			// Long presses on names are ignored.
			@Override
			public void onLongCLick(View v) {

			}
		}, mCtx.getResources().getColor(color));
	}

	/**
	 * Replaces the list reference and redraws; the adapter then reads the caller's list directly.
	 */
	public void notifyAllCircle(List<TrendListBean> friendCircleList) {
		mCircleList = friendCircleList;
		notifyDataSetChanged();
	}

	public void setCircleOperationListener(
			OnCircleOperationListener mActivityFriendCircle) {
		mListener = mActivityFriendCircle;
	}

	/**
	 * Each pos passed back is the adapter position of the post the event came from.
	 */
	public interface OnCircleOperationListener {
		/** 删除说说点击 */
		void onDeleteClick(int pos);

		/** 详细位置点击 */
		void onLocationClick(int pos);

		/** 更多操作点击 */
		void onMoreOperationClick(int pos, View view);

		/** 展开点击 */
		void onExpandClick(int pos);

		/** 内容长按监听 */
		void onContextLongClick(int pos);

		/** 图片点击监听 */
		void onImgClickListener(int pos, int imgPos, List<Rect> list);
		// 评论事件监听
		/** 回复监听 */
		void onCommentReplayClick(final int pos, int position);

		/** 评论监听 */
		void onCommentCreatorClick(final int pos, int position);

		void onCommentClick(final int pos, int position);

		/** 评论条目长按 */
		void onCommentLongClick(final int pos, int position);

		/** 点击更多评论 */
		void onMoreCommentClick(final int pos);

		void onUserIconClick(int pos);

		void onUserNameClick(int pos);
		
		void onVideoClick(int pos, String url);

		void onPrivateClick(int pos, String priva);

		void onRewardPersonClick(int pos, int rewardPos);

		void onPraisePersonClick(String userId, String userName);
	}

	/**
	 * Time of the last accepted image click, shared by every row of this adapter.
	 */
	private long lastClickTime = 0;

	/**
	 * Rejects a click within 500 ms of the last accepted one; only accepted clicks move the
	 * timestamp. For example, accepted at 1000 ms, rejected at 1400, accepted at 1600.
	 */
	private boolean isClickValidate() {

		Boolean validate = true;
		if ((System.currentTimeMillis() - lastClickTime) < 500) {
			validate = false;
		} else {
			lastClickTime = System.currentTimeMillis();
		}

		return validate;
	}

	/**
	 * Caches a row's child views plus the position it is currently bound to.
	 */
	public class Holder {
		CustomRoundView mUserHeaderIv;
		TextView mContentTv;
		TextView mUserNameTv;
		TextView mCreateDateTv;
		TextView mDeleteTv;
		LinearLayout mImgLayout;
		ImageView mSingImgIv;
		ImageView mOperationIv;
		CustomGridView mPluralImgGv;
		TextView mReferTv;
		TextView mPraiseTv;
		TextView mRewardTv;
		LinearLayout mPraiseCommentLayout;
		TextView mLocationTv;
		RelativeLayout mOperationLayout;
		TextView mExpandTv;
		RelativeLayout mPraiseListLayout;
		RelativeLayout mRewardListLayout;
		View mPRDivider;
		View mReComDivider;
		CommentListView commentListView;
		/** 私密图标 */
		ImageView mPermission;
		/** 视频 */
		VideoThumbView mVideoThumbView;
		CircleListImageAdapter adapter;

		public int getTag() {
			return Tag;
		}

		public void setTag(int tag) {
			Tag = tag;
		}

		private int Tag;
	}

	private void initeLister(final Holder holder) {
		holder.mUserHeaderIv.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				mListener.onUserIconClick(holder.getTag());
			}
		});
		holder.mContentTv.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				mListener.onContextLongClick(holder.getTag());
				return true;
			}
		});
		holder.mUserNameTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onUserNameClick(holder.getTag());
			}
		});
		// Chooses by the label currently shown rather than the model flag, then writes the flag
		// back so later binds keep the state. Only collapsing notifies the listener.
		holder.mExpandTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = holder.getTag();
				if (mCtx.getString(R.string.text_all_data).equals(
						holder.mExpandTv.getText().toString())) {
					holder.mContentTv.setMaxLines(Integer.MAX_VALUE);
					holder.mExpandTv.setText(mCtx
							.getString(R.string.text_pack_up));
					mCircleList.get(pos).setExpand(true);
				} else {
					holder.mContentTv.setMaxLines(CIRCLE_DATA_MIN_LINES);
					holder.mExpandTv.setText(mCtx
							.getString(R.string.text_all_data));
					mCircleList.get(pos).setExpand(false);
					mListener.onExpandClick(pos);
				}
				holder.mContentTv.invalidate();
			}
		});
		holder.mDeleteTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onDeleteClick(holder.getTag());
			}
		});
		holder.mLocationTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onLocationClick(holder.getTag());
			}
		});
		holder.mOperationIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onMoreOperationClick(holder.getTag(),
						holder.mOperationIv);
			}
		});
		// Passes the screen rects of every grid child currently laid out, in child order, along
		// with the tapped index.
		holder.mPluralImgGv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int imgPos, long id) {
				if (isClickValidate()) {
					mListener.onImgClickListener(holder.getTag(),
							imgPos, getChildLocationRect(holder.mPluralImgGv));
				}
			}
		});
		// The single image is reported as index 0 with a one-item rect list.
		holder.mSingImgIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isClickValidate()) {
					List<Rect> rects = new ArrayList<Rect>();
					rects.add(getLocationRect(v));
					mListener.onImgClickListener(holder.getTag(), 0,
							rects);
				}
			}

		});

		// Comment events are forwarded with this row's post position; the "more" callback drops
		// the inner position.
		holder.commentListView
				.setListener(new OnCommentRelateClickListener() {

					@Override
					public void onCreatorClick(int pos) {

						mListener.onCommentCreatorClick(holder.getTag(),
								pos);
					}

					@Override
					public void onReplayClick(int pos) {
						mListener.onCommentReplayClick(holder.getTag(),
								pos);
					}

					@Override
					public void onCommentClick(int pos) {
						mListener.onCommentClick(holder.getTag(), pos);
					}

					@Override
					public void onCommentLongClick(int pos) {
						mListener
								.onCommentLongClick(holder.getTag(), pos);
					}

					@Override
					public void onMoreCommentClick(int pos) {
						mListener.onMoreCommentClick(holder.getTag());
					}
				});
		// Sends the private-user value stored in the icon's tag during binding.
		holder.mPermission.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				mListener.onPrivateClick(holder.getTag(),
						(String) holder.mPermission.getTag());

			}
		});
		
		holder.mVideoThumbView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.onVideoClick(holder.getTag(), (String)holder.mVideoThumbView.getTag());
				
			}
		});
	}

	/**
	 * Only children currently attached to the grid are measured, so the list may be shorter than
	 * the image count.
	 */
	private List<Rect> getChildLocationRect(GridView gridview) {
		List<Rect> list = new ArrayList<Rect>();
		for (int i = 0; i < gridview.getChildCount(); i++) {
			View view = gridview.getChildAt(i);

			Rect rect = getLocationRect(view);
			list.add(rect);
		}
		return list;
	}

	/**
	 * Gives the view's screen-space bounds, e.g. at (100, 400) and 279 px square → right 379,
	 * bottom 679. A null view yields null.
	 */
	private Rect getLocationRect(View view) {
		if (view == null) {
			return null;
		}
		Rect rect = new Rect();
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		rect.left = location[0];
		rect.top = location[1];
		rect.right = rect.left + view.getWidth();
		rect.bottom = rect.top + view.getHeight();
		return rect;
	}
}
