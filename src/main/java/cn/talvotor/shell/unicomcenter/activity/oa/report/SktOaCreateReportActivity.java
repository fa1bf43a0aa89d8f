/*
 * Screen for writing a day, week or month work report, or for reopening a saved draft of one. The
 * activity is the view half of SktOaCreateReportPresenter: the presenter reads the typed text and
 * chosen times through the getter methods, and pushes saved content, attachments and selected
 * users back through the setter and show methods. A launch passes a report type and draft id,
 * initBundle stores them, bindData sets the labels and builds the presenter and adapters, and
 * onPostCreate then asks the presenter for the report detail. Results from the picker, album, file
 * and voice-edit screens come back to onActivityResult and are told apart by request code.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.report;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.skt.views.CustomGridView;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.VoiceRecognizeEditActivity;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.AlbumActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.CommonFileSelectActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.PhotoPreviewActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.common.SelectUserActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.UpLoadFileBean;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.UploadImgBean;
import cn.talvotor.shell.unicomcenter.activity.oa.report.presenter.SktOaCreateReportPresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.report.view.ISktOaCreateReportView;
import cn.talvotor.shell.unicomcenter.activity.oa.report.view.adapter.ReportSelectUserAdapter;
import cn.talvotor.shell.unicomcenter.activity.oa.report.view.adapter.ReportUploadFileAdapter;
import cn.talvotor.shell.unicomcenter.activity.oa.report.view.adapter.ReportUploadImgAdapter;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.OpenFile;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomListView;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomNoEmojiEditText;
import cn.talvotor.shell.unicomcenter.widget.dialog.MonthPickDialog;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.MoreSetPopupWindow;
import cn.talvotor.shell.unicomcenter.widget.voicerecognize.VoiceRecognizeDialog;

import com.melderia.melderia_lib_v1.util.SoftInputUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One activity serves as the listener for button clicks, grid and list item clicks, file delete
 * icons, voice dialog callbacks and image taps, so each handler must first work out which view or
 * request code fired before it acts.
 */
@ContentView(R.layout.activity_create_report)
public class SktOaCreateReportActivity extends SktActivity implements View.OnClickListener, ISktOaCreateReportView, AdapterView.OnItemClickListener, ReportUploadFileAdapter.OnDeleteFileIconClickListener, VoiceRecognizeDialog.VoiceRecognizeDialogListener, ReportUploadImgAdapter.OnImgClickListener {

    @ViewInject(R.id.report_time_layout)
    private RelativeLayout mReportTimeLayout;
    @ViewInject(R.id.report_time_tv)
    private TextView mReportTimeTv;
    @ViewInject(R.id.report_end_time_layout)
    private RelativeLayout mEndTimeLayout;
    @ViewInject(R.id.report_end_time_tv)
    private TextView mEndTimeTv;
    @ViewInject(R.id.summary_tip_tv)
    private TextView mSummaryTipTv;
    @ViewInject(R.id.summary_input_et)
    private CustomNoEmojiEditText mSummaryEt;
    @ViewInject(R.id.plan_tip_tv)
    private TextView mPlanTipTv;
    @ViewInject(R.id.plan_input_et)
    private CustomNoEmojiEditText mPlanEt;
    @ViewInject(R.id.select_user_gv)
    private CustomGridView mUserGv;
    @ViewInject(R.id.select_file_layout)
    private RelativeLayout mSelectFileLayout;
    @ViewInject(R.id.upload_file_lv)
    private CustomListView mFileLv;
    @ViewInject(R.id.select_pic_layout)
    private RelativeLayout mSelectPicLayout;
    @ViewInject(R.id.upload_pic_rv)
    private RecyclerView mImageRv;
    /**
     * Whatever its field name and id, clicks on this button go to onClick and submit the report
     * through the presenter.
     */
    @ViewInject(R.id.delete_draft_btn)
    private Button mSubmitBt;
    @ViewInject(R.id.end_time_tip_tv)
    private TextView mEndTimeTipTv;
    @ViewInject(R.id.report_time_tip_tv)
    private TextView mReportTimeTipTv;
    @ViewInject(R.id.select_pic_iv)
    private ImageView mSelectPicIv;
    @ViewInject(R.id.select_file_iv)
    private ImageView mSelectFileIv;
    @ViewInject(R.id.save_time_tv)
    private TextView mUpdateSaveTv;

