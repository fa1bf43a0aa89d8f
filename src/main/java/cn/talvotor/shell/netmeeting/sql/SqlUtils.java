/*
 * Defines the table and column names of a local SQLite store as public static strings, and builds
 * one CREATE TABLE statement per table by joining those names together. Every statement gives its
 * table an autoincrement integer _id primary key followed only by text columns, so counts, times
 * and flags are all stored as strings. The statements are built once, when the class is
 * initialized, from the name fields declared above them. None of these fields is final, so
 * assigning a new name afterwards does not change any statement already built.
 */
package cn.talvotor.shell.netmeeting.sql;

public class SqlUtils {
    /**
     * Primary key column name used by every table created below; each one declares it as an
     * autoincrement integer.
     */
    public static String _ID = "_id";
    public static String CONTACT_GROUP_TBL = "contact_group_tbl";
    public static String CONTACT_TBL = "contact_tbl";
    //通讯录分组
    public static String CONTACT_GROUPS_TBL = "contact_groups_tbl";
    //常用联系人
    public static String CONTACT_COMMON_TBL = "contact_commmon_tbl";
    /**
     * Unlike the neighbouring names, this one ends in _TABLE. CREATE_ORDER_ID_TABLE uses it for a
     * table that pairs a meeting order id with a notification id.
     */
    public static String MEETING_ORDER_ID_TABLE = "meeting_order_id_tbl";
    public static String MEETING_RECORD_TBL = "meeting_record_tbl";
    //推送通知表
    public static String PUSH_NOTICE_TBL = "push_notice_tbl";
    public static String MEETING_AGENDA_TBL = "meeting_agenda_tbl";
    public static String ORDERED_MEETING_TBL = "ordered_meeting_tbl";

    /**
     * The three group columns appear in both contact_group_tbl and contact_groups_tbl, and
     * CONTACT_GROUP_ID also appears in both contact tables, so changing one of these strings
     * alters all of those tables at once.
     */
    public static String CONTACT_GROUP_NAME = "contactGroupName";
    public static String CONTACT_GROUP_ID = "contactGroupId";
    public static String CONTACT_GROUP_CONTACT_NUM="contactGroupContactNum";
    public static String CONTACT_ID = "contactId";
    public static String CONTACT_FAMILY_NAME = "contactFamilyName";
    public static String CONTACT_NAME = "contactName";
    public static String CONTACT_PHONE = "contactPhone";
    public static String CONTACT_INDEX = "contactIndex";
    public static String  CONTACT_LINK_MAN_STATE= "contactLinkManState";
    public static String MEETING_ORDER_ID = "meetingOrderId";
    public static String MEETING_NOTIFICATION_ID = "meetingNotificationId";

    //会议纪要表
    public static String MEETING_RECORD_ID = "meetingRecordId";
    public static String MEETING_RECORD_SUBJECT = "meetingRecordSubject";
    public static String MEETING_RECORD_PNUM = "meetingRecordPnum";
    public static String MEETING_RECORD_TIME = "meetingRecordTime";
    /**
     * Although declared after MEETING_RECORD_TIME, this column comes before it in the record
     * table's column list, which matters to code that reads columns by position.
     */
    public static String MEETING_CREATE_TIME = "meetingCreateTime";
    public static String MEETING_SIMPLE_DES = "meetingSimpleDes";

    //推送通知信息表
    public static String PUSH_NOTICE_ID = "pushNoticeId";
    public static String PUSH_NOTICE_TITLE = "pushNoticeTitle";
    public static String PUSH_NOTICE_SUBJECT = "pushNoticeSubject";
    public static String PUSH_NOTICE_CONTENT = "pushNoticeContent";
    public static String PUSH_NOTICE_CREATE_TIME = "pushNoticeCreateTime";
    public static String PUSH_NOTICE_ISREAD = "pushNoticeIsRead";

    //会议议程表
    public static String MEETING_AGENDA_ID = "meetingAgendaId";
    public static String MEETING_AGENDA_SUBJECT = "meetingAgendaSubject";
    public static String MEETING_AGENDA_INVITER = "meetingAgendaInviter";
    public static String MEETING_AGENDA_BEGIN_TIME = "meetingAgendaBeginTime";
    public static String MEETING_AGENDA_PERSON_COUNT = "meetingAgendaPersonCount";
    public static String MEETING_AGNEDA_PARTI_COUNT = "meetingAgendaPartiCount";
    public static String MEETING_AGENDA_MODI_DATE = "meetingAgendaModiDate";

    //预定会议表
    public static String ORDERED_MEETING_ID = "orderedMeetingId";
    /**
     * In the ordered meeting table these columns are created in the order id, begin time,
     * modification date, person count, status code, subject, not in the order they are declared
     * here.
     */
    public static String ORDERED_MEETING_BEGIN_TIME = "orderedMeetingBeginTime";
    public static String ORDERED_MEETING_STATUS_CODE = "orderedMeetingStatusCode";
    public static String ORDERED_MEETING_SUBJECT = "orderedMeetingSubject";
    public static String ORDERED_MEETING_MODI_DATE = "orderedMeetingModiDate";
    public static String ORDERED_MEETING_PERSON_COUNT = "orderedMeetingPersonCount";

    /**
     * Builds contact_group_tbl with exactly the same columns as CREATE_CONTACT_GROUP_TABLE below;
     * only the table name differs, giving two tables with one layout.
     */
    public static String CREATE_CONTACT_TAB_TABLE = "CREATE TABLE " + SqlUtils.CONTACT_GROUP_TBL + "("
            + SqlUtils._ID + " Integer primary key autoincrement," + SqlUtils.CONTACT_GROUP_NAME
            + " text," + SqlUtils.CONTACT_GROUP_ID + " text," + SqlUtils.CONTACT_GROUP_CONTACT_NUM+" text)";


