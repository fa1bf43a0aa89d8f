package cn.talvotor.shell.unicomcenter.model.quickaction;

public class ActionItem {
}
