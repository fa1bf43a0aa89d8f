package cn.talvotor.shell.unicomcenter.utils.ui;

public class ViewHelper {
}
