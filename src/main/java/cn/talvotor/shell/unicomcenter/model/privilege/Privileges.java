/*
 * Keeps a static registry of Privilege objects, indexed by numeric code and, for each of six
 * actions, by entity name, with a separate set of maps for each organization id. Every public
 * constant registers itself under the ALL organization id while the class initializes, and
 * dynamicRegister adds entries under the current user's organization at run time. The per-action
 * getters look in the current organization's map for that action first, then in the ALL map, and
 * finally fall back to SKIP_PRIVILEGE_CHECK. The action a privilege is indexed under comes from
 * its accessRight: 1 create, 2 read, 4 write, 8 delete, 16 assign, 32 share. Any other value is
 * indexed by code only.
 */
package cn.talvotor.shell.unicomcenter.model.privilege;

import cn.talvotor.shell.unicomcenter.activity.WiseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Static field initializers run in textual order, so the maps must stay declared above the
 * privilege constants; if a constant came first, its register call would find a null outer map and
 * throw during class initialization.
 */
public final class Privileges {

    /**
     * Key of the maps that hold the built-in privileges. It is not final, so it is assigned in
     * textual order too and must stay above the first register call.
     */
    private static String ALL_ORGANIZATION_ID = "ALL";

    /**
     * Maps organization id to a map from privilege code to privilege. Every registration lands
     * here whatever its accessRight, and a repeated code within one organization replaces the
     * earlier entry.
     */
    private static Map<String, Map<Integer, Privilege>> _privilegesMapOfAllOrganizations = new HashMap<>();
    /**
     * Maps organization id to a map from entity name to the privilege with accessRight 2. The five
     * maps below have the same shape for 1, 4, 8, 16 and 32, and each keeps at most one privilege
     * per entity per organization: the one registered last.
     */
    private static Map<String, Map<String, Privilege>> _readPrivilegesForEntityMapOfAllOrganizations = new HashMap<>();
    private static Map<String, Map<String, Privilege>> _createPrivilegesForEntityMapOfAllOrganizations = new HashMap<>();
    private static Map<String, Map<String, Privilege>> _writePrivilegesForEntityMapOfAllOrganizations = new HashMap<>();
    private static Map<String, Map<String, Privilege>> _deletePrivilegesForEntityMapOfAllOrganizations = new HashMap<>();

    private static Map<String, Map<String, Privilege>> _assignPrivilegesForEntityMapOfAllOrganizations = new HashMap<>();
    private static Map<String, Map<String, Privilege>> _sharePrivilegesForEntityMapOfAllOrganizations = new HashMap<>();

    /**
     * Prevents instances; all state is static.
     */
    private Privileges() {
    }

    /**
     * Registers under ALL with every depth flag set, as used for record entities such as Account,
     * Task or Approval.
     */
    private static Privilege registerAllDepth(int code, String name, int accessRight, String entity) {
        return staticRegister(code, name, accessRight, entity, true, true, true, true, true);
    }

    /**
     * Registers under ALL with only the none and global flags set, as used for Role, Tag and
     * Folder.
     */
    private static Privilege registerGlobalDepth(int code, String name, int accessRight, String entity) {
        return staticRegister(code, name, accessRight, entity, true, false, false, false, true);
    }

    /**
     * Public entry point for adding privileges after startup. The returned object is the one
     * stored, so later entity lookups for its action return it while the same organization is
     * current.
     */
    public static Privilege dynamicRegister(int code, String name, int accessRight, String entity, boolean canBeNone, boolean canBeBasic, boolean canBeLocal, boolean canBeDeep, boolean canBeGlobal) {
        // The organization is read at call time. A first dynamic registration for an action
        // creates that organization's map, whose entries from then on take precedence over the ALL
        // map for that action.
        final String ORGANIZATION_ID = currentUserOrganizationId();
        return register(ORGANIZATION_ID, code, name, accessRight, entity, canBeNone, canBeBasic, canBeLocal, canBeDeep, canBeGlobal);
    }

