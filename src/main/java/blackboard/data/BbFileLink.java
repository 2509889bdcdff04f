package blackboard.data;

import blackboard.base.BbEnum;

/**
 * Helper class for specifying a file location. Points to a linked file that displays inline or in a window.
 */
public class BbFileLink {
    private String _linkName = null;
    private BbFile _file = null;
    /**
     * Both constructors overwrite these null initial values.
     */
    private Type _type = null;

    /**
     * Initializes the instance variables to their default values.
     */
    public BbFileLink() {
        // The default link has an empty name, a BbFile with an empty path and size -1, and
        // LINK_IN_SAME_WINDOW.
        _linkName = "";
        _file = new BbFile();
        _type = Type.DEFAULT;
    }

    /**
     * Initializes the instance variables to the specified values.
     *
     * @param targetFile the link destination
     * @param linkName   the display name for the link
     * @param linkType   the display type for the link
     */
    public BbFileLink(BbFile targetFile, String linkName, Type linkType) {
        // Stores the arguments as given. The BbFile is shared with the caller, not copied, and
        // null arguments are kept.
        _linkName = linkName;
        _file = targetFile;
        _type = linkType;
    }

    /**
     * BbFileLink.Type enumerated type
     */
    public final static class Type extends BbEnum {
        //
        // public static variables
        //
        /**
         * A value of Type.DISPLAY_INLINE will display the linked file in the browser.
         */
        public static final Type DISPLAY_INLINE = new Type("DISPLAY_INLINE");

        /**
         * A value of Type.LINK_IN_SAME_WINDOW will display the linked file in the current browser window (if no mime handlers are installed).
         */
        public static final Type LINK_IN_SAME_WINDOW = new Type("LINK_IN_SAME_WINDOW");

        /**
         * A value of Type.LINK_IN_NEW_WINDOW will display the linked file in a new browser window (if no mime handlers are installed).
         */
        public static final Type LINK_IN_NEW_WINDOW = new Type("LINK_IN_NEW_WINDOW");

        /**
         * The default value (LINK_IN_SAME_WINDOW).
         */
        public static final Type DEFAULT = (Type) defineDefault(LINK_IN_SAME_WINDOW);

        //
        // private methods
        //
        private Type(String enumFieldName) {
            super(enumFieldName);
        }

        //
        // public methods
        //
        public static Type[] getValues() {
            return ((Type[]) BbEnum.getValues(blackboard.data.BbFileLink.Type.class));
        }

        public static Type fromExternalString(String externalString)
            throws IllegalArgumentException {
            // Declared to throw IllegalArgumentException when the string names no Type.
            return ((Type) BbEnum.fromExternalString(externalString, blackboard.data.BbFileLink.Type.class));
        }
    }

    /**
     * Getter for the link name.
     */
    public String getLinkName() {
        return _linkName;
    }

    /**
     * Setter for the link name.
     */
    public void setLinkName(String linkName) {
        _linkName = linkName;
    }

    /**
     * Getter for the file.
     */
    public BbFile getFile() {
        return _file;
    }

    /**
     * Setter for the file.
     */
    public void setFile(BbFile file) {
        // Stores the caller's instance, so later changes made to it show through getFile().
        _file = file;
    }

    /**
     * Getter for the linkType.
     */
    public blackboard.data.BbFileLink.Type getLinkType() {
        return _type;
    }

    /**
     * Setter for the linkType.
     */
    public void setLinkType(blackboard.data.BbFileLink.Type type) {
        // Any value is stored as given, including null.
        _type = type;
    }

    /**
     * Debug output of the link name, type and file.
     */
    public String toString() {
        // A null file or type prints as "null".
        return ("BbFileLink{linkName=" + _linkName + ", linkType=" + _type + ", file=" + _file + "}");
    }
}
