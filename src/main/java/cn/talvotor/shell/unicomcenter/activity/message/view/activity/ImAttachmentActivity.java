/*
 * Shows the attachments of one chat session in two tabs: files in a pull-to-refresh list and
 * images in a grid with sticky headers. bindData builds the presenter and both adapters, then asks
 * for the first page of files and of images at once. The presenter answers through
 * displayFileView, displayImageView or queryDataFailed. These carry a query type (0 files, 1
 * images) and a load type (0 first query, 1 pull refresh, otherwise load more). mShowMode records
 * the tab on screen, so a callback for the hidden tab updates data without changing which layout
 * is visible. Tapping a file opens a document detail screen, and tapping an image opens a preview
 * of every loaded image.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.listview.XListView;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.SKTMsgFile;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.SKTMsgImage;
import cn.talvotor.shell.unicomcenter.activity.message.presenter.ImAttachmentPresenter;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.widget.PullRefStickyGridHeadersGridView;
import cn.talvotor.shell.unicomcenter.activity.message.view.adapter.ImGroupImageAdapter;
import cn.talvotor.shell.unicomcenter.activity.message.view.adapter.ImSessionFileAdapter;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.IAttachmentView;
import cn.talvotor.shell.unicomcenter.activity.oa.repository.RepositoryDetailActivity;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.utils.date.DateHelper;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomLoadingView;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomTabView;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.melderia.melderia_lib_v1.util.SoftInputUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述 : 查看附件
 */