    /**
     * Gives the same result as calling register with ALL, which some constants do directly.
     */
    private static Privilege staticRegister(int code, String name, int accessRight, String entity, boolean canBeNone, boolean canBeBasic, boolean canBeLocal, boolean canBeDeep, boolean canBeGlobal) {
        return register(ALL_ORGANIZATION_ID, code, name, accessRight, entity, canBeNone, canBeBasic, canBeLocal, canBeDeep, canBeGlobal);
    }

    /**
     * Builds a Privilege and indexes it. The code map always receives it, then at most one action
     * map does, chosen by an exact == match on accessRight because the six tested values are
     * distinct. Example: ADMIN has accessRight 63, which is 1+2+4+8+16+32 and equals none of them,
     * so it is reachable by code but not by entity. Each inner map is created on the first
     * registration that needs it.
     */
    private static Privilege register(String organizationId, int code, String name, int accessRight, String entity, boolean canBeNone, boolean canBeBasic, boolean canBeLocal, boolean canBeDeep, boolean canBeGlobal) {
        // A new object on every call: registering the same code twice gives two distinct
        // instances, and the maps keep the later one.
        Privilege privilege = new Privilege(code, name, accessRight, entity, canBeNone, canBeBasic, canBeLocal, canBeDeep, canBeGlobal);

        // Get-or-create: the else branch puts the first privilege into a new map before storing
        // that map under the organization id.
        if (_privilegesMapOfAllOrganizations.get(organizationId) != null) {
            _privilegesMapOfAllOrganizations.get(organizationId).put(code, privilege);
        } else {
            Map<Integer, Privilege> privilegesMap = new HashMap<>();
            privilegesMap.put(code, privilege);
            _privilegesMapOfAllOrganizations.put(organizationId, privilegesMap);
        }
        // read
        if (accessRight == 2) {
            // The same get-or-create step as for the code map, repeated for each of the six
            // actions.
            if (_readPrivilegesForEntityMapOfAllOrganizations.get(organizationId) != null) {
                _readPrivilegesForEntityMapOfAllOrganizations.get(organizationId).put(entity, privilege);
            } else {
                Map<String, Privilege> readPrivilegesMap = new HashMap<>();
                readPrivilegesMap.put(entity, privilege);
                _readPrivilegesForEntityMapOfAllOrganizations.put(organizationId, readPrivilegesMap);
            }
        }
        // create
        if (accessRight == 1) {
            if (_createPrivilegesForEntityMapOfAllOrganizations.get(organizationId) != null) {
                _createPrivilegesForEntityMapOfAllOrganizations.get(organizationId).put(entity, privilege);
            } else {
                Map<String, Privilege> createPrivilegesMap = new HashMap<>();
                createPrivilegesMap.put(entity, privilege);
                _createPrivilegesForEntityMapOfAllOrganizations.put(organizationId, createPrivilegesMap);
            }
        }
        // write
        if (accessRight == 4) {
            if (_writePrivilegesForEntityMapOfAllOrganizations.get(organizationId) != null) {
                _writePrivilegesForEntityMapOfAllOrganizations.get(organizationId).put(entity, privilege);
            } else {
                Map<String, Privilege> writePrivilegesMap = new HashMap<>();
                writePrivilegesMap.put(entity, privilege);
                _writePrivilegesForEntityMapOfAllOrganizations.put(organizationId, writePrivilegesMap);
            }
        }
        // delete
        if (accessRight == 8) {
            if (_deletePrivilegesForEntityMapOfAllOrganizations.get(organizationId) != null) {
                _deletePrivilegesForEntityMapOfAllOrganizations.get(organizationId).put(entity, privilege);
            } else {
                Map<String, Privilege> deletePrivilegesMap = new HashMap<>();
                deletePrivilegesMap.put(entity, privilege);
                _deletePrivilegesForEntityMapOfAllOrganizations.put(organizationId, deletePrivilegesMap);
            }
        }
        // assign
        if (accessRight == 16) {
            if (_assignPrivilegesForEntityMapOfAllOrganizations.get(organizationId) != null) {
                _assignPrivilegesForEntityMapOfAllOrganizations.get(organizationId).put(entity, privilege);
            } else {
                Map<String, Privilege> assignPrivilegesMap = new HashMap<>();
                assignPrivilegesMap.put(entity, privilege);
                _assignPrivilegesForEntityMapOfAllOrganizations.put(organizationId, assignPrivilegesMap);
            }
        }
        // share
        if (accessRight == 32) {
            if (_sharePrivilegesForEntityMapOfAllOrganizations.get(organizationId) != null) {
                _sharePrivilegesForEntityMapOfAllOrganizations.get(organizationId).put(entity, privilege);
            } else {
                Map<String, Privilege> sharePrivilegesMap = new HashMap<>();
                sharePrivilegesMap.put(entity, privilege);
                _sharePrivilegesForEntityMapOfAllOrganizations.put(organizationId, sharePrivilegesMap);
            }
        }
        // Returned so callers can keep it as a constant; it is the same instance now held in the
        // maps.
        return privilege;
    }

