package cn.talvotor.shell.unicomcenter.activity.oa.approval.view.inter;

import android.widget.AdapterView;

import cn.talvotor.shell.unicomcenter.activity.common.views.impl.ICommonDisplayProgress;
import cn.talvotor.shell.unicomcenter.activity.common.views.impl.ICommonToast;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.ExpenseItemBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.FileBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.GoodsItemBean;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;

import java.util.List;

/**
 * Description ：<br>
 * 创建审批
 */
public interface IOaApprovalCreateView extends ICommonToast, ICommonDisplayProgress{

    /**
     * 更新审批人列表
     *
     * @param data
     */
    void updateApprovalList(List<Contact> data);

    /**
     * 更新工作交接人列表
     *
     * @param data
     */
    void updateApprovalHandOverList(List<Contact> data);
    /**
     * 启动人员选择页面
     */
    void startSelectApproverActivity(List<Contact> selectedData, int maxSize);

    /**
     * 启动工作交接人选择页面
     */
    void startSelectWorkHandOver(List<Contact> selectedData, int maxSize);

    /**
     * 启动照片选择页面
     */
    void startSelectPicActivity(List<PhotoInfo> selectedData, int maxSize);

    /**
     * 启动文件选择页面
     */
    void startSelectAttachmentActivity();

    /**
     * 更新图片数据
     */
    void updatePicList(List<FileBean> data);

    /**
     * 更新附件数据
     */
    void updateFileList(List<FileBean> data);

    /**
     * 绑定审批中心公用数据
     *
     * @param reason
     * @param personJson
     */
    void bindCommonViewData(String reason, String personJson);

    /**
     * 绑定差旅
     *
     * @param startTime
     * @param endTime
     * @param location
     * @param object
     */
    void bindTravelViewData(String startTime, String endTime, String location,
                            String object);

    /**
     * 绑定作息
     *
     * @param startTime
     * @param endTime
     * @param type
     */
    void bindWorkViewData(String startTime, String endTime, String type);

    /**
     * 绑定请假
     *
     * @param leaveTime
     * @param offTime
     * @param type
     */
    void bindLeaveViewData(String leaveTime, String offTime, String type);

    /**
     * 绑定采购
     *
     * @param goodsJson
     */
    void bindGoodsViewData(String goodsJson);

    /**
     * 绑定费用
     *
     * @param feeJson
     */
    void bindFeeViewData(String feeJson);

    /**
     * 绑定时间
     *
     * @param startTime
     * @param endTime
     * @param isTime
     */
    void bindTimeViewData(long startTime, long endTime, boolean isTime);

    /**
     * 展现延时发送
     */
    void displayDelay();

    /**
     * 显示退出弹窗
     */
    void showExitInfo(List<TypeBean> types, AdapterView.OnItemClickListener listener);

    /**
     * 查看预览图片
     */
    void startPreviewImgPage(List<PhotoInfo> photoInfos, int pos);

    /**
     * 设置返回
     *
     * @param reason
     */
    void setResultIntent(String reason);

    /**
     * 获取开始时间
     */
    String getStartTimeText();

    /**
     * 获取结束时间
     */
    String getEndTimeText();

    /**
     * 获取随行人员
     */
    String getItemThreeText();

    /**
     * 获取目的地
     */
    String getItemTwoText();

    /**
     * 获取携带物品
     */
    String getItemOneText();

    /**
     * 获取描述
     */
    String getDescriptionText();

    /**
     * 获取延时发送文本
     */
    String getDelayText();

    /**
     * 判断是否延时发送
     */
    boolean isDelay();

    /**
     * 判断订单填写完整
     */
    boolean checkGoodsItem();

    /**
     * 判断订单是否已编辑
     */
    boolean isGoodsEdit();

    /**
     * 获取订单信息
     */
    List<GoodsItemBean> getGoodsItemsData();

    /**
     * 绑定订单信息
     */
    void bindGoodsItemsData(List<GoodsItemBean> data);

    /**
     * 判断费用填写完整
     */
    boolean checkFeeItem();

    /**
     * 判断费用是否已编辑
     */
    boolean isFeeEdit();

    /**
     * 获取费用信息
     */
    List<ExpenseItemBean> getFeeItemsData();

    /**
     * 绑定费用信息
     */
    void bindFeeItemsData(List<ExpenseItemBean> data);

    /**
     * 更新图片数据
     */
    void updatePicListAfterDeleteItem(int pos, List<FileBean> data);


    /**
     * 更新图片数据
     */
    void updatePicListAfterInsertItem(int pos);

    /**
     * 更新附件数据
     */
    void updateFileListAfterDeleteItem(int pos, List<FileBean> data);


    /**
     * 更新附件数据
     */
    void updateFileListAfterInsertItem(int pos);
}
