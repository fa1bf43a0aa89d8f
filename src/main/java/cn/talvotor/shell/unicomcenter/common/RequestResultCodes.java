/*
 * Central table of int codes that activities and fragments pass to startActivityForResult and
 * setResult and then compare in onActivityResult, to tell which screen replied and how. Codes are
 * grouped by feature in loose numeric ranges: the 1000s for work records and sharing, the 2000s
 * for account, contact, approval and entity screens, the 3000s for record detail and lookup flows,
 * the 4000s and 6000s for account and account-pool flows, and the 5000s for news items. Every
 * value in the class is distinct, so one code can never match two constants in onActivityResult;
 * new codes must stay unique too.
 */
package cn.talvotor.shell.unicomcenter.common;

/**
 * Activity的请求码管理器*
 */
public class RequestResultCodes {

    /**
     * Generic pair for screens without a dedicated code. Both values are positive, so they never
     * equal Activity.RESULT_OK (-1) or RESULT_CANCELED (0). The largest value here, 10000, still
     * fits the lower 16 bits that FragmentActivity allows for request codes.
     */
    public static final int COMMON_REQUEST_CODE = 9999;
    public static final int COMMON_RESULT_CODE = 10000;

    //联系人
    public static final int EVENT_CONTACT_REQUEST_CODE = 1000;

    //client
    public static final int EVENT_ACCOUNT_REQUEST_CODE = 1001;
    /**
     * 1015 sits between 1001 and 1008, out of order with its neighbours, so check the whole class
     * for a free number before adding a code.
     */
    public static final int EVENT_SELECT_PRINCIPAL_REQUEST_CODE = 1015;
    //commodity_new
    public static final int EVENT_BUSINESS_REQUEST_CODE = 1008;
    public static final int EVENT_BUSINESS_RESULT_CODE = 1009;
    /**
     * Codes 1002 to 1007 are interleaved with the request/result pairs around them, so request and
     * result codes share one number space here.
     */
    public static final int EVENT_VOICE_RESULT_CODE = 1002;
    public static final int EVENT_IMG_RESULT_CODE = 1003;
    public static final int EVENT_FILE_PATH_RESULT_CODE = 1004;
    public static final int EVENT_VIEW_GRAPH_RESULT_CODE = 1005;
    public static final int EVENT_FILTER_RESULT_CODE = 1006;
    public static final int EVENT_FILTER_REQUEST_CODE = 1007;
    public static final int EVENT_ACCOUNT_CONTACT_HOMEPAGE_RESULT_CODE = 1010;
    /**
     * Same suffix as the 1010 code but in the 4000 range, so the two stay distinguishable when
     * both reach one onActivityResult.
     */
    public static final int APPROVAL_ACCOUNT_CONTACT_HOMEPAGE_RESULT_CODE = 4010;

    public static final int ACCOUNT_HOME_LINKED_ACCOUNT_RESULT = 4020;

    public static final int EVENT_VIEW_GRAPH_EDIT_RESULT_CODE = 1011;//删除事件
    public static final int SHARE_TO_WORK_TEAM_REQUEST_CODE = 1012; //分享至工作组
    public static final int SHARE_TO_WORK_TEAM_RESULT_CODE = 1013;  //分享至工作组返回码
    public static final int EVENT_VIEW_GRAPH_ATTACH_REQUEST_CODE = 1014; //附件删除的请求码
    //分享
    public static final int EVENT_SHARE_REQUEST_CODE = 1016;
    public static final int EVENT_SHARE_TO_WORK_TEAM_RESULT = 1017;
    public static final int EVENT_SELECT_SHARE_COMPANY_REQUEST_CODE = 1018;

