/*
 * Shows one repository document described by a string map passed in the intent, lets the user
 * download it or open the local copy, and offers a menu for renaming, moving and forwarding.
 * initBundle must run before bindData, because bindData reads mDetailMap and creates the presenter
 * that every click handler uses. mFileState drives the download/preview area: 0 means a tap starts
 * a download, and 1 means a tap opens the cached file. The presenter's download callbacks switch
 * it back and forth. A successful rename updates both mFileName and mDetailMap, so later renames
 * and the move screen use the new name.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.repository;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.skt.utils.CommonUtils;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImForwardMsgActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.repository.presenter.RepositoryDetailPresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.repository.view.IRepositoryDetailView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.FileManager;
import cn.talvotor.shell.unicomcenter.utils.file.OpenFile;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMMessage;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.MoreSetPopupWindow;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.melderia.melderia_lib_v1.app.AppUtils;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_repository_detail)
public class RepositoryDetailActivity extends SktActivity implements
        IRepositoryDetailView {

    @ViewInject(R.id.file_type_view)
    private ImageView mRepositoryTypeView;
    @ViewInject(R.id.file_size)
    private TextView mRepositorySizeView;
    @ViewInject(R.id.file_name)
    private TextView mRepositoryNameView;
    @ViewInject(R.id.file_download_preview)
    private TextView mRepositoryStatusView;
    @ViewInject(R.id.progressbar_layout)
    private RelativeLayout mProgressBarLayout;
    @ViewInject(R.id.file_download_preview_layout)
    private RelativeLayout mDownLoadLayout;
    @ViewInject(R.id.default_progress_bar)
    private NumberProgressBar mDownLoadProgressBar;

    private RepositoryDetailPresenter mDetailPresenter;
    /**
     * 文件状态
     */
    private int mFileState = 0;
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    /**
     * 当前权限
     */
    private Map<String, Boolean> mPermissionMap;
    /**
     * 当前文件
     */
    private Map<String, String> mDetailMap;
    /**
     * 来源
     */
    private int mFrom;
    /**
     * 文件名称
     */
    private String mFileName;
    /**
     * 消息
     */
    private IMMessage mImMessage;

    /**
     * Launches this screen. Both maps are cast to Serializable, so callers must pass Serializable
     * map implementations such as HashMap, or the cast throws ClassCastException. The list screen
     * passes from = 0. from = 1 makes bindData hide the menu when no local message exists.
     */
    public static void showRepositoryDetail(Activity activity, Map<String, String> accessoryMap, Map<String, Boolean> permissionMap, int from) {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("repository_detail", (Serializable) accessoryMap);
        bundle.putSerializable("repository_permission", (Serializable) permissionMap);
        bundle.putInt("from", from);
        in.setClass(activity, RepositoryDetailActivity.class);
        in.putExtras(bundle);
        activity.startActivity(in);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // Unchecked casts read back the keys written by showRepositoryDetail. Other callers must
        // use the same keys and value types.
        mDetailMap = (Map<String, String>) bundle.getSerializable("repository_detail");
        mPermissionMap = (Map<String, Boolean>) bundle.getSerializable("repository_permission");
        // bundle.get returns Object, and the cast unboxes it. A missing "from" value would unbox
        // null and throw NullPointerException, so the launcher must always put it.
        mFrom = (int) bundle.get("from");
    }

    @Override
    protected void bindData() {
        // The presenter is created here, before any listener below can call it.
        mDetailPresenter = new RepositoryDetailPresenter(this, this);
        mFileName = mDetailMap.get("documentFileName");
        mTopView.showCenterWithoutImage(mFileName);
        mTopView.setRightImage1(R.drawable.more);
        mRepositoryTypeView.setImageResource(CommonUtils.getBigIcon(mFileName));
        // documentFileSize must be a decimal long string. A missing or non-numeric value makes
        // Long.valueOf throw before the screen finishes binding.
        mRepositorySizeView.setText(AppUtils.getStringSize(Long.valueOf(mDetailMap.get("documentFileSize")), false));
        mRepositoryNameView.setText(mFileName);
        //如果文件存在本地
        if (!mDetailPresenter.isCacheFileExist(mDetailMap.get("documentFileUrl"), Long.valueOf(mDetailMap.get("documentFileSize")))) {
            // State 0: the next tap on the download area starts a download.
            mFileState = 0;
            mRepositoryStatusView.setText(getString(R.string.file_click_download));
        } else {
            // State 1: the next tap opens the local copy instead of downloading.
            mFileState = 1;
            mRepositoryStatusView.setText(getString(R.string.work_photo_preview));
        }
        mTopView.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks the presenter for the menu for this source. The popup itself is built
                // in buildRepositoryMore(List).
                mDetailPresenter.buildRepositoryMore(mFrom);
            }
        });
        //如果消息没有被撤回则展示菜单
        mImMessage = NIMMessage.getLocalMessageById(mDetailMap.get("documentId"));
        // Only source 1 checks for a missing local message. There, the whole menu is hidden. Other
        // sources keep the menu whatever getLocalMessageById returned.
        if (mFrom == 1 && mImMessage == null) {
            mTopView.getRightLayout().setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.file_download_preview_layout, R.id.cancel_download})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_download: {
                // The path is derived from the URL in the same way as the open branch below, so
                // cancel targets the file being written. mFileState is not touched, so it stays 0
                // and the next tap downloads again.
                String accessoryFilePath = FileManager.instance().getDownloadFileAbsolutePath(mDetailMap.get("documentFileUrl"));
                mDetailPresenter.cancel(accessoryFilePath);
                mProgressBarLayout.setVisibility(View.INVISIBLE);
                mDownLoadLayout.setVisibility(View.VISIBLE);
                mRepositoryStatusView.setText(getString(R.string.file_click_download));
                break;
            }
            case R.id.file_download_preview_layout:
                if (mFileState == 0) {
                    // The progress bar is shown before the download starts, so that
                    // downLoadProgress updates are visible.
                    mProgressBarLayout.setVisibility(View.VISIBLE);
                    mDownLoadLayout.setVisibility(View.INVISIBLE);
                    if (mFrom == 1) {
                        mDetailPresenter.downLoadFile(mDetailMap.get("documentFileUrl"), false, mFrom);
                    } else {
                        mDetailPresenter.downLoadFile(mDetailMap.get("documentFileUrl"), false, mFrom);
                    }
                } else if (mFileState == 1) {
                    // This is final so the anonymous listener below can capture it.
                    final String accessoryFilePath = FileManager.instance().getDownloadFileAbsolutePath(mDetailMap.get("documentFileUrl"));
                    // The first overload gets the URL and a File for the cached path. Its listener
                    // callback opens the same path with the current mFileName through the second
                    // overload.
                    OpenFile.getInstance().openFile(this, mDetailMap.get("documentFileUrl"), new File(accessoryFilePath), new OpenFile.FileListener() {
                        @Override
                        public void openFile() {
                            OpenFile.getInstance().openFile(RepositoryDetailActivity.this, accessoryFilePath, mFileName);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void downLoadSuccess() {
        DialogUtil.showToast(this, "文件下载成功");
        mProgressBarLayout.setVisibility(View.INVISIBLE);
        mDownLoadLayout.setVisibility(View.VISIBLE);
        // Switching to state 1 makes the next tap preview the file rather than download it again.
        mFileState = 1;
        mRepositoryStatusView.setText(getString(R.string.work_photo_preview));
    }

    @Override
    public void downLoadFail() {
        DialogUtil.showToast(this, "文件下载失败");
        mProgressBarLayout.setVisibility(View.INVISIBLE);
        mDownLoadLayout.setVisibility(View.VISIBLE);
        // Back to state 0, so tapping again retries the download.
        mFileState = 0;
        mRepositoryStatusView.setText(getString(R.string.file_click_download));
    }

    @Override
    public void downLoadProgress(int progress) {
        // The maximum is set to 100 on every call, so progress is treated as a percentage. For
        // example, progress 45 fills 45 of 100.
        mDownLoadProgressBar.setMax(100);
        mDownLoadProgressBar.setProgress(progress);
    }

    @Override
    public void buildRepositoryMore(final List<TypeBean> typeList) {
        MoreSetPopupWindow moreSetPopupWindow = new MoreSetPopupWindow(this);
        moreSetPopupWindow.fillListView(typeList, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Menu items are matched by their string ids. An id matching none of the three
                // branches does nothing.
                if (typeList.get(position).getId().equals("reset_file_name")) {
                    // A writeDocumentFlag not in the permission map counts as not permitted.
                    if (!Boolean.TRUE.equals(mPermissionMap.get("writeDocumentFlag"))) {
                        DialogUtil.showToast(RepositoryDetailActivity.this, "您没有此权限");
                    } else {
                        DialogUtil.showInputConfirmDialog(RepositoryDetailActivity.this, "重命名", "请输入新的文件名称", "请输入...", new DialogUtil.OnInputConfirmListener() {
                            @Override
                            public void OnCancelClick() {

                            }

                            @Override
                            public void OnConfirmClick(String content) {
                                // Empty input sends no request and shows nothing.
                                if (!TextUtils.isEmpty(content)) {
                                    // The extension after the last dot is kept. For example,
                                    // mFileName "plan.v2.docx" with input "report" gives suffix
                                    // ".docx" and the new name "report.docx". A name with no dot
                                    // takes the input unchanged.
                                    int lastIndex = mFileName.lastIndexOf(".");
                                    if (lastIndex != -1) {
                                        String suffix = mFileName.substring(lastIndex, mFileName.length());
                                        // Sends the new name together with the folder id stored
                                        // under "folderId-value", the document id and the file
                                        // URL.
                                        mDetailPresenter.resetFileName(String.format("%s" + suffix, content), mDetailMap.get("folderId-value"), mDetailMap.get("documentId"), mDetailMap.get("documentFileUrl"));
                                    }else {
                                        mDetailPresenter.resetFileName(content, mDetailMap.get("folderId-value"), mDetailMap.get("documentId"), mDetailMap.get("documentFileUrl"));
                                    }
                                }
                            }
                        });
                    }

                } else if (typeList.get(position).getId().equals("move_file")) {
                    RepositoryMoveActivity.showRepositoryMove(RepositoryDetailActivity.this, mPermissionMap, mDetailMap);
                } else if (typeList.get(position).getId().equals("send_file_to_contact")) {
                    ImForwardMsgActivity.navToForward(RepositoryDetailActivity.this, mImMessage);
                }
            }
        });
        moreSetPopupWindow.showAsDropDown(mTopView);
    }

    @Override
    public void resetFileNameFail() {
        DialogUtil.showToast(this, "重命名失败");
    }

    @Override
    public void resetFileNameSuccess(String fileName) {
        DialogUtil.showToast(this, "重命名成功");
        mTopView.showCenterWithoutImage(fileName);
        // mDetailMap is updated as well, so the move screen and the next suffix calculation see
        // the renamed file.
        mDetailMap.put("documentFileName", fileName);
        mFileName = fileName;
        mRepositoryNameView.setText(fileName);
    }

    @Override
    public void displayProgress() {
        // Paired with hiddenProgress, which dismisses the same progress dialog through DialogUtil.
        DialogUtil.showProgress(this);
    }

    @Override
    public void hiddenProgress() {
        DialogUtil.cancelProgress();
    }
}