    /**
     * Looks up a privilege registered for all organizations by its code.
     *
     * @param privilegeCode privilege code
     * @return privilege object, or null if none is registered
     */
    public static Privilege getStaticPrivilegeByCode(int privilegeCode) {
        // Only the ALL map is consulted, so privileges added by dynamicRegister under an
        // organization are not found here. A missing ALL map yields null rather than an exception.
        Map<Integer, Privilege> pMap = _privilegesMapOfAllOrganizations.get(ALL_ORGANIZATION_ID);
        return pMap == null ? null : pMap.get(privilegeCode);
    }

    public static Privilege getCustomPrivilegeByCode(int privilegeCode) {
        throw new RuntimeException("Not implemented!");
    }

    /**
     * Resolves the privilege that guards reads of an entity. Example: with no read map for the
     * current organization, "Account" returns READ_ACCOUNT (code 102), while "account" in lower
     * case is a different HashMap key and, unless registered, yields SKIP_PRIVILEGE_CHECK; only
     * the Comment test ignores case.
     */
    public static Privilege getReadPrivilegeOfEntity(String entityName) {
        Privilege result;
        // TODO remove special entity,ex: comments
        if ("Comment".equalsIgnoreCase(entityName)) {
            result = Privileges.ALLOW_COMMENT;
        } else {
            // If the organization has no map for this action, the ALL map is used. Once it has
            // one, that map is searched first, and entities missing from it are looked up under
            // ALL.
            if (_readPrivilegesForEntityMapOfAllOrganizations.get(currentUserOrganizationId()) == null) {
                // After class initialization the ALL read map exists, because constants such as
                // READ_ACCOUNT register into it, so this chained get finds it.
                result = _readPrivilegesForEntityMapOfAllOrganizations.get(ALL_ORGANIZATION_ID).get(entityName);
            } else {
                result = _readPrivilegesForEntityMapOfAllOrganizations.get(currentUserOrganizationId()).get(entityName);
                if (result == null) {
                    result = _readPrivilegesForEntityMapOfAllOrganizations.get(ALL_ORGANIZATION_ID).get(entityName);
                }
            }
            // Reached when neither map lists the entity, so callers get a privilege that means no
            // check rather than null.
            if (result == null) {
                result = Privileges.SKIP_PRIVILEGE_CHECK;
            }
        }
        return result;
    }

    /**
     * Same resolution as the read lookup, but over the create index (accessRight 1). Example:
     * "Task" gives CREATE_TASK, code 301, unless the current organization has registered its own
     * create privilege for Task.
     */
    public static Privilege getCreatePrivilegeOfEntity(String entityName) {
        Privilege result;
        // TODO remove special entity,ex: comments
        if ("Comment".equalsIgnoreCase(entityName)) {
            result = Privileges.ALLOW_COMMENT;
        } else {
            if (_createPrivilegesForEntityMapOfAllOrganizations.get(currentUserOrganizationId()) == null) {
                result = _createPrivilegesForEntityMapOfAllOrganizations.get(ALL_ORGANIZATION_ID).get(entityName);
            } else {
                // An organization entry shadows the ALL entry for the same entity, and entities it
                // does not list still fall back to ALL.
                result = _createPrivilegesForEntityMapOfAllOrganizations.get(currentUserOrganizationId()).get(entityName);
                if (result == null) {
                    result = _createPrivilegesForEntityMapOfAllOrganizations.get(ALL_ORGANIZATION_ID).get(entityName);
                }
            }
            if (result == null) {
                result = Privileges.SKIP_PRIVILEGE_CHECK;
            }
        }
        return result;
    }

