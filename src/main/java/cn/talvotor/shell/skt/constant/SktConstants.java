/*
 * Shared constant values: integer codes for account, owner, certificate and receipt types, and
 * string keys used as preference names, extra keys or page-type tags. The account-info preference
 * name and its three keys are what the connect task's re-login reads to rebuild the login body;
 * the upload task reads the same file and companyName key as literals. Several integer groups
 * reuse 1 and 2, so a value's meaning comes only from the group it is checked against.
 */
package cn.talvotor.shell.skt.constant;

/**
 * 常量类
 */
public class SktConstants {
    /**
     * A 0/1 pair, unlike the 1-based codes further down. Code checking it must compare against
     * these constants, not against the 1/2 account or owner codes.
     */
    public static final int IS_LEGAL = 0;
    public static final int NOT_LEGAL = 1;

    /**
     * A fixed cache key; lookups must use this exact, case-sensitive text.
     */
    public static final String SESSION_CACHE_KEY = "400-SESSION";

    /**
     * 连接中心 SP 登陆相关
     */
    public static final String CONNECT_CENTER_ACCOUNT_INFO = "connect_center_account_info";
    /**
     * The value stored under this key can hold an "@". The upload task sends only the part after
     * the first "@" as its number.
     */
    public static final String CONNECT_CENTER_COMPANY_NAME = "companyName";
    /**
     * The stored key text is "userName", not what the constant's name suggests. Reads and writes
     * must go through this constant so that both sides use the same key.
     */
    public static final String CONNECT_CENTER_USER_CODE = "userName";
    /**
     * Read together with the two keys above by the connect task's re-login and posted as part of
     * the login body.
     */
    public static final String CONNECT_CENTER_PASSWORD = "password";

    /**
     * 账户类型
     */
    //公司
    public static final int COMPANY_ACCOUNT = 1;
    //法人
    public static final int LEGAL_ACCOUNT = 2;

    /**
     * 法人(经营者)
     */
    // 公司(经营者)
    public static final int COMPANY_OWNER = 1;
    //法人(经营者)
    public static final int LEGAL_OWNER = 2;
    //其他人(经营者)
    public static final int OTHER_OWNER = 3;
    //法人经营者
    public static final String OPERATOR_IS_LEGAL = "OPERATOR_IS_LEGAL";

    /**
     * 证件类型
     */
    //社会信用代码
    public static final int SOCIAL_CREDIT_CODE = 1;
    //营业执照
    public static final int BUSINESS_LICENSE = 2;

    //营业执照或社会信用代码
    public static final String LICENSE_TYPE_IS_SOCIETY = "LICENSE_TYPE_IS_SOCIETY";
    //账户类型是公司
    public static final String ACCOUNT_TYPE_IS_COMMPANY = "ACCOUNT_TYPE_IS_COMMPANY";
    //实名认证录音活体检测
    public static final String REAL_NAME_BASIC = "REAL_NAME_BASIC";
    //编辑实名认证录音活体检测
    public static final String REAL_NAME_BASIC_EDIT = "REAL_NAME_BASIC_EDIT";
    //实名信息Json
    public static final String CERTIFICATION_FILE_JSON = "CERTIFICATION_FILE_JSON";

    /**
     * 认证签发回执类型
     */
    public static final int PLAY_MONEY = 1;
    /**
     * Second value of the receipt pair; it shares the value 2 with LEGAL_ACCOUNT and LEGAL_OWNER,
     * so only the context decides which meaning applies.
     */
    public static final int PAY_MONEY = 2;

    /**
     * The values 8, 10 and 41 form a separate, non-consecutive set from the 1/2 receipt codes
     * above. They are distinct from one another, so each can be matched exactly.
     */
    public static final int TYPE_RECEIPT = 8;
    public static final int TYPE_OPEN_ACCOUNT = 10;
    public static final int TYPE_PAYMENT = 41;
    //审核随机点是否通过
    public static final int CHECK_RANDOM = 1;
    //审核签发回执是否通过
    public static final int CHECK_RECEIPT_LICENCE = 2;
    //实名认证状态
    public static final String CERTIFICATION_STATUS = "CERTIFICATION_STATUS";
    // 实名认证状态
    public static final String AUTHENTICATION_STATUS = "authenticationStatus";
    // 手机号验证状态
    public static final String MOBILE_STATUS = "mobileStatus";
    // 工号验证状态
    public static final String NUMBER_STATUS = "numberStatus";
    // 邮箱验证状态
    public static final String EMAIL_STATUS = "emailStatus";
    // 身份证验证状态
    public static final String IDENTITY_STATUS = "identityStatus";
    //获取验证码时间
    public static final String COUNT_VOICE_CODE = "count_voice_code";

    /**
     * 上一级页面跳转到子页面的类型
     */
    //客户筛选
    public static final String FILTER_CUSTOMER = "customer_filter";
    // 创建客户
    public static final String CREATE_CUSTOMER =  "create_customer";
    // 编辑联系人
    public static final String EDIT_LINKMAN = "edit_linkman";
    // 编辑铃声
    public static final String EDIT_RING = "edit_ring";

    // 添加坐席
    public static final String ADD_SEAT = "add_seat";
    // 查看坐席状态
    public static final String SEE_SEAT_STATUS = "see_seat_status";
    // 添加铃声
    public static final String ADD_RING = "add_ring";
    // 删除铃声
    public static final String DELETE_RING = "delete_ring";
    // 添加标签
    public static final String ADD_LABEL = "add_label";
    // 删除标签
    public static final String DELETE_LABEL = "delete_label";
    // 添加销售机会
    public static final String ADD_SALE = "add_sale";
    // 删除销售机会
    public static final String DELETE_SALE = "delete_sale";
    // 查看销售机会
    public static final String SEE_SALE_OPP = "see_sale_opp";

    // 查看订单详情
    public static final String SEE_ORDER = "see_order";
    // 删除订单
    public static final String DELETE_ORDER = "delete_order";
    // 添加订单
    public static final String ADD_ORDER = "add_order";

    // 查看合同详情
    public static final String SEE_CONTRACT ="see_contract";
    // 删除合同
    public static final String DELETE_CONTRACT = "delete_contract";
    // 添加合同
    public static final String ADD_CONTRACT = "add_contract";

    // 查看售后服务
    public static final String SEE_AFTER_SERVICE = "see_after_service";
    // 添加售后服务
    public static final String ADD_SERVICE = "add_service";
    // 删除售后服务
    public static final String DELETE_SERVICE = "delete_service";

}
