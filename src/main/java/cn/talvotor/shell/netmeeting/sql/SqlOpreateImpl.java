/*
 * Stores and reads the app's local SQLite data through the helper held in mDbOpenHelper: contact
 * groups and their contacts, "common" contacts, a second groups table, order-to-notification id
 * pairs, meeting history, push notices, upcoming meetings and ordered meetings. Most batch writes
 * run inside one transaction, so a throw part way through rolls back every row of that call.
 * Contact inserts derive a sort index from the first character of the contact id. The
 * common-contact inserts reuse that stored index by calling queryContactIndex. Most read methods
 * close the database in a finally block, while write methods leave it open.
 */
package cn.talvotor.shell.netmeeting.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.talvotor.shell.netmeeting.pojo.ContactGroupInfo;
import cn.talvotor.shell.netmeeting.pojo.ContactInfo;
import cn.talvotor.shell.netmeeting.pojo.ContactListInfo;
import cn.talvotor.shell.netmeeting.pojo.ContactTabInfo;
import cn.talvotor.shell.netmeeting.pojo.MeetingConInfo;
import cn.talvotor.shell.netmeeting.pojo.MeetingManageInfo;
import cn.talvotor.shell.netmeeting.pojo.NoticeInfo;

import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * 数据库实现类
 *
 */

public class SqlOpreateImpl implements SqlOpreate {
    /**
     * Sole source of database handles; every method asks it for a readable or writable database on
     * each call instead of keeping one.
     */
    private DataBaseHelper mDbOpenHelper;

    /**
     * Only builds the helper from the context; no database is opened until a method first asks for
     * one.
     */
    public SqlOpreateImpl(Context context) {
        mDbOpenHelper = new DataBaseHelper(context);
    }

