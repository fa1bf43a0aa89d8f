/*
 * Displays one report with its comment thread and lets the user comment, reward, edit the report
 * and open its attachments. showSktOaReportDetailActivity stores the id under "report_id",
 * initBundle reads it back, and bindData builds SktOaReportDetailPresenter with that id, inflates
 * the report header into the top of the comment ListView and wires every listener. onPostCreate
 * then asks the presenter for the detail, and onResume asks again whenever a cached "check_update"
 * flag equals "1". From then on the presenter fills the screen through the view callbacks below,
 * while taps, text edits and layout changes are forwarded back to it, so mPresenter must exist
 * before any of those events can fire.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.report;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.skt.data.datamanager.DBManage;
import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.skt.views.CustomGridView;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.GoldRewardActivity;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.MyHomeDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.PhotoPreviewActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.common.module.bean.CommentBean;
import cn.talvotor.shell.unicomcenter.activity.oa.common.view.adapter.CommentAdapter;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.UpLoadFileBean;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.UploadImgBean;
import cn.talvotor.shell.unicomcenter.activity.oa.report.presenter.SktOaReportDetailPresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.report.view.ISktOaReportDetailView;
import cn.talvotor.shell.unicomcenter.activity.oa.report.view.adapter.ReportSelectUserAdapter;
import cn.talvotor.shell.unicomcenter.activity.oa.report.view.adapter.ReportUploadFileAdapter;
import cn.talvotor.shell.unicomcenter.activity.oa.report.view.adapter.ReportUploadImgAdapter;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.services.FileDownLoadService;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.OpenFile;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomListView;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomNoEmojiEditText;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.MoreSetPopupWindow;

import com.melderia.melderia_lib_v1.util.SoftInputUtil;

import java.io.File;
import java.util.List;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

/**
 * 报表详情页面
 */
