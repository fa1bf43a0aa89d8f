package cn.talvotor.shell.skt.activity.accountcenter.model.data;

/**
 * 绑定的安全手机查询结果（与 GetSafePhoneResultBean 同一接口、同一返回）
 */
public class BindSafePhoneResultBean extends GetSafePhoneResultBean {
}