@ContentView(R.layout.activity_im_attachment)
public class ImAttachmentActivity extends SktActivity implements CustomTabView.CommonTabClickLister,
		IAttachmentView, PullRefStickyGridHeadersGridView.PullRefGridViewListener, XListView.IXListViewListener{

	@ViewInject(R.id.loading_view)
	private CustomLoadingView mLoadingView ;
	@ViewInject(R.id.empty_view)
	private CustomEmptyView mEmptyView;
	@ViewInject(R.id.tab_view)
	private CustomTabView mTabView ;
	@ViewInject(R.id.search_input_et)
	private CustomCleanEditView mSearchEt ;
	@ViewInject(R.id.search_layout)
	private LinearLayout mSearchLayout ;
	@ViewInject(R.id.file_layout)
	private LinearLayout mFileLayout ;
	@ViewInject(android.R.id.list)
	private XListView mFileListView ;
	@ViewInject(R.id.image_layout)
	private LinearLayout mImageLayout ;
	@ViewInject(R.id.group_image_grid_view)
	private PullRefStickyGridHeadersGridView mImageGridView ;

	private ImSessionFileAdapter mFileAdapter ;
	private ImGroupImageAdapter mImageAdapter ;

	private String mSessionId ;
	private SessionTypeEnum mSessionType ;
	private ImAttachmentPresenter mAttachmentPresenter ;

	/**
	 * Set by the tab callback. Result callbacks check it before touching layout visibility, so a
	 * late answer for the other tab does not replace what is on screen.
	 */
	private int mShowMode = 0 ; // 0 文件   1 图片
	/**
	 * Cleared once a file query returns fewer than 10 items. The search watcher reads it so that
	 * clearing the search box does not turn load-more back on after the end was reached.
	 */
	private boolean mCanPullMore = true ;

	/**
	 * The extras keys written here are the ones initBundle reads back, so both must change
	 * together.
	 */
	public static void showAttachment(Activity activity, String sessionId, SessionTypeEnum sessionType) {
		Intent in = new Intent() ;
		Bundle bundle = new Bundle();
		bundle.putString("session_id", sessionId);
		bundle.putSerializable("session_type", sessionType);
		in.setClass(activity, ImAttachmentActivity.class);
		in.putExtras(bundle);
		activity.startActivity(in);
	}

	@Override
	protected void initBundle(Bundle bundle) {
		mSessionId = bundle.getString("session_id");
		mSessionType = (SessionTypeEnum) bundle.getSerializable("session_type");
	}

	@Override
	protected void bindData() {
		// Both tab buttons report to onCommonClickLister with their view id.
		mTabView.setButtonTitle(getString(R.string.attach_file),
				getString(R.string.attach_picture), this);
		mAttachmentPresenter = new ImAttachmentPresenter(this, mSessionId,
				mSessionType, this) ;
		mFileAdapter = new ImSessionFileAdapter(this, mAttachmentPresenter.getFileList()) ;
		mFileListView.setAdapter(mFileAdapter);
		mFileListView.setDividerHeight(0);
		mFileListView.setPullRefreshEnable(true) ;
		mFileListView.setPullLoadEnable(true);
		mCanPullMore = true ;
		mFileListView.setXListViewListener(this);
		// No new list is ever handed to the image adapter; displayImageView only notifies it, so
		// it keeps showing the list it was given here.
		mImageAdapter = new ImGroupImageAdapter(this, mAttachmentPresenter.getImageList()) ;
		mImageGridView.setAdapter(mImageAdapter);
		mImageGridView.setPullRefGridViewListener(this);
		setOnClickItemListeners();
		// Both tabs are queried up front with 0 and null. The file tab is the default (mShowMode
		// 0), and the image tab shows the loader until the presenter reports its first image load
		// finished.
		mAttachmentPresenter.getSessionFile(0, null);
		mAttachmentPresenter.getSessionIamge(0, null);
	}

	private void setOnClickItemListeners() {
		mSearchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onclickSearch();
			}
		});
		mSearchEt.addTextChangedListener(new EditTextWatcher());
		mFileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is shifted down by one before indexing the adapter, so list row
				// 1 maps to adapter item 0.
				SKTMsgFile fileMessage = (SKTMsgFile)mFileAdapter.getItem(position - 1) ;
				showDetailFile(fileMessage);
			}
		});
	}

	/**
	 * Builds one PhotoInfo per loaded image in list order, so the grid position passed in selects
	 * the same image in the preview. The attachment URL fills both the file path and the absolute
	 * path, and the message's recipient fills the session id.
	 */
	private void showImagePreview(int position) {
		List<SKTMsgImage> chatImages = mAttachmentPresenter.getImageList() ;
		List<PhotoInfo> photoInfos = new ArrayList<>() ;
		for (SKTMsgImage image : chatImages) {
			PhotoInfo photoInfo = new PhotoInfo();
			photoInfo.setPath_file(image.getSktMsgFile().getAttachObj().getUrl());
			photoInfo.setImageName(image.getSktMsgFile().getAttachObj().getName());
			photoInfo.setPath_absolute(image.getSktMsgFile().getAttachObj().getUrl());
			photoInfo.setSessionId(image.getSktMsgFile().getSktimMessage().getTo());
			photoInfos.add(photoInfo);
		}
		PhotoPreviewActivity.showPhotoPreview(this, photoInfos, 1, true, position, null);
	}

	/**
	 * The file size is sent as a string and the client-side message id serves as the document id.
	 * The write flag is always set to true.
	 */
	private void showDetailFile(SKTMsgFile sktMsgFile) {
		Map<String, String> map = new HashMap<>();
		map.put("documentFileName", sktMsgFile.getAttachObj().getName());
		map.put("documentFileSize", sktMsgFile.getAttachObj().getSize() + "");
		map.put("documentFileUrl", sktMsgFile.getAttachObj().getUrl());
		map.put("documentId", sktMsgFile.getSktimMessage().getMsgidClient());
		Map<String, Boolean> mPermissionMap = new HashMap<>();
		mPermissionMap.put("writeDocumentFlag", true);
		RepositoryDetailActivity .showRepositoryDetail(this, map, mPermissionMap, 1);
	}

	/**
	 * On the image tab, if the first image query has not finished, the loader is shown. When that
	 * query later answers with load type 0 and mShowMode is still 1, the grid or the empty view
	 * replaces it.
	 */
	@Override
	public void onCommonClickLister(int viewId) {
		switch (viewId) {
			case R.id.left_tab_button :
				mShowMode = 0 ;
				switchLayoutview(0);
				break;
			case R.id.right_tab_button :
				mShowMode = 1 ;
				if (!mAttachmentPresenter.isFirstLoadImgFinished()) {
					displayLoadingView();
				} else {
					switchLayoutview(1);
				}
				break;
		}
	}

	@Override
	public String getSessionId() {
		return mSessionId;
	}

	@Override
	public SessionTypeEnum getSessionType() {
		return mSessionType;
	}

	@Override
	public void displayLoadingView() {
		mFileLayout.setVisibility(View.GONE);
		mImageLayout.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void setFileMsgData(List<SKTMsgFile> fileList) {
		mFileAdapter.setFileList(fileList);
	}

	@Override
	public void displayEmptyView() {
		mFileLayout.setVisibility(View.GONE);
		mImageLayout.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
	}

	/**
	 * For files, a failed first query shows the empty view only while the file tab is showing. Any
	 * other failed file query hides the loader and stops both the header and footer animations.
	 * For images, a failed first query on the image tab goes through switchLayoutview, which hides
	 * the loader and shows whatever the adapter already holds or the empty tip. A failed refresh
	 * or load-more stops only the matching animation.
	 */
	@Override
	public void queryDataFailed(int queryType, int loadType, String erroryString) {
		if (queryType == 0) { // 文件
			if (loadType == 0) {
				if (mShowMode == 0) {
					displayEmptyView();
				}
			} else {
				mLoadingView.setVisibility(View.GONE);
				mFileListView.stopLoadMore();
				mFileListView.stopRefresh();
			}
		} else if (queryType == 1) { // 图片
			if (loadType == 0) {
				if (mShowMode == 1) {
					switchLayoutview(1);
				}
			} else if (loadType == 1) {
				mImageGridView.stopRefresh();
			} else if (loadType == 2) {
				mImageGridView.stopLoadMore();
			}
		}
	}

	/**
	 * The adapter is notified for every load type, so refreshed or appended images appear even
	 * when the image tab is hidden.
	 */
	@Override
	public void displayImageView(int loadType, List<SKTMsgImage> imageList) {
		if (loadType == 0) {
			if (mShowMode == 1) {
				switchLayoutview(1);
			}
		} else if (loadType == 1) {
			mImageGridView.setRefreshTime(DateHelper.formatDateTime(new Date()));
			mImageGridView.stopRefresh();
		} else if (loadType == 2) {
			mImageGridView.stopLoadMore();
		}
		mImageAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows the chosen tab's list if its adapter has items, otherwise the empty view with a
	 * tab-specific tip. The loading view is hidden for the image tab and otherwise left as it is.
	 */
	private  void switchLayoutview(int type) {
		if (type == 0) { // 文件
			mImageLayout.setVisibility(View.GONE);
			if (mFileAdapter.getCount() > 0) {
				mFileLayout.setVisibility(View.VISIBLE);
				mEmptyView.setVisibility(View.GONE);
			} else {
				mFileLayout.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.VISIBLE);
				mEmptyView.setShowTips("暂无文档");
			}
		} else { // 图片
			mFileLayout.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.GONE);
			if (mImageAdapter.getCount() > 0) {
				mImageLayout.setVisibility(View.VISIBLE);
				mEmptyView.setVisibility(View.GONE);
			} else {
				mImageLayout.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.VISIBLE);
				mEmptyView.setShowTips("暂无图片");
			}
		}
	}

	/**
	 * A file query that returns fewer than 10 items is treated as the last page, and load-more is
	 * turned off for good. For example, a first query returning 7 files shows the list and
	 * disables pulling up. A first query returning 0 or null shows the "暂无文档" tip instead, but
	 * only on the file tab.
	 */
	@Override
	public void displayFileView(int loadType, List<SKTMsgFile> fileList) {
		if (loadType == 0) {
			if (fileList != null && fileList.size() > 0) {
				if (mShowMode == 0) {
					mLoadingView.setVisibility(View.GONE);
					mEmptyView.setVisibility(View.GONE);
					mFileLayout.setVisibility(View.VISIBLE);
				}
				mFileAdapter.notifyDataSetChanged();
				if (fileList.size() < 10) {
					mFileListView.setPullLoadEnable(false);
					mCanPullMore = false;
				}
			} else {
				if (mShowMode == 0) {
					mLoadingView.setVisibility(View.GONE);
					mEmptyView.setVisibility(View.VISIBLE);
					mEmptyView.setShowTips("暂无文档");
					mFileLayout.setVisibility(View.GONE);
				}
			}
		} else if (loadType == 1) {
			// The refresh time is stamped on success before stopping the header.
			mFileListView.setRefreshTime(DateHelper.formatDateTime(new Date()));
			mFileListView.stopRefresh();
			// A short or null refresh result disables load-more. A full page of 10 or more leaves
			// the current setting as it is.
			if (fileList == null || fileList.size() < 10) {
				mFileListView.setPullLoadEnable(false);
				mCanPullMore = false;
			}
		} else {
			mFileListView.stopLoadMore();
			if (fileList == null || fileList.size() < 10) {
				mFileListView.setPullLoadEnable(false);
				mCanPullMore = false;
			}
		}
	}

	@Override
	public void onRefresh() {
		mAttachmentPresenter.refreshFile();
		mFileListView.setBottomNoMoreTip(getString(R.string.xlistview_footer_hint_normal));
	}

	@Override
	public void onLoadMore() {
		// Load-more is only forwarded while the file list is visible, so pulling on a hidden or
		// empty list sends no query.
		if (mFileLayout.getVisibility() == View.VISIBLE) {
			mAttachmentPresenter.loadMoreFile();
		}
	}

	/**
	 * Swaps the search placeholder row for the edit field and focuses it. Any exception from the
	 * keyboard helper is swallowed, so the field still appears even if the keyboard does not.
	 */
	private void onclickSearch() {
		mSearchLayout.setVisibility(View.GONE);
		mSearchEt.setVisibility(View.VISIBLE);
		mSearchEt.requestFocus();
		try {
			SoftInputUtil.showKeyBoard(mSearchEt, this);
		} catch (Exception e){}
	}

	class EditTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

		}

		/**
		 * Every edit re-runs the presenter's file search with the full text. Load-more is allowed
		 * only while the query is empty and the unfiltered list has not hit its last page. Any
		 * typed text keeps it off, so paging never mixes with filtered results.
		 */
		@Override
		public void afterTextChanged(Editable editable) {
			mAttachmentPresenter.searchFileMsg(editable.toString());
			if (TextUtils.isEmpty(editable.toString()) && mCanPullMore) {
				mFileListView.setPullLoadEnable(true);
			} else {
				mFileListView.setPullLoadEnable(false);
			}
		}
	}

	@Override
	public void onRefreshImg() {
		mAttachmentPresenter.refreshImage();
	}

	@Override
	public void onLoadMoreImg() {
		if (mImageLayout.getVisibility() == View.VISIBLE) {
			mAttachmentPresenter.loadMoreImage();
		}
	}

	@Override
	public void onClickItemGridView(AdapterView<?> parent, View view, int position, long id) {
		showImagePreview(position);
	}
}
