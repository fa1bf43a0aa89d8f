package cn.talvotor.shell.skt.activity.accountcenter.model.data;

public class BindSafePhoneResultBean {
}
