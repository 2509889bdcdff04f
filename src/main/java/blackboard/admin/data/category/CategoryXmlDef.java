package blackboard.admin.data.category;

import blackboard.admin.data.AdminObjectXmlDef;

/**
 * An XmlDef interface for the category objects.
 */

public interface CategoryXmlDef extends AdminObjectXmlDef {
    /**
     * The tag name attribute for the category availability flag.
     */
    public final static String AVAILABLE_IND = "x_bb_available_indicator";

    /**
     * The tag name attribute for the category internal id.
     */
    public final static String INTERNAL_ID = "x_bb_internal_id";
    
    /**
     * The tag name attribute for the parent category internal id.
     */
    public final static String INTERNAL_PARENT_ID = "x_bb_internal_parent_id";

    /**
     * The tag name attribute for the category front page flag.
     */
    public final static String FRONTPAGE_IND = "x_bb_frontpage_indicator";
    
    /**
     * The name of the optional attribute used in ADU corrected record sets
     * to cross-reference the correction with the category's batch uid
     * of the source to which the correction must be applied.
     */ 
    public final static String REPLACEMENT_BATCH_UID   = "x_bb_replacementkey";

    /**
     * The name of the attribute used to represent the batch uid of the
     * parent category.
     */ 
    public final static String PARENT_BATCH_UID   = "x_bb_parent_key";

    /**
     * The name of the attribute used to represent the AdminCategory
     * title.
     */
    public final static String TITLE   = "x_bb_title";

    /**
     * The tag name for the category node type attribute.
     */
    public final static String NODE_TYPE = "type";
    
    /**
     * The node placement value.
     */
    public final static int NODE_PLACEMENT = 0;

    /**
     * The tag name for the category element.
     */
    public final static String CATEGORY = "category";

    /**
     * The value for the course category that will be specified with the  
     * NODE_TYPE tag.
     */
    public final static int COURSE_CATEGORY = 0;

    /**
     * The value for the organization category that will be specified with the 
     * NODE_TYPE tag.
     */
    public final static int ORGANIZATION_CATEGORY = 1;

}
