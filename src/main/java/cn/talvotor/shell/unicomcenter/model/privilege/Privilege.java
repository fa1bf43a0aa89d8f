/*
 * Immutable description of one privilege. It holds a numeric code, a name, an access-rights value,
 * the entity it applies to, an optional kind, and five flags for the depth levels it allows. The
 * constructor is package-private, so only classes in this package can create instances.
 * getBaseDepth maps the allowed depths to the shallowest one, as a PrivilegeDepth constant.
 */
package cn.talvotor.shell.unicomcenter.model.privilege;

public final class Privilege {

    private final int _code;
    private final String _name;
    private final int _accessRight;
    private final boolean _canBeNone;
    private final boolean _canBeBasic;
    private final boolean _canBeLocal;
    private final boolean _canBeDeep;
    private final boolean _canBeGlobal;
    private final String _entity;
    private final int _kind;

    /**
     * kind is varargs only so it can be left out: the first value is kept, any further values are
     * ignored, and -1 means none was given.
     */
    Privilege(int code, String name, int accessRights, String entity, boolean canBeNone, boolean canBeBasic, boolean canBeLocal, boolean canBeDeep, boolean canBeGlobal, int... kind) {
        // At least one depth must be allowed, otherwise IllegalArgumentException is thrown;
        // because of this check, getBaseDepth never reaches its -1 branch.
        if (!canBeNone && !canBeBasic && !canBeLocal && !canBeDeep && !canBeGlobal)
            throw new IllegalArgumentException();
        this._code = code;
        this._name = name;
        this._accessRight = accessRights;
        this._canBeNone = canBeNone;
        this._canBeBasic = canBeBasic;
        this._canBeLocal = canBeLocal;
        this._canBeDeep = canBeDeep;
        this._canBeGlobal = canBeGlobal;
        this._entity = entity;
        if (kind.length > 0)
            this._kind = kind[0];
        else
            this._kind = -1;
    }

    public int getCode() {
        return _code;
    }

    public String getName() {
        return _name;
    }

    public int getAccessRight() {
        return _accessRight;
    }

    public boolean canBeNone() {
        return _canBeNone;
    }

    public boolean canBeBasic() {
        return _canBeBasic;
    }

    public boolean canBeLocal() {
        return _canBeLocal;
    }

    public boolean canBeDeep() {
        return _canBeDeep;
    }

    public boolean canBeGlobal() {
        return _canBeGlobal;
    }

    public int getKind() {
        return _kind;
    }

    @Override
    public String toString() {
        // For example, code 3 and name "Read" give "Privilege: Read(3)".
        return "Privilege: " + getName() + "(" + getCode() + ")";
    }

    public String getEntity() {
        return _entity;
    }

    public int getBaseDepth() {
        // Checks the depths from NONE up to GLOBAL and returns the first one allowed. For example,
        // a privilege that can only be LOCAL or GLOBAL gives PrivilegeDepth.LOCAL (2).
        return canBeNone() ? PrivilegeDepth.NONE : canBeBasic() ? PrivilegeDepth.BASIC : canBeLocal() ? PrivilegeDepth.LOCAL : canBeDeep() ? PrivilegeDepth.DEEP : canBeGlobal() ? PrivilegeDepth.GLOBAL : -1;
    }
}
