package blackboard.data.qti.asi.item;

import blackboard.base.BbEnum;
import blackboard.data.qti.asi.common.Metadata;
import blackboard.util.AssessmentEnum;

/**
 * The metadata of an item (question): how its answers are numbered and laid out. AsiMetadata
 * implements it; the number and orientation types are named by this interface's binary name.
 */
public interface ItemMetadata extends Metadata
{
  public BbmdNumberType getBbmdNumberType();
  public void setBbmdNumberType(BbmdNumberType type);
  public BbmdOrientationType getBbmdOrientationType();
  public void setBbmdOrientationType(BbmdOrientationType type);

  /**
   * How the answers of a question are numbered. The field name is the key part of the
   * "bbmd_number.<field name>" entries of the assessment bundle.
   */
  public static final class BbmdNumberType extends AssessmentEnum
  {
    private BbmdNumberType(String fieldName, String displayKey)
    {
      super(fieldName, displayKey);
    }

    public static BbmdNumberType[] getValues()
    {
      return (BbmdNumberType[])BbEnum.getValues(BbmdNumberType.class);
    }

    public static BbmdNumberType fromFieldName(String fieldName)
      throws IllegalArgumentException
    {
      return (BbmdNumberType)BbEnum.fromFieldName(fieldName, BbmdNumberType.class);
    }

    public static final BbmdNumberType NONE = new BbmdNumberType("none", "bbmd_number_type.none");
    public static final BbmdNumberType ARABIC = new BbmdNumberType("arabic", "bbmd_number_type.arabic");
    public static final BbmdNumberType ROMAN = new BbmdNumberType("roman", "bbmd_number_type.roman");
    public static final BbmdNumberType LETTER_UPPER = new BbmdNumberType("letter_upper", "bbmd_number_type.letter_upper");
    public static final BbmdNumberType LETTER_LOWER = new BbmdNumberType("letter_lower", "bbmd_number_type.letter_lower");
    public static final BbmdNumberType DEFAULT = (BbmdNumberType)defineDefault(NONE);
  }

  /**
   * How the answers of a question are laid out.
   */
  public static final class BbmdOrientationType extends AssessmentEnum
  {
    private BbmdOrientationType(String fieldName, String displayKey)
    {
      super(fieldName, displayKey);
    }

    public static BbmdOrientationType[] getValues()
    {
      return (BbmdOrientationType[])BbEnum.getValues(BbmdOrientationType.class);
    }

    public static BbmdOrientationType fromFieldName(String fieldName)
      throws IllegalArgumentException
    {
      return (BbmdOrientationType)BbEnum.fromFieldName(fieldName, BbmdOrientationType.class);
    }

    public static final BbmdOrientationType VERTICAL = new BbmdOrientationType("vertical", "bbmd_orientation_type.vertical");
    public static final BbmdOrientationType HORIZONTAL = new BbmdOrientationType("horizontal", "bbmd_orientation_type.horizontal");
    public static final BbmdOrientationType DEFAULT = (BbmdOrientationType)defineDefault(VERTICAL);
  }
}
