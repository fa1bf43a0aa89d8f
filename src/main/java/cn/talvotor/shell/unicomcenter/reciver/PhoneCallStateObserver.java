package cn.talvotor.shell.unicomcenter.reciver;

public class PhoneCallStateObserver {
}
