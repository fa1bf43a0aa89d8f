/*
 * Defines privilege depths as increasing powers of two, from NONE (0) to GLOBAL (8), so they can
 * be combined as bit flags.
 */
package cn.talvotor.shell.unicomcenter.model.privilege;

public final class PrivilegeDepth {

    public static final int NONE = 0;
    public static final int BASIC = 1;
    public static final int LOCAL = 2;
    public static final int DEEP = 4;
    public static final int GLOBAL = 8;

    private PrivilegeDepth() {
    } // uninstantiable class
}
