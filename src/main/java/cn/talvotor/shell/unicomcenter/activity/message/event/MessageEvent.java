package cn.talvotor.shell.unicomcenter.activity.message.event;

/**
 * 消息事件的类型标记（MessageReadEvent 以它作为创建单例时的锁）
 */
public class MessageEvent {
}
