/*
 * Zero-based column positions in a delimited category record; CategoryXmlHandler switches on these
 * indexes into the parser's column list to mark the matching XML field as controlled, so it is
 * never flagged dirty.
 */
package blackboard.admin.snapshot.serialize.category;

public interface CategoryPosMap {

   /*
    * The field position definitions for the CATEGORY delimited record.
    */
   public static final int CATEGORYBATCHUID_POS      = 0;
   public static final int STATUS_POS                = 1;
   public static final int ISAVAILABLE_POS           = 2;
   public static final int TITLE_POS                 = 3;
   public static final int FRONTPAGEIND_POS          = 4;
   public static final int DATASOURCEBATCHUID_POS    = 5;
   public static final int PARENT_CATEGORY_BATCHUID_POS      = 6;
   public static final int REPLACEMENTCATEGORYBATCHUID_POS      = 7;
   /**
    * One past the last position, so it is the record's field count of 8.
    */
   public static final int MAXFIELD_SIZE             = 8;
}
