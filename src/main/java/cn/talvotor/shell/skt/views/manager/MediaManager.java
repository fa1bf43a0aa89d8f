package cn.talvotor.shell.skt.views.manager;

public class MediaManager {
}