    public static final int EVENT_SELECT_SHARE_REQUEST_CODE = 1019;
    /**
     * Result for the 1019 request. It jumps to 1100 rather than 1020, and codes 1101 to 1114
     * continue from there.
     */
    public static final int EVENT_SELECT_SHARE_RESULT_CODE = 1100;
    //管理员删除事件
    public static final int EVENT_EDIT_DELETE_REQUEST_CODE = 1101;
    public static final int EVENT_EDIT_DELETE_RESULT_CODE = 1102;
    public static final int EVENT_LIST_REFRUSH_REQUEST_CODE = 1103;
    public static final int EVENT_LIST_REFRUSH_RESULT_CODE = 1104;

    //oa新对工作记录创建请求码
    public static final int NEW_CREATE_EVENT_REQUEST_CODE = 1105;
    public static final int NEW_CREATE_EVENT_RESULT_CODE = 1106;
    public static final int EVENT_DETAIL_REQUEST_CODE = 1107;
    public static final int EVENT_DETAIL_RESULT_CODE = 1108;

    //工作记录全局搜索，此搜索代码带开是指app主页面，非工作记录内部的搜索
    public static final int EVENT_SEARCH_REQUEST_CODE = 1109;
    public static final int EVENT_SEARCH_RESULT_CODE = 1110;

    //OA新对创建拍照的请求码
    public static final int CHOICE_PHOTO_REQUEST_CODE = 1111;
    public static final int CHOICE_PHOTO_RESULT_CODE = 1112;
    public static final int CHOICE_BIG_PHOTO_REQUEST_CODE = 1113;
    public static final int CHOICE_BIG_PHOTO_RESULT_CODE = 1114;


    //资讯请求码
    public static final int FRESH_GOLD_REWARD_REQUEST_CODE = 5001; // 打赏
    public static final int FRESH_GOLD_REWARD_RESULT_CODE = 5002;//打赏返回码

    public static final int FRESH_VOTE_RANGE_REQUEST_CODE = 5003; //投票可见范围
    public static final int NEW_FRESH_REQUEST_CODE = 5004; //创建资讯
    public static final int NEW_FRESH_RESULT_CODE = 5005; //创建资讯

    //资讯编辑请求码
    public static final int FRESH_EDIT_REQUEST_CODE = 5006; //资讯
    public static final int FRESH_EDIT_RESULT_CODE = 5007;
    public static final int FRESH_DELETE_RESULT_CODE = 5008;

    //资讯 -- 刷新
    public static final int FRESH_LIST_REFRUSH_RESULT_CODE = 5009;
    public static final int FRESH_NOTCIE_RANGE_REQUEST_CODE = 5010; //公告可见范围
    public static final int FRESH_NOTCIE_RETURN_RANGE_REQUEST_CODE = 5020; //公告可见范围返回


    /**
     * Request/result pair kept in the 4000 range next to the account-flow codes.
     */
    public static final int EVENT_RELATE_RECORD_REQUEST_CODE = 4001;
    public static final int EVENT_RELATE_RECORD_RESULT_CODE = 4002;

    /**
     * AccountDetailActivity
     */
    public static final int ACCOUNT_DETAIL_REQUEST_CODE = 2012;
    public static final int NEW_ACCOUNT_RESULT_CODE = 2016; /**AccountDetail中的新建客户*/
    public static final int ACCOUNT_POOL_TRANS_ACCOUT_POOL_RESULT = 6000; //客户转入客户池返回码
    public static final int ACCOUNT_POOL_LIST_REFRESH_RESULT = 6010; //客户池删除客户，刷新客户池列表

    public static final int ACCOUNT_POOL_LIST_REQUEST_CODE = 6020; //客户池详情 删除客户返回码

    public static final int DELETE_ACCOUNT_RESULT_CODE = 2011;

    public static final int NEW_ACCOUNT_CONTACT_REQUEST_CODE = 2017;



    /**
     * contactDetailActivity
     */
    public static final int CONTACT_DETAIL_REQUEST_CODE = 2014;
    public static final int NEW_CONTACT_RESULT_CODE = 2015;
    public static final int DELETE_CONTACT_RESULT_CODE = 2013;