    @ViewInject(R.id.m_top_view)
    private CustomTopView mTopView;
    // 语音输入相关配置
    @ViewInject(R.id.summary_input_voice)
    private ImageView mSummaryVoiceBtn;
    @ViewInject(R.id.plan_input_voice)
    private ImageView mPalnVoiceBtn;

    /**
     * The user grid and file list adapters start with null data and are filled later by
     * showSelectUser and showUploadFiles.
     */
    private ReportSelectUserAdapter mUserAdapter;
    private ReportUploadImgAdapter mImgAdapter;
    private ReportUploadFileAdapter mFileAdapter;
    private LinearLayoutManager mLinearManager;
    private SktOaCreateReportPresenter mPresenter;

    /**
     * One of "create_day_report", "create_week_report" or "create_month_report"; it decides the
     * labels in bindData and which time picker onClick opens.
     */
    private String mType;
    /**
     * Passed straight to the presenter; it is null when the launching intent carried no "draft_id"
     * extra.
     */
    private String mDraftId;
    private Uri imageUri;

    /**
     * A new dialog is built on every voice button click, so these fields always point to the
     * dialog opened most recently for each field.
     */
    private VoiceRecognizeDialog mSummaryPop;
    private VoiceRecognizeDialog mPlanPop;
    /**
     * These two values are used both as the voice dialog listener code and as the request code for
     * the voice edit screen. They must stay different from the other request codes handled in
     * onActivityResult (666, 1616, 1000, 1719 and 118).
     */
    private static final int SUMMARY_VOICE_INPUT = 1;
    private static final int PLAN_VOICE_INPUT = 2;

    /**
     * Request code for the week selection screen; its result text goes into the report time field.
     */
    private final int mSelectWeekRequestCode = 118;

