/*
 * Gathers the server endpoint addresses that the rest of the program calls, as public static final
 * strings grouped into CRM, seat settings, common, query and account centre sections. Each value
 * is built once, during class initialization, by passing a relative path to one of four static
 * builders on SktApiServer: ApiServer, ApiServerForProvider, BindNumVoipServer or
 * AccountCenterApiServer. In the code shown, ApiServer and AccountCenterApiServer only get paths
 * ending in .do, while ApiServerForProvider and BindNumVoipServer only get paths ending in
 * .action. AccountCenterApiServer gets bare file names with no directory, such as
 * "sendVoipCode.do". BindNumVoipServer gets paths that all sit under bindPhoneService/.
 */
package cn.talvotor.shell.skt.api;

/**
 * These fields call methods, so they are not compile-time constants: callers read them at run
 * time, and they are set in source order the first time the class is initialized. Reading any one
 * of them therefore runs every builder call once. Any value the builders read from SktApiServer at
 * that moment stays in these strings for the life of the class, and later changes are not seen. If
 * a builder throws, initialization fails with ExceptionInInitializerError. Later uses of the class
 * then fail with NoClassDefFoundError. A new endpoint should use the builder its section and
 * suffix pair with above.
 */
public class SktUrlConstant {
    /**
     * CRM模块的抽象Url地址
     */
    //查询客户列表
    public final static String QUERY_CUSTOMER_LIST = SktApiServer.ApiServer("http/crm/queryCustomerList.do");
    //初始化客户信息
    public final static String INIT_CREATE_CUSTOMER = SktApiServer.ApiServer("http/crm/initAddCustomerPage.do");
    //创建客户信息
    public final static String CREATE_CUSTOMER = SktApiServer.ApiServer("http/crm/saveCustomerInfo.do");
    //查询客户标签列表
    public final static String QUERY_CUSTOMER_STATE_FLAG = SktApiServer.ApiServer("http/crm/queryCustomerStateFlag.do");
    //查询坐席列表
    public final static String QUERY_USER_LIST = SktApiServer.ApiServer("http/crm/queryUserList.do");
    //查询客户联系人详情
    public final static String QUERY_CUSTOMER_DETAIL = SktApiServer.ApiServer("http/crm/queryCustomerLinkmanDetail.do");
    //查询客户联系日志
    public final static String QUERY_CUSTOMER_LOG = SktApiServer.ApiServer("http/crm/queryCustomerRecordLog.do");
    //添加，编辑联系人信息
    public final static String CREATE_CONTACT = SktApiServer.ApiServer("http/crm/saveLinkmanInfo.do");
    //保存客户编辑信息
    public final static String EDIT_CUSTOMER = SktApiServer.ApiServer("http/crm/updateCustomerInfo.do");
    //客户信息默认分配设置
    public final static String INIT_DEFAULT = SktApiServer.ApiServer("http/crm/initDefaultSetting.do");
    //保存默认分配设置
    public final static String SAVE_DEFAULT = SktApiServer.ApiServer("http/crm/saveDefaultSetting.do");
    //删除客户标签
    public final static String DELETE_LABEL = SktApiServer.ApiServer("http/crm/deleteCustomerStateFlag.do");
    //保存客户标签
    public final static String SAVE_LABEL = SktApiServer.ApiServer("http/crm/saveCustomerStateFlag.do");
    //个人设置--查询出局路由
    public final static String INIT_ROUTES = SktApiServer.ApiServer("http/crm/findOutboundRouteType.do");
    //个人设置--修改出局路由
    public final static String UPDATE_ROUTES = SktApiServer.ApiServer("http/crm/updateOutboundRouteType.do");
    //初始化销售机会数据
    public final static String INIT_SALE_OPP = SktApiServer.ApiServer("http/crm/getSaleDictionary.do");
    //初始化售后服务数据
    public final static String INIT_AFTER_SERVICE = SktApiServer.ApiServer("http/crm/getAfterServiceDictionary.do");
    //添加客户来源
    public final static String ADD_CUSTOMER_SOURCE = SktApiServer.ApiServer("http/crm/saveCustomerSource.do");
    //添加客户类型
    public final static String ADD_CUSTOMER_TYPE = SktApiServer.ApiServer("http/crm/saveCustomerType.do");
    //添加联系人类型
    public final static String ADD_LINKMAN_TYPE = SktApiServer.ApiServer("http/crm/saveLinkManType.do");
    //添加销售类型
    public final static String ADD_SALE_OPP_TYPE = SktApiServer.ApiServer("http/crm/saveSaleType.do");
    //添加商机阶段
    public final static String ADD_SALE_OPP_STAGE = SktApiServer.ApiServer("http/crm/saveSaleStage.do");
    //添加商机状态
    public final static String ADD_SALE_OPP_STATUS = SktApiServer.ApiServer("http/crm/saveSaleStatus.do");
    //添加售后类型
    public final static String ADD_SERVICE_TYPE = SktApiServer.ApiServer("http/crm/saveAfterServiceType.do");
    //添加售后状态
    public final static String ADD_SERVICE_STATUS = SktApiServer.ApiServer("http/crm/saveAfterServiceStatus.do");
    //删除客户来源
    public final static String DELETE_CUSTOMER_SOURCE = SktApiServer.ApiServer("http/crm/deleteCustomerSource.do");
    //删除客户类型
    public final static String DELETE_CUSTOMER_TYPE = SktApiServer.ApiServer("http/crm/deleteCustomerType.do");
    //删除联系人类型
    public final static String DELETE_LINKMAN_TYPE = SktApiServer.ApiServer("http/crm/deleteLinkManType.do");
    //删除销售类型
    public final static String DELETE_SALE_OPP_TYPE = SktApiServer.ApiServer("http/crm/deleteSaleType.do");
    //删除商机阶段
    public final static String DELETE_SALE_OPP_STAGE = SktApiServer.ApiServer("http/crm/deleteSaleStage.do");
    //删除商机状态
    public final static String DELETE_SALE_OPP_STATUS = SktApiServer.ApiServer("http/crm/deleteSaleStatus.do");
    //删除售后类型
    public final static String DELETE_SERVICE_TYPE = SktApiServer.ApiServer("http/crm/deleteAfterServiceType.do");
    //删除售后状态
    public final static String DELETE_SERVICE_STATUS = SktApiServer.ApiServer("http/crm/deleteAfterServiceStatus.do");
    //查询黑白名单
    public final static String FIND_BLACK_LIST = SktApiServer.ApiServer("http/crm/findBlackAndWhiteList.do");
    //删除黑白名单
    public final static String DELETE_BLACK_LIST = SktApiServer.ApiServer("http/crm/deleteBlackAndWhiteList.do");
    //保存黑白名单配置
    public final static String SAVE_BLACK_LIST = SktApiServer.ApiServer("http/crm/saveBlackAndWhiteList.do");
    //查询短信配置
    public final static String FIND_SMS_SETTING = SktApiServer.ApiServer("http/crm/findSmsSet.do");
    //保存短信配置
    public final static String SAVE_SMS_SETTING = SktApiServer.ApiServer("http/crm/saveSmsSet.do");
    //获得销售机会管理的列表
    public final static String SALE_OPP_LIST = SktApiServer.ApiServer("http/crm/getSaleOpportunityList.do");
    //保存销售机会
    public final static String SAVE_SALE_OPP = SktApiServer.ApiServer("http/crm/saveSaleOpportunity.do");
    //删除销售机会
    public final static String DELETE_SALE_OPP = SktApiServer.ApiServer("http/crm/deleteSaleOpportunity.do");
    //查询销售机会详情
    public final static String DETAIL_SALE_OPP = SktApiServer.ApiServer("http/crm/saleOpportunityDetail.do");
    //获取售后服务列表
    public final static String AFTER_SERVICE_LIST = SktApiServer.ApiServer("http/crm/getAfterServiceList.do");
    //保存售后服务
    public final static String SAVE_AFTER_SERVICE = SktApiServer.ApiServer("http/crm/saveAfterService.do");
    //删除售后服务
    public final static String DELETE_AFTER_SERVICE = SktApiServer.ApiServer("http/crm/deleteAfterService.do");
    //售后服务详情
    public final static String AFTER_SERVICE_DETAIL = SktApiServer.ApiServer("http/crm/afterServiceDetail.do");
    //获取来电振铃列表
    public final static String GET_RING_LIST = SktApiServer.ApiServer("http/crm/getRingList.do");
    //来电振铃初始化查询数据
    public final static String INIT_RING = SktApiServer.ApiServer("http/crm/initRing.do");
    //删除来电振铃数据
    public final static String DELETE_RINGS = SktApiServer.ApiServer("http/crm/deleteRing.do");
    //获取合同管理列表
    public final static String GET_CONTRACT_LIST = SktApiServer.ApiServer("http/crm/getContractList.do");
    //删除合同数据
    public final static String DELETE_CONTRACT = SktApiServer.ApiServer("http/crm/deleteContract.do");
    //查询合同详情
    public final static String CONTRACT_DETAIL = SktApiServer.ApiServer("http/crm/contractDetail.do");
    //查询新增合同时的客户联系人列表
    public final static String INIT_CONTRACT = SktApiServer.ApiServer("http/crm/initContract.do");
    //保存合同信息
    public final static String SAVE_CONTRACT = SktApiServer.ApiServer("http/crm/saveContract.do");
    //获取订单管理列表
    public final static String GET_ORDER_LIST = SktApiServer.ApiServer("http/crm/getOrderList.do");
    //删除订单数据
    public final static String DELETE_ORDER = SktApiServer.ApiServer("http/crm/deleteOrder.do");
    //新增订单初始化数据
    public final static String INIT_ORDER = SktApiServer.ApiServer("http/crm/initOrder.do");
    //保存订单
    public final static String SAVE_ORDER = SktApiServer.ApiServer("http/crm/saveOrder.do");
    //获取订单详情
    public final static String DETAIL_ORDER = SktApiServer.ApiServer("http/crm/orderDetail.do");
    //保存来电振铃
    public final static String SAVE_RING = SktApiServer.ApiServer("http/crm/saveRing.do");

