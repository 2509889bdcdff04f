package blackboard.admin.snapshot.serialize.course;

/**
 * This interface is intended to model the absolute position of each membership
 * attribute in a flat file entry.
 * 
 *
 */
public interface MembershipPosMap
{
    /**
     * Each value is both the index of its label in the Bb column lists and its bit in the override
     * mask.
     */
    int GROUPBATHUID_POS = 0;
    int PERSONBATCHUID_POS = 1;
    int ROLETYPE_POS = 2;
    int STATUS_POS = 3;
    int ISAVAILABLE_POS = 4;
    int LINK_NAME1_POS = 5;
    int LINK_URL1_POS = 6;
    int LINK_DESC1_POS = 7;
    int LINK_NAME2_POS = 8;
    int LINK_URL2_POS = 9;
    int LINK_DESC2_POS = 10;
    int LINK_NAME3_POS = 11;
    int LINK_URL3_POS = 12;
    int LINK_DESC3_POS = 13;
    int INTRO_POS = 14;
    int PINFO_POS = 15;
    int DATASOURCEBATCHUID_POS = 16;
    int NOTES_POS = 17;
    int HAS_CARTRIDGE_ACCESS_POS = 18;

    /**
     * Field count, one past the last position.
     */
    int MAXFIELD_SIZE = 19;

}