@ContentView(R.layout.activity_report_detail)
public class SktOaReportDetailActivity extends SktActivity implements ISktOaReportDetailView,
        ReportUploadImgAdapter.OnImgClickListener, AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher, CommentAdapter.OnViewClickListener, View.OnLayoutChangeListener {

    /**
     * Root layout of the page; its layout changes reach onLayoutChange, which the presenter uses
     * to react to the soft keyboard.
     */
    @ViewInject(R.id.layout)
    private RelativeLayout mLayout; //页面总布局

    @ViewInject(R.id.m_top_view)
    private CustomTopView mTopView; //页面顶部View

    @ViewInject(R.id.report_info_lv)
    private ListView mReportInfoLv; //报表整体信息列表

    /**
     * Comment input bar, shown or hidden by the presenter through showCommentLayout and
     * hideCommentLayout.
     */
    @ViewInject(R.id.send_comment_layout)
    private RelativeLayout mSendCommentLayout;

    /**
     * Comment input; addPreHeader inserts reply prefixes into it, and every edit to it ends in
     * afterTextChanged.
     */
    @ViewInject(R.id.send_comment_et)
    private CustomNoEmojiEditText mSendCommentEt;

    @ViewInject(R.id.send_btn)
    private TextView mSendCommentTv;

    /**
     * Feeds the comment rows below the report header; its delete taps come back through
     * onDeleteViewClick.
     */
    private CommentAdapter mCommentAdapter;


    /**
     * Report header inflated in initHeaderView and added as the ListView header, so the report
     * body scrolls together with the comments.
     */
    private View mReportDetailView;
    //报表创建人头像
    private CustomRoundView mReportCreatorIconCv;
    //报表创建人姓名
    private TextView mReportCreatorNameTv;
    //报表创建时间
    private TextView mReportCreateTimeTv;
    //开始时间tip
    private TextView mReportStartTimeTipTv;
    //开始时间
    private TextView mReportStartTimeTv;
    //结束时间tip
    private TextView mReportEndTimTipTv;
    //结束时间
    private TextView mReportEndTimeTv;
    //结束时间布局
    private RelativeLayout mReportEndTimeLayout;
    //本日工作小结tip
    private TextView mReportSummaryTipTv;
    //本日工作小结
    private TextView mReportSummaryTv;
    //明日计划tip
    private TextView mReportPlanTipTv;
    //明日计划
    private TextView mReportPlanTv;
    //上传图片数据、当不存在时隐藏
    private RecyclerView mUploadImgRv;
    //图片上传adapter
    private ReportUploadImgAdapter mImgAdapter;

    /**
     * Wrapper around the image row; showUploadImg hides the whole wrapper when there are no
     * images.
     */
    private LinearLayout mUploadImgLayout;
    //上传附件数据、当不存在时隐藏
    private CustomListView mUploadFileLv;
    //附件上传adapter
    private ReportUploadFileAdapter mFileAdapter;
    //报表参与人(已读)布局
    private LinearLayout mHadReadLayout;
    //已读用户
    private CustomGridView mHadReadUserGv;
    //报表参与人(未读)布局
    private RelativeLayout mUnReadLayout;
    //已读用户adapter
    private ReportSelectUserAdapter mHadReadAdapter;
    //未读用户
    private CustomGridView mUnreadUserGv;
    //未读用户adapter
    private ReportSelectUserAdapter mUnReadAdapter;
    //总共几条回复
    private TextView mCommentCountTv;

    //播放打赏按钮
    private ImageView mPlayTourIv;

    /**
     * Container of the reward button, toggled by showPlayTourLayout and hidePlayTourLayout.
     */
    private RelativeLayout mPlayTourLayout;

    //报表Id
    private String mReportId;
    //报表详情Presenter
    private SktOaReportDetailPresenter mPresenter;

    //点击查看文件的时间
    private Long clickTime = 0L;

    //盖章图标
    private ImageView mSealIv;

    /**
     * The extras key written here must match the one initBundle reads, or the presenter receives a
     * null report id.
     */
    public static void showSktOaReportDetailActivity(Activity act, String reportId) {
        Intent intent = new Intent();
        intent.setClass(act, SktOaReportDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("report_id", reportId);
        intent.putExtras(bundle);
        act.startActivity(intent);
    }

    /**
     * If the extra is missing, mReportId stays null and is passed unchanged to the presenter in
     * bindData.
     */
    @Override
    protected void initBundle(Bundle bundle) {
        //获取报表Id
        mReportId = bundle.getString("report_id");
    }

    @Override
    protected void bindData() {
        // Created first because the listeners registered below and onPostCreate all call into
        // mPresenter.
        mPresenter = new SktOaReportDetailPresenter(this, this, mReportId);
        // Must run before the header is hidden and added to the list below, otherwise
        // mReportDetailView is still null there.
        initHeaderView();
        mCommentAdapter = new CommentAdapter(this, null);
        mCommentAdapter.setOnViewClickListener(this);
        // INVISIBLE rather than GONE keeps the header's space while its fields are still empty;
        // addDetailHeaderView makes it visible once the presenter has data.
        mReportDetailView.setVisibility(View.INVISIBLE);
        // The header is added before setAdapter, since on older Android versions ListView rejects
        // addHeaderView after an adapter has been set.
        mReportInfoLv.addHeaderView(mReportDetailView);
        mReportInfoLv.setAdapter(mCommentAdapter);
        mReportInfoLv.setDivider(null);
        mReportInfoLv.setDividerHeight(0);
        // This activity is the single item listener for this list, both user grids and the file
        // list; onItemClick tells them apart by the parent view.
        mReportInfoLv.setOnItemClickListener(this);
        mSendCommentEt.addTextChangedListener(this);
        mSendCommentEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cursor position lets the presenter check whether the cursor sits on a reply
                // prefix inserted by addPreHeader.
                mPresenter.checkCommentHeader(mSendCommentEt.getSelectionStart());
            }
        });
        // A null message makes showProgress use the default progress dialog; hideProgress closes
        // it.
        showProgress(null);
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        // Threshold for treating a shrink of the root layout as the keyboard opening, e.g. a 1920
        // px high screen gives 640 px.
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3
        // Registered only after keyHeight is set, so layout callbacks from here on pass the
        // computed threshold to the presenter.
        mLayout.addOnLayoutChangeListener(this);
    }

    /**
     * 初始化View
     */
    private void initHeaderView() {
        // Inflated without a parent because the ListView takes it as a header view.
        mReportDetailView = LayoutInflater.from(this).inflate(R.layout.view_report_detail, null);
        mReportCreatorIconCv = (CustomRoundView) mReportDetailView.findViewById(R.id.report_creator_icon_iv);
        mReportCreatorNameTv = (TextView) mReportDetailView.findViewById(R.id.report_creator_name_tv);
        mReportCreateTimeTv = (TextView) mReportDetailView.findViewById(R.id.report_create_time_tv);
        mReportStartTimeTipTv = (TextView) mReportDetailView.findViewById(R.id.report_start_time_tip_tv);
        mReportStartTimeTv = (TextView) mReportDetailView.findViewById(R.id.report_start_time_tv);
        mReportEndTimTipTv = (TextView) mReportDetailView.findViewById(R.id.report_end_time_tip_tv);
        mReportEndTimeTv = (TextView) mReportDetailView.findViewById(R.id.report_end_time_tv);
        mReportEndTimeLayout = (RelativeLayout) mReportDetailView.findViewById(R.id.report_end_time_layout);
        mReportSummaryTipTv = (TextView) mReportDetailView.findViewById(R.id.summary_tip_tv);
        mReportSummaryTv = (TextView) mReportDetailView.findViewById(R.id.summary_data_tv);
        mReportPlanTipTv = (TextView) mReportDetailView.findViewById(R.id.plan_tip_tv);
        mReportPlanTv = (TextView) mReportDetailView.findViewById(R.id.plan_data_tv);
        mUploadImgRv = (RecyclerView) mReportDetailView.findViewById(R.id.upload_img_rv);
        mUploadImgLayout = (LinearLayout) mReportDetailView.findViewById(R.id.upload_img_layout);
        mUploadFileLv = (CustomListView) mReportDetailView.findViewById(R.id.upload_file_lv);
        mPlayTourIv = (ImageView) mReportDetailView.findViewById(R.id.play_tour_tv);
        mHadReadUserGv = (CustomGridView) mReportDetailView.findViewById(R.id.had_read_user_gv);
        mUnreadUserGv = (CustomGridView) mReportDetailView.findViewById(R.id.unread_user_gv);
        mCommentCountTv = (TextView) mReportDetailView.findViewById(R.id.comment_count_tv);
        mPlayTourLayout = (RelativeLayout) mReportDetailView.findViewById(R.id.play_tour_layout);
        mHadReadLayout = (LinearLayout) mReportDetailView.findViewById(R.id.had_read_layout);
        mUnReadLayout = (RelativeLayout) mReportDetailView.findViewById(R.id.unread_layout);
        mSealIv = (ImageView) mReportDetailView.findViewById(R.id.report_seal_iv);

        // The reward image is the only view that uses this activity's onClick.
        mPlayTourIv.setOnClickListener(this);

        //默认为不可编辑状态
        mImgAdapter = new ReportUploadImgAdapter(this, null);
        // Read-only mode: the detail page shows images without delete controls.
        mImgAdapter.setDeleteAble(false);

        // Horizontal manager so the images form a single scrolling row.
        LinearLayoutManager lManager = new LinearLayoutManager(this);
        lManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mUploadImgRv.setLayoutManager(lManager);
        mUploadImgRv.setAdapter(mImgAdapter);
        // Image taps arrive in onImgClick, which asks the presenter for the preview.
        mImgAdapter.setOnImgClickListener(this);

        mFileAdapter = new ReportUploadFileAdapter(this, null);
        // Read-only file list; its item taps are throttled in onItemClick.
        mFileAdapter.setDeleteAble(false);
        mUploadFileLv.setDivider(null);
        mUploadFileLv.setDividerHeight(0);
        mUploadFileLv.setAdapter(mFileAdapter);
        mUploadFileLv.setOnItemClickListener(this);

        // Both grids start empty and are filled later by showHadReadUser and showUnreadUser.
        mHadReadAdapter = new ReportSelectUserAdapter(this, null);
        mHadReadUserGv.setAdapter(mHadReadAdapter);
        mHadReadUserGv.setOnItemClickListener(this);

        mUnReadAdapter = new ReportSelectUserAdapter(this, null);
        mUnreadUserGv.setAdapter(mUnReadAdapter);
        mUnreadUserGv.setOnItemClickListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Relies on mPresenter created in bindData; since onResume runs after this, a set update
        // flag can trigger a second request right away.
        super.onPostCreate(savedInstanceState);

        mPresenter.requesetReportDetail();
    }

    @OnClick(R.id.send_btn)
    public void onViewClick(View v) {
        // The presenter reads the text itself through getCommentEtData.
        mPresenter.addComment();
    }

    /**
     * 设置报表创建人姓名
     *
     * @param name
     */
    @Override
    public void setReportCreatorName(String name) {
        mReportCreatorNameTv.setText(name);
    }

    /**
     * 设置报表创建人头像
     *
     * @param iconUrl
     */
    @Override
    public void setReportCreatorIcon(String iconUrl) {
        // default_face serves both as the placeholder while loading and as the image on failure.
        GlideImgManager.loadImage(this, iconUrl, R.drawable.default_face,
                R.drawable.default_face, mReportCreatorIconCv);
    }

    /**
     * 设置报表创建时间
     *
     * @param time
     */
    @Override
    public void setReportCreateTime(String time) {
        mReportCreateTimeTv.setText(time);
    }

    /**
     * 设置开始时间
     *
     * @param startTime
     */
    @Override
    public void setReportStartTime(String startTime) {
        mReportStartTimeTv.setText(startTime);
    }

    /**
     * 设置结束时间
     *
     * @param endTIme
     */
    @Override
    public void setReportEndTime(String endTIme) {
        mReportEndTimeTv.setText(endTIme);
    }

    /**
     * 设置本日工作小结
     *
     * @param summary
     */
    @Override
    public void setReportSummary(String summary) {
        mReportSummaryTv.setText(summary);
    }

    /**
     * 设置明日计划
     *
     * @param plan
     */
    @Override
    public void setReportPlan(String plan) {
        mReportPlanTv.setText(plan);
    }

    /**
     * 展示图片信息
     *
     * @param uploadImgList
     */
    @Override
    public void showUploadImg(List<UploadImgBean> uploadImgList) {
        // Null or empty hides the section without touching the adapter, so earlier images stay in
        // it but are not shown.
        if (uploadImgList != null && !uploadImgList.isEmpty()) {
            mImgAdapter.notifyAllDataSetChange(uploadImgList);
            mUploadImgLayout.setVisibility(View.VISIBLE);
        } else {
            mUploadImgLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 展示上传文件信息
     *
     * @param uploadFileList
     */
    @Override
    public void showUploadFile(List<UpLoadFileBean> uploadFileList) {
        // Unlike the image case, the list view itself is hidden, not a wrapper layout.
        if (uploadFileList != null && !uploadFileList.isEmpty()) {
            mFileAdapter.notifyAllDataSetChange(uploadFileList);
            mUploadFileLv.setVisibility(View.VISIBLE);
        } else {
            mUploadFileLv.setVisibility(View.GONE);
        }
    }

    /**
     * 展示已读人员信息
     */
    @Override
    public void showHadReadUser(List<Contact> contactList) {
        // Null or empty hides the read-user block; the adapter keeps any earlier list.
        if (contactList != null && !contactList.isEmpty()) {
            mHadReadAdapter.notifyAllDataChange(contactList);
            mHadReadLayout.setVisibility(View.VISIBLE);
        } else {
            mHadReadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 展示未读人员信息
     */
    @Override
    public void showUnreadUser(List<Contact> contactList) {
        // Same rule as the read users: data replaces the grid only when the list has entries.
        if (contactList != null && !contactList.isEmpty()) {
            mUnReadAdapter.notifyAllDataChange(contactList);
            mUnReadLayout.setVisibility(View.VISIBLE);
        } else {
            mUnReadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 开启大图预览页面
     *
     * @param photoList
     * @param pos
     */
    @Override
    public void startPhotoPreviewPage(List<PhotoInfo> photoList, int pos) {
        // Forwards the photo list and the tapped index to the preview screen.
        PhotoPreviewActivity.showPhotoPreview(SktOaReportDetailActivity.this,
                photoList, 1, pos);
    }

    /**
     * 设置开始时间tip
     *
     * @param tip
     */
    @Override
    public void setStartTimeTip(String tip) {
        mReportStartTimeTipTv.setText(tip);
    }

    /**
     * 显示播放打赏按钮
     */
    @Override
    public void showPlayTourLayout() {
        mPlayTourLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏播放打赏按钮
     */
    @Override
    public void hidePlayTourLayout() {
        mPlayTourLayout.setVisibility(View.GONE);
    }

    /**
     * 设置评论数量
     *
     * @param commentCount
     */
    @Override
    public void setCommentCount(int commentCount) {
        // A count of 3 shows "共有3条回复"; zero or a negative count hides the line entirely.
        if (commentCount > 0) {
            mCommentCountTv.setVisibility(View.VISIBLE);
            mCommentCountTv.setText("共有" + commentCount + "条回复");
        } else {
            mCommentCountTv.setVisibility(View.GONE);
        }
    }

    /**
     * 显示提示信息
     *
     * @param msg
     */
    @Override
    public void showToastMsg(String msg) {
        // Null or empty messages are dropped, so the presenter can call this without checking.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(SktOaReportDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 返回上一级页面
     */
    @Override
    public void backPrePage() {
        goBackToFrontActivity();
    }

    @Override
    public void removeDetailHeaderView() {
    }

    @Override
    public void addDetailHeaderView() {
        // Reveals the header hidden in bindData; since INVISIBLE kept its space, the list does not
        // jump.
        mReportDetailView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏结束时间
     */
    @Override
    public void hideEndTimeLayout() {
        mReportEndTimeLayout.setVisibility(View.GONE);
    }

    /**
     * 设置报表本日工作小结tip
     *
     * @param tip
     */
    @Override
    public void setReportSummaryTip(String tip) {
        mReportSummaryTipTv.setText(tip);
    }

    /**
     * 设置报表明日计划tip
     *
     * @param tip
     */
    @Override
    public void setReportPlanTip(String tip) {
        mReportPlanTipTv.setText(tip);
    }

    /**
     * 获取回复内容
     *
     * @return
     */
    @Override
    public String getCommentEtData() {
        // The text includes any prefix inserted by addPreHeader, because the ImageSpan only
        // changes how those characters are drawn.
        return mSendCommentEt.getText().toString();
    }

    /**
     * 装载评论数据
     *
     * @param comment
     */
    @Override
    public void setCommentData(List<CommentBean> comment) {
        // Replaces all comment rows at once with the presenter's list.
        mCommentAdapter.notifyAllDataChange(comment);
    }

    /**
     * 隐藏已读人员界面
     */
    @Override
    public void hideHadReadUser() {
        mHadReadLayout.setVisibility(View.GONE);
    }

    /**
     * 隐藏未读人员界面
     */
    @Override
    public void hideUnReadUser() {
        mUnReadLayout.setVisibility(View.GONE);
    }

    /**
     * 设置页面标题
     *
     * @param title
     */
    @Override
    public void setPageTitle(String title) {
        // Shows the title centered in the top bar, without an image beside it.
        mTopView.showCenterWithoutImage(title);
    }

    /**
     * 加载进度条
     *
     * @param msg
     */
    @Override
    public void showProgress(String msg) {
        // Picks the DialogUtil overload by whether a message was given.
        if (TextUtils.isEmpty(msg)) {
            DialogUtil.showProgress(SktOaReportDetailActivity.this);
        } else {
            DialogUtil.showProgress(SktOaReportDetailActivity.this, msg);
        }
    }

    /**
     * 隐藏进度条
     */
    @Override
    public void hideProgress() {
        DialogUtil.cancelProgress();
    }

    /**
     * 隐藏更多操作按钮
     */
    @Override
    public void hideMoreOperation() {
        // Switches the right top-bar button to the add icon; each call replaces the previous click
        // handler.
        mTopView.setRightImage1(R.drawable.object_add_xml);
        mTopView.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keyboard hiding failures are ignored so the click still reaches the presenter.
                try {
                    SoftInputUtil.hiddenSoftKeyBoard(SktOaReportDetailActivity.this);
                } catch (Exception e) {

                }
                mPresenter.addReport();
            }
        });
    }

    /**
     * 显示更多操作按钮
     */
    @Override
    public void showMoreOperation() {
        // Also replaces the right button's handler, so whichever of showMoreOperation and
        // hideMoreOperation ran last decides what the button does.
        mTopView.setRightImage1(R.drawable.more_member_im);
        mTopView.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏输入法
                try {
                    SoftInputUtil.hiddenSoftKeyBoard(SktOaReportDetailActivity.this);
                } catch (Exception e) {

                }
                mPresenter.formatMoreOperationInfo();
            }
        });
    }

    /**
     * 弹窗显示更多操作界面
     *
     * @param types
     * @param listener
     */
    @Override
    public void showMoreOperationDialog(List<TypeBean> types, AdapterView.OnItemClickListener listener) {
        // A new popup is built on every call and anchored below the top bar.
        MoreSetPopupWindow popWindow = new MoreSetPopupWindow(SktOaReportDetailActivity.this);
        popWindow.fillListView(types, listener);
        popWindow.showAsDropDown(mTopView);
    }

    /**
     * 开启编辑报表页面
     *
     * @param mReportId
     * @param mReportType
     */
    @Override
    public void startEditReportPage(String mReportId, String mReportType) {
        // Report type goes first and the id second, matching the parameter order of
        // showSktOaCreateReportActivity.
        SktOaCreateReportActivity.showSktOaCreateReportActivity(SktOaReportDetailActivity.this,
                mReportType, mReportId);
    }

    /**
     * 显示确认弹窗
     *
     * @param msg 弹窗提示内容
     * @param lister 操作回调
     */
    @Override
    public void showConfirmDialog(String msg, DialogUtil.OnConfirmLister lister) {
        DialogUtil.showConfirm(SktOaReportDetailActivity.this, msg, lister);
    }

    /**
     * 展示结束时间
     */
    @Override
    public void showEndTime() {
        mReportEndTimeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示盖章Iv
     */
    @Override
    public void showSealIv(int source) {
        // source is a drawable resource id chosen by the presenter.
        mSealIv.setImageResource(source);
        mSealIv.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏盖章图标
     */
    @Override
    public void hideSealIv() {
        mSealIv.setVisibility(View.GONE);
    }

    /**
     * 跳转到用户详细信息页面
     *
     * @param accountId
     * @param name
     */
    @Override
    public void startUserInfoPage(String accountId, String name) {
        MyHomeDetailActivity.showMyHomeDetail(SktOaReportDetailActivity.this,
                accountId, name, false);
    }

    @Override
    public void addPreHeader(String altStr) {
        // Wraps altStr in a Spannable so an image span can be attached to its characters.
        Spannable ssb = Spannable.Factory.getInstance().newSpannable(altStr);
        //获取文本。转换成Bitmap
        TextView textView = new TextView(SktOaReportDetailActivity.this);
        // The offscreen TextView copies the input's pixel text size and color states so the
        // rendered prefix matches typed text.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSendCommentEt.getTextSize());
        textView.setText(altStr);
        textView.setTextColor(mSendCommentEt.getTextColors());
        // UNSPECIFIED lets the TextView take the natural size of the prefix text.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(spec, spec);
        // layout assigns the measured size; without it getWidth and getHeight stay 0 and
        // Bitmap.createBitmap rejects a zero size.
        textView.layout(0, 0, textView.getMeasuredWidth(),
                textView.getMeasuredHeight());
        Bitmap b = Bitmap.createBitmap(textView.getWidth(), textView.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.translate(-textView.getScrollX(), -textView.getScrollY());
        textView.draw(canvas);
        // The drawing cache is copied into a mutable ARGB_8888 bitmap before the cache is
        // destroyed, so the span keeps its own pixels.
        textView.setDrawingCacheEnabled(true);
        Bitmap cacheBmp = textView.getDrawingCache();
        Bitmap viewBmp = cacheBmp.copy(Bitmap.Config.ARGB_8888, true);
        textView.destroyDrawingCache();

        //将bitmap转换成ImageSpan
        BitmapDrawable bmpDrawable = new BitmapDrawable(viewBmp);
        bmpDrawable.setBounds(0, 0, bmpDrawable.getIntrinsicWidth(),
                bmpDrawable.getIntrinsicHeight());
        // The span covers all of altStr so the prefix shows as one image; EXCLUSIVE_EXCLUSIVE
        // keeps text typed at either edge out of the span.
        ssb.setSpan(new ImageSpan(bmpDrawable), 0, altStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Inserting at offset 0 places the prefix before existing text and triggers
        // afterTextChanged, which calls matchCommentHeader.
        mSendCommentEt.getText().insert(0, ssb);

        // Opens the keyboard on the input so the user can type the reply at once.
        SoftInputUtil.showKeyBoard(mSendCommentEt, this);
    }

    @Override
    public void removePreHeader(int start, int length) {
        // Editable.delete takes a start and an end offset, so the second value is treated as the
        // end; start 0 and length 5 remove characters 0 to 4.
        mSendCommentEt.getText().delete(start, length);
    }

    @Override
    public void setCommentInputData(String data) {
        // setText also triggers afterTextChanged, so the presenter re-runs matchCommentHeader on
        // the new text.
        mSendCommentEt.setText(data);
    }

    @Override
    public void resetCommentEtSection(int length) {
        // Clamps the cursor to the text length, since setSelection beyond the end throws; with 4
        // characters and length 6 the cursor goes to 4, with 10 characters it goes to 6.
        if(mSendCommentEt.getText().length() <= length) {
            mSendCommentEt.setSelection(mSendCommentEt.getText().length());
        } else {
            mSendCommentEt.setSelection(length);
        }
    }

    @Override
    public void startCreateReportPage(String type, String draftId) {
        // draftId goes into the same slot that startEditReportPage fills with the report id.
        SktOaCreateReportActivity.showSktOaCreateReportActivity(this, type, draftId);
    }

    @Override
    public void hideCommentLayout() {
        mSendCommentLayout.setVisibility(View.GONE);
    }

    @Override
    public void showCommentLayout() {
        mSendCommentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 打开文件
     *
     * @param file
     */
    @Override
    public void openFile(File file) {
        OpenFile.getInstance().openFile(SktOaReportDetailActivity.this, file);
    }

    @Override
    public void hideSoftKeyBoard() {
        SoftInputUtil.hiddenSoftKeyBoard(SktOaReportDetailActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Both the id and the related id of the cache entry are "check_update".
            String tag = DBManage.getInstance().queryDBCacheByIdAndRelateId("check_update", "check_update");
            // The literal-first equals also handles a null tag; a DbException is swallowed, which
            // simply skips the reload.
            if("1".equals(tag)) {
                mPresenter.requesetReportDetail();
            }
        } catch (DbException e) {
        }
    }

    /**
     * 点击大图预览
     *
     * @param isDel
     * @param position
     */
    @Override
    public void onImgClick(boolean isDel, int position) {
        // The delete flag is ignored because images here are read-only; every tap previews.
        mPresenter.previewImgByPosition(position);
    }

    /**
     * 点击列表条目
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mHadReadUserGv) {
            //查看已读用户
            mPresenter.lookReadedUser(position);
        } else if (parent == mUnreadUserGv) {
            //查看未读用户
            mPresenter.lookUnreadUser(position);
        } else if (parent == mUploadFileLv) {
            // Taps within one second of the last accepted one are ignored, e.g. accepted at 5000
            // ms, ignored at 5600, accepted at 6100; clickTime moves only on accepted taps, and
            // starting at 0 lets the first tap through.
            if (System.currentTimeMillis() - clickTime > 1000) {
                //预览文件
                mPresenter.previewUploadFile(position);
                clickTime = System.currentTimeMillis();
            }
        } else if (parent == mReportInfoLv) {
            // ListView positions count header rows, so with one header a tap at position 3 becomes
            // comment index 2, and a tap on the header itself becomes -1.
            int commentPosition = position - mReportInfoLv.getHeaderViewsCount();
            mPresenter.replyComment(commentPosition);
        }
    }

    /**
     * 获取文件全路径成功
     *
     * @param absUrl
     * @param fileUrl
     * @param savePath
     */
    @Override
    public void getFullUrlSucceed(String absUrl, String fileUrl, String savePath) {
        // Hands the absolute URL, file URL and save path to the download service.
        FileDownLoadService.startFileDownloadService(SktOaReportDetailActivity.this, absUrl,
                fileUrl, savePath);
    }

    @Override
    public void onClick(View v) {
        if (v == mPlayTourIv) {
            // The reward page gets the report id as activityId, the user's gold balance from the
            // presenter, and a zero gold pool.
            Intent intent = new Intent(this, GoldRewardActivity.class);
            intent.putExtra("activityId", mReportId);
            intent.putExtra("uncapped", false); //非空白打赏
            intent.putExtra("goldPool", 0);//默认不传金币池
            intent.putExtra("accountBalance", mPresenter.getUserGoldValue());
            // Taken from the name view, so it is empty until setReportCreatorName has run.
            intent.putExtra("userName", mReportCreatorNameTv.getText().toString().trim());
            intent.putExtra("poolIsAvailable", true);
            intent.putExtra("fromPager", "report_detail");
            // The request code lets the result of the reward page be told apart from other
            // results.
            startActivityForResult(intent, RequestResultCodes.GOLD_REWARD_REQUEST);
            ActivityJumpUtils.pageForwardAnim(this);//页面跳转动画
        }
    }

    /**
     * 文本改变之前回调函数
     *
     * @param s
     * @param start
     * @param count
     * @param after
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * 文本改变中回调函数
     *
     * @param s
     * @param start
     * @param before
     * @param count
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 文本改变之后回调函数
     *
     * @param s
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change, including setText and the prefix insertion, letting the
        // presenter keep the reply prefix in sync with the text.
        mPresenter.matchCommentHeader();
    }


    /**
     * 点击删除评论
     *
     * @param position
     */
    @Override
    public void onDeleteViewClick(int position) {
        // Forwards the tapped comment position to the presenter, which owns deletion.
        mPresenter.deleteCommentByPos(position);
    }

    /**
     * Declared here but set in bindData; both stay 0 until then.
     */
    private int screenHeight = 0;//屏幕高度
    private int keyHeight = 0; //软件盘弹起后所占高度阀值

    /**
     * 视图变化回调函数
     *
     * @param v 变化了的视图
     * @param left 左
     * @param top 上
     * @param right 右
     * @param bottom 下
     * @param oldLeft 旧左
     * @param oldTop 旧上
     * @param oldRight 旧右
     * @param oldBottom 旧下
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                               int oldTop, int oldRight, int oldBottom) {
        // Called on every layout pass of the root layout; the presenter compares the new and old
        // bottom edges against keyHeight to decide whether to hide the keyboard.
        mPresenter.hiddenSoftInput(bottom, oldBottom, keyHeight);
    }
}
