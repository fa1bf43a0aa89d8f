/*
 * Loads one approval's detail from the server and has an IOaApprovalDetailView render it.
 * getApprovalDetail posts the id and parses the reply into applyDetail; handleDetail then picks a
 * status banner, adds type-specific text rows, photo and attachment rows, and a merged comment and
 * history timeline. The parsed applyDetail is kept so that resubmitApproval can hand it to the
 * view later. cancelApproval posts a revoke request. previewUploadFile either opens a cached
 * attachment or asks the server for a download URL through requestFileLoadUrl, and every outcome
 * is reported back through view callbacks from the network listeners.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.approval.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.skt.data.SktBaseBean;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.ApplyDetailBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.ApprovalDetailBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.AttachmentFileBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.CommentAndHistoryBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.EntityDataBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.ItemsBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.NodesBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.PhotoFileBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.UsersBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.view.inter.IOaApprovalDetailView;
import cn.talvotor.shell.unicomcenter.activity.oa.common.module.bean.FileDownLoadResult;
import cn.talvotor.shell.unicomcenter.data.common.BaseBean;
import cn.talvotor.shell.unicomcenter.services.FileDownLoadService;
import cn.talvotor.shell.unicomcenter.utils.DataFormatUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.file.SdcardManager;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import com.melderia.melderia_lib_v1.util.DebugUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OaApprovalDetailPresenter {

    /**
     * Each request casts this context to Activity, so it must be an Activity instance.
     */
    private Context mContext;
    private IOaApprovalDetailView mDetailView;
    /**
     * Set from every parsed detail response, including ones with a non-zero status, and null until
     * the first response parses.
     */
    private ApplyDetailBean applyDetail;

    public OaApprovalDetailPresenter(Context context, IOaApprovalDetailView detailView) {
        mContext = context;
        this.mDetailView = detailView;
    }

    /**
     * Shows progress, then posts the id. In the success path, status 0 hides the progress and
     * clears earlier rows before anything is rebuilt, so a repeated call does not stack duplicate
     * rows.
     */
    public void getApprovalDetail(String approvalId) {
        mDetailView.showProgress(null);
        HashMap<String, String> params = new HashMap<>();
        params.put("approvalId", approvalId);
        OkHttpUtil.post((Activity) mContext, "sungoinoa/approval/approvalInfo", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    applyDetail = GsonUtil.gsonToBean(result, ApplyDetailBean.class);
                    // A non-zero status shows the server's error text, or a generic failure text
                    // when that is empty, and puts the view into its failed state.
                    if (applyDetail.getStatus() == 0) {
                        mDetailView.cancleProgress();
                        if (mDetailView != null) {
                            mDetailView.removeAllView();
                        }
                        //1：通过 0：待审核，-1：驳回，-2：撤回
                        if (applyDetail != null && applyDetail.getApproval() != null && applyDetail.getApproval().getFinished() == -2 && !applyDetail.getApproval().getCreatedBy().equals(WiseApplication.getUserId_2())) {
                            mDetailView.showToastMessage("该审批已被撤回");
                            mDetailView.displayRequestFail();
                            BaseBean bean1 = new BaseBean();
                            // An empty BaseBean is posted so that any EventBus subscriber
                            // registered for that type is notified.
                            EventBus.getDefault().post(bean1);
                        } else {
                            handleDetail(applyDetail.getApproval(), applyDetail.getNodes(), applyDetail.getCommentAndHistory(), applyDetail.getItems());
                        }
                    } else {
                        if (TextUtils.isEmpty(applyDetail.getError())) {
                            mDetailView.showToastMessage("获取审批详情失败");
                        } else {
                            mDetailView.showToastMessage(applyDetail.getError());
                        }
                        mDetailView.displayRequestFail();
                    }
                } catch (Exception e) {
                    // Any exception from parsing or rendering, including a NumberFormatException
                    // or a null field met inside handleDetail, ends in the same failure toast and
                    // failed state.
                    DebugUtil.printEx(e);
                    mDetailView.showToastMessage("获取审批详情失败");
                    mDetailView.displayRequestFail();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // Network failures show the shared network error string rather than a server
                // message.
                mDetailView.showToastMessage(mContext.getString(R.string.net_error_tip));
                mDetailView.displayRequestFail();
            }
        });
    }

    /**
     * Appends rows to the view in a fixed order: owner, status banner, department, type rows,
     * photos, attachments, then the timeline. commentAndHistory must be non-null. When the
     * approval is pending, nodes must be non-empty, because the first node is read as the current
     * approver.
     */
    private void handleDetail(ApprovalDetailBean approval, List<NodesBean> nodes, List<CommentAndHistoryBean> commentAndHistory, List<ItemsBean> items) {
        String title = approval.getTitle();
        mDetailView.displayOwner(title, approval.getOwnerimg());
        // The status banner depends on whether the current user created the approval. For someone
        // else's pending approval, the banner also depends on whether the current user is the
        // first node's approver.
        if (approval.getCreatedBy().equals(WiseApplication.getUserId_2())) {//自己发的审批
            if (approval.getFinished() == 1) {
                mDetailView.displayAgree();
            } else if (approval.getFinished() == -1) {//被驳回 -1
                mDetailView.displayReject();
            } else if (approval.getFinished() == 0) {//等待审核 0
                mDetailView.displayApplying(nodes.get(0).getUserName());
            } else if (approval.getFinished() == -2) {
                mDetailView.displayRevoke();
            }
        } else {
            if (approval.getFinished() == 0) {
                if (nodes.get(0).getUserId().getId().equals(WiseApplication.getUserId_2())) {
                    mDetailView.displayMyApplying();
                } else {
                    mDetailView.displayApplyingNotSubmit(nodes.get(0).getUserName());
                }
            } else if (approval.getFinished() == 1) {
                mDetailView.displayAgree();
            } else if (approval.getFinished() == -1) {
                mDetailView.displayOthersReject();
            } else if (approval.getFinished() == -2) {
                mDetailView.displayRevokeForOthers();
            }
        }

        mDetailView.buildTextItem("所在部门:", approval.getOwnerUnit());

        // Each system type code picks a detail title and, for some codes, a builder that adds that
        // type's rows. Codes 6 and 7 add only the title and type row. An unknown code adds
        // neither.
        if (approval.getSystemTypeCode() == 2) {
            mDetailView.displayTitle("请假详情");
            setLeaveApply(approval);
        } else if (approval.getSystemTypeCode() == 1) {
            mDetailView.displayTitle("通用审批详情");
            setCommonApply(approval);
        } else if (approval.getSystemTypeCode() == 3) {
            mDetailView.displayTitle("加班详情");
            mDetailView.buildTextItem("审批类型:", "加班");
            setOverTimeWorkApply(approval);
        } else if (approval.getSystemTypeCode() == 4) {
            mDetailView.displayTitle("出差详情");
            mDetailView.buildTextItem("审批类型:", "出差");
            setTravelApply(approval);
        } else if (approval.getSystemTypeCode() == 5) {
            mDetailView.displayTitle("费用详情");
            mDetailView.buildTextItem("审批类型:", "费用");
            setChargeApply(approval, items);
        } else if (approval.getSystemTypeCode() == 6) {
            mDetailView.displayTitle("报价详情");
            mDetailView.buildTextItem("审批类型:", "报价");
        } else if (approval.getSystemTypeCode() == 7) {
            mDetailView.displayTitle("合同详情");
            mDetailView.buildTextItem("审批类型:", "合同");
        } else if (approval.getSystemTypeCode() == 8) {
            mDetailView.displayTitle("物品领用详情");
            mDetailView.buildTextItem("审批类型:", "物品领用");
            setGoodsApply(approval, items);
        }

        //设置附件图片
        if (!TextUtils.isEmpty(approval.getPhotoFileUrl())) {
            // The field can separate paths with either "|||" or "@@@", so they are unified before
            // one split. For example "a.jpg|||b.jpg" gives ["a.jpg", "b.jpg"], and each is
            // prefixed with getFileUrlPrefix. split takes a regex, and "@@@" has no special
            // characters.
            String photoUrl = approval.getPhotoFileUrl().replace("|||", "@@@");
            String[] photoFileUrl = photoUrl.split("@@@");
            List<PhotoFileBean> photoList = new ArrayList<>();
            for (int i = 0; i < photoFileUrl.length; i++) {
                PhotoFileBean photoFile = new PhotoFileBean();
                photoFile.setMinPhoto(approval.getFileUrlPrefix() + photoFileUrl[i]);
                photoFile.setMaxPhoto(approval.getFileUrlPrefix() + photoFileUrl[i] + "!w90");
                photoList.add(photoFile);
            }
            mDetailView.buildImageItem(photoList);
        }
        //设置上传文件
        if (!TextUtils.isEmpty(approval.getAttachmentFileUrl())) {
            // The attachment title row is added once, before any attachment rows, and only when at
            // least one URL exists.
            mDetailView.buildFileTitle();
            String attachmentUrl = approval.getAttachmentFileUrl().replace("|||", "@@@");
            String[] attachmentFileUrl = attachmentUrl.split("@@@");
            String[] attachmentFileSize = null;
            if (!TextUtils.isEmpty(approval.getAttachmentFileSize())) {
                String attachmentSize = approval.getAttachmentFileSize().replace("|||", "@@@");
                attachmentFileSize = attachmentSize.split("@@@");
            }
            for (int i = 0; i < attachmentFileUrl.length; i++) {
                AttachmentFileBean attachmentFile = new AttachmentFileBean();
                // The server name is the text after the last "/" and the display name is the text
                // after the first "_". For example "dir/123_report.pdf" gives "123_report.pdf" and
                // "report.pdf". Without "/" or "_", index -1 plus one keeps the whole string.
                String serverName = attachmentFileUrl[i].substring(attachmentFileUrl[i].lastIndexOf("/") + 1, attachmentFileUrl[i].length());
                String realName = serverName.substring(serverName.indexOf("_") + 1, serverName.length());
                attachmentFile.setAttachmentName(realName);
                attachmentFile.setAttachmentServerName(serverName);
                attachmentFile.setAttachmentFile(attachmentFileUrl[i]);
                // Sizes are matched to URLs by position. When the size list is missing or shorter,
                // the later attachments get no size.
                if (attachmentFileSize != null && i < attachmentFileSize.length) {
                    attachmentFile.setSize(attachmentFileSize[i]);
                }
                // The flag is false only for the last attachment.
                mDetailView.buildFileItem(attachmentFile, i != attachmentFileUrl.length - 1);
            }
        }

        // The history is copied, so the synthetic entries appended below never change the list
        // held in applyDetail, which resubmitApproval passes on.
        List<CommentAndHistoryBean> commentList = new ArrayList<>();
        commentList.addAll(commentAndHistory);

        if (nodes != null && approval.getFinished() == 0) {//当未审批完成时，在History中添加nodes当前审批信息
            if (nodes.size() > 0) {
                // Each node still to approve becomes a synthetic ApprovalHistory entry credited to
                // that node's user. The first node gets type "3" and later nodes get "1000", so
                // the view can tell the current approver apart.
                for (int i = 0; i < nodes.size(); i++) {
                    CommentAndHistoryBean comment = new CommentAndHistoryBean();
                    comment.setEntityType("ApprovalHistory");
                    EntityDataBean entityData = new EntityDataBean();
                    if (i == 0) {
                        entityData.setApprovalType("3");//审批中
                    } else {
                        entityData.setApprovalType("1000");//审批中
                    }
                    entityData.setCreatedBy(nodes.get(i).getUserId().getId());
                    // The waiting time starts from a time found by scanning the history. A type
                    // "1" history entry sets that entry's time and latches hasAprroval. A type "0"
                    // history entry, and any non-history entry met before the latch, sets the
                    // first entry's time. The last rule to fire wins. Example: [comment 10:00,
                    // history type "1" 11:00, comment 12:00] gives 11:00.
                    if (approval.getFinished() != -2) {
                        String createOnTime = null;
                        boolean hasAprroval = false;
                        for (int j = 0; j < commentAndHistory.size(); j++) {
                            if (commentAndHistory.get(j).getEntityType().equals("ApprovalHistory")) {
                                if (commentAndHistory.get(j).getEntityData().getApprovalType().equals("1")) {
                                    createOnTime = commentAndHistory.get(j).getEntityData().getCreatedOn();
                                    hasAprroval = true;
                                } else if (commentAndHistory.get(j).getEntityData().getApprovalType().equals("0")) {
                                    createOnTime = commentAndHistory.get(0).getEntityData().getCreatedOn();
                                }
                            } else {
                                if (!hasAprroval) {
                                    createOnTime = commentAndHistory.get(0).getEntityData().getCreatedOn();
                                }
                            }
                        }
                        // If parsing throws ParseException, time stays 0 and is still passed on to
                        // the count below.
                        long time = 0;
                        try {
                            time = DateUtils.stringToLong(createOnTime, "yyyy-MM-dd HH:mm:ss");
                            DebugUtil.print_e("********转换的time********", "time:" + time);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Elapsed time from the chosen start to now, shown as the entry's text in
                        // place of a timestamp.
                        String countTime = DateUtils.longToCountTime2(time, System.currentTimeMillis());
                        DebugUtil.print_e("********已等待时间********", "countTime:" + countTime);
                        entityData.setCreatedOn("已等待" + countTime);
                    }

                    comment.setEntityData(entityData);
                    commentList.add(comment);
                }
            }
        }

        //设置耗时时间
        if (approval.getFinished() == 1 || approval.getFinished() == -1 || approval.getFinished() == -2) {
            long startTime = 0;
            long endTime = 0;
            String lastEndtime = null;
            for (int i = 0; i <= commentAndHistory.size() - 1; i++) {
                if (commentAndHistory.get(i).getEntityType().equals("ApprovalHistory")
                        && (commentAndHistory.get(i).getEntityData().getApprovalType().equals("1")
                        || commentAndHistory.get(i).getEntityData().getApprovalType().equals("2")
                        || commentAndHistory.get(i).getEntityData().getApprovalType().equals("4"))) {
                    lastEndtime = commentAndHistory.get(i).getEntityData().getCreatedOn();
                }
            }
            try {
                startTime = DateUtils.stringToLong(commentAndHistory.get(0).getEntityData().getCreatedOn(), "yyyy-MM-dd HH:mm:ss");
                endTime = DateUtils.stringToLong(lastEndtime, "yyyy-MM-dd HH:mm:ss");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String countTime = DateUtils.longToCountTime2(startTime, endTime);
            CommentAndHistoryBean commentAndHistroyBean = new CommentAndHistoryBean();
            commentAndHistroyBean.setEntityType("finish");
            EntityDataBean entityDataBean = new EntityDataBean();
            entityDataBean.setContent("共计耗时" + countTime);
            commentAndHistroyBean.setEntityData(entityDataBean);
            commentList.add(commentAndHistroyBean);
        }
        // The view receives server history first, then the pending node entries, then the finish
        // summary.
        mDetailView.displayCommentAndHistory(commentList);
    }

    /**
     * Maps the leave subtype code to a labelled type row, and an unmatched code adds no type row.
     * getSubTypeCode must be non-null, since equals is called on it.
     */
    private void setLeaveApply(ApprovalDetailBean approval) {

        if (approval.getSubTypeCode().equals("21")) {//事假
            mDetailView.buildTextItem("审批类型:", "请假(事假)");
        } else if (approval.getSubTypeCode().equals("22")) {//病假
            mDetailView.buildTextItem("审批类型:", "请假(病假)");
        } else if (approval.getSubTypeCode().equals("27")) {//调休
            mDetailView.buildTextItem("审批类型:", "请假(调休)");
        } else if (approval.getSubTypeCode().equals("24")) {//年假
            mDetailView.buildTextItem("审批类型:", "请假(年假)");
        } else if (approval.getSubTypeCode().equals("23")) {//婚假
            mDetailView.buildTextItem("审批类型:", "请假(婚假)");
        } else if (approval.getSubTypeCode().equals("25")) {//生育假
            mDetailView.buildTextItem("审批类型:", "请假(生育假)");
        } else if (approval.getSubTypeCode().equals("26")) {//其他
            mDetailView.buildTextItem("审批类型:", "请假(其他)");
        }

        if (!TextUtils.isEmpty(approval.getBeginTime())) {
            // Begin and end times arrive as numeric strings; a non-numeric value throws
            // NumberFormatException, which getApprovalDetail's catch reports as a load failure.
            mDetailView.buildTextItem("开始时间:", DateUtils.longToDate(Long.valueOf(approval.getBeginTime())));
        }
        if (!TextUtils.isEmpty(approval.getEndTime())) {
            mDetailView.buildTextItem("结束时间:", DateUtils.longToDate(Long.valueOf(approval.getEndTime())));
        }
        if (approval.getApprovalHours() != null) {
            mDetailView.buildTextItem("请假小时数:", DataFormatUtils.getHoursFormat(approval.getApprovalHours()));
        }
        // The delay note is checked only for null, so an empty string still produces an empty row.
        if (approval.getDelay() != null) {
            mDetailView.buildTextItem("延迟申请说明:", approval.getDelay());
        }
        if (!TextUtils.isEmpty(approval.getContent())) {
            mDetailView.buildTextItem("请假事由:", approval.getContent());
        }
        //多个交接人以逗号隔开进行显示
        if (approval.getTransferUsers() != null && !approval.getTransferUsers().isEmpty()) {
            // Joins the handover user names with commas, with none after the last, e.g. ["A", "B",
            // "C"] gives "A,B,C".
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < approval.getTransferUsers().size(); i++) {
                sb.append(approval.getTransferUsers().get(i).getName());
                if (i != approval.getTransferUsers().size() - 1) {
                    sb.append(",");
                }
            }
            mDetailView.buildTextItem("工作交接人:", sb.toString().trim());
        }
    }

    /**
     * 物品领用展示
     *
     * @param approval
     */
    private void setGoodsApply(ApprovalDetailBean approval, List<ItemsBean> items) {
        if (!TextUtils.isEmpty(approval.getApplyContent())) {
            mDetailView.buildTextItem("物品用途:", approval.getApplyContent());
        }
        mDetailView.buildLineItem();
        for (int i = 0; i < items.size(); i++) {
            mDetailView.buildChargeItem("物品明细", "物品名称:", "数量:", "领用说明:", String.valueOf(i + 1),
                    items.get(i).getItemName(), items.get(i).getItemCount(), items.get(i).getDescription());
        }
        mDetailView.buildLineItem();
    }

    /**
     * 费用申请展示
     *
     * @param approval
     */
    private void setChargeApply(ApprovalDetailBean approval, List<ItemsBean> items) {
        if (approval.getApprovalAmount() != null) {
            mDetailView.buildTextItem("费用总额(元):".toString(), DataFormatUtils.getCashierFormatToFour(approval.getApprovalAmount()));
        }
        mDetailView.buildLineItem();
        for (int i = 0; i < items.size(); i++) {
            mDetailView.buildChargeItem("费用明细", "费用名称:", "费用金额(元):", "费用说明:", String.valueOf(i + 1),
                    items.get(i).getItemName(), DataFormatUtils.getCashierFormatToFour(items.get(i).getItemAmount()), items.get(i).getDescription());
        }
        mDetailView.buildLineItem();
    }

    /**
     * 出差申请展示
     */
    private void setTravelApply(ApprovalDetailBean approval) {

        if (!TextUtils.isEmpty(approval.getBeginTime())) {
            mDetailView.buildTextItem("开始时间:", DateUtils.longToDateNoTime(Long.valueOf(approval.getBeginTime())));
        }
        if (!TextUtils.isEmpty(approval.getEndTime())) {
            mDetailView.buildTextItem("结束时间:", DateUtils.longToDateNoTime(Long.valueOf(approval.getEndTime())));
        }
        if (approval.getApprovalHours() != null) {
            mDetailView.buildTextItem("天数:", DataFormatUtils.getHoursFormat(approval.getApprovalHours()));
        }
        if (approval.getDelay() != null) {
            mDetailView.buildTextItem("延迟申请说明:", approval.getDelay());
        }
        if (!TextUtils.isEmpty(approval.getTravelCity())) {
            mDetailView.buildTextItem("出差地点:", approval.getTravelCity());
        }
        if (!TextUtils.isEmpty(approval.getContent())) {
            mDetailView.buildTextItem("出差事由:", approval.getContent());
        }
    }

    /**
     * 加班申请
     *
     * @param approval
     */
    private void setOverTimeWorkApply(ApprovalDetailBean approval) {
        if (!TextUtils.isEmpty(approval.getBeginTime())) {
            mDetailView.buildTextItem("开始时间:", DateUtils.longToDate(Long.valueOf(approval.getBeginTime())));
        }
        if (!TextUtils.isEmpty(approval.getEndTime())) {
            mDetailView.buildTextItem("结束时间:", DateUtils.longToDate(Long.valueOf(approval.getEndTime())));
        }
        if (approval.getApprovalHours() != null) {
            mDetailView.buildTextItem("加班小时数:", DataFormatUtils.getHoursFormat(approval.getApprovalHours()));
        }
        if (approval.getDelay() != null) {
            mDetailView.buildTextItem("延迟申请说明:", approval.getDelay());
        }
        if (!TextUtils.isEmpty(approval.getContent())) {
            mDetailView.buildTextItem("加班事由:", approval.getContent());
        }
    }

    /**
     * The common type always adds its fixed type row, while the two content rows appear only when
     * non-empty.
     */
    private void setCommonApply(ApprovalDetailBean approval) {
        mDetailView.buildTextItem("审批类型:", "通用审批");
        if (!TextUtils.isEmpty(approval.getApplyContent())) {
            mDetailView.buildTextItem("申请内容:", approval.getApplyContent());
        }
        if (!TextUtils.isEmpty(approval.getContent())) {
            mDetailView.buildTextItem("审批详情:", approval.getContent());
        }
    }

    /**
     * Status 0 reports success. Any other status shows the server error text as given. A network
     * failure goes through displayTips instead of a toast.
     */
    public void cancelApproval(String applyId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("approvalId", applyId);
        OkHttpUtil.post((Activity) mContext, "sungoinoa/approval/cancelApproval", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // No progress is shown for this request, and a response that fails to parse is
                    // logged and reported with a toast.
                    SktBaseBean sktBase = GsonUtil.gsonToBean(result, SktBaseBean.class);
                    if (sktBase.getStatus() == 0) {
                        mDetailView.displayRequestSuccess();
                    } else {
                        mDetailView.showToastMessage(sktBase.getError());
                    }
                } catch (Exception e) {
                    DebugUtil.printEx(e);
                    mDetailView.showToastMessage("撤回失败");
                }

            }

            @Override
            public void onFail(String errorMsg) {
                mDetailView.displayTips(mContext.getString(R.string.net_error_tip));
            }
        });
    }

    /**
     * Passes the last parsed response, which is null if no detail has loaded yet.
     */
    public void resubmitApproval() {
        mDetailView.startResubmitActivity(applyDetail);
    }

    /**
     * The cache path (file cache folder plus "/" plus server name) also serves as the key for the
     * download queue, so a file already queued is not requested twice. An existing regular file
     * opens directly; otherwise progress is shown and the download URL is requested.
     */
    public void previewUploadFile(AttachmentFileBean attachmentFile) {
        if (attachmentFile == null || TextUtils.isEmpty(attachmentFile.getAttachmentFile())) {
            return;
        }
        String loadStr = SdcardManager.instance().getFileCache() + "/" + attachmentFile.getAttachmentServerName();
        if (FileDownLoadService.isLoadingListContain(loadStr)) {
            mDetailView.showToastMessage("该文件已在下载队列中");
            return;
        }
        File file = new File(loadStr);
        if (file.exists() && !file.isDirectory()) {//本地已有该文件则直接打开，否则先获取下载地址
            mDetailView.openFile(file);
        } else {
            mDetailView.showProgress(null);
            requestFileLoadUrl(attachmentFile.getAttachmentFile(), attachmentFile.getAttachmentServerName(), loadStr);
        }
    }

    /**
     * Progress is hidden on every outcome. On success the view receives the original path, the
     * resolved URL and the local target path, and the download itself is left to the view. An
     * empty URL or an unparsable reply gives the same failure toast.
     */
    private void requestFileLoadUrl(final String url, final String fileName, final String loadPath) {
        HashMap<String, String> params = new HashMap<>();
        params.put("downloadFile", url);
        OkHttpUtil.post((Activity) mContext, "event/getDownloadUrl", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                mDetailView.hideProgress();
                try {
                    FileDownLoadResult downLoadResult = GsonUtil.gsonToBean(result, FileDownLoadResult.class);
                    if (!TextUtils.isEmpty(downLoadResult.getDUrl())) {
                        mDetailView.getFullUrlSucceed(url, downLoadResult.getDUrl(), loadPath);
                    } else {
                        mDetailView.showToastMessage("获取文件路径失败");
                    }
                } catch (Exception e) {
                    mDetailView.showToastMessage("获取文件路径失败");
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mDetailView.showToastMessage(mContext.getString(R.string.net_error_tip));
                mDetailView.hideProgress();
            }
        });
    }
}