    /**
     * Write lookup over the accessRight 4 index. Example: "Role" gives WRITE_ROLE, code 1503, when
     * no organization entry overrides it.
     */
    public static Privilege getWritePrivilegeOfEntity(String entityName) {
        Privilege result;
        // TODO remove special entity,ex: comments
        if ("Comment".equalsIgnoreCase(entityName)) {
            result = Privileges.ALLOW_COMMENT;
        } else {
            if (_writePrivilegesForEntityMapOfAllOrganizations.get(currentUserOrganizationId()) == null) {
                result = _writePrivilegesForEntityMapOfAllOrganizations.get(ALL_ORGANIZATION_ID).get(entityName);
            } else {
                result = _writePrivilegesForEntityMapOfAllOrganizations.get(currentUserOrganizationId()).get(entityName);
                if (result == null) {
                    result = _writePrivilegesForEntityMapOfAllOrganizations.get(ALL_ORGANIZATION_ID).get(entityName);
                }
            }
            if (result == null) {
                result = Privileges.SKIP_PRIVILEGE_CHECK;
            }
        }
        return result;
    }

    /**
     * Delete lookup over the accessRight 8 index. Example: "Folder" gives DELETE_FOLDER, code
     * 4204, when no organization entry overrides it.
     */
    public static Privilege getDeletePrivilegeOfEntity(String entityName) {
        Privilege result;
        //TODO remove special entity ,ex: comments
        if ("Comment".equalsIgnoreCase(entityName)) {
            result = Privileges.ALLOW_COMMENT;
        } else {
            if (_deletePrivilegesForEntityMapOfAllOrganizations.get(currentUserOrganizationId()) == null) {
                result = _deletePrivilegesForEntityMapOfAllOrganizations.get(ALL_ORGANIZATION_ID).get(entityName);
            } else {
                result = _deletePrivilegesForEntityMapOfAllOrganizations.get(currentUserOrganizationId()).get(entityName);
                if (result == null) {
                    result = _deletePrivilegesForEntityMapOfAllOrganizations.get(ALL_ORGANIZATION_ID).get(entityName);
                }
            }
            if (result == null) {
                result = Privileges.SKIP_PRIVILEGE_CHECK;
            }
        }
        return result;
    }

    /**
     * Assign lookup over the accessRight 16 index. Unlike the four lookups above, it has no
     * Comment shortcut, so "Comment" goes through the maps and, unless registered, yields
     * SKIP_PRIVILEGE_CHECK. The constants register assign privileges under ALL for Account,
     * Activity, Task, Feed, Contact and Approval, so "Role" or "Document", for example, yields
     * SKIP_PRIVILEGE_CHECK.
     */
    public static Privilege getAssignPrivilegeOfEntity(String entityName) {

        Privilege result;
        if (_assignPrivilegesForEntityMapOfAllOrganizations.get(currentUserOrganizationId()) == null) {
            result = _assignPrivilegesForEntityMapOfAllOrganizations.get(ALL_ORGANIZATION_ID).get(entityName);
        } else {
            result = _assignPrivilegesForEntityMapOfAllOrganizations.get(currentUserOrganizationId()).get(entityName);
            if (result == null) {
                result = _assignPrivilegesForEntityMapOfAllOrganizations.get(ALL_ORGANIZATION_ID).get(entityName);
            }
        }
        if (result == null) {
            result = Privileges.SKIP_PRIVILEGE_CHECK;
        }
        return result;
    }

    /**
     * Share lookup over the accessRight 32 index, with no Comment shortcut. Under ALL it covers
     * the same six entities as assign, so other entity names resolve to SKIP_PRIVILEGE_CHECK
     * unless an organization registers them.
     */
    public static Privilege getSharePrivilegeOfEntity(String entityName) {

        Privilege result;
        if (_sharePrivilegesForEntityMapOfAllOrganizations.get(currentUserOrganizationId()) == null) {
            result = _sharePrivilegesForEntityMapOfAllOrganizations.get(ALL_ORGANIZATION_ID).get(entityName);
        } else {
            result = _sharePrivilegesForEntityMapOfAllOrganizations.get(currentUserOrganizationId()).get(entityName);
            if (result == null) {
                result = _sharePrivilegesForEntityMapOfAllOrganizations.get(ALL_ORGANIZATION_ID).get(entityName);
            }
        }
        if (result == null) {
            result = Privileges.SKIP_PRIVILEGE_CHECK;
        }
        return result;
    }

