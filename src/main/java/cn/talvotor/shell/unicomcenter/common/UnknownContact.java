/*
 * In-memory placeholder contact for users referenced in returned work items who are missing from
 * the company directory. The constructor sets id 0, fills the inherited string fields with the
 * marker "unknown contact" and sets the flag fields to -1. The display name comes from the
 * unknown_user resource through WiseApplication's context. getInstance creates one shared object
 * on its first call and returns that same object afterwards.
 */
package cn.talvotor.shell.unicomcenter.common;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;

import java.io.Serializable;

/**
 * 针对在工作项返回中，若是用户在企业通讯录中没有记录，会设置一个未知用户，但对用户不作显示处理,只是赋值。这些未知自然联系人不放到数据库中，只在内存中使用。
 */
public class UnknownContact extends Contact implements Serializable {
    private static UnknownContact unknownContact = null;

    public UnknownContact(){
        initUnknownContact();
    }
    private void initUnknownContact(){
        id = 0;
        userId = "unknown contact";
        userName = WiseApplication.getContext().getResources().getString(R.string.unknown_user);
        myAvatar = "unknown contact";
        jianpin = "unknown contact";
        isDeleted = -1;
        isDisabled = -1;
        aprStatus ="unknown contact" ;
        userImId = "unknown contact";
        businessUnit = "unknown contact" ;
        letter= "unknown contact";
        isCheck = -1;

    }
    public static UnknownContact getInstance(){
        if(unknownContact == null){
            unknownContact = new UnknownContact();
        }
        return unknownContact;
    }
}
