/*
 * App-level list of message kinds, separate from the NetEase MsgTypeEnum of the same name used in
 * the pojo Conversation. Invalid marks messages of no valid type.
 */
package cn.talvotor.shell.unicomcenter.activity.message.model.bean;

import java.io.Serializable;

public enum MsgTypeEnum implements Serializable {
    /**
     * 文本类消息.
     */
    Text,
    /**
     * 图片类消息.
     */
    Image,
    /**
     * 语音类消息
     */
    Voice,
    /**
     * 视频消息
     */
    Video,
    /**
     * 文件消息.
     */
    File,
    /**
     * 地理位置消息.
     */
    Location,
    /**
     * 群组消息（群创建、群解散、群成员变化等）
     */
    GroupTip,
    /**
     * 自定义消息
     */
    Custom,
    /*无效类型消息*/
    Invalid
}
