package cn.talvotor.shell.unicomcenter.model.crm.account;

public class AllRepeatAccountInfoBean {
}