    /**
     * Returned when no privilege is registered for an entity, meaning no check is needed
     */
    public static final Privilege SKIP_PRIVILEGE_CHECK = registerAllDepth(0, "NULL", 0, "");

    /**
     * accessRight 63 matches no single action, so ADMIN is indexed by code 99999 only and is never
     * returned by the entity lookups, not even for SystemSetting.
     */
    public static final Privilege ADMIN = registerAllDepth(99999, "ADMINISTRATOR", 63, "SystemSetting");

    /*
     * Account entity
     */
    public static final Privilege CREATE_ACCOUNT = registerAllDepth(101, "CREATE_ACCOUNT", 1, "Account");
    /**
     * Each entity block registers one privilege per action, and the accessRight, not the name,
     * decides which entity index the constant enters.
     */
    public static final Privilege READ_ACCOUNT = registerAllDepth(102, "READ_ACCOUNT", 2, "Account");
    public static final Privilege WRITE_ACCOUNT = registerAllDepth(103, "WRITE_ACCOUNT", 4, "Account");
    public static final Privilege DELETE_ACCOUNT = registerAllDepth(104, "DELETE_ACCOUNT", 8, "Account");
    public static final Privilege SHARE_ACCOUNT = registerAllDepth(105, "SHARE_ACCOUNT", 32, "Account");
    public static final Privilege ASSIGN_ACCOUNT = registerAllDepth(106, "ASSIGN_ACCOUNT", 16, "Account");
    /**
     * With accessRight 0, IMPORT_ACCOUNT is indexed by code 107 only, so its entity string never
     * becomes a lookup key.
     */
    public static final Privilege IMPORT_ACCOUNT = register(ALL_ORGANIZATION_ID, 107, "IMPORT_ACCOUNT", 0, "0", true, false, false, false, true);
    
    /*
     * Activity entity
     */
    public static final Privilege CREATE_ACTIVITY = registerAllDepth(201, "CREATE_ACTIVITY", 1, "Activity");
    public static final Privilege READ_ACTIVITY = registerAllDepth(202, "READ_ACTIVITY", 2, "Activity");
    public static final Privilege WRITE_ACTIVITY = registerAllDepth(203, "WRITE_ACTIVITY", 4, "Activity");
    public static final Privilege DELETE_ACTIVITY = registerAllDepth(204, "DELETE_ACTIVITY", 8, "Activity");
    public static final Privilege SHARE_ACTIVITY = registerAllDepth(205, "SHARE_ACTIVITY", 32, "Activity");
    public static final Privilege ASSIGN_ACTIVITY = registerAllDepth(206, "ASSIGN_ACTIVITY", 16, "Activity");
    
    /*
     * Task entity
     */
    public static final Privilege CREATE_TASK = registerAllDepth(301, "CREATE_TASK", 1, "Task");
    public static final Privilege READ_TASK = registerAllDepth(302, "READ_TASK", 2, "Task");
    public static final Privilege WRITE_TASK = registerAllDepth(303, "WRITE_TASK", 4, "Task");
    public static final Privilege DELETE_TASK = registerAllDepth(304, "DELETE_TASK", 8, "Task");
    public static final Privilege SHARE_TASK = registerAllDepth(305, "SHARE_TASK", 32, "Task");
    public static final Privilege ASSIGN_TASK = registerAllDepth(306, "ASSIGN_TASK", 16, "Task");
    /**
     * Returned directly by the read, create, write and delete lookups for Comment. Its accessRight
     * 0 keeps it out of every entity index, so apart from those four lookups it is reachable only
     * by code 307.
     */
    public static final Privilege ALLOW_COMMENT = register(ALL_ORGANIZATION_ID, 307, "ALLOW_COMMENT", 0, "0", true, false, false, false, true);
    
