package cn.talvotor.shell.unicomcenter.model.crm;

public class MonthDateView {
}
