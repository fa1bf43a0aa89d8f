package cn.talvotor.shell.unicomcenter.data.common.FilterPopwindow;

public class SortBean {
}
