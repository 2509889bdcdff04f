package blackboard.admin.data.category;

import blackboard.persist.DataType;

/**
 * This class supports associations of organization categories
 * with organizations.
 */

public class OrganizationCategoryMembership extends CategoryMembership {
    /**
     * The DataType for this BB object.
     */
    public static final DataType DATA_TYPE = new DataType(OrganizationCategoryMembership.organizationCategoryMembershipClass == null ? (OrganizationCategoryMembership.organizationCategoryMembershipClass = loadClass("blackboard.admin.data.category.OrganizationCategoryMembership")) : OrganizationCategoryMembership.organizationCategoryMembershipClass);
    /**
     * Declared after DATA_TYPE with no initializer, so it is still null when DATA_TYPE is built;
     * loadClass fills it and nothing resets it.
     */
    static Class organizationCategoryMembershipClass;

    /**
     * Initializes this object with default values.
     */
    public OrganizationCategoryMembership() {
        // Runs after the CategoryMembership and AdminObject constructors have set their defaults.
        _bbAttributes.reset();
    }

    /**
     * Returns the DataType for this blackboard object.
     * 
     * @return The DataType for this blackboard object.
     */
    public DataType getDataType() {
        return (DATA_TYPE);
    }

    /**
     * Get the batch UID of the organization that will be associated with this category.
     * @return The String batchUid of the organization. (Cannot be a UUID.) 
     */
    public String getOrganizationBatchUid() {
        // The organization is stored as the membership's group, so it shares GroupBatchUid and its
        // 50-character validation limit.
        return (super.getGroupBatchUid());
    }

    /**
     * This method allows setting the batch UID of the organization that will be associated with
     * this category.
     * Will automatically mark the internal id as not dirty. 
     * @param batchUid
     */
    public void setOrganizationBatchUid(String batchUid) {
        super.setGroupBatchUid(batchUid);
    }

    /**
     * Gets the internal Id of the organization to which this category applies. 
     * @return The Id of the organization (group).
     * 
     */
    public blackboard.persist.Id getOrganizationId() {
        return (super.getGroupId());
    }

    /**
     * This method allows setting the Internal Id of the organization to which this category applies.
     * @param id
     */
    public void setOrganizationId(blackboard.persist.Id id) {
        // Through setGroupId, this also clears the dirty flag on the organization batch uid.
        super.setGroupId(id);
    }

    /**
     * Load a class by name.
     *
     * @param className
     * @return returns the class object for the given class name.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A checked exception cannot escape a static initializer, so it is rethrown as an
            // Error.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
