/*
 * Runs the create-or-edit screen for day, week and month reports. It checks the view's input,
 * loads either a saved report or the readers chosen last time from the server, and keeps in-memory
 * lists of recipients, uploaded images and uploaded attachments. When saving, it posts all of
 * these to the report create endpoint as one form. The report type string picks the toast texts,
 * the date format and the numeric type "0", "1" or "2" sent to the server. formatSelectedUserList
 * adds a placeholder Contact with userId "add" to the end of the recipient list, and every method
 * that builds ids or opens the picker skips it. Images and files go up one at a time through one
 * shared OaUploadFileTask, with each next upload started from the previous upload's callback.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.report.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.talvotor.shell.skt.data.datamanager.DBManage;
import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.oa.common.module.bean.FileDownLoadResult;
import cn.talvotor.shell.unicomcenter.activity.oa.common.module.task.OaUploadFileTask;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.ReaderResult;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.SktOaDeleteReportResult;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.SktOaReportDetailBean;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.SktOaSubmitReportResultBean;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.UpLoadFileBean;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.UploadImgBean;
import cn.talvotor.shell.unicomcenter.activity.oa.report.view.ISktOaCreateReportView;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.FileHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.file.SdcardManager;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melderia.melderia_lib_v1.compression.Luban;
import com.melderia.melderia_lib_v1.compression.OnCompressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the state for one report screen and sends every result back through
 * ISktOaCreateReportView.
 */
public class SktOaCreateReportPresenter {
    /**
     * This is compared with the recipient list size, which includes the "add" placeholder. With 49
     * real users plus the placeholder, clicking the placeholder already shows the limit toast.
     */
    private final int MAX_USER_COUNT = 50;
    /**
     * A photo batch is rejected as a whole when batch size plus existing images would exceed this.
     * getLastImgNum repeats the same number as a literal 9.
     */
    private final int MAX_IMG_COUNT = 9;
    private Activity mAct;
    private ISktOaCreateReportView mView;
    /**
     * Expected to be "create_day_report", "create_week_report" or "create_month_report". Any other
     * value matches no branch, so it gets no toasts and an empty type code.
     */
    private String mReportType;
    /**
     * Empty means a brand-new report. Otherwise it is the report id to load, and it is sent again
     * as r.reportId on save and as reportId on delete.
     */
    private String mDraftId = "";

    /**
     * One upload task per presenter, shared by file uploads (type 0) and image uploads (type 1).
     */
    private OaUploadFileTask mUploadTask;
    private List<UploadImgBean> mUploadImgList = new ArrayList<>();
    private ArrayList<Contact> mSelectedUserList = new ArrayList<>();
    private List<UpLoadFileBean> mUploadFileList = new ArrayList<>();
    /**
     * Counts failures for the current image batch, across both compression and upload.
     * operationSelectImg resets it to 0 at the start of each batch.
     */
    private int mFailedCount = 0;

    /**
     * Stays true for a new report. After a load it reflects whether the server report status was
     * 0. It decides whether the exit menu offers saving a draft.
     */
    private boolean isDraft = true;

    public SktOaCreateReportPresenter(Activity act, ISktOaCreateReportView view, String reportType, String draftId) {
        this.mAct = act;
        this.mView = view;
        this.mReportType = reportType;
        this.mDraftId = draftId;
        // The task is built from the activity here, so every upload method below can use it
        // without a null check.
        this.mUploadTask = new OaUploadFileTask(act);
    }

    /**
     * Checks start time, then summary, then plan, then recipients, and the first empty one shows a
     * toast and stops. Only when all four pass does it call saveReportInfo(false), which posts
     * status "1".
     */
    public void submitReport() {
        String startTIme = mView.getReportStartTime();
        if (TextUtils.isEmpty(startTIme)) {
            mView.showToastMsg(mAct.getString(R.string.report_time_not_empty));
        } else {
            String summary = mView.getSummaryData();
            if (TextUtils.isEmpty(summary)) {
                // The message names the period of the current report type. For an unknown type
                // nothing is shown and the submit is silently dropped.
                if ("create_day_report".equals(mReportType)) {
                    mView.showToastMsg(mAct.getString(R.string.text_today_summary_can_not_null));
                } else if ("create_week_report".equals(mReportType)) {
                    mView.showToastMsg(mAct.getString(R.string.text_cur_week_summary_can_not_null));
                } else if ("create_month_report".equals(mReportType)) {
                    mView.showToastMsg(mAct.getString(R.string.text_cur_month_summary_can_not_null));
                }
            } else {
                String plan = mView.getPlanData();
                if (TextUtils.isEmpty(plan)) {
                    if ("create_day_report".equals(mReportType)) {
                        mView.showToastMsg(mAct.getString(R.string.text_tomorrow_plan_can_not_null));
                    } else if ("create_week_report".equals(mReportType)) {
                        mView.showToastMsg(mAct.getString(R.string.text_next_week_plan_can_not_null));
                    } else if ("create_month_report".equals(mReportType)) {
                        mView.showToastMsg(mAct.getString(R.string.text_next_month_plan_can_not_null));
                    }
                } else {
                    // 判断是否选择抄送给谁
                    if (mSelectedUserList != null && !mSelectedUserList.isEmpty()) {
                        // A list holding only the placeholder counts as no recipient chosen.
                        if (mSelectedUserList.size() == 1 && "add".equals(mSelectedUserList.get(0).getUserId())) {
                            mView.showToastMsg("你要发给谁？");
                        } else {
                            saveReportInfo(false);
                        }
                    } else {
                        mView.showToastMsg("你要发给谁？");
                    }

                }
            }
        }
    }