    /**
     * 坐席设置模块的抽象Url地址
     */
    //获取坐席列表
    public final static String SEAT_LIST = SktApiServer.ApiServer("http/sitSet/sitList.do");
    //查询工号和部门列表
    public final static String QUERY_GH_DEPT = SktApiServer.ApiServer("http/sitSet/getGhAndIsDept.do");
    //新增或编辑坐席信息
    public final static String CREATE_SEAT = SktApiServer.ApiServer("http/sitSet/addSit.do");
    //查询坐席详情
    public final static String QUERY_SEAT_DETAIL = SktApiServer.ApiServer("http/sitSet/sitDetail.do");
    //查询部门列表
    public final static String QUERY_DEPARTS = SktApiServer.ApiServer("http/sitSet/deptList.do");
    //编辑坐席基础信息
    public final static String EDIT_SEAT = SktApiServer.ApiServer("http/sitSet/editSit.do");
    //删除坐席信息
    public final static String DELETE_SEAT = SktApiServer.ApiServer("http/sitSet/delSit.do");
    //查询坐席状态及策略
    public final static String QUERY_SEAT_STATUS = SktApiServer.ApiServer("http/sitSet/querySiteStatus.do");
    //查询坐席导航详情
    public final static String NAVIGATION_DETAIL = SktApiServer.ApiServer("http/sitSet/getNavigationDetail.do");
    //查询初级导航
    public final static String INIT_NAVIGATION = SktApiServer.ApiServer("http/sitSet/initNavigation.do");
    //添加导航
    public final static String CREATE_NAVIGATION = SktApiServer.ApiServer("http/sitSet/addNavigation.do");
    //批量添加坐席号码
    public final static String BATCH_ADD_SEATS = SktApiServer.ApiServer("http/sitSet/batchAddSeats.do");
    //查询所有坐席信息
    public final static String QUERY_ALL_SEATS = SktApiServer.ApiServer("http/sitSet/querySeatList.do");
    //新增最终导航
    public final static String CREATE_FINAL_NAVIGATION = SktApiServer.ApiServer("http/sitSet/addFinalNavigation.do");
    //初始化地区数据
    public final static String INIT_AREA = SktApiServer.ApiServer("http/sitSet/initArea.do");
    //查询导航坐席列表
    public final static String GET_NAVIGATION_SEATS = SktApiServer.ApiServer("http/sitSet/getNavigationSeatList.do");
    //查询坐席状态策略
    public final static String GET_SEAT_TIME_STRATEGY = SktApiServer.ApiServer("http/sitSet/getSeatTimeStrategy.do");
    //编辑坐席状态时间策略
    public final static String SAVE_SEAT_DATA_STRATEGY = SktApiServer.ApiServer("http/sitSet/editSeatDateStrategy.do");
    //查询坐席归属地策略
    public final static String GET_SEAT_AREA_STRATEGY = SktApiServer.ApiServer("http/sitSet/getSeatAreaStrategy.do");
    //编辑坐席状态归属地策略
    public final static String SAVE_SEAT_AREA_STRATEGY = SktApiServer.ApiServer("http/sitSet/editSeatAreaStrategy.do");
    //坐席导航排序
    public final static String SEAT_SORT = SktApiServer.ApiServer("http/sitSet/seatSort.do");
    //编辑坐席导航空闲等待时长
    public final static String EDIT_WAIT_DURATION = SktApiServer.ApiServer("http/sitSet/editSeatWaitDuration.do");
    //编辑坐席导航状态时间策略
    public final static String EDIT_NAVIGATION_TIME_STRATEGY = SktApiServer.ApiServer("http/sitSet/editNavigationDateStrategy.do");
    //编辑坐席导航状态归属地策略
    public final static String EDIT_NAVIGATION_AREA_STRATEGY = SktApiServer.ApiServer("http/sitSet/editNavigationAreaStrategy.do");
    //根据父导航ID查询子导航列表(含排序)
    public final static String GET_CHILD_NAVIGATIONS = SktApiServer.ApiServer("http/sitSet/getNavigationList.do");
    //删除坐席导航并删除坐席
    public final static String DELETE_NAVIGATION_REMOVE_SEAT = SktApiServer.ApiServer("http/sitSet/deleteNavigationAndRemoveSeat.do");
    //批量删除坐席
    public final static String BATCH_REMOVE_SEAT = SktApiServer.ApiServer("http/sitSet/batchRemoveSeats.do");
    //异步修改坐席导航名称
    public final static String EDIT_NAVIGATION= SktApiServer.ApiServer("http/sitSet/editNavigation.do");
    //有无IVRS
    public final static String IVR_STATUS = SktApiServer.ApiServer("http/sitSet/qureyIvrStatus.do");

