package blackboard.data;

import java.security.BasicPermission;
import java.security.Permission;

/**
 * Permission to get and/or set a named attribute of a BbObject.
 */
public class AttributePermission extends BasicPermission {
    /**
     * Holds the raw actions only until normalizeActions() rewrites them; afterwards it is "get",
     * "set", "get,set", "" or the original null or empty value.
     */
    private String _actions;

    /**
     * Distinct bit flags, so both actions together give GET | SET = 3.
     */
    private static final int NONE = 0;
    private static final int GET = 0x01;
    private static final int SET = 0x02;

    private int _perm;

    /**
     * Creates a new AttributePermission. The name is lowercased before it is stored.
     *
     * @param name    the attribute name, for example "user.password".
     * @param actions the requested actions; any text containing "get" and/or "set".
     */
    public AttributePermission(String name, String actions) {
        // Lowercasing makes "User.Password" and "user.password" the same name; a null name throws
        // NullPointerException here.
        super(name.toLowerCase(), actions);

        _actions = actions;

        // Must run after _actions is assigned, since it reads and then replaces it.
        normalizeActions();
    }

    /**
     * Checks if this AttributePermission implies the specified permission.
     * <p/>
     * Only other AttributePermission objects are considered; they are implied when the name matches and all of
     * their actions are held by this object.
     *
     * @param p the permission to check against.
     * @return true if the specified permission is implied by this object, false if not.
     */
    public boolean implies(Permission p) {
        if (!(p instanceof AttributePermission)) {
            return false;
        }

        AttributePermission temp = (AttributePermission) p;

        if (!super.implies(p)) {
            return false;
        }

        // True when every requested action bit is held: "get,set" (3) & "get" (1) = 1 implies,
        // while "get" (1) & "get,set" (3) = 1 != 3 does not. A request without actions is not
        // implied. A null p fails the instanceof check and returns false.
        return temp._perm != NONE && (_perm & temp._perm) == temp._perm;
    }

    /**
     * Returns the "canonical string representation" of the actions, such as "get", "set" or "get,set".
     *
     * @return the canonical string representation of the actions.
     */
    public String getActions() {
        return _actions;
    }

    /**
     * Reduces the action string to the recognised actions "get" and "set" and records them as permission bits.
     * Null or empty actions are left unchanged and grant nothing.
     */
    private void normalizeActions() {
        StringBuffer result = new StringBuffer();
        _perm = NONE;

        if ((_actions == null) || (_actions.length() == 0)) {
            return;
        }
        // Matching is a case-insensitive substring search, so "GET" or "Get,Set" also grant GET.
        if (_actions.toLowerCase().indexOf("get") != -1) {
            result.append("get");
            _perm |= GET;
        }
        if (_actions.toLowerCase().indexOf("set") != -1) {
            if (result.length() > 0) {
                result.append(",");
            }
            result.append("set");
            _perm |= SET;
        }

        // Output order is fixed: "set, get" becomes "get,set". Non-empty text containing neither
        // word becomes "" and grants no bits.
        _actions = result.toString();
    }

    /**
     * Prints two sample permissions and whether each implies the other.
     */
    public static void main(String args[]) {
        AttributePermission userPasswordGet, userPasswordSet;
        userPasswordGet = new AttributePermission("user.password", "get");
        userPasswordSet = new AttributePermission("user.password", "set");
        System.out.println("userPasswordGet: " + userPasswordGet.getName() + ", " + userPasswordGet.getActions());
        System.out.println("userPasswordSet: " + userPasswordSet.getName() + ", " + userPasswordSet.getActions());
        // Both lines print false, since get (1) and set (2) share no bit.
        System.out.println("userPasswordSet().implies( userPasswordGet ): " + userPasswordSet.implies(userPasswordGet));
        System.out.println("userPasswordGet().implies( userPasswordSet ): " + userPasswordGet.implies(userPasswordSet));
    }
}
