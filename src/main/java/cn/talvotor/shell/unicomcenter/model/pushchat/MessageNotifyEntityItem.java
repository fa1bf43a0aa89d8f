package cn.talvotor.shell.unicomcenter.model.pushchat;

public class MessageNotifyEntityItem {
}