    /*
     * Feed entity
     */
    public static final Privilege CREATE_FEED = registerAllDepth(401, "CREATE_FEED", 1, "Feed");
    public static final Privilege READ_FEED = registerAllDepth(402, "READ_FEED", 2, "Feed");
    public static final Privilege WRITE_FEED = registerAllDepth(403, "WRITE_FEED", 4, "Feed");
    public static final Privilege DELETE_FEED = registerAllDepth(404, "DELETE_FEED", 8, "Feed");
    public static final Privilege SHARE_FEED = registerAllDepth(405, "SHARE_FEED", 32, "Feed");
    public static final Privilege ASSIGN_FEED = registerAllDepth(406, "ASSIGN_FEED", 16, "Feed");

    /*
     * Contact entity
     */
    public static final Privilege CREATE_CONTACT = registerAllDepth(601, "CREATE_CONTACT", 1, "Contact");
    public static final Privilege READ_CONTACT = registerAllDepth(602, "READ_CONTACT", 2, "Contact");
    public static final Privilege WRITE_CONTACT = registerAllDepth(603, "WRITE_CONTACT", 4, "Contact");
    public static final Privilege DELETE_CONTACT = registerAllDepth(604, "DELETE_CONTACT", 8, "Contact");
    public static final Privilege SHARE_CONTACT = registerAllDepth(605, "SHARE_CONTACT", 32, "Contact");
    public static final Privilege ASSIGN_CONTACT = registerAllDepth(606, "ASSIGN_CONTACT", 16, "Contact");

    /*
     * Role entity
     */
    public static final Privilege CREATE_ROLE = registerGlobalDepth(1501, "CREATE_ROLE", 1, "Role");
    /**
     * Role, Tag and Folder go through registerGlobalDepth and have no share or assign privilege,
     * so those two lookups return SKIP_PRIVILEGE_CHECK for these entities.
     */
    public static final Privilege READ_ROLE = registerGlobalDepth(1502, "READ_ROLE", 2, "Role");
    public static final Privilege WRITE_ROLE = registerGlobalDepth(1503, "WRITE_ROLE", 4, "Role");
    public static final Privilege DELETE_ROLE = registerGlobalDepth(1504, "DELETE_ROLE", 8, "Role");

    /**
     * *********************
     *  Admin module privilege
     */
    /*
     * User entity
     */
    public static final Privilege CREATE_USER = staticRegister(2001, "CREATE_USER", 1, "User", true, false, true, true, true);
    /**
     * The User and BusinessUnit privileges pass explicit flags. Read is the only one in each group
     * with canBeNone false, and CREATE_BUSINESS_UNIT is the only one that also turns off
     * canBeLocal.
     */
    public static final Privilege READ_USER = staticRegister(2002, "READ_USER", 2, "User", false, false, true, true, true);
    public static final Privilege WRITE_USER = staticRegister(2003, "WRITE_USER", 4, "User", true, false, true, true, true);
    public static final Privilege DELETE_USER = staticRegister(2004, "DELETE_USER", 8, "User", true, false, true, true, true);

    /*
     * BusinessUnit entity
     */
    public static final Privilege CREATE_BUSINESS_UNIT = staticRegister(2101, "CREATE_BUSINESS_UNIT", 1, "BusinessUnit", true, false, false, true, true);
    public static final Privilege READ_BUSINESS_UNIT = staticRegister(2102, "READ_BUSINESS_UNIT", 2, "BusinessUnit", false, false, true, true, true);
    public static final Privilege WRITE_BUSINESS_UNIT = staticRegister(2103, "WRITE_BUSINESS_UNIT", 4, "BusinessUnit", true, false, true, true, true);
    public static final Privilege DELETE_BUSINESS_UNIT = staticRegister(2104, "DELETE_BUSINESS_UNIT", 8, "BusinessUnit", true, false, true, true, true);

    /**
     * ***************************
     * Global module privilege
     */

    /*
     * Tag entity
     */
    public static final Privilege CREATE_TAG = registerGlobalDepth(4001, "CREATE_TAG", 1, "Tag");
    public static final Privilege READ_TAG = registerGlobalDepth(4002, "READ_TAG", 2, "Tag");
    public static final Privilege WRITE_TAG = registerGlobalDepth(4003, "WRITE_TAG", 4, "Tag");
    public static final Privilege DELETE_TAG = registerGlobalDepth(4004, "DELETE_TAG", 8, "Tag");

