// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.msg.constant.MsgStatusEnum.
package com.netease.nimlib.sdk.msg.constant;

/** sending/success/fail for sent messages; unread/read for received ones. */
public enum MsgStatusEnum {
    draft, sending, success, fail, read, unread
}
