/*
 * Builds the contact lists that pickers use. It reads the device's phone contacts through the
 * ContentResolver and merges them with contacts stored in the app database via SqlFactory. Entries
 * that repeat a phone number are dropped. Check status is marked against a list the caller passes
 * in. Sortable copies are produced, each labelled by the first letter of its pinyin. Check status
 * takes the values 0, 1 and 2, and status 2 is never cleared by the marking code.
 */
package cn.talvotor.shell.netmeeting.sql;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import cn.talvotor.shell.netmeeting.pojo.ContactListInfo;
import cn.talvotor.shell.netmeeting.utils.ShareUtils;
import cn.talvotor.shell.netmeeting.views.sortview.CharacterParser;

import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SqlPhoneUtil {
    /**
     * Passes 0, so the contact with the fixed display name checked below is left out.
     */
    public static List<ContactListInfo> getPhoneContactInfo(Context context) {
        return getPhoneContactInfo(context, 0);
    }

    /**
     * When containAppPhone is 0, the contact whose display name equals the fixed string is
     * skipped; any other value keeps it. Apart from that, both branches build identical entries.
     * Any exception while reading is logged, and whatever was collected so far still goes through
     * deduplication.
     */
    public static List<ContactListInfo> getPhoneContactInfo(Context context, int containAppPhone) {
        Cursor phoneCursor = null;
        List<ContactListInfo> phoneList = new ArrayList<>();
        List<ContactListInfo> tempList = new ArrayList<>();
        try {
            // 取得联系人名字
            phoneCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
                    null, "display_name COLLATE LOCALIZED asc");
            // Rows come back sorted by display name using the locale's collation, so the first
            // entry per number wins in that order.
            if (phoneCursor != null) {
                while (phoneCursor.moveToNext()) {
                    ContactListInfo contactListInfo = new ContactListInfo();

                    // 得到手机号码
                    String phoneNumber = phoneCursor.getString(phoneCursor
                            .getColumnIndex("data1"));

                    // 当手机号码为空的或者为空字段 跳过当前循环
                    if (TextUtils.isEmpty(phoneNumber))
                        continue;

                    // 得到联系人名称
                    String contactName = phoneCursor.getString(phoneCursor
                            .getColumnIndex("display_name"));
                    // A contact with no display name is listed under its own number.
                    if (contactName == null)
                        contactName = phoneNumber;
                    if(containAppPhone == 0){
                        if("百脑会电话会议".equals(contactName)){
                            continue;
                        }
                        contactListInfo.setName(contactName);
                        // Removes all whitespace and a leading "+86" or "0086".
                        // For example, "+86 138 0000 1111" becomes "13800001111".
                        contactListInfo.setPhone(phoneNumber.replaceAll("\\s+", "")
                                .replaceAll("^\\+86", "")
                                .replaceAll("^0086", ""));
                        // Keeps only the last two characters of the name: a five-character name
                        // ABCDE gives DE, and names of one or two characters stay whole.
                        if(contactName.length() > 2){
                            contactName = contactName.substring(contactName.length()-2, contactName.length());
                        }
                        contactListInfo.setFamilyName(contactName);
                        contactListInfo.setCheckStatus(0);
                        contactListInfo.setLinkManStatus(0);
                        // nextInt(10) yields 0 to 9, so the index falls between 1 and 10.
                        contactListInfo.setIndex((new Random()).nextInt(10) + 1);
                        phoneList.add(contactListInfo);
                    }else{
                        contactListInfo.setName(contactName);
                        contactListInfo.setPhone(phoneNumber.replaceAll("\\s+", "")
                                .replaceAll("^\\+86", "")
                                .replaceAll("^0086", ""));
                        if(contactName.length() > 2){
                            contactName = contactName.substring(contactName.length()-2, contactName.length());
                        }
                        contactListInfo.setFamilyName(contactName);
                        contactListInfo.setCheckStatus(0);
                        contactListInfo.setLinkManStatus(0);
                        contactListInfo.setIndex((new Random()).nextInt(10) + 1);
                        phoneList.add(contactListInfo);
                    }
                }
            }
        } catch (Exception e) {
            DebugUtil.printEx(e);
        } finally {
            if (phoneCursor != null) {
                phoneCursor.close();
            }
        }
        // Compares each entry against those already kept, an n-squared scan. An entry is kept only
        // if its normalized phone is new, so the first occurrence survives.
        if(phoneList.size() > 0){
            for(int i = 0; i < phoneList.size();i++){
                Boolean repeatBoolean = false;
                for(ContactListInfo c:tempList){
                    if(c.getPhone().equals(phoneList.get(i).getPhone())){
                        repeatBoolean = true;
                        break;
                    }
                }
                if(!repeatBoolean){
                    tempList.add(phoneList.get(i));
                }
            }
        }
        return tempList;
    }

    /**
     * Device contacts come first, unfiltered. Stored contacts follow, deduplicated by phone, with
     * any that match a device contact on both name and phone removed. A stored contact that shares
     * a phone but not a name with a device contact is still added.
     */
    public static List<ContactListInfo> getAllPhoneContactList(Context context){
        List<ContactListInfo> allContactList = new ArrayList<>();
        List<ContactListInfo> contactList = SqlFactory.getInstance(context).queryContact("", "");
        List<ContactListInfo> tempList = new ArrayList<>();
        List<ContactListInfo> phoneList = getPhoneContactInfo(context);
        allContactList.addAll(phoneList);
        // With no stored contacts, the result is just the device list.
        if(contactList != null && contactList.size() > 0){
            int i;
            for(i = 0; i < contactList.size();i++){
                Boolean repeatBoolean = false;
                for(ContactListInfo c:tempList){
                    if(c.getPhone().equals(contactList.get(i).getPhone())){
                        repeatBoolean = true;
                        break;
                    }
                }
                if(!repeatBoolean){
                    tempList.add(contactList.get(i));
                }
            }
            if(phoneList != null && phoneList.size() > 0){
                for(int j = 0; j<phoneList.size(); j++){
                    for(i = 0; i < tempList.size(); i++){
                        if(phoneList.get(j).getName().equals(tempList.get(i).getName()) && phoneList.get(j).getPhone().equals(tempList.get(i).getPhone())){
                            tempList.remove(i);
                        }
                    }
                }
            }
            allContactList.addAll(tempList);
        }
        return allContactList;
    }

    /**
     * Loads the group's contacts, deduplicated, and appends the common contacts only when groupId
     * is null or empty. It then sets each entry's check status against tempList, matching on
     * phone.
     */
    public static List<ContactListInfo> getContactByGroup(Context context,String groupId,List<ContactListInfo> tempList){
        List<ContactListInfo> netList = getContactByGroup(context,groupId, ShareUtils.getSingleData(context, "BIND_PHONE"));
        List<ContactListInfo> commonList = SqlFactory.getInstance(context).queryCommonContactById(groupId, ShareUtils.getSingleData(context, "BIND_PHONE"));
        if((groupId == null || "".equals(groupId))){
            netList.addAll(commonList);
        }
        if(tempList != null && tempList.size() > 0){
            // 检查联系人是否是已经选中的状态
            for(int i = 0; i < netList.size(); i++){
                for(int j = 0; j < tempList.size(); j++){
                    // Trace: a tempList entry with status 2 forces 2. Otherwise an entry at 0
                    // becomes 1, and one already at 1 or 2 is left alone. break stops at the first
                    // phone match in tempList.
                    if(netList.get(i).getPhone().equals(tempList.get(j).getPhone())){
                        if(tempList.get(j).getCheckStatus() == 2){
                            netList.get(i).setCheckStatus(2);
                        }else if(netList.get(i).getCheckStatus() == 0){
                            netList.get(i).setCheckStatus(1);
                        }
                        break;
                    }
                }
            }
        }else{
            // 检查联系人是否是已经选中的状态
            if(netList != null && netList.size() > 0){
                // With no tempList, every 1 is reset to 0 while 2 stays, so only status 2 survives
                // a fresh load.
                for(int i = 0; i < netList.size(); i++){
                    if(netList.get(i).getCheckStatus() == 1){
                        netList.get(i).setCheckStatus(0);
                    }
                }
            }
        }
        return netList;
    }

    /**
     * Passes groupId and phone to queryContact, whose parameters are named order and userStatus.
     */
    public static List<ContactListInfo> getContactByGroup(Context context,String groupId,String phone) {
        SqlOpreate sqlOpreate = SqlFactory.getInstance(context);
        List<ContactListInfo> list = sqlOpreate.queryContact(groupId,phone); // 根据groupId查询联系人
        return RemoveDuplicateData(list);
    }

    /**
     * Keeps the first entry for each phone in input order and returns an empty list for null or
     * empty input. The inner loop keeps scanning after a match, which only costs time; the result
     * is the same.
     */
    public static List<ContactListInfo> RemoveDuplicateData(List<ContactListInfo> list){
        List<ContactListInfo> tempList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for ( ContactListInfo contactListInfo : list ) {
                boolean isInTemp = false;
                for ( int i = 0; i < tempList.size(); i++ ) {
                    if (contactListInfo.getPhone().equals(tempList.get(i).getPhone())) {
                        isInTemp = true;
                    }
                }
                if (!isInTemp) {
                    tempList.add(contactListInfo);
                }
            }
        }
        return tempList;
    }

    /**
     * Builds new objects rather than changing the input, copying the listed fields and adding sort
     * letters. The first character of getSelling's result is taken, so it must be non-empty for
     * every name. An uppercase A to Z letter becomes both sort and display letter; anything else
     * becomes #.
     */
    public static List<ContactListInfo> filledData(List<ContactListInfo> list,CharacterParser characterParser) {
        List<ContactListInfo> mSortList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ContactListInfo contactListInfo = new ContactListInfo();
            contactListInfo.setName(list.get(i).getName());
            contactListInfo.setPhone(list.get(i).getPhone());
            contactListInfo.setFamilyName(list.get(i).getFamilyName());
            contactListInfo.setId(list.get(i).getId());
            contactListInfo.setCheckStatus(list.get(i).getCheckStatus());
            contactListInfo.setLinkManStatus(list.get(i).getLinkManStatus());
            contactListInfo.setIndex(list.get(i).getIndex());
            // 汉字转换成拼音
            String sortString = characterParser.getSelling(list.get(i).getName()).substring(0, 1)
                    .toUpperCase();//（这里得到的是该人员姓名的首字母）

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                contactListInfo.setSortLetters(sortString.toUpperCase());
                contactListInfo.setSortShowLetters(sortString.toUpperCase());
            } else {
                contactListInfo.setSortLetters("#");
                contactListInfo.setSortShowLetters("#");
            }

            mSortList.add(contactListInfo);
        }
        return mSortList;
    }

    /**
     * Works like filledData but checks linkManStatus first. Status 1 files the entry under @ with
     * a fixed heading, status 2 under * with another fixed heading, and only the rest are grouped
     * by letter or #.
     */
    public static List<ContactListInfo> fillData(List<ContactListInfo> list,CharacterParser characterParser) {
        List<ContactListInfo> mSortList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ContactListInfo contactListInfo = new ContactListInfo();
            contactListInfo.setName(list.get(i).getName());
            contactListInfo.setPhone(list.get(i).getPhone());
            contactListInfo.setFamilyName(list.get(i).getFamilyName());
            contactListInfo.setId(list.get(i).getId());
            contactListInfo.setCheckStatus(list.get(i).getCheckStatus());
            contactListInfo.setLinkManStatus(list.get(i).getLinkManStatus());
            contactListInfo.setIndex(list.get(i).getIndex());
            // 汉字转换成拼音
            String sortString = characterParser.getSelling(list.get(i).getName()).substring(0, 1)
                    .toUpperCase();//（这里得到的是该人员姓名的首字母）

            if(list.get(i).getLinkManStatus() == 1){
                contactListInfo.setSortLetters("@");
                contactListInfo.setSortShowLetters("常用联系人");
            }else if(list.get(i).getLinkManStatus() == 2){
                contactListInfo.setSortLetters("*");
                contactListInfo.setSortShowLetters("临时参会人");
            }else if (sortString.matches("[A-Z]")) {
                contactListInfo.setSortLetters(sortString.toUpperCase());
                contactListInfo.setSortShowLetters(sortString.toUpperCase());
            } else {
                contactListInfo.setSortLetters("#");
                contactListInfo.setSortShowLetters("#");
            }



            mSortList.add(contactListInfo);
        }
        return mSortList;
    }

    /**
     * Returns true only when every entry has check status 2. An empty list also returns true,
     * since zero matches equals zero entries.
     */
    public static boolean isNoClickAble(List<ContactListInfo> list){
        List<Boolean> listNoSelect = new ArrayList<>();
        for(ContactListInfo contactListInfo:list){
            if(contactListInfo.getCheckStatus() == 2){
                listNoSelect.add(true);
            }
        }
        if(listNoSelect.size() == list.size()){
            return true;
        }
        return false;
    }
}
