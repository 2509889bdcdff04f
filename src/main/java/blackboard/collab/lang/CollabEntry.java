package blackboard.collab.lang;

import java.util.Date;

/**
 * The CollabEntry interface defines the primary contract for objects
 * that represent an entry that goes into a list (or other container)
 * and is displayed in some way within the UI.
 *
 */
public interface CollabEntry {

    /**
     * Entry Type field constants.
     */
    int PUBLIC_TEXT = 1;
    /**
     * Plain ints with no checking: ChatEntry returns whatever type it was built with, while
     * CollabQuestion always reports QUESTION.
     */
    int PRIVATE_TEXT = 2;
    int ACTION = 3;
    int QUESTION = 4;
    int BOOKMARK = 5;
    int URL = 6;
    int IMAGE = 7;

    /**
     * Retrieve the User who created this Entry.
     * @return the User represented as a UserAddress
     */
    UserAddress getAuthor();

    /**
     * Retrieve the timestamp at which this Entry was created.
     * @return the timestamp as a Date object
     */
    Date getTimestamp();

    /**
     * The type of Entry.
     * @return the entry type as a constant int value
     */
    int getEntryType();

    /**
     * Retrieve the name of the User who created this Entry.
     * @return the user name as a String
     */
    String getAuthorName();
}