    /**
     * 如果为草稿，根据草稿ID获取草稿信息，如果是新建报告，获取上次选择的接收人
     */

    public void requestReportDetail() {
        // TextUtils.isEmpty also treats a null id as empty, so a null draft id starts a new
        // report.
        if (TextUtils.isEmpty(mDraftId)) {
            requestLastSelectUser();
        } else {
            mView.showProgressDialog(null);
            HashMap<String, String> params = new HashMap<>();
            params.put("reportId", mDraftId);
            // Loads the saved report by id and fills the view. A non-zero status, a parse
            // exception or a network failure all close the page.
            OkHttpUtil.post(mAct, "sungoinoa/report/reportInfo", params, new OkHttpResponseListener() {
                @Override
                public void onSuccess(String result) {
                    try {
                        SktOaReportDetailBean response = GsonUtil.gsonToBean(result, SktOaReportDetailBean.class);
                        List<SktOaReportDetailBean.ReadBean> userList;
                        // editNodes holds a JSON array of ReadBean. When present, the parsed list
                        // replaces allUser and becomes the recipient source further down.
                        if (!TextUtils.isEmpty(response.getEditNodes())) {
                             userList = new Gson().fromJson(response.getEditNodes(), new TypeToken<List<SktOaReportDetailBean.ReadBean>>() {
                            }.getType());
                            response.setAllUser(userList);
                        }

                        mView.hideProgressDialog();
                        // Status 0 means the request worked; any other value leads to the error
                        // branch below.
                        if (response.getStatus() == 0) {
                            if ("create_day_report".equals(mReportType)) {
                                mView.setStartTime(DateUtils.longToDateNoTime(response.getReport().getBeginTime()));
                            } else if ("create_week_report".equals(mReportType)) {
                                // A week shows as "begin～end". saveReportInfo splits on the same
                                // "～" character, so the two formats must stay in step.
                                mView.setStartTime(DateUtils.longToDateNoTime(response.getReport().getBeginTime()) + "～" + DateUtils.longToDateNoTime(response.getReport().getEndTime()));
                            } else if ("create_month_report".equals(mReportType)) {
                                mView.setStartTime(DateUtils.longToDateNoTimeAndDay(response.getReport().getBeginTime()));
                            }
                            mView.setSummary(response.getReport().getSummary());
                            mView.setPlan(response.getReport().getPlan());
                            // Report status 0 marks a draft, the same value saveReportInfo sends
                            // as r.status when saving a draft.
                            if (response.getReport().getStatus() == 0) {
                                isDraft = true;
                                mView.showDeleteDraftBtn();
                            } else {
                                isDraft = false;
                                mView.hideDeleteDraftBtn();
                            }

                            String picUrls = response.getReport().getPhotoFileUrl();
                            if (!TextUtils.isEmpty(picUrls)) {
                                // String.split takes a regular expression, and "|||" as a regex
                                // matches empty strings. So the separator is first replaced with
                                // "@@@", which has no special meaning in a regex. For example,
                                // "a.jpg|||b.jpg" becomes ["a.jpg", "b.jpg"].
                                picUrls = picUrls.replace("|||", "@@@");
                                String[] picArr = picUrls.split("@@@");
                                // The image list is cleared first, so the loaded images replace
                                // any earlier ones.
                                mUploadImgList.clear();
                                for (String picUrl : picArr) {
                                    if (!TextUtils.isEmpty(picUrl)) {
                                        UploadImgBean imgBean = new UploadImgBean();
                                        // The relative path is kept so a later save can send it
                                        // back. The prefixed form is what the view shows and
                                        // previews.
                                        imgBean.setUpLoadUrl(picUrl);
                                        imgBean.setLocalUrl(response.getReport().getFileUrlPrefix() + picUrl);
                                        mUploadImgList.add(imgBean);
                                    }
                                }
                                mView.showUploadImgs(mUploadImgList);
                            }

                            String fileUrls = response.getReport().getAttachmentFileUrl();
                            String fileSizeStr = response.getReport().getAttachmentFileSize();
                            if (!TextUtils.isEmpty(fileUrls)) {
                                fileUrls = fileUrls.replace("|||", "@@@");
                                // Sizes are only split-ready when they contain the separator. A
                                // single size stays whole, and null becomes "", which splits to
                                // [""].
                                if (!TextUtils.isEmpty(fileSizeStr) && fileSizeStr.contains("|||")) {
                                    fileSizeStr = fileSizeStr.replace("|||", "@@@");
                                } else if (fileSizeStr == null) {
                                    fileSizeStr = "";
                                }
                                String[] fileSizeArr = fileSizeStr.split("@@@");
                                String[] fileArr = fileUrls.split("@@@");
                                for (int i = 0; i < fileArr.length; i++) {
                                    String fileUrl = fileArr[i];
                                    if (!TextUtils.isEmpty(fileUrl)) {
                                        UpLoadFileBean fileBean = new UpLoadFileBean();
                                        fileBean.setUploadFileUrl(fileUrl);
                                        fileBean.setLocalUrl(response.getReport().getFileUrlPrefix() + fileUrl);
                                        // Sizes pair with files by index. A file with no size at
                                        // its index keeps its size unset.
                                        if (fileSizeArr.length > i) {
                                            fileBean.setFileSize(fileSizeArr[i]);
                                        }
                                        // The display name is the text after the last "/" and then
                                        // after the first "_". For example, "dir/123_report.pdf"
                                        // gives "123_report.pdf" and then "report.pdf". With no
                                        // "_", indexOf returns -1, so the whole name is kept.
                                        String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1, fileUrl.length());
                                        if (!TextUtils.isEmpty(fileName)) {
                                            fileName = fileName.substring(fileName.indexOf("_") + 1, fileName.length());
                                        }
                                        fileBean.setFileName(fileName);
                                        mUploadFileList.add(fileBean);
                                    }
                                }
                                mView.showUploadFiles(mUploadFileList);
                            }

                            List<SktOaReportDetailBean.ReadBean> sendUsers = response.getAllUser();
                            if (sendUsers != null && !sendUsers.isEmpty()) {
                                // Recipients are replaced with the report's readers, then
                                // formatSelectedUserList adds the placeholder and shows the list.
                                mSelectedUserList.clear();
                                for (SktOaReportDetailBean.ReadBean user : sendUsers) {
                                    Contact contact = new Contact();
                                    contact.setUserId(user.getUserId());
                                    contact.setUserName(user.getName());
                                    contact.setMyAvatar(user.getImage());
                                    mSelectedUserList.add(contact);
                                }
                                formatSelectedUserList();
                            } else {
                                // Even with no readers, the list is reset and given the
                                // placeholder, so the view always gets the add item.
                                mSelectedUserList.clear();
                                formatSelectedUserList();
                            }
                        } else {
                            // The server's error text is preferred over the generic retry message.
                            // In both cases the page then closes.
                            if (!TextUtils.isEmpty(response.getError())) {
                                mView.showToastMsg(response.getError());
                            } else {
                                mView.showToastMsg(mAct.getString(R.string.please_try_again));
                            }
                            mView.backPrePage();
                        }
                    } catch (Exception e) {
                       // Any exception while reading the response, such as a null bean or report,
                       // hides the dialog and closes the page without a message.
                       mView.hideProgressDialog();
                       mView.backPrePage();
                    }


                }

                @Override
                public void onFail(String errorMsg) {
                    // Without the saved report the screen cannot be filled, so a network failure
                    // leaves the page.
                    mView.hideProgressDialog();
                    mView.showToastMsg(mAct.getString(R.string.net_error_tip));
                    mView.backPrePage();
                }
            });
        }
    }

    /**
     * Fetches the readers last used for this report type and appends them to the recipients.
     */
    private void requestLastSelectUser() {
        HashMap<String, String> params = new HashMap<>();
        mView.showProgressDialog(null);
        // Uses the same type codes as saveReportInfo: day 0, week 1, month 2.
        if ("create_day_report".equals(mReportType)) {
            params.put("type", "0");
        } else if ("create_week_report".equals(mReportType)) {
            params.put("type", "1");
        } else if ("create_month_report".equals(mReportType)) {
            params.put("type", "2");
        }
        OkHttpUtil.post(mAct, "sungoinoa/report/reportReader", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                mView.hideProgressDialog();
                try {
                    ReaderResult reader = GsonUtil.gsonToBean(result, ReaderResult.class);
                    if (reader.getStatus() == 0) {
                        if (reader.getUsers() != null && !reader.getUsers().isEmpty()) {

                            // Readers are appended without clearing the list first.
                            for (SktOaReportDetailBean.ReadBean read : reader.getUsers()) {
                                Contact contact = new Contact();
                                contact.setUserId(read.getUserId());
                                contact.setUserName(read.getName());
                                contact.setMyAvatar(read.getImage());
                                mSelectedUserList.add(contact);
                            }
                        }
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                } finally {
                    // Runs on success, on a non-zero status and on a parse exception alike, so the
                    // placeholder is added and the list is shown in every case.
                    formatSelectedUserList();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mView.hideProgressDialog();
                // A failed request still shows an empty recipient list with its add item.
                formatSelectedUserList();
            }
        });
    }

    /**
     * 提交报告信息
     *
     * @param isDraft 是否是存为草稿
     */
    public void saveReportInfo(boolean isDraft) {
        // The isDraft parameter hides the field of the same name. A draft posts r.status "0" and a
        // submit posts "1". submitReport calls this with false, and the exit menu calls it with
        // true.
        String showTime = mView.getReportStartTime();
        String startTime = showTime;
        String endTime = showTime;
        if ("create_week_report".equals(mReportType)) {
            // Assumes the week text holds "～", in the form setStartTime was given at load time.
            // Day and month send the same text as both begin and end.
            String[] weekArr = showTime.split("～");
            startTime = weekArr[0];
            endTime = weekArr[1];
        }

        String summary = mView.getSummaryData();
        String plan = mView.getPlanData();
        String userIds = "";
        //组拼发送用户的userId串
        if (mSelectedUserList != null && !mSelectedUserList.isEmpty()) {
            for (Contact ct : mSelectedUserList) {
                // The placeholder is skipped. Ids are joined with commas and the trailing comma is
                // dropped, so users 7 and 9 give "7,9".
                if (!"add".equals(ct.getUserId())) {
                    userIds = userIds + ct.getUserId() + ",";
                }
            }
            if (userIds.endsWith(",")) {
                userIds = userIds.substring(0, userIds.length() - 1);
            }
        }
        String imgUrls = "";
        //组拼报告的图片（照片）地址
        if (mUploadImgList != null && !mUploadImgList.isEmpty()) {
            for (UploadImgBean img : mUploadImgList) {
                // Images are joined with "|||", the separator requestReportDetail splits on. The
                // last three characters, the trailing separator, are then cut off.
                imgUrls = imgUrls + img.getUpLoadUrl() + "|||";
            }
            if (imgUrls.endsWith("|||")) {
                imgUrls = imgUrls.substring(0, imgUrls.length() - 3);
            }
        }
        String fileUrls = "";
        String fileSize = "";
        //组拼文件地址和文件的size
        if (mUploadFileList != null && !mUploadFileList.isEmpty()) {
            for (UpLoadFileBean fileBean : mUploadFileList) {
                fileUrls = fileUrls + fileBean.getUploadFileUrl() + "|||";
                // An empty size adds nothing, not even a separator, so the sizes string holds only
                // the non-empty sizes, in list order.
                fileSize = fileSize + (TextUtils.isEmpty(fileBean.getFileSize()) ? "" : fileBean.getFileSize() + "|||");
            }
            if (fileUrls.endsWith("|||")) {
                fileUrls = fileUrls.substring(0, fileUrls.length() - 3);
            }
            if (fileSize.endsWith("|||")) {
                fileSize = fileSize.substring(0, fileSize.length() - 3);
            }
        }
        mView.showProgressDialog(null);
        String type = "";
        if ("create_day_report".equals(mReportType)) {
            type = "0";
        } else if ("create_week_report".equals(mReportType)) {
            type = "1";
        } else if ("create_month_report".equals(mReportType)) {
            type = "2";
        }
        HashMap<String, String> params = new HashMap<>();
        // Empty for a new report. For a loaded report the same create endpoint gets the existing
        // id.
        params.put("r.reportId", mDraftId);
        params.put("r.type", type);
        params.put("r.beginTime", startTime);
        params.put("r.endTime", endTime);
        params.put("r.summary", summary);
        params.put("r.plan", plan);
        params.put("r.photoFileUrl", imgUrls);
        params.put("urls", fileUrls);
        params.put("sizes", fileSize);
        params.put("r.userId", userIds);
        params.put("r.status", isDraft ? "0" : "1");
        OkHttpUtil.post(mAct, "sungoinoa/report/create", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                mView.hideProgressDialog();
                // A null parse result is treated as a failed submit.
                SktOaSubmitReportResultBean resultBean = GsonUtil.gsonToBean(result, SktOaSubmitReportResultBean.class);
                if (resultBean == null) {
                    mView.showToastMsg(mAct.getString(R.string.common_submit_failed));
                } else {
                    if (resultBean.getStatus() == 0) {
                        try {
                            // Sets the cache entry "check_update" to "1" after a successful save.
                            // A DbException is ignored, so the page still closes.
                            DBManage.getInstance().saveCache("check_update", "check_update", "1");
                        } catch (DbException ee){
                        }
                        mView.backPrePage();
                    } else {
                        if (!TextUtils.isEmpty(resultBean.getError())) {
                            mView.showToastMsg(resultBean.getError());
                        } else {
                            mView.showToastMsg(mAct.getString(R.string.common_submit_failed));
                        }
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mView.hideProgressDialog();
                mView.showToastMsg(mAct.getString(R.string.common_submit_failed));
            }
        });
    }

    /**
     * 格式化已选择用户的列表，追加上最后一个固定添加的项
     */
    public void formatSelectedUserList() {
        // Removes the placeholder if present, then adds a fresh one with the localized label at
        // the end and shows the list.
        if (mSelectedUserList != null && !mSelectedUserList.isEmpty()) {
            for (int i = 0; i < mSelectedUserList.size(); i++) {
                if ("add".equals(mSelectedUserList.get(i).getUserId())) {
                    mSelectedUserList.remove(i);
                }
            }
        }
        Contact addBean = new Contact();
        addBean.setUserId("add");
        addBean.setUserName(mAct.getString(R.string.text_add_user_tip));
        mSelectedUserList.add(addBean);
        mView.showSelectUser(mSelectedUserList);
    }

    /**
     * 点击事件触发，对添加的人员进行操作
     *
     * @param position 点击的position
     */
    public void operationUserInfo(int position) {
        // Positions outside the list are ignored.
        if (position >= 0 && position < mSelectedUserList.size()) {
            Contact selectUser = mSelectedUserList.get(position);
            // Clicking the placeholder opens the user picker, and clicking a real user removes
            // that user.
            if ("add".equals(selectUser.getUserId())) {
                if (MAX_USER_COUNT <= mSelectedUserList.size()) {
                    mView.showToastMsg("已达最大人数上限");
                } else {
                    // The placeholder is taken out first, so the picker gets only real users and
                    // the remaining quota counts only them. For example, with 3 users plus the
                    // placeholder at 3, the picker gets the 3 users and the owner with 50-3=47
                    // slots, and the placeholder is put back at 3.
                    mSelectedUserList.remove(position);
                    ArrayList<Contact> formatSelectUser = new ArrayList<>();
                    formatSelectUser.addAll(mSelectedUserList);
                    //把当前用户也加入传给选择页面的集合
                    Contact owner = new Contact();
                    owner.setUserId(WiseApplication.getUserId_2());
                    formatSelectUser.add(owner);
                    mView.startSelectUserPage(formatSelectUser, MAX_USER_COUNT - mSelectedUserList.size());
                    mSelectedUserList.add(position, selectUser);
                }
            } else {
                mSelectedUserList.remove(position);
                mView.showSelectUser(mSelectedUserList);
            }
        }
    }

    /**
     * Replaces the recipients with the picker's result. Results of up to 51 entries are accepted,
     * and the first entry matching the current user's id is then removed.
     */
    public void operationSelectData(Intent data) {
        if (data != null) {
            if (data.getSerializableExtra("select_user") != null) {
                List<Contact> resultList = (List<Contact>) data.getSerializableExtra("select_user");
                if (resultList != null && !resultList.isEmpty()) {
                    if (resultList.size() <= MAX_USER_COUNT + 1) {
                        Contact addBean = null;
                        // Searches from the end for the placeholder and removes it. The last
                        // examined item is kept in addBean and added again after the replacement.
                        for (int i = mSelectedUserList.size() - 1; i >= 0; i--) {
                            addBean = mSelectedUserList.get(i);
                            if ("add".equals(addBean.getUserId())) {
                                mSelectedUserList.remove(addBean);
                                break;
                            }
                        }
                        for (int i = 0; i < resultList.size(); i++) {
                            if (WiseApplication.getUserId_2().equals(resultList.get(i).getUserId())) {
                                resultList.remove(i);
                                break;
                            }
                        }
                        // The old recipients are dropped, not merged, because the picker result
                        // already started from them.
                        mSelectedUserList.clear();
                        mSelectedUserList.addAll(resultList);
                        if (addBean != null) {
                            mSelectedUserList.add(addBean);
                        }
                        mView.showSelectUser(mSelectedUserList);
                    } else {
                        mView.showToastMsg(mAct.getString(R.string.text_add_member_out_of_limit));
                    }
                }
            }
        }
    }

    /**
     * Uploads the chosen files one after another from index 0, under a single progress dialog.
     */
    public void operationSelectFile(Intent data) {
        if (data != null) {
            if (data.hasExtra("selectFiles")) {
                List<File> fileList = (List<File>) data.getSerializableExtra("selectFiles");
                if (fileList != null && fileList.size() > 0) {
                    mView.showProgressDialog(mAct.getString(R.string.text_please_wait_for_uploading));
                    uploadFiles(fileList, 0);
                }
            }
        }
    }

    /**
     * Each callback starts the next index, and only the last index hides the dialog, so a failed
     * file does not stop the chain. The file list must not be empty.
     */
    private void uploadFiles(final List<File> fileList, final int position) {
        mUploadTask.uploadFile(fileList.get(position).getPath(), 0, new OaUploadFileTask.OnUploadFinishListener() {
            @Override
            public void uploadFailed(int errType) {
                switch (errType) {
                    // Only these three error codes show a specific toast. Any other code shows
                    // nothing, but the chain still continues.
                    case 1906:
                        mView.showToastMsg("不能上传空文件");
                        break;
                    case 1907:
                        mView.showToastMsg("文件名过长，请修改后上传");
                        break;
                    case 1908:
                        mView.showToastMsg("文件名不能包 _ 及 . 以外的特殊字符,请对文件名进行修改后再上传");
                        break;
                }
                if (position == fileList.size() - 1) {
                    mView.hideProgressDialog();
                } else {
                    uploadFiles(fileList, position + 1);
                }
            }

            @Override
            public void uploadSuccess(boolean isSuccess, String upLoadUrl, String fileSize) {
                if (isSuccess) {
                    String fileName;
                    // The display name is built the same way as in requestReportDetail: the text
                    // after the last "/", then after the first "_".
                    if (upLoadUrl.contains("/")) {
                        fileName = upLoadUrl.substring(upLoadUrl.lastIndexOf("/") + 1, upLoadUrl.length());
                    } else {
                        fileName = upLoadUrl;
                    }
                    if (!TextUtils.isEmpty(fileName)) {
                        fileName = fileName.substring(fileName.indexOf("_") + 1, fileName.length());
                    }
                    UpLoadFileBean uploadFile = new UpLoadFileBean();
                    // The local path is stored so previewFile, which finds no "http:" in it, opens
                    // the file straight from disk.
                    uploadFile.setLocalUrl(fileList.get(position).getPath());
                    uploadFile.setUploadFileUrl(upLoadUrl);
                    uploadFile.setFileName(fileName);
                    uploadFile.setFileSize(fileSize);
                    mUploadFileList.add(uploadFile);
                    mView.showUploadFiles(mUploadFileList);
                } else {
                    mView.showToastMsg(mAct.getString(R.string.upload_fail));
                }
                if (position == fileList.size() - 1) {
                    mView.hideProgressDialog();
                } else {
                    uploadFiles(fileList, position + 1);
                }
            }

            @Override
            public void uploadStateChange(long bytesWritten, long contentLength, int process) {

            }
        });

    }


    /**
     * 处理选取的图片信息，压缩后批量上传
     */
    public void operationSelectImg(Intent data) {
        // Compresses the selected photos, then uploads the results in order. For example, 7
        // existing plus 3 selected is 10, which is over 9, so only the toast is shown.
        if (data != null) {
            if (data.getSerializableExtra("select_photo") != null) {
                List<PhotoInfo> photoList = (List<PhotoInfo>) data.getSerializableExtra("select_photo");
                if (photoList != null && !photoList.isEmpty()) {
                    if ((photoList.size() + mUploadImgList.size()) > MAX_IMG_COUNT) {
                        mView.showToastMsg(mAct.getString(R.string.photo_is_full));
                    } else {
                        mView.showProgressDialog(mAct.getString(R.string.text_please_wait_for_uploading));
                        final List<String> paths = new ArrayList<>();
                        for (PhotoInfo photoInfo : photoList) {
                            paths.add(photoInfo.getPath_absolute());
                        }
                        mFailedCount = 0;
                        final List<String> readyUpList = new ArrayList<>();
                        // Compressed copies are written to the image cache directory. One callback
                        // arrives per input path, either onSuccess or onError.
                        Luban.with(mAct).load(paths).ignoreBy(200).setTargetDir(SdcardManager.instance().getImageCache()).setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {
                                readyUpList.add(file.getPath());
                                // Each result checks whether every path is now accounted for as a
                                // success or a failure. Only the result that completes the count
                                // starts the upload, so it starts once. For example, 3 paths with
                                // 2 successes and 1 error start the upload on the third callback.
                                if (readyUpList.size() + mFailedCount == paths.size()) {
                                    uploadPhotoList(readyUpList, 0);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A compression failure is counted in mFailedCount. If all photos
                                // fail, readyUpList is empty and uploadPhotoList's range check
                                // ends the batch with a failure toast.
                                mFailedCount++;
                                if (readyUpList.size() + mFailedCount == paths.size()) {
                                    uploadPhotoList(readyUpList, 0);
                                }
                            }
                        }).launch();
                    }
                }
            }
        }
    }


    /**
     * 批量上传图片
     *
     * @param photoList 等待上传的图片集合
     * @param index     当前上传的下标
     */
    private void uploadPhotoList(final List<String> photoList, final int index) {
        // Guards the index. An empty list also ends here, hiding the dialog and reporting failure.
        if (index < 0 || index >= photoList.size()) {
            mView.hideProgressDialog();
            mView.showToastMsg(mAct.getString(R.string.upload_fail));
            return;
        }
        // Type 1 marks an image upload, while file attachments use type 0.
        mUploadTask.uploadFile(photoList.get(index), 1, new OaUploadFileTask.OnUploadFinishListener() {
            @Override
            public void uploadFailed(int errType) {
                mFailedCount++;
                // When the last image fails, the generic failure toast is shown instead of the
                // failure count.
                if (index == photoList.size() - 1) {
                    mView.hideProgressDialog();
                    mView.showToastMsg(mAct.getString(R.string.upload_fail));
                } else {
                    uploadPhotoList(photoList, index + 1);
                }
            }

            @Override
            public void uploadSuccess(boolean isSuccess, String upLoadUrl, String fileSize) {
                if (isSuccess) {
                    UploadImgBean imgBean = new UploadImgBean();
                    imgBean.setLocalUrl("file://" + photoList.get(index));
                    imgBean.setUpLoadUrl(upLoadUrl);
                    mUploadImgList.add(imgBean);
                    // The view gets only the new index, so it can insert a single item.
                    mView.addImgByPosition(mUploadImgList.size() - 1);
                } else {
                    mFailedCount++;
                }
                if (index == photoList.size() - 1) {
                    mView.hideProgressDialog();
                    // The count includes compression failures from operationSelectImg. For
                    // example, 1 compression failure plus 1 upload failure shows 2.
                    if (mFailedCount > 0) {
                        mView.showToastMsg("上传完毕，上传失败" + mFailedCount + "张");
                    } else {
                        mView.showToastMsg(mAct.getString(R.string.upload_success));
                    }
                } else {
                    uploadPhotoList(photoList, index + 1);
                }
            }

            @Override
            public void uploadStateChange(long bytesWritten, long contentLength, int process) {

            }
        });
    }

    /**
     * 验证当前图片数量是否已经达到上限
     *
     * @return true ： 已达最大数量 false ： 尚有空间
     */
    public boolean checkImgNumOutLimit() {
        // Counts every image in the list, both loaded from a saved report and newly uploaded.
        return mUploadImgList.size() >= MAX_IMG_COUNT;
    }

    /**
     * 删除草稿
     */
    public void deleteDraft() {
        // Deletes the saved report by mDraftId without showing a progress dialog. On success it
        // sets the check_update flag, shows a toast and closes the page.
        HashMap<String, String> params = new HashMap<>();
        params.put("reportId", mDraftId);
        OkHttpUtil.post(mAct, "sungoinoa/report/delete", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // A null parse result and a non-zero status without error text both show the
                // generic delete failure.
                SktOaDeleteReportResult deleteReportResult = GsonUtil.gsonToBean(result, SktOaDeleteReportResult.class);
                if (deleteReportResult == null) {
                    mView.showToastMsg(mAct.getString(R.string.delete_data_fail));
                } else if (deleteReportResult.getStatus() == 0) {
                    try {
                        DBManage.getInstance().saveCache("check_update", "check_update", "1");
                    } catch (DbException ee){
                    }
                    mView.showToastMsg(mAct.getString(R.string.delete_data_success));
                    mView.backPrePage();
                } else {
                    if (TextUtils.isEmpty(deleteReportResult.getError())) {
                        mView.showToastMsg(mAct.getString(R.string.delete_data_fail));
                    } else {
                        mView.showToastMsg(deleteReportResult.getError());
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mView.showToastMsg(mAct.getString(R.string.net_error_tip));
            }
        });
    }

    /**
     * In draft mode the menu is [save draft, exit], otherwise just [exit]. The click handler reads
     * the position against the same isDraft value.
     */
    public void formatExitInfo(){
        List<TypeBean> itemList = new ArrayList<>();
        if(isDraft) {
            TypeBean saveType = new TypeBean();
            saveType.setId("save");
            saveType.setName("存草稿");
            saveType.setValue("存草稿");
            itemList.add(saveType);
        }
        TypeBean existType = new TypeBean();
        existType.setId("exist");
        existType.setName("退出");
        existType.setValue("退出");
        itemList.add(existType);
        mView.showExitInfo(itemList, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              // Position 0 saves a draft in draft mode and exits otherwise. Position 1 exists only
              // in draft mode and means exit.
              if(position == 0){
                  if(isDraft) {
                      saveReportInfo(true);
                  } else {
                      mView.backPrePage();
                  }
              } else if(1 == position){
                  if(isDraft) {
                      mView.backPrePage();
                  }
              }
            }
        });
    }

    /**
     * Removes the attachment only locally. It is left out of the urls and sizes sent on the next
     * save.
     */
    public void removeFileByPosition(int position) {
        if (position >= 0 && position < mUploadFileList.size()) {
            mUploadFileList.remove(position);
            mView.showUploadFiles(mUploadFileList);
        }
    }

    /**
     * Uploads one image with no compression, no count check and no change to mFailedCount. It adds
     * the image on success and shows a toast either way.
     */
    public void uploadPhoto(final String imgPath) {
        mView.showProgressDialog(mAct.getString(R.string.text_please_wait_for_uploading));
        mUploadTask.uploadFile(imgPath, 1, new OaUploadFileTask.OnUploadFinishListener() {
            @Override
            public void uploadFailed(int errType) {
                mView.showToastMsg(mAct.getString(R.string.upload_fail));
                mView.hideProgressDialog();
            }

            @Override
            public void uploadSuccess(boolean isSuccess, String upLoadUrl, String fileSize) {
                mView.hideProgressDialog();
                if (isSuccess) {
                    mView.showToastMsg(mAct.getString(R.string.upload_success));
                    UploadImgBean imgBean = new UploadImgBean();
                    imgBean.setLocalUrl("file://" + imgPath);
                    imgBean.setUpLoadUrl(upLoadUrl);
                    mUploadImgList.add(imgBean);
                    mView.addImgByPosition(mUploadImgList.size() - 1);
                } else {
                    mView.showToastMsg(mAct.getString(R.string.upload_fail));
                }
            }

            @Override
            public void uploadStateChange(long bytesWritten, long contentLength, int process) {

            }
        });
    }


    /**
     * The view is told the removed index so it can drop a single item.
     */
    public void deleteImgByPositoin(int position) {
        if (position >= 0 && position < mUploadImgList.size()) {
            mUploadImgList.remove(position);
            mView.removeImgByPosition(position);
        }
    }

    /**
     * Builds the preview list from each image's localUrl. image_id is a running index 0, 1, 2…,
     * and preview opens at the clicked position.
     */
    public void previewImg(int position) {
        if (position >= 0 && position < mUploadImgList.size()) {
            List<PhotoInfo> photoList = new ArrayList<>();
            for (UploadImgBean img : mUploadImgList) {
                PhotoInfo photo = new PhotoInfo();
                photo.setPath_file(img.getLocalUrl());
                photo.setPath_absolute(img.getLocalUrl());
                photo.setImage_id(photoList.size());
                photoList.add(photo);
            }
            mView.startPreviewImgPage(photoList, position);
        }
    }

    /**
     * Returns the live list, not a copy, so changes by the caller affect what is saved.
     */
    public List<UploadImgBean> getUploadImgList() {
        return mUploadImgList;
    }

    public int getSelectedFileNum() {
        return mUploadFileList.size();
    }

    /**
     * An entry whose localUrl contains "http:" came from the server. Its cached copy is looked for
     * under the file cache by the last path segment and downloaded if missing. Other entries open
     * as local files.
     */
    public void previewFile(int position) {
        if (position >= 0 && position < mUploadFileList.size()) {
            UpLoadFileBean fileBean = mUploadFileList.get(position);
            if (fileBean.getLocalUrl().contains("http:")) {
                String fileName = fileBean.getLocalUrl().substring(fileBean.getLocalUrl().lastIndexOf("/") + 1, fileBean.getLocalUrl().length());
                String loadStr = SdcardManager.instance().getFileCache() + "/" + fileName;
                File downLoadFile = new File(loadStr);
                if (downLoadFile.exists() && !downLoadFile.isDirectory()) {
                    mView.openFile(downLoadFile);
                } else {
                    requesteFileLoadUrl(fileBean.getUploadFileUrl(), fileName, loadStr);
                }
            } else {
                mView.openFile(new File(fileBean.getLocalUrl()));
            }
        }
    }


    /**
     * Asks the server for a download URL for the stored path, then downloads to loadPath. The
     * progress dialog stays open until completion or failure.
     */
    private void requesteFileLoadUrl(String url, final String fileName, final String loadPath) {
        mView.showProgressDialog(null);
        HashMap<String, String> params = new HashMap<>();
        params.put("downloadFile", url);
        OkHttpUtil.post(mAct, "event/getDownloadUrl", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
             try {
                 FileDownLoadResult downLoadResult = GsonUtil.gsonToBean(result, FileDownLoadResult.class);
                 // A response with an empty download URL is reported as a failed download.
                 if(!TextUtils.isEmpty(downLoadResult.getDUrl())) {
                     // The file opens once progress passes 99, that is, at completion. Download
                     // failures hide the dialog and show a message.
                     FileHttpUtil.getInstance().downloadFile(mAct, downLoadResult.getDUrl() + "&name" + fileName, loadPath, new FileHttpUtil.ProgressListener() {
                         @Override
                         public void onProgress(int progress) {
                             if (progress > 99) {
                                 mView.hideProgressDialog();
                                 mView.openFile(new File(loadPath));
                             }
                         }

                         @Override
                         public void onFailed(String errorMsg) {
                             mView.showToastMsg("下载失败");
                             mView.hideProgressDialog();
                         }
                     });
                 } else {
                     mView.showToastMsg("下载失败");
                     mView.hideProgressDialog();
                 }
             } catch (Exception ee){
                 mView.showToastMsg("下载失败");
                 mView.hideProgressDialog();
             }
            }

            @Override
            public void onFail(String errorMsg) {
                // A network failure while asking for the URL shows the network tip instead of the
                // download failure message.
                mView.showToastMsg(mAct.getString(R.string.net_error_tip));
                mView.hideProgressDialog();
            }
        });
    }

    public int getLastImgNum() {
        // The remaining image slots. With 4 images it returns 5, and with a null list it returns
        // 9.
        return mUploadImgList == null ? 9 : 9 - mUploadImgList.size();
    }

    public boolean isEdit() {
        // True when summary, plan, images or attachments hold anything. Start time and recipients
        // are not checked.
        return !TextUtils.isEmpty(mView.getSummaryData()) || !TextUtils.isEmpty(mView.getPlanData()) || (mUploadImgList != null && !mUploadImgList.isEmpty()) || (mUploadFileList != null && !mUploadFileList.isEmpty());
    }
}
