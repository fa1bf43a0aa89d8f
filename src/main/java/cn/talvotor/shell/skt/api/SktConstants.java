/*
 * Defines string ids for record actions and text keys for contact-center account details. Per
 * their comments, ids written like 0x1… go with adding, creating, following and messaging, and ids
 * like 0x2… mostly with removing, transferring, returning and deleting. They are plain strings, so
 * they compare by text, not by numeric value.
 */
package cn.talvotor.shell.skt.api;

/**
 *常量表
 */
public class SktConstants {

    public static final String FOLLOW_TASK_ID = "0x100000";          //跟进任务
    public static final String FOLLOW_SCHEDULE_ID = "0x100001";     //跟进日程
    public static final String ADD_CONTACT_ID = "0x100002";         //添加联系人
    public static final String CREATE_OPPORTUNITY_ID = "0x100003";  //创建销售机会
    public static final String ADD_FOLLOW = "0x100004";             //添加关注客户
    public static final String MORE_OPERATION_ID = "0x100005";   //更多功能
    public static final String SEND_MSG_TO_SALE = "0x100006";   //销售线索联系人发送短信
    public static final String SEND_MSG_TO_ACCOUNT = "0x100007";   //客户发送短信
    public static final String ADD_EXIST_CONTACT_ID = "0x100008";   //添加已有联系人
    public static final String ADD_PRODUCT_ID = "0x100009";   //添加产品


    public static final String REMOVE_FOLLOW = "0x200000";//解除关注
    public static final String DELAY_APPLICATION = "0x200001";      //延期申请
    public static final String TRANSFER_OTHER = "0x200002";         //转移
    public static final String ABANDON = "0x200003";                //放弃
    public static final String RETURN_ACCOUNT = "0x200004";              //退回公海
    public static final String DELETE_ACCOUNT = "0x200005";              //删除客户
    public static final String DELETE_CONTACT = "0x200006";         //删除联系人
    public static final String BECOME_MY_ACCOUNT = "0x200007";      //成为我的客户
    public static final String RETURN_SALE = "0x200008";      //退回销售线索
    public static final String DELETE_CAMPAIGN = "0x200009";        //删除会议
    /**
     * Values in this block are not in listed order: this one ends in 11 and the next in 10; all
     * ids in the class are distinct.
     */
    public static final String DELETE_SALE_CUE = "0x200011";        //删除销售线索
    public static final String DELETE_OPPORTUNITY = "0x200010";        //删除销售机会

    /**
     * These keys are ordinary words rather than hex-style text and match case-sensitively.
     */
    public static final String CONNECT_CENTER_ACCOUNT_INFO = "connect_center_account_info";   //联系中心账号信息
    public static final String CONNECT_CENTER_USER_CODE = "userName";
    public static final String CONNECT_CENTER_PASSWORD = "password";
    public static final String CONNECT_CENTER_COMPANY_NAME = "companyName";
}
