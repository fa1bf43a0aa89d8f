package cn.talvotor.shell.unicomcenter.activity.message.model.bean;

import java.io.Serializable;

/**
 * One media body of a ForwardMsgBean; nothing reads its content.
 */
public class SoundBody implements Serializable {
}