    /**
     * 公共使用的Url地址
     */
    //公共登录接口
    public final static String COMMON_LOGIN = SktApiServer.ApiServer("http/common/login2.do");
    //接收callback呼出电话回调接口
    public final static String OUT_CALL = SktApiServer.ApiServer("http/common/outCallBack.do");
    //校验用户状态接口
    public final static String CHECK_USER_CODE = SktApiServer.ApiServer("http/common/checkUserCode.do");
    //校验绑定手机接口
    public  final static String CHECK_BIND_PHONE = SktApiServer.ApiServer("http/common/checkBindPhone.do");
    //获取录音相关文件接口
    public final static String GET_VOICE_URL = SktApiServer.ApiServer("http/common/getVoiceUrl.do");
    //获取调音台参数接口
    public final static String GET_LISTEN_BOX_URL = SktApiServer.ApiServer("http/common/getlistenBoxdUrl.do");

    /**
     * 查询相关的接口Url地址
     */
    //查询接听详单列表数据
    public final static String QUERY_RECEIVE_CALL = SktApiServer.ApiServer("http/query/receivedCall.do");
    //查询未接通详单列表数据
    public final static String QUERY_MISS_CALL = SktApiServer.ApiServer("http/query/noAnswerDetail.do");
    //查询外呼详单列表数据
    public final static String QUERY_OUT_CALL = SktApiServer.ApiServer("http/query/voipCallRecord.do");
    //查询语音留言详单列表数据
    public final static String QUERY_VOICE_CALL = SktApiServer.ApiServer("http/query/voiceBox.do");
    //查询接听详单坐席筛选框
    public final static String QUERY_FILTER_RECEIVE = SktApiServer.ApiServer("http/query/allSit.do");
    //查询未接通详单坐席筛选框
    public final static String QUERY_FILTER_MISS = SktApiServer.ApiServer("http/query/noAnswerSit.do");
    //查询外呼详单坐席筛选框
    public final static String QUERY_FILTER_OUT = SktApiServer.ApiServer("http/query/voipAgentAgent.do");
    //查询语音留言详单坐席筛选框
    public final static String QUERY_FILTER_VOICE = SktApiServer.ApiServer("http/query/noVoiceBox.do");
    //时间段服务报表
    public final static String QUERY_TIME_REPORT = SktApiServer.ApiServer("http/query/timeReport.do");
    //坐席服务报表
    public final static String QUERY_SEAT_REPORT = SktApiServer.ApiServer("http/query/sitReport.do");
    //分时段外呼报表
    public final static String QUERY_PERIOD_REPORT = SktApiServer.ApiServer("http/query/timeIntervalReport.do");
    //地区外呼报表
    public final static String QUERY_AREA_REPORT = SktApiServer.ApiServer("http/query/areaReport.do");
    //查询中心计费
    public final static String QUERY_CENTER_CONSUMPTION = SktApiServer.ApiServer("http/query/qureyCenterConsumption.do");
    //查询充值记录
    public final static String QUERY_CENTER_RECHARGE = SktApiServer.ApiServer("http/query/qureyCenterRecharge.do");
    //定制计费
    public final static String QUERY_PACKAGE_CONSUMPTION = SktApiServer.ApiServer("http/query/qureyPackageConsumption.do");
    //查询充值记录
    public final static String QUERY_PACKAGE_RECHARGE = SktApiServer.ApiServer("http/query/qureyPackageRecharge.do");

