package blackboard.data.course;

import blackboard.data.BbObjectDef;

/**
 * Interface to represent all Group descriptors.
 */
public interface GroupDef extends BbObjectDef
{
    /**
     * The associated course ID value.
     */
    String COURSE_ID = "CourseId";

    /**
     * The group description value.
     */
    String DESCRIPTION = "Description";

    /**
     * The is available value.
     */
    String IS_AVAILABLE = "IsAvailable";

    /**
     * The is chat room available value.
     */
    String IS_CHAT_ROOM_AVAILABLE = "IsChatRoomAvailable";

    /**
     * The is discussion board available value.
     */
    String IS_DISCUSSION_BOARD_AVAILABLE = "IsDiscussionBoardAvailable";

    /**
     * The is email available value.
     */
    String IS_EMAIL_AVAILABLE = "IsEmailAvailable";

    /**
     * The is transfer area available value.
     */
    String IS_TRANSFER_AREA_AVAILABLE = "IsTransferAreaAvailable";

    /**
     * The group title value.
     */
    String TITLE = "Title";
}
