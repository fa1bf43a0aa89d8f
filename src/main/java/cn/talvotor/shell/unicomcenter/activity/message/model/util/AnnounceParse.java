/*
 * Turns an announcement JSON string into content, creator name, avatar and formatted time. The
 * creator id is resolved through the local contact cache, and the time is formatted with
 * DateUtils.longToDate.
 */
package cn.talvotor.shell.unicomcenter.activity.message.model.util;

import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnounceParse {

    private String mContent;
    private String mCreateName = "";
    private String mCreateHeadUrl = "";
    private String mCreateTime;

    /**
     * Empty input gives empty strings for every field.
     */
    public AnnounceParse(String reponseJson) {

        if (TextUtils.isEmpty(reponseJson)) {
            mContent = "";
            mCreateName = "";
            mCreateHeadUrl = "";
            mCreateTime = "";

        } else {
            parse(reponseJson);
        }
    }

    /**
     * Returns an empty string for null, empty or whitespace-only content, otherwise the content
     * untrimmed: "  " gives "", while " hi " stays " hi ".
     */
    public String getContent() {

        if (TextUtils.isEmpty(mContent)) {
            return "";
        } else {
            if (TextUtils.isEmpty(mContent.trim())) {
                return "";
            }
            return mContent;
        }
    }

    public String getName() {
        return mCreateName;
    }

    public String getHead() {
        return mCreateHeadUrl;
    }

    public String getTime() {
        return mCreateTime;
    }


    private void parse(String reponseJson) {

        try {
            JSONObject json = new JSONObject(reponseJson);
            if (json.has("content")) {
                mContent = json.getString("content");
            }
            if (json.has("id")) {

                String imid = json.getString("id");
                // An id with no cached contact keeps the empty name and avatar.
                Contact contact = GTHDBManager.getInstance().queryContactCacheByImId(imid);
                if (contact != null) {

                    mCreateName = contact.getUserName();
                    mCreateHeadUrl = contact.getMyAvatar();
                }

            }
            // Without a time key mCreateTime stays null, so getTime returns null, unlike the empty
            // string given for empty input.
            if (json.has("time")) {
                long createTime = json.getLong("time");
                mCreateTime = DateUtils.longToDate(createTime, false);
            }

        } catch (JSONException e) {

            // Input that is not valid JSON is shown as plain text: the whole string becomes the
            // content and the other fields are emptied.
            mContent = reponseJson;
            mCreateName = "";
            mCreateHeadUrl = "";
            mCreateTime = "";
        }


    }

}