    /*
     * Folder entity
     */
    public static final Privilege CREATE_FOLDER = registerGlobalDepth(4201, "CREATE_FOLDER", 1, "Folder");
    public static final Privilege READ_FOLDER = registerGlobalDepth(4202, "READ_FOLDER", 2, "Folder");
    public static final Privilege WRITE_FOLDER = registerGlobalDepth(4203, "WRITE_FOLDER", 4, "Folder");
    public static final Privilege DELETE_FOLDER = registerGlobalDepth(4204, "DELETE_FOLDER", 8, "Folder");

    /**
     * Document registers only create, read, write and delete, unlike Approval below, so the share
     * and assign lookups for Document fall through to SKIP_PRIVILEGE_CHECK.
     */
    public static final Privilege CREATE_DOCUMENT = registerAllDepth(4301, "CREATE_DOCUMENT", 1, "Document");
    public static final Privilege READ_DOCUMENT = registerAllDepth(4302, "READ_DOCUMENT", 2, "Document");
    public static final Privilege WRITE_DOCUMENT = registerAllDepth(4303, "WRITE_DOCUMENT", 4, "Document");
    public static final Privilege DELETE_DOCUMENT = registerAllDepth(4304, "DELETE_DOCUMENT", 8, "Document");

    public static final Privilege CREATE_APPROVAL = registerAllDepth(4401, "CREATE_APPROVAL", 1, "Approval");
    public static final Privilege READ_APPROVAL = registerAllDepth(4402, "READ_APPROVAL", 2, "Approval");
    public static final Privilege WRITE_APPROVAL = registerAllDepth(4403, "WRITE_APPROVAL", 4, "Approval");
    public static final Privilege DELETE_APPROVAL = registerAllDepth(4404, "DELETE_APPROVAL", 8, "Approval");
    public static final Privilege SHARE_APPROVAL = registerAllDepth(4405, "SHARE_APPROVAL", 32, "Approval");
    public static final Privilege ASSIGN_APPROVAL = registerAllDepth(4406, "ASSIGN_APPROVAL", 16, "Approval");

    /*
     * RecycleBin privilege
     */
    public static final Privilege READ_RECYCLEBIN = registerAllDepth(9201, "READ_RECYCLEBIN", 2, "RecycleBin");
    /**
     * These three use accessRight 0, so READ_RECYCLEBIN, with accessRight 2, is the only
     * RecycleBin privilege in an entity index; the rest are reached by code alone.
     */
    public static final Privilege SETTING_RECYCLEBIN = staticRegister(9202, "SETTING_RECYCLEBIN", 0, "RecycleBin", true, false, false, false, true);
    public static final Privilege CANCEL_DELETE_RECYCLEBIN = staticRegister(9203, "CANCEL_DELETE_RECYCLEBIN", 0, "RecycleBin", true, false, false, false, true);
    public static final Privilege DELETE_RECYCLEBIN = staticRegister(9204, "DELETE_RECYCLEBIN", 0, "RecycleBin", true, false, false, false, true);
    
    /*
     * SYSTEM VIEW
     */
    public static final Privilege SET_GRIDVIEW = register(ALL_ORGANIZATION_ID, 3301, "SET_GRIDVIEW", 0, "0", true, false, false, false, true);
    /**
     * Like IMPORT_ACCOUNT, the view privileges have accessRight 0 and are indexed by code only.
     */
    public static final Privilege CUSTOMIZEDFIELD = register(ALL_ORGANIZATION_ID, 3302, "CUSTOMIZEDFIELD", 0, "0", true, false, false, false, true);
    public static final Privilege SET_LAYOUT = register(ALL_ORGANIZATION_ID, 3303, "SET_LAYOUT", 0, "0", true, false, false, false, true);

    /**
     * Asks WiseApplication on every call and caches nothing here, so each lookup and each dynamic
     * registration uses the organization that is current at that moment.
     */
    private static String currentUserOrganizationId() {
        return WiseApplication.getOrganizationId();
    }
}