    /**
     * 添加群组
     *
     * @param groupId  群组id
     * @param groupNm  群组名称
     * @param contactNm 联系人人数
     */
    @Override
    public void addContactTab(String groupId, String groupNm, String contactNm) {
        // The contact count is stored exactly as the caller's string. The single insert is
        // committed only if setTransactionSuccessful runs before endTransaction in the finally
        // block.
        SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(SqlUtils.CONTACT_GROUP_ID, groupId);
            values.put(SqlUtils.CONTACT_GROUP_NAME, groupNm);
            values.put(SqlUtils.CONTACT_GROUP_CONTACT_NUM, contactNm);
            db.insert(SqlUtils.CONTACT_GROUP_TBL, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 添加群组
     *
     * @param contactList 群组实体类
     */
    @Override
    public void addContactTabList(List<ContactInfo> contactList) {
        // All inserts share one transaction. If any item throws, for example when getContactList
        // returns null, endTransaction runs without the success mark and every row of this call is
        // rolled back.
        SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContactInfo tab : contactList) {
                ContentValues values = new ContentValues();
                values.put(SqlUtils.CONTACT_GROUP_ID, tab.getId());
                values.put(SqlUtils.CONTACT_GROUP_NAME, tab.getName());
                // The count column is the list size turned into a string, e.g. a group holding
                // three contacts stores "3". queryContactTab and queryAllGroup read it back as a
                // string.
                values.put(SqlUtils.CONTACT_GROUP_CONTACT_NUM, tab.getContactList().size() + "");
                db.insert(SqlUtils.CONTACT_GROUP_TBL, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 查询所有群组
     *
     */
    @Override
    public List<ContactTabInfo> queryContactTab() {
        // Returns null only when the cursor is null, and an empty list when the table has no rows.
        // If reading throws part way, the exception is logged and the rows read so far are
        // returned.
        SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();
        Cursor cursor = null;
        List<ContactTabInfo> contacts = null;
        try {
            cursor = db.query(SqlUtils.CONTACT_GROUP_TBL, null,
                    null, null, null, null, null);
            if (null == cursor) {
                return contacts;
            }
            contacts = new ArrayList<ContactTabInfo>();
            while (cursor.moveToNext()) {
                ContactTabInfo contact = new ContactTabInfo();
                String id = cursor.getString(cursor
                        .getColumnIndex(SqlUtils.CONTACT_GROUP_ID));
                String name = cursor.getString(cursor
                        .getColumnIndex(SqlUtils.CONTACT_GROUP_NAME));
                String num = cursor.getString(cursor
                        .getColumnIndex(SqlUtils.CONTACT_GROUP_CONTACT_NUM));
                contact.setGroupId(id);
                contact.setGroupName(name);
                // Only the group whose id is exactly "0" starts out checked; every other group
                // starts unchecked.
                contact.setCheck("0".equals(id));
                contact.setContactNum(num);
                contacts.add(contact);
            }
        } catch (Exception e) {
            // Errors are logged instead of rethrown, so callers cannot tell a failed read from a
            // short table.
            DebugUtil.printEx(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            db.close();
        }
        return contacts;
    }

    /**
     * 删除群组
     *
     * @param groupId 群组id
     */
    @Override
    public void deleteContactTab(String groupId) {
        SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
        db.delete(SqlUtils.CONTACT_GROUP_TBL, SqlUtils.CONTACT_GROUP_ID
                + "=?", new String[]{groupId});
    }

    /**
     * 清空群组群组
     *
     */
    @Override
    public void clearContactTab() {
        SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
        db.delete(SqlUtils.CONTACT_GROUP_TBL, null, null);
    }


    // 根据组名获取groupId
    @Override
    public String queryContactTabId(String groupName) {
        // Returns "" when no group has this name or the query fails, so callers should test for an
        // empty string rather than null.
        SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();
        Cursor cursor = null;
        String groupId = "";
        try {
            cursor = db.query(SqlUtils.CONTACT_GROUP_TBL, null,
                    SqlUtils.CONTACT_GROUP_NAME + "=?", new String[]{groupName}, null, null,
                    null);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    // The loop runs over every match and overwrites groupId each time, so if
                    // several groups share a name the id of the last row returned wins.
                    groupId = cursor.getString(cursor.getColumnIndex(SqlUtils.CONTACT_GROUP_ID));
                }
            }
        } catch (Exception e) {
            DebugUtil.printEx(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            db.close();
        }
        return groupId;
    }

    /**
     * 添加联系人
     *
     * @param groupId       群组id
     * @param contactList 联系人实体类列表
     */
    @Override
    public void addContactList(String groupId,
                               List<ContactListInfo> contactList) {
        // Every contact is filed under the one groupId passed in, whatever group its own object
        // holds. The whole list is inserted in one transaction.
        SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContactListInfo info : contactList) {
                ContentValues values = new ContentValues();
                values.put(SqlUtils.CONTACT_GROUP_ID, groupId);
                values.put(SqlUtils.CONTACT_ID, info.getId());
                values.put(SqlUtils.CONTACT_NAME, info.getName());
                values.put(SqlUtils.CONTACT_PHONE, info.getPhone());
                values.put(SqlUtils.CONTACT_FAMILY_NAME, info.getFamilyName());
                values.put(SqlUtils.CONTACT_LINK_MAN_STATE, info.getLinkManStatus());
                // 根据id首字符确定排序索引
                if (info.getId().substring(0, 1).equals("a")) {
                    // Ids starting with a to f map to 1 to 6 in alphabet order, e.g. "c12" gives
                    // 3. The test is case-sensitive, so "C12" falls through to the last branch.
                    values.put(SqlUtils.CONTACT_INDEX, 1);
                } else if (info.getId().substring(0, 1).equals("b")) {
                    values.put(SqlUtils.CONTACT_INDEX, 2);
                } else if (info.getId().substring(0, 1).equals("c")) {
                    values.put(SqlUtils.CONTACT_INDEX, 3);
                } else if (info.getId().substring(0, 1).equals("d")) {
                    values.put(SqlUtils.CONTACT_INDEX, 4);
                } else if (info.getId().substring(0, 1).equals("e")) {
                    values.put(SqlUtils.CONTACT_INDEX, 5);
                } else if (info.getId().substring(0, 1).equals("f")) {
                    values.put(SqlUtils.CONTACT_INDEX, 6);
                } else {
                    // Any other first character must parse as a decimal digit: "7ab" stores 7 and
                    // "0ab" stores 0. A letter outside a to f, a symbol, or an empty id (substring
                    // throws) raises an exception, so the transaction ends without the success
                    // mark and the whole batch is rolled back.
                    values.put(SqlUtils.CONTACT_INDEX, Integer.valueOf(info.getId().substring(0, 1)));
                }
                db.insert(SqlUtils.CONTACT_TBL, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 添加联系人
     *
     * @param map 群组id为key,联系人实体列表为value
     */
    @Override
    public void addContactList(Map<String, List<ContactListInfo>> map) {
        // Each map key becomes the group id of every contact in its list, and all keys share one
        // transaction. A contact listed under two keys therefore gets two rows. A key mapped to
        // null throws and rolls back all of them.
        SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            Set<String> keys = map.keySet();
            for (String key : keys) {
                List<ContactListInfo> children = map.get(key);
                for (ContactListInfo info : children) {
                    ContentValues values = new ContentValues();
                    values.put(SqlUtils.CONTACT_GROUP_ID, key);
                    values.put(SqlUtils.CONTACT_ID, info.getId());
                    values.put(SqlUtils.CONTACT_NAME, info.getName());
                    values.put(SqlUtils.CONTACT_PHONE, info.getPhone());
                    values.put(SqlUtils.CONTACT_FAMILY_NAME, info.getFamilyName());
                    values.put(SqlUtils.CONTACT_LINK_MAN_STATE, info.getLinkManStatus());

                    // 根据id首字符确定排序索引
                    if (info.getId().substring(0, 1).equals("a")) {
                        // Same first-character mapping as the single-group overload: a to f give 1
                        // to 6, and a digit gives its own value.
                        values.put(SqlUtils.CONTACT_INDEX, 1);
                    } else if (info.getId().substring(0, 1).equals("b")) {
                        values.put(SqlUtils.CONTACT_INDEX, 2);
                    } else if (info.getId().substring(0, 1).equals("c")) {
                        values.put(SqlUtils.CONTACT_INDEX, 3);
                    } else if (info.getId().substring(0, 1).equals("d")) {
                        values.put(SqlUtils.CONTACT_INDEX, 4);
                    } else if (info.getId().substring(0, 1).equals("e")) {
                        values.put(SqlUtils.CONTACT_INDEX, 5);
                    } else if (info.getId().substring(0, 1).equals("f")) {
                        values.put(SqlUtils.CONTACT_INDEX, 6);
                    } else {
                        // A first character that is neither a to f nor a digit throws here and
                        // undoes every insert made for all keys in this call.
                        values.put(SqlUtils.CONTACT_INDEX, Integer.valueOf(info.getId().substring(0, 1)));
                    }
                    db.insert(SqlUtils.CONTACT_TBL, null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 添加联系人
     *
     * @param groupId      群组id
     * @param contactId     联系人id
     * @param contactName   联系人名称
     * @param contactPhone  联系人电话
     * @param contactFamily 联系人familyName
     */
    @Override
    public void addContact(String groupId, String contactId,
                           String contactName, String contactPhone, String contactFamily, int linkManState) {
        // The index is derived from contactId before the insert, so an id with an unparsable first
        // character throws before any row is written and the transaction ends unsuccessful.
        SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(SqlUtils.CONTACT_GROUP_ID, groupId);
            values.put(SqlUtils.CONTACT_ID, contactId);
            values.put(SqlUtils.CONTACT_NAME, contactName);
            values.put(SqlUtils.CONTACT_PHONE, contactPhone);
            values.put(SqlUtils.CONTACT_FAMILY_NAME, contactFamily);
            values.put(SqlUtils.CONTACT_LINK_MAN_STATE, linkManState);
            // 根据id首字符确定排序索引
            if (contactId.substring(0, 1).equals("a")) {
                values.put(SqlUtils.CONTACT_INDEX, 1);
            } else if (contactId.substring(0, 1).equals("b")) {
                values.put(SqlUtils.CONTACT_INDEX, 2);
            } else if (contactId.substring(0, 1).equals("c")) {
                values.put(SqlUtils.CONTACT_INDEX, 3);
            } else if (contactId.substring(0, 1).equals("d")) {
                values.put(SqlUtils.CONTACT_INDEX, 4);
            } else if (contactId.substring(0, 1).equals("e")) {
                values.put(SqlUtils.CONTACT_INDEX, 5);
            } else if (contactId.substring(0, 1).equals("f")) {
                values.put(SqlUtils.CONTACT_INDEX, 6);
            } else {
                values.put(SqlUtils.CONTACT_INDEX, Integer.valueOf(contactId.substring(0, 1)));
            }
            db.insert(SqlUtils.CONTACT_TBL, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 查询群组中所有联系人
     *
     * @param groupId 群组id
     */
    @Override
    public List<ContactListInfo> queryContact(String groupId,
                                              String uPhone) {
        // A null or empty groupId reads the whole contact table across all groups; otherwise only
        // that group's rows are returned. Null is returned only for a null cursor, and a read
        // error returns the partial list.
        SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();
        Cursor cursor = null;
        List<ContactListInfo> contacts = null;
        try {
            if (groupId != null && groupId.length() > 0) {
                cursor = db.query(SqlUtils.CONTACT_TBL, null,
                        SqlUtils.CONTACT_GROUP_ID + "=?", new String[]{groupId}, null, null,
                        null);
            } else {
                cursor = db.query(SqlUtils.CONTACT_TBL, null, null, null, null, null, null);
            }
            if (null == cursor) {
                return contacts;
            }
            contacts = new ArrayList<ContactListInfo>();
            while (cursor.moveToNext()) {
                ContactListInfo contact = new ContactListInfo();
                String id = cursor.getString(cursor
                        .getColumnIndex(SqlUtils.CONTACT_ID));
                String name = cursor.getString(cursor
                        .getColumnIndex(SqlUtils.CONTACT_NAME));
                String phone = cursor.getString(cursor
                        .getColumnIndex(SqlUtils.CONTACT_PHONE));
                String family = cursor.getString(cursor
                        .getColumnIndex(SqlUtils.CONTACT_FAMILY_NAME));
                int index = cursor.getInt(cursor
                        .getColumnIndex(SqlUtils.CONTACT_INDEX));
                int linkManState = cursor.getInt(cursor
                        .getColumnIndex(SqlUtils.CONTACT_LINK_MAN_STATE));
                // The stored group id is copied into allGroupId, so when groupId is empty each
                // returned contact still tells which group its row came from.
                String allGroup = cursor.getString(cursor.getColumnIndex(SqlUtils.CONTACT_GROUP_ID));
                contact.setId(id);
                contact.setName(name);
                contact.setPhone(phone);
                contact.setFamilyName(family);
                contact.setLinkManStatus(linkManState);
                contact.setAllGroupId(allGroup);
                // Every contact comes back unchecked, whatever state the caller had before.
                contact.setCheckStatus(0);
                contact.setIndex(index);
                contacts.add(contact);
            }


        } catch (Exception e) {
            DebugUtil.printEx(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            db.close();
        }
        return contacts;
    }

    /**
     * 根据联系人id获取index
     *
     * @param id 联系人id
     */
    @Override
    public int queryContactIndex(String id) {
        // Returns the index of the first row with this contact id. It returns 0 when there is no
        // such row, when the query fails, or when the stored index really is 0 (an id starting
        // with "0"), so 0 means "no usable index". Unlike most readers it leaves the database open
        // and only closes its cursor.
        SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(SqlUtils.CONTACT_TBL, null,
                    SqlUtils.CONTACT_ID + "=?", new String[]{id}, null, null,
                    null);
            if (null != cursor && cursor.moveToNext()) {
                return cursor.getInt(cursor.getColumnIndex(SqlUtils.CONTACT_INDEX));
            }
        } catch (Exception e) {
            DebugUtil.printEx(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * 删除联系人
     *
     * @param ids 联系人id列表
     */
    @Override
    public void deleteContactList(List<String> ids) {
        // All ids are deleted in one transaction, so a failure on any one leaves every row in
        // place. An id with no rows simply deletes nothing.
        SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (String id : ids) {
                db.delete(SqlUtils.CONTACT_TBL, SqlUtils.CONTACT_ID + "=?",
                        new String[]{id});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 删除联系人
     *
     * @param id 联系人id
     */
    @Override
    public void deleteContact(String id) {
        // Deletes by contact id alone, so every row with this id is removed, in every group it was
        // added to.
        SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
        db.delete(SqlUtils.CONTACT_TBL, SqlUtils.CONTACT_ID + "=?",
                new String[]{id});
    }

    /**
     * 根据groupId删除管理组里的联系人
     *
     * @param id 群组id
     */
    @Override
    public void deleteContactByGroupId(String id) {
        // Removes only contact rows. The group's own row in CONTACT_GROUP_TBL is left for
        // deleteContactTab to remove.
        SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(SqlUtils.CONTACT_TBL, SqlUtils.CONTACT_GROUP_ID + "=?",
                    new String[]{id});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 查询联系人
     *
     * @param id 联系人id
     * @return ture:存在，false:不存在
     */
    @Override
    public boolean queryByContactId(String id) {
        // Returns true as soon as one contact row with this id exists, in any group. A null cursor
        // or a query error returns false.
        SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(SqlUtils.CONTACT_TBL, null,
                    SqlUtils.CONTACT_ID + "=?", new String[]{id}, null, null,
                    null);
            if (null == cursor) {
                return false;
            }
            if (cursor.moveToNext()) {
                return true;
            }
        } catch (Exception e) {
            DebugUtil.printEx(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            db.close();
        }
        return false;
    }

    /**
     * 根据群组id修改名称
     *
     * @param groupId 群组id
     */
    @Override
    public void updateGroupByGroupId(String groupId, String name) {
        // Only the name column changes; the stored contact count is not touched. An unknown
        // groupId updates no rows and reports nothing.
        SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SqlUtils.CONTACT_GROUP_NAME, name);
        db.update(SqlUtils.CONTACT_GROUP_TBL, values, SqlUtils.CONTACT_GROUP_ID + "=?",
                new String[]{groupId});
    }

    /**
     * 清空所有联系人
     */
    @Override
    public void clearContact() {
        // Empties the contact table for all groups at once; the group table and the common-contact
        // table are not touched.
        SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
        db.delete(SqlUtils.CONTACT_TBL, null, null);
    }

    /**
     * 清空管理组
     */
    @Override
    public void clearAllGroup() {
        // Clears CONTACT_GROUPS_TBL, the table insertAllGroup fills. The group table the
        // addContactTab methods write is separate and is not touched.
        SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
        db.delete(SqlUtils.CONTACT_GROUPS_TBL, null, null);
    }

    /**
     * 添加管理组
     *
     * @param list 管理组列表
     */
    @Override
    public void insertAllGroup(List<ContactGroupInfo> list) {
        // A null or empty list returns before any database is opened.
        if (null == list || list.size() <= 0) return;
        int len = list.size();
        SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
        // No transaction is used, so each insert commits on its own. If a later item throws, the
        // rows already inserted stay.
        for (int i = 0; i < len; i++) {
            ContactGroupInfo info = list.get(i);
            ContentValues values = new ContentValues();
            values.put(SqlUtils.CONTACT_GROUP_NAME, info.getGroupName());
            values.put(SqlUtils.CONTACT_GROUP_ID, info.getGroupId());
            values.put(SqlUtils.CONTACT_GROUP_CONTACT_NUM, info.getContactsNum());
            db.insert(SqlUtils.CONTACT_GROUPS_TBL, null, values);
        }
    }

    @Override
    public List<ContactGroupInfo> queryAllGroup() {
        // Reads CONTACT_GROUP_TBL, the table that addContactTab and addContactTabList fill. An
        // empty table gives an empty list, never null.
        SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
        Cursor cursor = db.query(SqlUtils.CONTACT_GROUP_TBL, null, null, null, null, null, null);
        List<ContactGroupInfo> groups = new ArrayList<>();
        try {
            // moveToFirst is false for an empty cursor, so the loop body only runs when at least
            // one row exists.
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                for (; ; ) {
                    String gId = cursor.getString(cursor.getColumnIndex(SqlUtils.CONTACT_GROUP_ID));
                    String gName = cursor.getString(cursor.getColumnIndex(SqlUtils.CONTACT_GROUP_NAME));
                    String contactNum = cursor.getString(cursor.getColumnIndex(SqlUtils.CONTACT_GROUP_CONTACT_NUM));
                    ContactGroupInfo info = new ContactGroupInfo();
                    info.setGroupId(gId);
                    info.setGroupName(gName);
                    info.setContactsNum(contactNum);
                    groups.add(info);
                    // The loop ends after the last row is added, when moveToNext reports there are
                    // no more rows.
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
        } finally {
            // Exceptions are not caught here. They propagate to the caller after the cursor is
            // closed, and the database is left open.
            cursor.close();
        }
        return groups;
    }

    /**
     * 添加常用联系人
     */
    @Override
    public void addCommonContactList(Map<String, List<ContactListInfo>> map) {
        // Same map layout as addContactList(Map): each key becomes the group id of its list. All
        // inserts go in one transaction on CONTACT_COMMON_TBL, and no link-man state is written.
        SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            Set<String> keys = map.keySet();
            for (String key : keys) {
                List<ContactListInfo> children = map.get(key);
                for (ContactListInfo info : children) {
                    ContentValues values = new ContentValues();
                    values.put(SqlUtils.CONTACT_GROUP_ID, key);
                    values.put(SqlUtils.CONTACT_ID, info.getId());
                    values.put(SqlUtils.CONTACT_NAME, info.getName());
                    values.put(SqlUtils.CONTACT_PHONE, info.getPhone());
                    values.put(SqlUtils.CONTACT_FAMILY_NAME, info.getFamilyName());

                    // 沿用联系人表中的索引，没有时随机取1到10
                    if (queryContactIndex(info.getId()) != 0) {
                        // A contact already in the contact table keeps the same index.
                        // queryContactIndex runs twice here, once for the test and once for the
                        // value.
                        values.put(SqlUtils.CONTACT_INDEX, queryContactIndex(info.getId()));
                    } else {
                        // nextInt(10) yields 0 to 9, so the stored index is 1 to 10; e.g. a draw
                        // of 4 stores 5. A contact whose stored index is 0 also lands here,
                        // because 0 is read as "none".
                        values.put(SqlUtils.CONTACT_INDEX, new Random().nextInt(10) + 1);
                    }
                    db.insert(SqlUtils.CONTACT_COMMON_TBL, null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void addCommonContact(String id, String groupId, String
            contactName, String contactPhone, String contactFamily) {
        // Single insert without a transaction. The index is chosen the same way as in
        // addCommonContactList: the contact table's index if it is nonzero, otherwise a random 1
        // to 10.
        SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SqlUtils.CONTACT_GROUP_ID, groupId);
        values.put(SqlUtils.CONTACT_ID, id);
        values.put(SqlUtils.CONTACT_NAME, contactName);
        values.put(SqlUtils.CONTACT_PHONE, contactPhone);
        values.put(SqlUtils.CONTACT_FAMILY_NAME, contactFamily);

        // 沿用联系人表中的索引，没有时随机取1到10
        if (queryContactIndex(id) != 0) {
            values.put(SqlUtils.CONTACT_INDEX, queryContactIndex(id));
        } else {
            values.put(SqlUtils.CONTACT_INDEX, new Random().nextInt(10) + 1);
        }

        db.insert(SqlUtils.CONTACT_COMMON_TBL, null, values);
    }

    @Override
    public List<ContactListInfo> queryCommonContactByPhone(String uPhone) {
        // Returns every row of the common-contact table, whatever phone is passed. A null cursor
        // gives null, and a read error gives the rows read so far.
        SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();
        Cursor cursor = null;
        List<ContactListInfo> contacts = null;
        try {
            cursor = db.query(SqlUtils.CONTACT_COMMON_TBL, null, null, null, null, null, null);
            if (null == cursor) {
                return contacts;
            }
            contacts = new ArrayList<ContactListInfo>();
            while (cursor.moveToNext()) {
                ContactListInfo contact = new ContactListInfo();
                String id = cursor.getString(cursor
                        .getColumnIndex(SqlUtils.CONTACT_ID));
                String name = cursor.getString(cursor
                        .getColumnIndex(SqlUtils.CONTACT_NAME));
                String phone = cursor.getString(cursor
                        .getColumnIndex(SqlUtils.CONTACT_PHONE));
                String family = cursor.getString(cursor
                        .getColumnIndex(SqlUtils.CONTACT_FAMILY_NAME));
                int index = cursor.getInt(cursor.getColumnIndex(SqlUtils.CONTACT_INDEX));
                contact.setId(id);
                contact.setName(name);
                contact.setPhone(phone);
                contact.setFamilyName(family);
                contact.setCheckStatus(0);
                // Link-man status is fixed at 1 for every common contact, since the common-contact
                // inserts never store one.
                contact.setLinkManStatus(1);
                contact.setIndex(index);
                contacts.add(contact);
            }

        } catch (Exception e) {
            DebugUtil.printEx(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            db.close();
        }
        return contacts;
    }

    @Override
    public List<ContactListInfo> queryCommonContactById(String groupId, String uPhone) {
        // Returns only the common contacts filed under this group id, built the same way as
        // queryCommonContactByPhone.
        SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();
        Cursor cursor = null;
        List<ContactListInfo> contacts = null;
        try {
            cursor = db.query(SqlUtils.CONTACT_COMMON_TBL, null,
                    SqlUtils.CONTACT_GROUP_ID + "=?", new String[]{groupId}, null, null,
                    null);
            if (null == cursor) {
                return contacts;
            }
            contacts = new ArrayList<ContactListInfo>();
            while (cursor.moveToNext()) {
                ContactListInfo contact = new ContactListInfo();
                String id = cursor.getString(cursor
                        .getColumnIndex(SqlUtils.CONTACT_ID));
                String name = cursor.getString(cursor
                        .getColumnIndex(SqlUtils.CONTACT_NAME));
                String phone = cursor.getString(cursor
                        .getColumnIndex(SqlUtils.CONTACT_PHONE));
                String family = cursor.getString(cursor
                        .getColumnIndex(SqlUtils.CONTACT_FAMILY_NAME));
                int index = cursor.getInt(cursor.getColumnIndex(SqlUtils.CONTACT_INDEX));
                contact.setId(id);
                contact.setName(name);
                contact.setPhone(phone);
                contact.setFamilyName(family);
                contact.setCheckStatus(0);
                contact.setLinkManStatus(1);
                contact.setIndex(index);
                contacts.add(contact);
            }

        } catch (Exception e) {
            DebugUtil.printEx(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            db.close();
        }
        return contacts;
    }

    @Override
    public boolean queryCommonContact(String id) {
        // Returns true if any common-contact row has this contact id, in any group. A null cursor
        // or an error gives false.
        SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(SqlUtils.CONTACT_COMMON_TBL, null, SqlUtils.CONTACT_ID + "=?", new String[]{id}, null, null,
                    null);
            if (null == cursor) {
                return false;
            }
            if (cursor.moveToNext()) {
                return true;
            }
        } catch (Exception e) {
            DebugUtil.printEx(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            db.close();
        }
        return false;
    }

    @Override
    public void deleteCommonContactById(String gId) {
        // Despite the parameter name, the match is on the contact id column, so every
        // common-contact row for that contact is removed in all groups.
        SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
        db.delete(SqlUtils.CONTACT_COMMON_TBL, SqlUtils.CONTACT_ID + "=?", new String[]{gId});
    }

    @Override
    public void clearCommonContact() {
        // Removes all common contacts; the main contact table keeps its rows.
        SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
        db.delete(SqlUtils.CONTACT_COMMON_TBL, null, null);

    }

    @Override
    public void insertOrderId(String orderId, String notfId) {
        // Adds a pair row with no check for an existing orderId, so repeated calls store several
        // rows for one order.
        SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SqlUtils.MEETING_ORDER_ID, orderId);
        values.put(SqlUtils.MEETING_NOTIFICATION_ID, notfId);
        db.insert(SqlUtils.MEETING_ORDER_ID_TABLE, null, values);
    }

    @Override
    public String queryOntificationId(String orderId) {
        // Returns the notification id of the first matching row only, or "" when none matches or
        // the query fails.
        SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();
        Cursor cursor = null;
        String notfId = "";
        try {
            cursor = db.query(SqlUtils.MEETING_ORDER_ID_TABLE, null, SqlUtils.MEETING_ORDER_ID + "=?", new String[]{orderId}, null, null,
                    null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    notfId = cursor.getString(cursor.getColumnIndex(SqlUtils.MEETING_NOTIFICATION_ID));
                }
            }
        } catch (Exception e) {
            DebugUtil.printEx(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            db.close();
        }
        return notfId;
    }

    /**
     * 插入会议室历史记录
     *
     * @param id        会议室id
     * @param subject   会议室主题
     * @param personNum 参会人数
     * @param time      会议室时间
     */
    @Override
    public void insertMeetingRecord(String id, String subject, String personNum, String time, String createTime, String simpleDes) {
        // All six values are stored as given; personNum must be an integer string for
        // queryMeetingRecord to read the row back.
        SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SqlUtils.MEETING_RECORD_ID, id);
        values.put(SqlUtils.MEETING_RECORD_SUBJECT, subject);
        values.put(SqlUtils.MEETING_RECORD_PNUM, personNum);
        values.put(SqlUtils.MEETING_RECORD_TIME, time);
        values.put(SqlUtils.MEETING_CREATE_TIME, createTime);
        values.put(SqlUtils.MEETING_SIMPLE_DES, simpleDes);
        db.insert(SqlUtils.MEETING_RECORD_TBL, null, values);
    }

    /**
     * 清空会议室历史记录
     */
    @Override
    public void clearMeetingRecord() {
        SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
        db.delete(SqlUtils.MEETING_RECORD_TBL, null, null);
    }

    /**
     * 查询所有会议室历史记录
     */
    @Override
    public List<MeetingConInfo> queryMeetingRecord() {
        // Returns null only for a null cursor and an empty list for an empty table.
        SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();
        Cursor cursor = null;
        List<MeetingConInfo> record = null;
        try {
            cursor = db.query(SqlUtils.MEETING_RECORD_TBL, null,
                    null, null, null, null, null);
            if (null == cursor) {
                return record;
            }
            record = new ArrayList<MeetingConInfo>();
            while (cursor.moveToNext()) {
                MeetingConInfo conInfo = new MeetingConInfo();
                String id = cursor.getString(cursor
                        .getColumnIndex(SqlUtils.MEETING_RECORD_ID));
                String subject = cursor.getString(cursor
                        .getColumnIndex(SqlUtils.MEETING_RECORD_SUBJECT));
                String pNum = cursor.getString(cursor
                        .getColumnIndex(SqlUtils.MEETING_RECORD_PNUM));
                String time = cursor.getString(cursor
                        .getColumnIndex(SqlUtils.MEETING_RECORD_TIME));
                String createTime = cursor.getString(cursor.getColumnIndex(SqlUtils.MEETING_CREATE_TIME));
                String simpleDes = cursor.getString(cursor.getColumnIndex(SqlUtils.MEETING_SIMPLE_DES));
                conInfo.setId(id);
                conInfo.setSubject(subject);
                conInfo.setBeginTime(time);
                // A non-numeric or null participant count throws here. The exception is logged,
                // the loop stops, and only the records read before it are returned.
                conInfo.setPartTotal(Integer.valueOf(pNum));
                conInfo.setCreateTime(createTime);
                conInfo.setSimpDesc(simpleDes);
                record.add(conInfo);
            }
        } catch (Exception e) {
            DebugUtil.printEx(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            db.close();
        }
        return record;
    }

    /**
     * 分页查询通知，从noticeId之后的记录开始取一页
     *
     * @param page     页码
     * @param noticeId 上一页最后一条通知的id，为null时从头开始
     */
    @Override
    public List<NoticeInfo> queryNoticeByPage(int page, String noticeId) {
        // Rows are read newest first, by descending _ID, and at most pageSize rows are returned.
        // When noticeId is given, rows are skipped up to and including the one with that id, and
        // collecting starts at the next row. Example: with 15 notices and noticeId equal to the
        // third newest, rows 4 to 13 are returned. An id that is never found gives an empty list.
        SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();
        Cursor cursor = null;
        List<NoticeInfo> request = new ArrayList<NoticeInfo>();
        int pageSize = 10;

        try {
            // Unlike the other readers, a null cursor here is not checked; the exception that
            // follows is caught and an empty list is returned.
            cursor = db.query(SqlUtils.PUSH_NOTICE_TBL, null, null, null, null, null, SqlUtils._ID + " desc");
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                for (; ; ) {
                    if (null != noticeId) {
                        String id = cursor.getString(cursor.getColumnIndex(SqlUtils.PUSH_NOTICE_ID));
                        if (id.equals(noticeId)) {
                            // Clearing noticeId switches the loop from skipping to collecting,
                            // starting with the row after the match, since the cursor is advanced
                            // before anything is added.
                            noticeId = null;
                        }
                    } else {
                        NoticeInfo info = new NoticeInfo();
                        String id = cursor.getString(cursor.getColumnIndex(SqlUtils.PUSH_NOTICE_ID));
                        String title = cursor.getString(cursor.getColumnIndex(SqlUtils.PUSH_NOTICE_TITLE));
                        String subject = cursor.getString(cursor.getColumnIndex(SqlUtils.PUSH_NOTICE_SUBJECT));
                        String content = cursor.getString(cursor.getColumnIndex(SqlUtils.PUSH_NOTICE_CONTENT));
                        String createTime = cursor.getString(cursor.getColumnIndex(SqlUtils.PUSH_NOTICE_CREATE_TIME));
                        String isRead = cursor.getString(cursor.getColumnIndex(SqlUtils.PUSH_NOTICE_ISREAD));
                        info.setId(id);
                        info.setTitle(title);
                        info.setSubject(subject);
                        info.setContent(content);
                        info.setCreateTime(createTime);
                        info.setIsRead(isRead);

                        request.add(info);
                        if (request.size() == pageSize) {
                            // Returning from inside try still runs the finally block, so the
                            // cursor and database are closed on this early exit too.
                            return request;
                        }
                    }
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            db.close();
        }
        return request;
    }

    /**
     * 保存通知
     */
    @Override
    public boolean insertNotice(NoticeInfo info) {
        // A null notice is rejected before any database is opened.
        if (info == null) {
            return false;
        }
        SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SqlUtils.PUSH_NOTICE_ID, info.getId());
        values.put(SqlUtils.PUSH_NOTICE_TITLE, info.getTitle());
        values.put(SqlUtils.PUSH_NOTICE_SUBJECT, info.getSubject());
        values.put(SqlUtils.PUSH_NOTICE_CONTENT, info.getContent());
        values.put(SqlUtils.PUSH_NOTICE_CREATE_TIME, info.getCreateTime());
        // Every new notice starts unread ("0"), whatever the object says; this is the value
        // getUnreadNoticeCount counts.
        values.put(SqlUtils.PUSH_NOTICE_ISREAD, "0");
        long row = db.insert(SqlUtils.PUSH_NOTICE_TBL, null, values);
        // SQLiteDatabase.insert returns -1 on failure and the new row id otherwise, so any
        // non-negative id counts as success.
        boolean isOk = row >= 0;
        return isOk;
    }

    /**
     * 通知标记为已读
     *
     * @param id 通知id
     */
    @Override
    public boolean updateNotice(String id) {
        boolean isOk = true;
        // Null, empty or whitespace-only ids are refused without touching the database.
        if (id == null || id.trim().length() < 1) {
            isOk = false;
        } else {
            SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(SqlUtils.PUSH_NOTICE_ISREAD, "1");
            // update returns the number of rows changed, so an id that matches nothing returns 0
            // and the method still reports true.
            int row = db.update(SqlUtils.PUSH_NOTICE_TBL, values, SqlUtils.PUSH_NOTICE_ID + "=?", new String[]{id});
            if (row < 0) {
                isOk = false;
            }
        }
        return isOk;
    }

    /**
     * 删除通知
     *
     * @param id 通知id
     */
    @Override
    public boolean delNotice(String id) {
        boolean isOk = true;
        // Null, empty or whitespace-only ids are refused without touching the database.
        if (id == null || id.trim().length() < 1) {
            isOk = false;
        } else {
            SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
            int row = db.delete(SqlUtils.PUSH_NOTICE_TBL,
                    SqlUtils.PUSH_NOTICE_ID + "=?", new String[]{id});
            // Unlike updateNotice, an id that matches no row reports false here, because delete
            // returns 0.
            if (row == 0) {
                isOk = false;
            }
        }
        return isOk;
    }

    /**
     * 查询未读通知数量
     */
    @Override
    public int getUnreadNoticeCount() {
        SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();
        Cursor cursor = null;
        int num = 0;
        try {
            // Counts rows whose read flag is "0", which insertNotice writes and updateNotice
            // replaces with "1". Only the flag column is fetched, since just the row count is
            // used.
            cursor = db.query(SqlUtils.PUSH_NOTICE_TBL, new String[]{SqlUtils.PUSH_NOTICE_ISREAD},
                    SqlUtils.PUSH_NOTICE_ISREAD + "=?", new String[]{"0"}, null, null, SqlUtils._ID + " desc");
            if (null != cursor || cursor.moveToFirst()) {
                num = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            db.close();
        }
        return num;
    }

    /**
     * 插入即将召开的会议
     */
    @Override
    public void insertAngenda(MeetingManageInfo info) {
        // Single insert with no duplicate check, so inserting the same meeting twice stores two
        // rows unless clearAgenda runs first.
        SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SqlUtils.MEETING_AGENDA_ID, info.getId());
        values.put(SqlUtils.MEETING_AGENDA_SUBJECT, info.getSubject());
        values.put(SqlUtils.MEETING_AGENDA_INVITER, info.getInviter());
        values.put(SqlUtils.MEETING_AGENDA_PERSON_COUNT, info.getPersonCount());
        values.put(SqlUtils.MEETING_AGENDA_BEGIN_TIME, info.getBeginTime());
        values.put(SqlUtils.MEETING_AGNEDA_PARTI_COUNT, info.getPartiCount());
        // The modification date always starts as an empty string.
        values.put(SqlUtils.MEETING_AGENDA_MODI_DATE, "");
        db.insert(SqlUtils.MEETING_AGENDA_TBL, null, values);
    }

    /**
     * 清空所有即将召开的会议
     */
    @Override
    public void clearAgenda() {
        SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
        db.delete(SqlUtils.MEETING_AGENDA_TBL, null, null);
    }

    /**
     * 查询即将召开的会议
     */
    @Override
    public List<MeetingManageInfo> queryAgenda() {
        // Returns null only for a null cursor; an empty table gives an empty list, and a read
        // error gives the rows read so far.
        SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();
        Cursor cursor = null;
        List<MeetingManageInfo> conList = null;
        try {
            cursor = db.query(SqlUtils.MEETING_AGENDA_TBL, null,
                    null, null, null, null, null);
            if (null == cursor) {
                return conList;
            }
            conList = new ArrayList<MeetingManageInfo>();
            while (cursor.moveToNext()) {
                MeetingManageInfo info = new MeetingManageInfo();
                String id = cursor.getString(cursor. //会议id
                        getColumnIndex(SqlUtils.MEETING_AGENDA_ID));
                String subject = cursor.getString(cursor. //会议主题
                        getColumnIndex(SqlUtils.MEETING_AGENDA_SUBJECT));
                String personCount = cursor.getString(cursor.  //参会人数
                        getColumnIndex(SqlUtils.MEETING_AGENDA_PERSON_COUNT));
                String beginTime = cursor.getString(cursor.  //开始时间
                        getColumnIndex(SqlUtils.MEETING_AGENDA_BEGIN_TIME));
                String partiCount = cursor.getString(cursor.  //参会人数
                        getColumnIndex(SqlUtils.MEETING_AGNEDA_PARTI_COUNT));
                String inviter = cursor.getString(cursor.  //邀请人
                        getColumnIndex(SqlUtils.MEETING_AGENDA_INVITER));
                cursor.getString(cursor.
                        getColumnIndex(SqlUtils.MEETING_AGENDA_MODI_DATE));
                info.setId(id);
                info.setSubject(subject);
                info.setBeginTime(beginTime);
                info.setPersonCount(personCount);
                info.setPartiCount(partiCount);
                info.setInviter(inviter);
                conList.add(info);
            }
        } catch (Exception e) {
            DebugUtil.printEx(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            db.close();
        }
        return conList;
    }

    /**
     * 查询所有已预定会议室
     */
    @Override
    public List<MeetingManageInfo> queryAllOrderedMeeting() {
        // Unlike queryAgenda, this returns null when the table is empty, since the list is only
        // created once moveToFirst finds a row. Callers must check for null before using the
        // result.
        SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();
        Cursor cursor = null;
        List<MeetingManageInfo> roomList = null;
        try {
            cursor = db.query(SqlUtils.ORDERED_MEETING_TBL, null,
                    null, null, null, null, null);
            // The do-while adds the first row before moving, so the row positioned by moveToFirst
            // is not skipped.
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                roomList = new ArrayList<MeetingManageInfo>();
                do {
                    MeetingManageInfo info = new MeetingManageInfo();
                    String id = cursor.getString(cursor. //会议室id
                            getColumnIndex(SqlUtils.ORDERED_MEETING_ID));
                    String subject = cursor.getString(cursor. //会议主题
                            getColumnIndex(SqlUtils.ORDERED_MEETING_SUBJECT));
                    String personCount = cursor.getString(cursor.
                            getColumnIndex(SqlUtils.ORDERED_MEETING_PERSON_COUNT));
                    String beginTime = cursor.getString(cursor.  //开始时间
                            getColumnIndex(SqlUtils.ORDERED_MEETING_BEGIN_TIME));
                    cursor.getString(cursor.
                            getColumnIndex(SqlUtils.ORDERED_MEETING_MODI_DATE));
                    info.setId(id);
                    info.setSubject(subject);
                    info.setBeginTime(beginTime);
                    info.setPersonCount(personCount);
                    roomList.add(info);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            DebugUtil.printEx(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            db.close();
        }
        return roomList;
    }

    /**
     * 存储预定已会议
     */
    @Override
    public void insertOrderedManageInfo(List<MeetingManageInfo> infoList) {
        // Each meeting is inserted on its own with no transaction, so rows written before a
        // failure stay. A writable database is requested again on every pass.
        for (int i = 0; i < infoList.size(); i++) {
            SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            MeetingManageInfo info = infoList.get(i);
            values.put(SqlUtils.ORDERED_MEETING_ID, info.getId());
            values.put(SqlUtils.ORDERED_MEETING_BEGIN_TIME, info.getBeginTime());
            values.put(SqlUtils.ORDERED_MEETING_MODI_DATE, "");
            values.put(SqlUtils.ORDERED_MEETING_PERSON_COUNT, info.getPersonCount());
            // The status code is stored, but queryAllOrderedMeeting does not read it back into the
            // returned objects.
            values.put(SqlUtils.ORDERED_MEETING_STATUS_CODE, info.getStatusCode());
            values.put(SqlUtils.ORDERED_MEETING_SUBJECT, info.getSubject());
            db.insert(SqlUtils.ORDERED_MEETING_TBL, null, values);
        }
    }

    /**
     * 清空预定已会议
     */
    @Override
    public void clearOrderedMeeting() {
        // Deletes every ordered-meeting row.
        SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();
        db.delete(SqlUtils.ORDERED_MEETING_TBL, null, null);
    }

}
