package cn.talvotor.shell.unicomcenter.api;

/**
 * Backend paths read through this class. Relative ones are posted through OkHttpUtil or
 * VolleyLoader, which put the server URL in front; the picture and upload addresses are given
 * whole, built on ApiServer.getServerUrl().
 */
public class UrlConstant {
	//注册:提交单位及帐号信息(手机号注册)
	public final static String SUBMIT_REGISTER_COMPANY_INFO_BY_PHONE = "mobileApp/registerCompany";
	//注册:提交单位及帐号信息(邮箱注册)
	public final static String SUBMIT_REGISTER_COMPANY_INFO_BY_EMAIL = "mobileApp/registerCompanyByEmail";
	//找回密码:图片验证码
	public final static String GET_CHECK_PIC = ApiServer.getServerUrl() + "mobileApp/getCheckPic";
	//找回密码:校验登录帐号
	public final static String GET_LOGIN_NAME = "mobileApp/getLoginName";
	//名片识别
	public final static String SCAN_CARD = ApiServer.getServerUrl() + "mobileApp/scanCard";
	//公告列表
	public final static String REPORT_DATA_GRID = "oa/notice/noticeDataGrid";
	//公告全部标为已读
	public final static String READ_ALL_REPORT = "oa/notice/readAll";
	//公告详情
	public final static String ANNOUNCEMENT_DETAIL = "oa/notice/noticeInfo";
}
