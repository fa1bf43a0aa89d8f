package cn.talvotor.shell.unicomcenter.activity.oa.approval.view.inter;

import cn.talvotor.shell.unicomcenter.activity.common.views.impl.ICommonToast;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.ApplyDetailBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.AttachmentFileBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.CommentAndHistoryBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.PhotoFileBean;

import java.io.File;
import java.util.List;

/**
 * Description ：<br>
 * 审批详情
 */
public interface IOaApprovalDetailView extends ICommonToast {

    /**
     * 同意
     */
    void displayAgree();

    /**
     * 审批succed
     */
    void displayRequestSuccess();

    /**
     * 审批fail
     */
    void displayRequestFail();

    /**
     * 我的正在审批
     */
    void displayMyApplying();

    /**
     * 正在审批
     */
    void displayApplying(String content);


    /**
     * 正在审批Not submit
     */
    void displayApplyingNotSubmit(String content);


    /**
     * 拒绝
     */
    void displayReject();

    /**
     * others reject
     */
    void displayOthersReject();


    /**
     * 撤回
     */
    void displayRevoke();


    /**
     * 代申请撤回
     */
    void displayRevokeForOthers();


    /**
     * 展示评论和历史记录
     */
    void displayCommentAndHistory(List<CommentAndHistoryBean> data);

    /**
     * 代申请人处理申请
     */
    void displayOwner(String id, String content);

    /**
     * 显示Tips
     *
     * @param content
     */
    void displayTips(String content);

    /**
     * 显示Title
     *
     * @param content
     */
    void displayTitle(String content);

    /**
     * 取消Progress
     */
    void cancleProgress();

    /**
     * 显示Progress
     */
    void showProgress(String content);

    /**
     * 隐藏Progress
     */
    void hideProgress();

    /**
     * 移除所有view
     */
    void removeAllView();

    /**
     * 添加分割线
     */
    void buildLineItem();


    /**
     * 获取标题视图
     */
    void buildFileTitle();

    /**
     * 通用的ItemView
     *
     * @param title
     * @param content
     */
    void buildTextItem(String title, String content);

    /**
     * 图片集合视图
     *
     * @param photoFiles
     */
    void buildImageItem(List<PhotoFileBean> photoFiles);

    /**
     * 获取附件文件视图
     */
    void buildFileItem(AttachmentFileBean fileItem, boolean isAccess);


    /**
     * 缴费视图
     */
    void buildChargeItem(String stateColor, String stateDes, String tips, String date, String type, String isOpenColor, String isOpenDes, String content);

    /**
     * 重新提交
     */
    void startResubmitActivity(ApplyDetailBean bean);

    /**
     * 打开文件
     */
    void openFile(File file);


    /**
     * 获取完整的URL
     */
    void getFullUrlSucceed(String fullUrl, String fileName, String intent);
}