    public static String CREATE_CONTACT_GROUP_TABLE = "CREATE TABLE " + SqlUtils.CONTACT_GROUPS_TBL + "("
            + SqlUtils._ID + " Integer primary key autoincrement," + SqlUtils.CONTACT_GROUP_NAME
            + " text," + SqlUtils.CONTACT_GROUP_ID + " text," + SqlUtils.CONTACT_GROUP_CONTACT_NUM+" text)";

    /**
     * The contact table has CONTACT_LINK_MAN_STATE as its last column. The common contact table
     * built next has the same columns without it, so rows copied between the two must drop or
     * supply that field.
     */
    public static String CREATE_CONTACT_TABLE = "CREATE TABLE " + SqlUtils.CONTACT_TBL + "("
            + SqlUtils._ID + " Integer primary key autoincrement," + SqlUtils.CONTACT_ID
            + " text," + SqlUtils.CONTACT_FAMILY_NAME + " text," + SqlUtils.CONTACT_NAME + " text,"
            + SqlUtils.CONTACT_PHONE + " text," + SqlUtils.CONTACT_GROUP_ID + " text,"
            + SqlUtils.CONTACT_INDEX + " text," + SqlUtils.CONTACT_LINK_MAN_STATE + " text" +")";

    //常用联系人
    public static String CREATE_CONTACT_COMMON_TABLE = "CREATE TABLE " + SqlUtils.CONTACT_COMMON_TBL + "("
            + SqlUtils._ID + " Integer primary key autoincrement," + SqlUtils.CONTACT_ID
            + " text," + SqlUtils.CONTACT_FAMILY_NAME + " text," + SqlUtils.CONTACT_NAME + " text,"
            + SqlUtils.CONTACT_PHONE + " text," + SqlUtils.CONTACT_GROUP_ID + " text,"
            + SqlUtils.CONTACT_INDEX + " text"+")";

    //会议纪要表
    public static String CREATE_MEETING_RECORD_TABLE = "CREATE TABLE " + SqlUtils.MEETING_RECORD_TBL + "("
            + SqlUtils._ID + " Integer primary key autoincrement," + SqlUtils.MEETING_RECORD_ID
            + " text," + SqlUtils.MEETING_RECORD_SUBJECT + " text," + SqlUtils.MEETING_RECORD_PNUM + " text,"
            + SqlUtils.MEETING_CREATE_TIME + " text," + SqlUtils.MEETING_RECORD_TIME + " text,"
            + SqlUtils.MEETING_SIMPLE_DES + " text" + ")";

    //推送消息表
    public static String CREATE_PUSH_NOTICE_TABLE = "CREATE TABLE " + SqlUtils.PUSH_NOTICE_TBL + "("
            + SqlUtils._ID + " Integer primary key autoincrement," + SqlUtils.PUSH_NOTICE_ID
            + " text," + SqlUtils.PUSH_NOTICE_TITLE + " text," + SqlUtils.PUSH_NOTICE_SUBJECT + " text,"
            + SqlUtils.PUSH_NOTICE_CONTENT + " text," + SqlUtils.PUSH_NOTICE_CREATE_TIME + " text,"
            + SqlUtils.PUSH_NOTICE_ISREAD + " text" +")";

    //会议议程表
    public static String CREATE_AGENDA_TABLE = "CREATE TABLE " + SqlUtils.MEETING_AGENDA_TBL + "("
            + SqlUtils._ID + " Integer primary key autoincrement," + SqlUtils.MEETING_AGENDA_ID
            + " text," + SqlUtils.MEETING_AGENDA_SUBJECT + " text,"
            + SqlUtils.MEETING_AGENDA_INVITER + " text," + SqlUtils.MEETING_AGENDA_BEGIN_TIME + " text,"
            + SqlUtils.MEETING_AGENDA_PERSON_COUNT + " text," + SqlUtils.MEETING_AGNEDA_PARTI_COUNT + " text,"
            + SqlUtils.MEETING_AGENDA_MODI_DATE + " text" + ")";

    /**
     * Apart from the _id key, this table holds only two text columns, MEETING_ORDER_ID and
     * MEETING_NOTIFICATION_ID.
     */
    public static String CREATE_ORDER_ID_TABLE = "CREATE TABLE " + SqlUtils.MEETING_ORDER_ID_TABLE + "("
            + SqlUtils._ID + " Integer primary key autoincrement," + SqlUtils.MEETING_ORDER_ID
            + " text," + SqlUtils.MEETING_NOTIFICATION_ID + " text)";

    //预定会议表
    public static String CREATE_ORDERED_MEETINGS_TABLE = "CREATE TABLE " + SqlUtils.ORDERED_MEETING_TBL + "("
            + SqlUtils._ID + " Integer primary key autoincrement," + SqlUtils.ORDERED_MEETING_ID
            + " text," + SqlUtils.ORDERED_MEETING_BEGIN_TIME + " text," + SqlUtils.ORDERED_MEETING_MODI_DATE + " text,"
            + SqlUtils.ORDERED_MEETING_PERSON_COUNT + " text," + SqlUtils.ORDERED_MEETING_STATUS_CODE + " text,"
            + SqlUtils.ORDERED_MEETING_SUBJECT + " text" +")";

}
