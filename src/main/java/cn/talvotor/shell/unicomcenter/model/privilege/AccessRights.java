/*
 * Defines access rights as single-bit int flags, so they can be combined with | and tested with &.
 */
package cn.talvotor.shell.unicomcenter.model.privilege;

public final class AccessRights {

    public static final int NONE = 0;
    public static final int CREATE = 1;
    public static final int READ = 2;
    public static final int WRITE = 4;
    public static final int DELETE = 8;
    public static final int ASSIGN = 16;
    public static final int SHARE = 32;
    /**
     * ALL sets every bit: 1+2+4+8+16+32 = 63. NONE (0) sets none.
     */
    public static final int ALL = CREATE | READ | WRITE | DELETE | ASSIGN | SHARE;

}
