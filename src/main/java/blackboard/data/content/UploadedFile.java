/*
 * Holds the attributes of an uploaded file: parent id, name, size, presentation action, link name
 * and recycled flag. They live in the inherited attribute store, and each getter or setter reads
 * or writes one named key. The nested Action enum lists the ways a file can be presented and
 * resolves names through BbEnum.
 */
package blackboard.data.content;

import blackboard.base.BbEnum;
import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

public class UploadedFile extends BbObject implements UploadedFileDef {

    /**
     * Gives each key a starting value: size starts at 0, the action at Action.DEFAULT (LINK),
     * recycled at false, and the rest at null.
     */
    public UploadedFile() {
        setParentId(null);
        setFileName(null);
        setFileSize(0L);
        setFileAction(Action.DEFAULT);
        setLinkName(null);
        setRecycled(false);
    } 

    public DataType getDataType() {
        return DATA_TYPE;
    } 

    public Id getParentId() {
        return _bbAttributes.getSafeId("ParentId");
    }

    public void setParentId(Id parentId) {
        _bbAttributes.setId("ParentId", parentId);
    }

    public String getFileName() {
        return _bbAttributes.getSafeString("FileName");
    }

    public void setFileName(String fileName) {
        _bbAttributes.setString("FileName", fileName);
    }

    public long getFileSize() {
        return _bbAttributes.getSafeLong("FileSize");
    }

    public void setFileSize(long fileSize) {
        _bbAttributes.setLong("FileSize", fileSize);
    }

    public Action getFileAction() {
        return (Action)_bbAttributes.getBbEnum("FileAction");
    }

    public void setFileAction(Action fileAction) {
        _bbAttributes.setBbEnum("FileAction", fileAction);
    }

    public String getLinkName() {
        return _bbAttributes.getSafeString("LinkName");
    }

    public void setLinkName(String linkName) {
        _bbAttributes.setString("LinkName", linkName);
    }

    public boolean isRecycled() {
        return _bbAttributes.getSafeBoolean("Recycled");
    }

    public void setRecycled(boolean recycled) {
        _bbAttributes.setBoolean("Recycled", recycled);
    }

    public static final DataType DATA_TYPE = new DataType(UploadedFile.class);

    /**
     * BbEnum subclass whose lookups all pass Action.class, so the results can be cast to Action.
     */
    public static final class Action extends BbEnum {
        public static Action[] getValues() {
            return (Action[])BbEnum.getValues(Action.class);
        }

        public static Action fromExternalString(String externalString) throws IllegalArgumentException {
            return (Action)BbEnum.fromExternalString(externalString, Action.class);
        }

        public static Action fromFieldName(String fieldName) {
            return (Action)BbEnum.fromFieldName(fieldName, Action.class);
        }

        public static final Action BROKEN_IMAGE = new Action("BROKEN_IMAGE");
        public static final Action EMBED = new Action("EMBED");
        public static final Action LINK = new Action("LINK");
        public static final Action PACKAGE = new Action("PACKAGE");
        /**
         * DEFAULT is declared after LINK, so Java's static initialization order has already built
         * LINK when defineDefault receives it.
         */
        public static final Action DEFAULT = (Action)defineDefault(LINK);

        /**
         * The private constructor limits the instances to the four named constants above
         * (BROKEN_IMAGE, EMBED, LINK and PACKAGE), plus the default that defineDefault derives
         * from LINK.
         */
        private Action(String enumFieldName) {
            super(enumFieldName);
        } 
    } 
}