    /**
     * Any type other than the three report types is ignored and no screen opens. The screen is
     * started for result with request code 1540, and backPrePage sends result code 1000 back to
     * the caller.
     */
    public static void showSktOaCreateReportActivity(Activity act, String type, String id) {
        if (!"create_day_report".equals(type) && !"create_week_report".equals(type)
                && !"create_month_report".equals(type)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(act, SktOaCreateReportActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("report_type", type);
        bundle.putString("draft_id", id);
        intent.putExtras(bundle);
        act.startActivityForResult(intent, 1540);
    }

    /**
     * The base class calls this before bindData, so mType and mDraftId are set by the time
     * bindData and the presenter need them.
     */
    @Override
    protected void initBundle(Bundle bundle) {
        mType = bundle.getString("report_type");
        mDraftId = bundle.getString("draft_id");
    }

    @Override
    protected void bindData() {
        if ("create_day_report".equals(mType)) {
            mTopView.showCenterView(getString(R.string.day_report), false);
            mSummaryTipTv.setText(getString(R.string.today_summary));
            mPlanTipTv.setText(getString(R.string.tomorrow_plan));
            mSummaryEt.setHint(getString(R.string.input_today_summary));
            mPlanEt.setHint(getString(R.string.input_tomorrow_plan));
            mReportTimeTv.setText(DateUtils.longToDateNoTime(System.currentTimeMillis()));
        } else if ("create_week_report".equals(mType)) {
            mTopView.showCenterView(getString(R.string.week_report), false);
            mSummaryTipTv.setText(getString(R.string.text_cur_week_summary));
            mPlanTipTv.setText(getString(R.string.text_next_week_plan));
            mSummaryEt.setHint(getString(R.string.text_input_cur_week_summary_please));
            mPlanEt.setHint(getString(R.string.text_input_next_week_plan_please));
            // Week text comes from DateUtils and is passed through processWeekDate, so its month
            // and day parts get two digits.
            mReportTimeTv.setText(processWeekDate(DateUtils.currentWeek(0)));
        } else if ("create_month_report".equals(mType)) {
            mTopView.showCenterView(getString(R.string.month_report), false);
            mSummaryTipTv.setText(getString(R.string.text_cur_month_summary));
            mPlanTipTv.setText(getString(R.string.text_next_month_plan));
            mSummaryEt.setHint(getString(R.string.text_input_cur_month_summary));
            mPlanEt.setHint(getString(R.string.text_input_next_month_plan));
            mReportTimeTv.setText(DateUtils.getCurrentMonth());
        }
        mPresenter = new SktOaCreateReportPresenter(this, this, mType, mDraftId);
        mReportTimeLayout.setOnClickListener(this);
        mEndTimeLayout.setOnClickListener(this);
        mSelectFileLayout.setOnClickListener(this);
        mSelectPicLayout.setOnClickListener(this);
        mSummaryVoiceBtn.setOnClickListener(this);
        mPalnVoiceBtn.setOnClickListener(this);
        mSubmitBt.setOnClickListener(this);
        mUserAdapter = new ReportSelectUserAdapter(this, null);
        mUserGv.setAdapter(mUserAdapter);
        mUserGv.setOnItemClickListener(this);
        // A transparent selector stops the grid from drawing a highlight on a pressed cell.
        mUserGv.setSelector(new ColorDrawable(0));
        mFileAdapter = new ReportUploadFileAdapter(this, null);
        mFileLv.setAdapter(mFileAdapter);
        mFileLv.setDividerHeight(0);
        mFileLv.setDivider(null);
        mFileLv.setOnItemClickListener(this);
        mFileAdapter.setDeleteFileIconClickListener(this);
        mLinearManager = new LinearLayoutManager(this);
        mLinearManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mImgAdapter = new ReportUploadImgAdapter(this, mPresenter.getUploadImgList());
        mImgAdapter.setOnImgClickListener(this);
        mImageRv.setLayoutManager(mLinearManager);
        mImageRv.setAdapter(mImgAdapter);
        // When the presenter reports the report as edited, the keyboard is hidden first so it does
        // not cover the exit menu, and then formatExitInfo produces the options shown through
        // showExitInfo. A report with no edits leaves the screen at once.
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter.isEdit()) {
                    // Failures from hiding the keyboard are swallowed so the exit path still runs.
                    try {
                        SoftInputUtil.hiddenSoftKeyBoard(SktOaCreateReportActivity.this);
                    } catch (Exception e) {
                    }
                    mPresenter.formatExitInfo();
                } else {
                    goBackToFrontActivity();
                }
            }
        });
    }

    /**
     * Pads the month and day parts of a "start～end" week range to two digits. Each side is split
     * on "-", the first part is kept as it is, and any later part shorter than two characters gets
     * a leading "0". For example "yyyy-3-9～yyyy-3-15" becomes "yyyy-03-09～yyyy-03-15". Empty or
     * null input is returned unchanged.
     */
    private String processWeekDate(String weekDate) {
        if (!TextUtils.isEmpty(weekDate)) {
            String[] dayArr = weekDate.split("～");
            for (int j = 0; j < dayArr.length; j++) {
                String day = dayArr[j];
                String[] dateArr = day.split("-");
                String result = dateArr[0];
                for (int i = 0; i < dateArr.length; i++) {
                    String datePart = dateArr[i];
                    if (i != 0) {
                        if (datePart.length() < 2) {
                            result += "-0" + datePart;
                        } else {
                            result += "-" + datePart;
                        }
                    }
                }
                // String.replace swaps every occurrence of the original side, so when both sides
                // of the range are the same text, one pass rewrites both.
                weekDate = weekDate.replace(day, result);
            }
        }
        return weekDate;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The detail request runs after bindData has set up the views, so the presenter can fill
        // the fields and lists with the draft's content.
        super.onPostCreate(savedInstanceState);
        mPresenter.requestReportDetail();
    }

    @Override
    public void onClick(View v) {
        // The report time picker depends on the type: a month dialog for month reports, a date
        // dialog for day reports, and otherwise the week selection screen, which gets the current
        // text and answers with request code mSelectWeekRequestCode.
        if (v == mReportTimeLayout) {
            if ("create_month_report".equals(mType)) {
                selectReportMonth();
            } else if ("create_day_report".equals(mType)) {
                selectReportTime(0);
            } else {
                SktOaWeekReportTimeSelectActivity.showSktOaWeekReportTimeSelectActivity(SktOaCreateReportActivity.this, mSelectWeekRequestCode,mReportTimeTv.getText().toString());
            }
        } else if (v == mEndTimeLayout) {
            selectReportTime(1);
        } else if (v == mSelectFileLayout) {
            // At most 9 files can be attached, and the picker is only allowed the remaining count.
            // For example, with 4 files already attached it may return 5 more. Its result comes
            // back under request code 1616.
            if (mPresenter.getSelectedFileNum() >= 9) {
                showToastMsg(getString(R.string.file_is_full));
            } else {
                CommonFileSelectActivity.navCommonFileSelectActivity(this, 9 - mPresenter.getSelectedFileNum(), 10485760L, 1616);
            }
        } else if (v == mSelectPicLayout) {
            if (mPresenter.checkImgNumOutLimit()) {
                showToastMsg(getString(R.string.photo_is_full));
            } else {
                // The album is limited to the number of images still allowed, as given by
                // getLastImgNum, and answers with request code 1000.
                AlbumActivity.showAlbum(SktOaCreateReportActivity.this, new ArrayList<>(), false, true, mPresenter.getLastImgNum(), 0, 1000);
            }
        } else if (v == mSubmitBt) {
            mPresenter.submitReport();
        } else if (v == mTopView.getRightLayout()) {
            DialogUtil.showConfirm(SktOaCreateReportActivity.this, "是否删除该草稿?", new DialogUtil.OnConfirmLister() {
                @Override
                public void onConfirmClick(int which) {
                    mPresenter.deleteDraft();
                }

                @Override
                public void onCancelClick(int which) {

                }
            });
        } else if (v == mSummaryVoiceBtn) {
            try {
                SoftInputUtil.hiddenSoftKeyBoard(this);
            } catch (Exception e) {
            }
            // The dialog is tagged with SUMMARY_VOICE_INPUT, so recognizeResult and onClickEdit
            // can tell that its text belongs in the summary field.
            mSummaryPop = new VoiceRecognizeDialog(this);
            mSummaryPop.setListener(SUMMARY_VOICE_INPUT, this);
            mSummaryPop.show();
        } else if (v == mPalnVoiceBtn) {
            try {
                SoftInputUtil.hiddenSoftKeyBoard(this);
            } catch (Exception e) {
            }
            // Same flow as the summary button, but tagged PLAN_VOICE_INPUT so the text goes into
            // the plan field.
            mPlanPop = new VoiceRecognizeDialog(this);
            mPlanPop.setListener(PLAN_VOICE_INPUT, this);
            mPlanPop.show();
        }
    }

    /**
     * 月份选择
     */
    private void selectReportMonth() {
        // Calendar.MONTH counts from zero, so the dialog is given curMonth + 1. The chosen month
        // is written as year-MM, with a single digit padded: 3 becomes "03".
        Calendar cal = Calendar.getInstance();
        int curYear = cal.get(Calendar.YEAR);
        int curMonth = cal.get(Calendar.MONTH);
        new MonthPickDialog(this, new MonthPickDialog.OnDateSetListener() {
            @Override
            public void onDateSet(MonthPickDialog view, int year,
                                  int monthOfYear) {
                mReportTimeTv.setText(year + "-" + (monthOfYear < 10 ? ("0" + monthOfYear) : monthOfYear));
            }
        }, curYear, curMonth + 1).show();
    }

    /**
     * A type of 0 writes the report (start) time and any other value writes the end time. The
     * dialog gets no date listener; the confirm button reads the picker directly and builds
     * yyyy-MM-dd. Because the picker month counts from zero, a month index of 2 and day 7 become
     * "-03-07".
     */
    private void selectReportTime(final int type) {
        final DatePickerDialog dateDialog;
        Calendar cal = Calendar.getInstance();
        int curYear = cal.get(Calendar.YEAR);
        int curMonth = cal.get(Calendar.MONTH);
        int curDay = cal.get(Calendar.DAY_OF_MONTH);
        dateDialog = new DatePickerDialog(SktOaCreateReportActivity.this, null, curYear, curMonth, curDay);
        dateDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.common_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatePicker datePicker = dateDialog.getDatePicker();
                int year = datePicker.getYear();
                int monthOfYear = datePicker.getMonth();
                int day = datePicker.getDayOfMonth();
                if (type == 0) {
                    mReportTimeTv.setText(year + "-" + ((monthOfYear + 1) < 10 ? ("0" + (monthOfYear + 1)) : (monthOfYear + 1)) + "-" + (day < 10 ? ("0" + day) : day));
                } else {
                    mEndTimeTv.setText(year + "-" + ((monthOfYear + 1) < 10 ? ("0" + (monthOfYear + 1)) : (monthOfYear + 1)) + "-" + (day < 10 ? ("0" + day) : day));
                }
            }
        });
        dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dateDialog.show();
    }

    /**
     * Each getter trims its text, so the presenter never sees leading or trailing whitespace in
     * these fields.
     */
    @Override
    public String getSummaryData() {
        return mSummaryEt.getText().toString().trim();
    }

    @Override
    public String getPlanData() {
        return mPlanEt.getText().toString().trim();
    }

    @Override
    public String getReportStartTime() {
        return mReportTimeTv.getText().toString().trim();
    }

    @Override
    public String getReportEndtTime() {
        return mEndTimeTv.getText().toString().trim();
    }

    /**
     * The time string from the presenter is shown after a fixed "last saved" prefix.
     */
    @Override
    public void setReportSaveTime(String time) {
        mUpdateSaveTv.setText(String.format("最后保存：%s", time));
    }

    /**
     * Empty or null messages show nothing, so the presenter can pass an empty string safely.
     */
    @Override
    public void showToastMsg(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showSelectUser(List<Contact> userList) {
        mUserAdapter.notifyAllDataChange(userList);
    }

    /**
     * The selected user ids are joined with a comma after each one. trim() only strips whitespace,
     * so the trailing comma stays. The selection screen answers with request code 666, which goes
     * to operationSelectData.
     */
    @Override
    public void startSelectUserPage(ArrayList<Contact> selectedContacts, int selectType) {
        StringBuffer sb = new StringBuffer();
        for (Contact contact : selectedContacts) {
            sb.append(contact.getUserId()).append(",");
        }
        SelectUserActivity.showSelectUser(this, sb.toString().trim(), -1, false, 666);
    }

    @Override
    public void showProgressDialog(String msg) {
        if (TextUtils.isEmpty(msg)) {
            DialogUtil.showProgress(this);
        } else {
            DialogUtil.showProgress(this, msg);
        }
    }

    @Override
    public void hideProgressDialog() {
        DialogUtil.cancelProgress();
    }

    /**
     * Sets result code 1000 with an empty intent before leaving, so the caller that used request
     * code 1540 gets the result.
     */
    @Override
    public void backPrePage() {
        Intent intent = new Intent();
        setResult(1000, intent);
        goBackToFrontActivity();
    }

    @Override
    public void setStartTime(String startTime) {
        mReportTimeTv.setText(startTime);
    }

    @Override
    public void setEndTime(String endTime) {
        mEndTimeTv.setText(endTime);
    }

    @Override
    public void setSummary(String summary) {
        mSummaryEt.setText(summary);
    }

    @Override
    public void setPlan(String plan) {
        mPlanEt.setText(plan);
    }

    @Override
    public void showUploadFiles(List<UpLoadFileBean> files) {
        mFileAdapter.notifyAllDataSetChange(files);
    }

    @Override
    public void showUploadImgs(List<UploadImgBean> imgs) {
        mImgAdapter.notifyAllDataSetChange(imgs);
    }

    @Override
    public void showExitInfo(List<TypeBean> exitInfos, AdapterView.OnItemClickListener listener) {
        MoreSetPopupWindow popWindow = new MoreSetPopupWindow(this);
        popWindow.fillListView(exitInfos, listener);
        popWindow.showAsDropDown(mTopView);
    }

    /**
     * These only notify the adapter. The presenter must already have inserted into or removed from
     * its image list at this position, or the RecyclerView will fall out of step with its data.
     */
    @Override
    public void addImgByPosition(int position) {
        mImgAdapter.notifyItemInserted(position);
    }

    @Override
    public void removeImgByPosition(int position) {
        mImgAdapter.notifyItemRemoved(position);
    }

    @Override
    public void startPreviewImgPage(List<PhotoInfo> preview, int position) {
        PhotoPreviewActivity.showPhotoPreview(this, preview, 1, position);
    }

    /**
     * Turns the top bar's right side into a red delete action and wires its clicks into onClick.
     */
    @Override
    public void showDeleteDraftBtn() {
        mTopView.setRightTextColor(R.color.red);
        mTopView.setRightText(getString(R.string.delete));
        mTopView.getRightLayout().setOnClickListener(this);
    }

    @Override
    public void hideDeleteDraftBtn() {

    }

    @Override
    public void openFile(File file) {
        OpenFile.getInstance().openFile(SktOaCreateReportActivity.this, file);
    }

    /**
     * Tapping a user cell lets the presenter handle that position, for example to add or remove a
     * user. Tapping an attached file only shows a message; files are not opened here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mUserGv) {
            mPresenter.operationUserInfo(position);
        } else if (parent == mFileLv) {
            showToastMsg("请登录网页端进行下载预览");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are acted on in each branch. A cancelled result for any of these
        // codes falls to the final else, which passes it to the base class.
        if (requestCode == 666 && resultCode == RESULT_OK) {
            mPresenter.operationSelectData(data);
        } else if (requestCode == 1616 && resultCode == RESULT_OK) {
            mPresenter.operationSelectFile(data);
        } else if (1000 == requestCode && resultCode == RESULT_OK) {
            mPresenter.operationSelectImg(data);
        } else if (1719 == requestCode && resultCode == RESULT_OK) {
            // For request code 1719, the first row of the query on imageUri is read, and its
            // column index 1 is taken as the image path passed to uploadPhoto.
            Cursor cursor = getContentResolver().query(imageUri,
                    null,
                    null,
                    null,
                    null);
            if (cursor != null) {
                cursor.moveToFirst();
                String imgPath = cursor.getString(1);
                mPresenter.uploadPhoto(imgPath);
            }
        } else if(mSelectWeekRequestCode == requestCode && resultCode == RESULT_OK){
            // The week text is kept only when the extras hold a non-empty "select_week"; otherwise
            // the old value stays.
            if(data != null && data.getExtras() != null && !TextUtils.isEmpty(data.getExtras().getString("select_week"))){
                mReportTimeTv.setText(data.getExtras().getString("select_week"));
            }
        } else if (SUMMARY_VOICE_INPUT == requestCode && resultCode == RESULT_OK) {
            // This result comes from the voice edit screen opened by onClickEdit. With sendDirect
            // the edited text is appended to the summary. Otherwise performClick opens a fresh
            // voice dialog, and that must happen before setContent so mSummaryPop points at the
            // new dialog.
            String inputStr = data.getStringExtra("inputStr");
            boolean sendDirect = data.getBooleanExtra("sendDirect", false);
            if (sendDirect) {
                if (!TextUtils.isEmpty(inputStr)) {
                    mSummaryEt.append(inputStr);
                }
            } else {
                mSummaryVoiceBtn.performClick();
                mSummaryPop.setContent(inputStr);
            }
        } else if (PLAN_VOICE_INPUT == requestCode && resultCode == RESULT_OK) {
            // Same handling as the summary branch, applied to the plan field and mPlanPop.
            String inputStr = data.getStringExtra("inputStr");
            boolean sendDirect = data.getBooleanExtra("sendDirect", false);
            if (sendDirect) {
                if (!TextUtils.isEmpty(inputStr)) {
                    mPlanEt.append(inputStr);
                }
            } else {
                mPalnVoiceBtn.performClick();
                mPlanPop.setContent(inputStr);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // The back key is routed through the top bar's left button so a back press on an
        // edited report gets the same exit menu instead of leaving directly.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            mTopView.getLeftLayout().performClick();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onDeleteFileClick(int position) {
        mPresenter.removeFileByPosition(position);
    }

    @Override
    public void onImgClick(boolean isDel, int position) {
        if (isDel) {
            mPresenter.deleteImgByPositoin(position);
        } else {
            mPresenter.previewImg(position);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            SoftInputUtil.hiddenSoftKeyBoard(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels any progress dialog still showing, so it does not outlive the activity.
        super.onDestroy();
        DialogUtil.cancelProgress();
    }

    /**
     * 语音识别返回文字
     *
     * @param requstCode
     * @param result
     */
    @Override
    public void recognizeResult(int requstCode, String result) {
        if (requstCode == SUMMARY_VOICE_INPUT) {
            mSummaryEt.append(result);
        } else if (requstCode == PLAN_VOICE_INPUT) {
            mPlanEt.append(result);
        }
    }

    @Override
    public void onClickEdit(int requstCode, String recognizedStr) {
        if (requstCode == SUMMARY_VOICE_INPUT) {
            mSummaryPop.dismiss();
        } else if (requstCode == PLAN_VOICE_INPUT) {
            mPlanPop.dismiss();
        }
        VoiceRecognizeEditActivity.navVoiRecoEditActivityA(this, recognizedStr, requstCode);
    }
}