    /**
     * AtlasActivity
     **/
    public static final int LOOKUP_REQUEST_CODE = 2000;
    public static final int LOOKUP_RESULT_CODE = 2001;

    /**
     * EditEntityDetailActivity
     **/
    public static final int REQUEST_EDITENTITYDETAILACTIVITY_CODE = 2002;
    public static final int EDITENTITYDETAILACTIVITY_RESULT_CODE = 2003;

    /**
     * TagsActivity
     **/
    public static final int TAGS_REQUEST_CODE = 2004;
    public static final int TAGS_RESULT_CODE = 2005;

    /**
     * ResUploadActivity
     **/
    public static final int UPLOAD_NEW_FILE_RESULT_CODE = 2007;

    /**
     * ApprovalContentFragment
     **/
    public static final int NEW_APPROVAL_RESULT_CODE = 2006;
    public static final int APPROVAL_RESULT_CODE = 2009;
    /**
     * ChooseNextApproverDialog
     **/
    public static final int SEND_TO_NEXT_APPROVER_RESULT_CODE = 2008;

    /**
     * WorkLogCommentDetailActivity
     */
    public static final int SEND_COMMENT_EUSULT_CODE = 2010;

    /**
     * MainActualFragment
     **/
    //创建资源成功后，返回的活动列表，刷新列表请求码
    public static final int CREATE_DETAIL_RECORD_AND_RETURN_DETAIL_LIST_RESC = 3101;

    //完战创建资源,由资源明细列表修改后返回资源明细列表请求码
    public static final int UPDATE_DETAIL_RECORD_AND_RETURN_DETAIL_LIST_RESC = 3102;
    //由资源明细列表返回主页面刷新结果请求码
    public static final int FROM_DETAIL_LIST_RETURN_MAIN_RECORD_LAYOUT_RESC = 3103;
    //详情编辑列表到资源明细列表请求码
    public static final int FROM_DETAIL_EDIT_LIST_RETURN_DETAIL_LIST_RESC = 3104;
    //详情编辑列表返回主页面请求码
    public static final int FROM_DETAIL_EDIT_LIST_RETURN_MAIN_RECORD_ACTIVITY_RESC = 3105;
    //主资源删除返回list页面请求码
    public static final int DELETE_MAIN_RECORD_RETURN_LIST_FRAGMENT_RESC = 3106;
    //主资源创建返回list页面请求码
    public static final int CREATE_MAIN_RECORD_RETURN_LIST_FRAGMENT_RESC = 3107;
    //主资源完善返回list页面请求码
    public static final int UPDATE_MAIN_RECORD_RETURN_LIST_FRAGMENT_RESC = 3108;

    //主资源编辑页面跳转到资源详情编辑页面请求码
    public static final int FROM_MAIN_RECORD_ACTIVITY_TO_DETAIL_EDIT_LIST_REQC = 2101;

    //查找映射
    public static final int CREATE_RECORD_FROM_LOOKUP_ENTITY_RESC = 3201;
    //返回保存查找映射
    public static final int BACKFILL_DATA_AFTER_SAVE_RESC = 3202;
    //查找映射后进入创建映射实例并返回保存查找映射
    public static final int CREATE_RECORD_FROM_PICK_ENTITY_RESC = 3203;


    /**
     * 4030 is sent as the request, and 4040 and 4050 are the two distinct results that can come
     * back from it.
     */
    public static final int CREATE_ACCOUNT_REPEAT_ACCOUNT_REQUEST = 4030;
    public static final int CREATE_ACCOUNT_REPEAT_ACCOUNT_GO_ON_RESULT = 4040;
    public static final int CREATE_ACCOUNT_REPEAT_ACCOUNT_COVER_RESULT = 4050;

    public static final int CREATE_CONTACT_REQUEAT_CONTACT_REQUEST = 4060;

    public static final int GOLD_REWARD_REQUEST = 4070;
}
