/*
 * Lists entity names as public string constants, each equal to its own identifier, so code can
 * name an entity without repeating literals. Privilege stores its entity as a plain string, which
 * these constants can supply. The values are ordinary strings, so compare them with equals; == may
 * seem to work only because literals are interned.
 */
package cn.talvotor.shell.unicomcenter.model.privilege;

public final class Entities {

    /**
     * A blank line splits the list into two groups. No code here depends on that split or on the
     * order of the constants.
     */
    public static final String SystemSetting = "SystemSetting";
    public static final String MyLike = "MyLike";
    public static final String Tag = "Tag";
    public static final String BusinessUnit = "BusinessUnit";
    public static final String BusinessUnitMap = "BusinessUnitMap";
    public static final String Role = "Role";
    public static final String User = "User";
    public static final String UserRoles = "UserRoles";
    public static final String RolePrivileges = "RolePrivileges";
    public static final String MetaEntity = "MetaEntity";
    public static final String MetaField = "MetaField";
    public static final String PickListMap = "PickListMap";
    public static final String FieldMapping = "FieldMapping";
    public static final String OptionMap = "OptionMap";
    public static final String RecycleBin = "RecycleBin";
    public static final String GridFilter = "GridFilter";
    public static final String GridView = "GridView";
    public static final String Activity = "Activity";

    /**
     * These constants follow the same rule as those above: each value is spelled exactly like its
     * name, so renaming one changes the string it stands for.
     */
    public static final String Task = "Task";
    public static final String Account = "Account";
    public static final String Contact = "Contact";
    public static final String Attachment = "Attachment";
    public static final String Comment = "Comment";
    public static final String Folder = "Folder";
    public static final String Document = "Document";
    public static final String TriggerRule = "TriggerRule";
    public static final String ExpenseItem = "ExpenseItem";
    public static final String Feed = "Feed";
    public static final String Approval = "Approval";
    public static final String ApprovalHistory = "ApprovalHistory";
}
