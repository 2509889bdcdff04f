package blackboard.collab.lang;

public abstract class Role {
    
	public final static String[] STUDENT_ONLY = new String[] { StudentRole.ID };
	public final static String[] MODERATOR_ONLY = new String[] { ModeratorRole.ID };
	/**
	 * The order matters to callers that iterate.
	 */
	public final static String[] STUDENT_AND_MODERATOR = new String[] { ModeratorRole.ID, StudentRole.ID };
    
    abstract public String toExternalString();
    
    //
    //	Utility function that helps to determine whether a given ID role is
    //	a member of the role ID list.
    //
    public static final boolean isInRoleList(String[] roleList, String targetRoleId) {
        boolean isInRoleList = false;
        for (int i=0; i < roleList.length; i++) {
            if (roleList[i].equals(targetRoleId)) {
                isInRoleList = true;
                break;
            }
        }
        return isInRoleList;
    }
}
