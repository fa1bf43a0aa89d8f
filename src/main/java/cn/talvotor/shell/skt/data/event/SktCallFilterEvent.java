package cn.talvotor.shell.skt.data.event;

public class SktCallFilterEvent {
}
