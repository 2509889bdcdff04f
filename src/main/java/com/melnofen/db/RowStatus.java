package com.melnofen.db;

/** 
 * Enumeration of row states in the database, with their string forms and bit masks.
 */
public class RowStatus
{
    /**
     *  The minimum Row status value.
     */
    public static final int MIN_STATUS = 0;

    /** The default, most open Row status */
    public static final int ENABLED = 0;

    /** The entity has been deleted. */
    public static final int SOFT_DELETE = 1;

    /** The entity is disabled. */
    public static final int DISABLED = 2;

    /** The entity is pending a delete operation. */
    public static final int DELETE_PENDING = 3;

    /** The entity is pending a copy operation. */
    public static final int COPY_PENDING = 4;


    /** The maximum Row status value. */
    public static final int MAX_STATUS = 4;




    /** The default Row status. No state change has occurred. */
    public static final int DEFAULT = ENABLED;

    /**
     * Defines an invalid Row status.
     */
    public static final int INVALID = -1;

    /**
     * The entity is enabled.
     */
    public static final String STR_ENABLED = "Enabled";
    
    /**
     * The entity is disabled.
     */
    public static final String STR_DISABLED = "Disabled";
    
    /**
     * The entity has been deleted.
     */
    public static final String STR_SOFT_DELETE = "Soft Delete";

    /**
     * The entity is pending a delete operation.
     */
    public static final String STR_DELETE_PENDING = "Delete Pending";

    /**
     * The entity is pending a copy operation.
     */
    public static final String STR_COPY_PENDING = "Copy Pending";

    /**
     * An invalid Row status.
     */
    public static final String STR_INVALID = "Invalid";
    
    /**
     * The Enabled Row status mask. 
     */
    public static final int MASK_ENABLED = 0x01;
    
    /**
     * The Disabled Row status mask. 
     */
    public static final int MASK_DISABLED = 0x02;
    
    /**
     * The Soft Delete Row status mask. 
     */
    public static final int MASK_SOFT_DELETE = 0x04;

    /**
     * The Delete Pending Row status mask. 
     */
    public static final int MASK_DELETE_PENDING = 0x08;
    
    /**
     * The Copy Pending Row status mask.
     */
    public static final int MASK_COPY_PENDING = 0x010;

    /**
     * All Row status masks.
     */
    public static final int MASK_ALL = 
    	MASK_ENABLED |
    	MASK_DISABLED |
    	MASK_SOFT_DELETE |
    	MASK_DELETE_PENDING |
    	MASK_COPY_PENDING;

    /**
     * The Invalid Row status mask. 
     */
    public static final int MASK_INVALID = 0x00;

    /**
     * parseStatus
     * Returns the Row status code, given its string representation.
     *
     * @param strStatus The status desired by string.  If no match is found, INVALID is returned.
     */
    public static int parseStatus(String strStatus)
    {
        int nRet = INVALID;
        // Matching ignores case, so "soft delete" gives SOFT_DELETE and unknown text gives
        // INVALID. A null argument throws NullPointerException at this call.
        if (strStatus.equalsIgnoreCase(STR_ENABLED))
            nRet = ENABLED;
        else if (strStatus.equalsIgnoreCase(STR_DISABLED))
            nRet = DISABLED;
        else if (strStatus.equalsIgnoreCase(STR_SOFT_DELETE))
            nRet = SOFT_DELETE;
        else if (strStatus.equalsIgnoreCase(STR_DELETE_PENDING))
            nRet = DELETE_PENDING;
        else if (strStatus.equalsIgnoreCase(STR_COPY_PENDING))
            nRet = COPY_PENDING;
        else
            nRet = INVALID;
        return nRet;
    }
    
    /**
     * parseStatus
     * Returns string representation of the Row status code.
     */
    public static String parseStatus(int nStatus)
    {
        String strRet;

        // Codes outside MIN_STATUS..MAX_STATUS, INVALID included, give STR_INVALID. For codes 0 to
        // 4 this is the inverse of parseStatus(String).
        switch (nStatus)
        {
            case ENABLED:        strRet = STR_ENABLED; break;
            case SOFT_DELETE:    strRet = STR_SOFT_DELETE; break;
            case DISABLED:       strRet = STR_DISABLED; break;
            case DELETE_PENDING: strRet = STR_DELETE_PENDING; break;
            case COPY_PENDING:   strRet = STR_COPY_PENDING; break;
            default:             strRet = STR_INVALID; break;
        }
        return strRet;
    }
    
     /**
     * translateMaskToStatus
     * Translate the input mask to a Row status.
     * @param nMask the input bit
     * @return The translated status, or INVALID.
     */
    public static int translateMaskToStatus(int nMask)
    {
        int nStatus = INVALID;
        // Only an exact single known bit translates. Combined masks such as 0x03 or MASK_ALL, and
        // MASK_INVALID, all give INVALID.
        switch (nMask)
        {
            case MASK_ENABLED:          nStatus = ENABLED; break;
            case MASK_SOFT_DELETE:      nStatus = SOFT_DELETE; break;
            case MASK_DISABLED:         nStatus = DISABLED; break;
            case MASK_DELETE_PENDING:   nStatus = DELETE_PENDING; break;
            case MASK_COPY_PENDING:     nStatus = COPY_PENDING; break;
            default:                    nStatus = INVALID; break;
        }
        return nStatus;
    }
    
    
    
    /**
     * translateStatusToMask
     * Translate the input Row status to a bit mask.
     * @param nStatus the input status
     * @return The translated bit mask.
     */
    public static int translateStatusToMask(int nStatus)
    {
        int nMask = MASK_INVALID;
        // Bit order differs from code order: SOFT_DELETE (1) maps to 0x04 and DISABLED (2) to
        // 0x02, so the mask is not 1 << status. Results can be ORed into a filter; an unknown
        // status adds 0 and so selects nothing.
        switch (nStatus)
        {
            case ENABLED:           nMask = MASK_ENABLED; break;
            case SOFT_DELETE:       nMask = MASK_SOFT_DELETE; break;
            case DISABLED:          nMask = MASK_DISABLED; break;
            case DELETE_PENDING:    nMask = MASK_DELETE_PENDING; break;
            case COPY_PENDING:      nMask = MASK_COPY_PENDING; break;
            default:                nMask = MASK_INVALID; break;
        }
        return nMask;
    } 
}