    /**
     * 账号中心模块的抽象化地址
     */
    //1、查询账号信息
    public final static String GET_ACCOUNT_CENTER = SktApiServer.ApiServer("http/common/gthCommonApi/accountCenter.do");
    //2、查询绑定号码状态
    public final static String GET_NUMBER_STATUS = SktApiServer.ApiServerForProvider("mobileInterfaceService/getNumberStatus.action");
    //3、账号信息
    public final static String GET_ACCOUNT_INFO = SktApiServer.ApiServerForProvider("mobileInterfaceService/getAccountInfo.action");
    //4、初始化实名基础信息
    public final static String INIT_REAL_NAME_BASIC = SktApiServer.ApiServerForProvider("authenticationwebservice/initRealNameBasic.action");
    //5、保存实名
    public final static String SAVE_REAL_NAME = SktApiServer.ApiServerForProvider("authenticationwebservice/saveRealName.action");
    //6、获取实名基础详情
    public final static String GET_REAL_NAME_BASIC_DETAIL = SktApiServer.ApiServerForProvider("authenticationwebservice/getRealNameBasicInfo.action");
    //7、初始化基础证件照
    public final static String INIT_REAL_NAME_CERTIFICATION = SktApiServer.ApiServerForProvider("authenticationwebservice/initRealNameCertificate.action");
    //8、基础证件照--数据回显
    public final static String GET_REAL_NAME_CERTIFICATION = SktApiServer.ApiServerForProvider("authenticationwebservice/getRealNameCertificatesInfo.action");
    //9、初始化实名认证
    public final static String INIT_REAL_IDENTITY = SktApiServer.ApiServerForProvider("authenticationwebservice/initRealIdentity.action");
    //10、获取企业实名信息详情
    public final static String GET_REAL_IDENTITY_DETAIL = SktApiServer.ApiServerForProvider("authenticationwebservice/getRealIdentityDetial.action");
    //11、修改实名信息
    public final static String UPDATE_REAL_IDENTITY = SktApiServer.ApiServer("mobileAccountcenter/updateRealIdentity.do");
    //12、校验实名信息
    public final static String CHECK_REAL_IDENTITY = SktApiServer.ApiServerForProvider("authenticationwebservice/checkRealIdentity.action");
    //13、保存实名信息
    public final static String SAVE_REAL_IDENTITY = SktApiServer.ApiServer("mobileAccountcenter/saveRealIdentity.do");
    //14、上传图片
    public final static String UPLOAD_PIC = SktApiServer.ApiServerForProvider("filewebservice/uploadPic.action");
    //15、删除已上传的图片
    public final static String DELETE_PIC = SktApiServer.ApiServerForProvider("filewebservice/deletePic.action");
    //16、获取示例图
    public final static String GET_SAMPLE_PIC = SktApiServer.ApiServerForProvider("filewebservice/getSamplePic.action");
    //17、初始化绑定号码实名
    public final static String INIT_BIND_NUM_AUTOYM = SktApiServer.BindNumVoipServer("bindPhoneService/initBindNumAutonym.action");
    //18、保存普通绑定号码实名
    public final static String SAVE_BIND_NUM_AUTONYM = SktApiServer.AccountCenterApiServer("saveBindNumAutonym.do");
    //19、获取绑定号码实名详情
    public final static String GET_BIND_NUM_DETAIL = SktApiServer.BindNumVoipServer("bindPhoneService/getBindNumAutonymInfo.action");
    //20、发送Voip验证码
    public final static String SEND_VOIP_CODE = SktApiServer.AccountCenterApiServer("sendVoipCode.do");
    //21、修改密码
    public final static String UPDATE_PASSWORD = SktApiServer.ApiServerForProvider("securityPhoneAndEmail/updatePassword.action");
    //22、绑定安全邮箱
    public final static String BIND_SECURITY_EMAIL = SktApiServer.ApiServerForProvider("securityPhoneAndEmail/bindSecurityEmail.action");
    //23、获取安全邮箱
    public final static String GET_SECURITY_EMAIL = SktApiServer.ApiServerForProvider("securityPhoneAndEmail/getSecurityEmail.action");
    //24、获取安全手机
    public final static String GET_SECURITY_PHONE = SktApiServer.ApiServerForProvider("securityPhoneAndEmail/getSecurityPhone.action");
    //25、发送绑定验证码
    public final static String SEND_CODE = SktApiServer.ApiServerForProvider("mobileInterfaceService/sendCode.action");
    //26、绑定安全手机
    public final static String BIND_SECURITY_PHONE = SktApiServer.ApiServerForProvider("securityPhoneAndEmail/bindSecurityPhone.action");
    //27、保存申诉信息
    public final static String SAVE_APPEAL_INFO = SktApiServer.ApiServerForProvider("mobileInterfaceService/saveAppealInfo.action");
    //28、获取申诉状态
    public final static String GET_APPEAL_STATUS = SktApiServer.ApiServerForProvider("mobileInterfaceService/getAppealStatus.action");
    //29、初始化申诉信息
    public final static String INIT_APPEAL_INFO = SktApiServer.ApiServerForProvider("mobileInterfaceService/initAppealInfo.action");
    //30、查询绑定号码列表
    public final static String GET_BIND_NUMS = SktApiServer.BindNumVoipServer("bindPhoneService/getBindNums.action");
    //31、查询绑定号码筛选
    public final static String GET_BIND_NUM_FILTER = SktApiServer.BindNumVoipServer("bindPhoneService/getBindNumFilter.action");
    //32、删除绑定号码
    public final static String DELETE_BIND_NUM = SktApiServer.AccountCenterApiServer("deleteBindNum.do");
    //33、找回密码之初始化验证
    public final static String CHECK_PHONE_OR_EMAIL = SktApiServer.ApiServerForProvider("securityPhoneAndEmail/checkPhoneOrEmail.action");
}
