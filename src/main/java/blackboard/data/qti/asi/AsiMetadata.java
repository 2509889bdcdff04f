/*
 * Holds the descriptive metadata for an assessment, section or item object, keeping every value in
 * one `BbAttributes` map under fixed string keys rather than in separate fields. The constructor
 * seeds each key with a default. The typed getters and setters read and write that map, and their
 * `AsString` variants convert to and from the string form of the matching enumerated type. The
 * enumerated types are nested here and share this class's static `Class` caches, which are filled
 * on first use by `loadClass`.
 */
package blackboard.data.qti.asi;

import blackboard.base.BbEnum;
import blackboard.data.BbAttributes;
import blackboard.data.qti.asi.assessment.AssessmentMetadata;
import blackboard.data.qti.asi.item.ItemMetadata;
import blackboard.data.qti.asi.section.SectionMetadata;
import blackboard.util.AssessmentEnum;

import java.util.Calendar;
import java.util.Iterator;

/**
 * One class serves all three metadata roles, so assessments, sections and items carry the same set
 * of keys even where a key means little for that role.
 */
public class AsiMetadata implements AssessmentMetadata, SectionMetadata, ItemMetadata
{

  /**
   * Starts from an empty attribute map so the defaults below are the only values present.
   */
  public AsiMetadata()
  {
    this(new BbAttributes());
  }

  /**
   * The given map is stored as the backing store and then written to, so values already held under
   * these keys are replaced by the defaults.
   */
  public AsiMetadata(BbAttributes bbAttributes)
  {
    _bbAttributes = bbAttributes;
    // One `Calendar` is taken once and stored as both the added and the modified date, so a new
    // object starts with the two dates equal.
    java.util.Calendar now = java.util.Calendar.getInstance();
    _bbAttributes.setCalendar("bbmd_date_added", now);
    _bbAttributes.setCalendar("bbmd_date_modified", now);
    // Object id and keywords start as null, so their getters return null until a setter is called.
    _bbAttributes.setString("bbmd_asi_object_id", null);
    _bbAttributes.setBbEnum("bbmd_asi_type", BbmdAsiType.DEFAULT);
    _bbAttributes.setBbEnum("bbmd_assessmenttype", BbmdAssessmentType.DEFAULT);
    _bbAttributes.setBbEnum("bbmd_numbertype", BbmdNumberType.DEFAULT);
    _bbAttributes.setBbEnum("bbmd_orientationtype", BbmdOrientationType.DEFAULT);
    // Partial credit starts null rather than false, which keeps "not set" separate from "off";
    // `getBbmdPartialCreditAsString` turns this null into an empty string.
    _bbAttributes.setBoolean("bbmd_partialcredit", null);
    _bbAttributes.setBbEnum("bbmd_sectiontype", BbmdSectionType.DEFAULT);
    _bbAttributes.setBbEnum("bbmd_questiontype", BbmdQuestionType.DEFAULT);
    // Cartridge flag starts false and both scores start at 0.0, so new objects have no weighting
    // and no maximum score.
    _bbAttributes.setBoolean("bbmd_is_from_cartridge", false);
    _bbAttributes.setString("bbmd_keywords", null);
    _bbAttributes.setFloat("qmd_absolutescore_max", 0.0F);
    _bbAttributes.setFloat("qmd_weighting", 0.0F);
  }

  /**
   * Iterates the attribute list of the backing map, so it reflects every key written by the
   * constructor and by later setters.
   */
  public Iterator attributes()
  {
    return _bbAttributes.getBbAttributeList().iterator();
  }

  public String getBbmdKeywords()
  {
    return _bbAttributes.getString("bbmd_keywords");
  }

  public void setBbmdKeywords(String bbmd_keywords)
  {
    _bbAttributes.setString("bbmd_keywords", bbmd_keywords);
  }

  public String getBbmdAsiObjectId()
  {
    return _bbAttributes.getString("bbmd_asi_object_id");
  }

  public void setBbmdAsiObjectId(String bbmd_asi_object_id)
  {
    _bbAttributes.setString("bbmd_asi_object_id", bbmd_asi_object_id);
  }

  public BbmdAsiType getBbmdAsiType()
  {
    return (BbmdAsiType)_bbAttributes.getBbEnum("bbmd_asi_type");
  }

  /**
   * Reads the stored enum as a `BbEnum` and returns its field name, the string that
   * `setBbmdAsiTypeAsString` accepts back.
   */
  public String getBbmdAsiTypeAsString()
  {
    return _bbAttributes.getBbEnum("bbmd_asi_type").toFieldName();
  }

  public String getBbmdAsiTypeDisplayName()
  {
    return getBbmdAsiType().getDisplayName();
  }

  public void setBbmdAsiType(BbmdAsiType bbmd_asitype)
  {
    _bbAttributes.setBbEnum("bbmd_asi_type", bbmd_asitype);
  }

  /**
   * Trims the input before lookup, so " Item " and "Item" resolve to the same value. A null
   * argument throws `NullPointerException` from `trim()`. The lookup class is resolved once and
   * kept in `bbmdAsiTypeClass`.
   */
  public void setBbmdAsiTypeAsString(String bbmd_asitype)
  {
    _bbAttributes.setBbEnum("bbmd_asi_type", BbEnum.fromFieldName(bbmd_asitype.trim(), bbmdAsiTypeClass == null ? (bbmdAsiTypeClass = loadClass("blackboard.data.qti.asi.AsiMetadata$BbmdAsiType")) : bbmdAsiTypeClass));
  }

  public boolean getBbmdIsFromCartridge()
  {
    return _bbAttributes.getBoolean("bbmd_is_from_cartridge");
  }

  /**
   * Gives "true" or "false", the string form that `setBbmdIsFromCartridgeAsString` reads back.
   */
  public String getBbmdIsFromCartridgeAsString()
  {
    return String.valueOf(getBbmdIsFromCartridge());
  }

  public void setBbmdIsFromCartridge(boolean bbmd_is_from_cartridge)
  {
    _bbAttributes.setBoolean("bbmd_is_from_cartridge", bbmd_is_from_cartridge);
  }

  /**
   * `new Boolean(String)` is true only for "true" in any letter case; every other value, null
   * included, stores false.
   */
  public void setBbmdIsFromCartridgeAsString(String bbmd_is_from_cartridge)
  {
    setBbmdIsFromCartridge(new Boolean(bbmd_is_from_cartridge).booleanValue());
  }

  public BbmdAssessmentType getBbmdAssessmentType()
  {
    return (BbmdAssessmentType)_bbAttributes.getBbEnum("bbmd_assessmenttype");
  }

  public String getBbmdAssessmentTypeAsString()
  {
    return _bbAttributes.getBbEnum("bbmd_assessmenttype").toFieldName();
  }

  public String getBbmdAssessmentTypeDisplayName()
  {
    return getBbmdAssessmentType().getDisplayName();
  }

  public void setBbmdAssessmentType(BbmdAssessmentType bbmd_assessmenttype)
  {
    _bbAttributes.setBbEnum("bbmd_assessmenttype", bbmd_assessmenttype);
  }

  public void setBbmdAssessmentTypeAsString(String bbmd_assessmenttype)
  {
    // Same trim-then-look-up path as the asi type setter, using the cached
    // `bbmdAssessmentTypeClass`.
    _bbAttributes.setBbEnum("bbmd_assessmenttype", BbEnum.fromFieldName(bbmd_assessmenttype.trim(), bbmdAssessmentTypeClass == null ? (bbmdAssessmentTypeClass = loadClass("blackboard.data.qti.asi.AsiMetadata$BbmdAssessmentType")) : bbmdAssessmentTypeClass));
  }

  public BbmdSectionType getBbmdSectionType()
  {
    return (BbmdSectionType)_bbAttributes.getBbEnum("bbmd_sectiontype");
  }

  public String getBbmdSectionTypeAsString()
  {
    // Goes through the typed getter rather than reading the map directly; the result is the same
    // field name.
    return getBbmdSectionType().toFieldName();
  }

  public String getBbmdSectionTypeDisplayName()
  {
    return getBbmdSectionType().getDisplayName();
  }

  public void setBbmdSectionType(BbmdSectionType bbmd_sectiontype)
  {
    _bbAttributes.setBbEnum("bbmd_sectiontype", bbmd_sectiontype);
  }

  public void setBbmdSectionTypeAsString(String bbmd_sectiontype)
  {
    // Delegates to the nested `fromFieldName`, which shares the `bbmdSectionTypeClass` cache with
    // the other lookups.
    setBbmdSectionType(BbmdSectionType.fromFieldName(bbmd_sectiontype.trim()));
  }

  public BbmdQuestionType getBbmdQuestionType()
  {
    return (BbmdQuestionType)_bbAttributes.getBbEnum("bbmd_questiontype");
  }

  public String getBbmdQuestionTypeAsString()
  {
    return _bbAttributes.getBbEnum("bbmd_questiontype").toFieldName();
  }

  public String getBbmdQuestionTypeDisplayName()
  {
    return getBbmdQuestionType().getDisplayName();
  }

  public void setBbmdQuestionType(BbmdQuestionType bbmdQuestionType)
  {
    _bbAttributes.setBbEnum("bbmd_questiontype", bbmdQuestionType);
  }

  public void setBbmdQuestionTypeAsString(String questionType)
  {
    // A null `questionType` fails on `trim()` before any lookup takes place.
    _bbAttributes.setBbEnum("bbmd_questiontype", BbEnum.fromFieldName(questionType.trim(), bbmdQuestionTypeClass == null ? (bbmdQuestionTypeClass = loadClass("blackboard.data.qti.asi.AsiMetadata$BbmdQuestionType")) : bbmdQuestionTypeClass));
  }

  public BbmdNumberType getBbmdNumberType()
  {
    return (BbmdNumberType)_bbAttributes.getBbEnum("bbmd_numbertype");
  }

  public String getBbmdNumberTypeAsString()
  {
    return _bbAttributes.getBbEnum("bbmd_numbertype").toFieldName();
  }

  public String getBbmdNumberTypeDisplayName()
  {
    return getBbmdNumberType().getDisplayName();
  }

  public void setBbmdNumberType(BbmdNumberType type)
  {
    _bbAttributes.setBbEnum("bbmd_numbertype", type);
  }

  public void setBbmdNumberTypeAsString(String type)
  {
    // The class is resolved from the type nested in `ItemMetadata`, not from a type in this class.
    _bbAttributes.setBbEnum("bbmd_numbertype", BbEnum.fromFieldName(type.trim(), bbmdNumberTypeClass == null ? (bbmdNumberTypeClass = loadClass("blackboard.data.qti.asi.item.ItemMetadata$BbmdNumberType")) : bbmdNumberTypeClass));
  }

  /**
   * Tri-state value: null means unset, otherwise true or false.
   */
  public Boolean getBbmdPartialCredit()
  {
    return _bbAttributes.getBoolean("bbmd_partialcredit");
  }

  public String getBbmdPartialCreditAsString()
  {
    Boolean partialCredit = getBbmdPartialCredit();
    // A null value becomes an empty string, so it round-trips through
    // `setBbmdPartialCreditAsString` back to null.
    return partialCredit != null ? String.valueOf(partialCredit.booleanValue()) : "";
  }

  public void setBbmdPartialCredit(Boolean partialCredit)
  {
    _bbAttributes.setBoolean("bbmd_partialcredit", partialCredit);
  }

  /**
   * Boxes the primitive and delegates to the `Boolean` overload, so both overloads write the same
   * key.
   */
  public void setBbmdPartialCredit(boolean partialCredit)
  {
    setBbmdPartialCredit(new Boolean(partialCredit));
  }

  public void setBbmdPartialCreditAsString(String partialCredit)
  {
    // Null or blank input stores null. Any other text is parsed by `Boolean`, so "yes" stores
    // false and "TRUE" stores true.
    setBbmdPartialCredit(partialCredit != null && partialCredit.trim().length() != 0 ? new Boolean(partialCredit) : null);
  }

  public BbmdOrientationType getBbmdOrientationType()
  {
    return (BbmdOrientationType)_bbAttributes.getBbEnum("bbmd_orientationtype");
  }

  public String getBbmdOrientationTypeAsString()
  {
    return _bbAttributes.getBbEnum("bbmd_orientationtype").toFieldName();
  }

  public String getBbmdOrientationTypeDisplayName()
  {
    return getBbmdOrientationType().getDisplayName();
  }

  public void setBbmdOrientationType(BbmdOrientationType type)
  {
    _bbAttributes.setBbEnum("bbmd_orientationtype", type);
  }

  public void setBbmdOrientationTypeAsString(String type)
  {
    // Like the number type, this class is resolved from the type nested in `ItemMetadata`.
    _bbAttributes.setBbEnum("bbmd_orientationtype", BbEnum.fromFieldName(type.trim(), bbmdOrientationTypeClass == null ? (bbmdOrientationTypeClass = loadClass("blackboard.data.qti.asi.item.ItemMetadata$BbmdOrientationType")) : bbmdOrientationTypeClass));
  }

  public Calendar getDateAdded()
  {
    return _bbAttributes.getCalendar("bbmd_date_added");
  }

  public void setDateAdded(Calendar dateAdded)
  {
    _bbAttributes.setCalendar("bbmd_date_added", dateAdded);
  }

  public Calendar getDateModified()
  {
    return _bbAttributes.getCalendar("bbmd_date_modified");
  }

  public void setDateModified(Calendar dateModified)
  {
    _bbAttributes.setCalendar("bbmd_date_modified", dateModified);
  }

  /**
   * Reads through `getSafeFloat`, while `getQmdWeighting` uses `getFloat` and returns a primitive.
   */
  public Float getQmdAbsoluteScoreMax()
  {
    return _bbAttributes.getSafeFloat("qmd_absolutescore_max");
  }

  public void setQmdAbsoluteScoreMax(Float qmd_absolutescore_max)
  {
    _bbAttributes.setFloat("qmd_absolutescore_max", qmd_absolutescore_max);
  }

  public float getQmdWeighting()
  {
    return _bbAttributes.getFloat("qmd_weighting");
  }

  public void setQmdWeighting(float qmd_weighting)
  {
    _bbAttributes.setFloat("qmd_weighting", qmd_weighting);
  }

  /**
   * The old property setters discard their argument and nothing is stored.
   */
  public void setOldQmdStringProperty(String oldQmdProperty)
  {
  }

  public void setOldQmdIntegerProperty(Integer oldQmdProperty)
  {
  }

  public void setOldQmdFloatProperty(Float oldQmdProperty)
  {
  }

  /**
   * The old property getters ignore any earlier set call and return fixed values: an empty string,
   * 0 and 0.0.
   */
  public String getOldQmdStringProperty()
  {
    return "";
  }

  public int getOldQmdIntegerProperty()
  {
    return 0;
  }

  public float getOldQmdFloatProperty()
  {
    return 0.0F;
  }

  // Resolves a class by name; callers cache the result in the static fields below.
  static Class loadClass(String className)
  {
    Class clazz;
    try
    {
      clazz = Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      // Rethrown as an `Error`, so callers and the static initializer paths need no checked
      // handling. Only the message is carried over, not the original exception.
      throw new NoClassDefFoundError(e.getMessage());
    }
    return clazz;
  }

  /**
   * The only store for every property. The field is final, but its contents change through the
   * setters.
   */
  private final BbAttributes _bbAttributes;
  /**
   * Class caches start null and are set on first lookup. They are static, so one resolution is
   * shared by all instances and by the nested types.
   */
  static Class bbmdAsiTypeClass;
  static Class bbmdAssessmentTypeClass;
  static Class bbmdQuestionTypeClass;
  static Class bbmdNumberTypeClass;
  static Class bbmdOrientationTypeClass;
  /**
   * Used only by the nested `BbmdIsFromCartridge` lookups; the instance accessors store the
   * cartridge flag as a boolean.
   */
  static Class bbmdIsFromCartridgeClass;
  static Class bbmdSectionTypeClass;



  /**
   * Closed set of question kinds. The private constructor limits values to the constants below.
   * Each constant's first argument is its field name, and the second is a dotted display key.
   */
  public static final class BbmdQuestionType extends AssessmentEnum
  {

    private BbmdQuestionType(String fieldName, String displayKey)
    {
      super(fieldName, displayKey);
    }

    public static BbmdQuestionType[] getValues()
    {
      // Lists the values registered for this class, filling `bbmdQuestionTypeClass` on first call.
      return (BbmdQuestionType[])BbEnum.getValues(bbmdQuestionTypeClass == null ? (bbmdQuestionTypeClass = AsiMetadata.loadClass("blackboard.data.qti.asi.AsiMetadata$BbmdQuestionType")) : bbmdQuestionTypeClass);
    }

    public static BbmdQuestionType fromFieldName(String fieldName)
      throws IllegalArgumentException
    {
      // Throws `IllegalArgumentException` for a name that matches no constant. The instance
      // setters trim the name before calling lookups of this kind.
      return (BbmdQuestionType)BbEnum.fromFieldName(fieldName, bbmdQuestionTypeClass == null ? (bbmdQuestionTypeClass = AsiMetadata.loadClass("blackboard.data.qti.asi.AsiMetadata$BbmdQuestionType")) : bbmdQuestionTypeClass);
    }

    public static final BbmdQuestionType MULTIPLE_CHOICE = new BbmdQuestionType("Multiple Choice", "bbmd_question.type.multiple_choice");
    public static final BbmdQuestionType TRUE_FALSE = new BbmdQuestionType("True/False", "bbmd_question.type.true_false");
    public static final BbmdQuestionType MULTIPLE_ANSWER = new BbmdQuestionType("Multiple Answer", "bbmd_question.type.multiple_answer");
    public static final BbmdQuestionType ORDERING = new BbmdQuestionType("Ordering", "bbmd_question.type.ordering");
    public static final BbmdQuestionType MATCHING = new BbmdQuestionType("Matching", "bbmd_question.type.matching");
    public static final BbmdQuestionType FILL_IN_THE_BLANK = new BbmdQuestionType("Fill in the Blank", "bbmd_question.type.fill_in_the_blank");
    public static final BbmdQuestionType ESSAY = new BbmdQuestionType("Essay", "bbmd_question.type.essay");
    public static final BbmdQuestionType NUMERIC = new BbmdQuestionType("Numeric", "bbmd_question.type.numeric");
    public static final BbmdQuestionType CALCULATED = new BbmdQuestionType("Calculated", "bbmd_question.type.calculated");
    public static final BbmdQuestionType FILE_UPLOAD = new BbmdQuestionType("File Upload", "bbmd_question.type.file_upload");
    public static final BbmdQuestionType HOTSPOT = new BbmdQuestionType("Hot Spot", "bbmd_question.type.hotspot");
    public static final BbmdQuestionType FIB_PLUS = new BbmdQuestionType("Fill in the Blank Plus", "bbmd_question.type.fill_in_the_blank_plus");
    public static final BbmdQuestionType JUMBLED_SENTENCE = new BbmdQuestionType("Jumbled Sentence", "bbmd_question.type.jumbled_sentence");
    public static final BbmdQuestionType LIKERT_SCALE = new BbmdQuestionType("Opinion Scale", "bbmd_question.type.likert_scale");
    public static final BbmdQuestionType SHORT_ANSWER = new BbmdQuestionType("Short Response", "bbmd_question.type.short_answer");
    public static final BbmdQuestionType BINARY_CHOICE = new BbmdQuestionType("Either/Or", "bbmd_question.type.binary_choice");
    public static final BbmdQuestionType QUIZ_BOWL = new BbmdQuestionType("Quiz Bowl", "bbmd_question.type.quiz_bowl");
    /**
     * The constructor seeds the question type with this value, so new metadata reports
     * `MULTIPLE_CHOICE` until it is set.
     */
    public static final BbmdQuestionType DEFAULT = (BbmdQuestionType)defineDefault(MULTIPLE_CHOICE);

  }



  /**
   * Section kinds. The constructor seeds `SUB_SECTION` through `DEFAULT`.
   */
  public static final class BbmdSectionType extends AssessmentEnum
  {

    private BbmdSectionType(String fieldName, String displayKey)
    {
      super(fieldName, displayKey);
    }

    public static BbmdSectionType[] getValues()
    {
      return (BbmdSectionType[])BbEnum.getValues(bbmdSectionTypeClass == null ? (bbmdSectionTypeClass = AsiMetadata.loadClass("blackboard.data.qti.asi.AsiMetadata$BbmdSectionType")) : bbmdSectionTypeClass);
    }

    /**
     * Used by `setBbmdSectionTypeAsString` after trimming; an unknown name throws
     * `IllegalArgumentException`.
     */
    public static BbmdSectionType fromFieldName(String fieldName)
      throws IllegalArgumentException
    {
      return (BbmdSectionType)BbEnum.fromFieldName(fieldName, bbmdSectionTypeClass == null ? (bbmdSectionTypeClass = AsiMetadata.loadClass("blackboard.data.qti.asi.AsiMetadata$BbmdSectionType")) : bbmdSectionTypeClass);
    }

    public static final BbmdSectionType MAIN_SECTION = new BbmdSectionType("Main Section", "bbmd_section_type.main_section");
    public static final BbmdSectionType SUB_SECTION = new BbmdSectionType("Subsection", "bbmd_section_type.subsection");
    public static final BbmdSectionType RANDOM_BLOCK = new BbmdSectionType("Random Block", "bbmd_section_type.random_block");
    public static final BbmdSectionType DEFAULT = (BbmdSectionType)defineDefault(SUB_SECTION);

  }



  /**
   * Assessment kinds, with `TEST` as the default the constructor stores.
   */
  public static final class BbmdAssessmentType extends AssessmentEnum
  {

    private BbmdAssessmentType(String fieldName, String displayKey)
    {
      super(fieldName, displayKey);
    }

    public static BbmdAssessmentType[] getValues()
    {
      return (BbmdAssessmentType[])BbEnum.getValues(bbmdAssessmentTypeClass == null ? (bbmdAssessmentTypeClass = AsiMetadata.loadClass("blackboard.data.qti.asi.AsiMetadata$BbmdAssessmentType")) : bbmdAssessmentTypeClass);
    }

    /**
     * Offers a lookup by external string alongside `fromFieldName`; only this type declares one.
     */
    public static BbmdAssessmentType fromExternalString(String externalString)
      throws IllegalArgumentException
    {
      return (BbmdAssessmentType)BbEnum.fromExternalString(externalString, bbmdAssessmentTypeClass == null ? (bbmdAssessmentTypeClass = AsiMetadata.loadClass("blackboard.data.qti.asi.AsiMetadata$BbmdAssessmentType")) : bbmdAssessmentTypeClass);
    }

    public static BbmdAssessmentType fromFieldName(String fieldName)
      throws IllegalArgumentException
    {
      return (BbmdAssessmentType)BbEnum.fromFieldName(fieldName, bbmdAssessmentTypeClass == null ? (bbmdAssessmentTypeClass = AsiMetadata.loadClass("blackboard.data.qti.asi.AsiMetadata$BbmdAssessmentType")) : bbmdAssessmentTypeClass);
    }

    public static final BbmdAssessmentType TEST = new BbmdAssessmentType("Test", "bbmd_assessment_type.test");
    public static final BbmdAssessmentType QUIZ = new BbmdAssessmentType("Quiz", "bbmd_assessment_type.quiz");
    public static final BbmdAssessmentType SURVEY = new BbmdAssessmentType("Survey", "bbmd_assessment_type.survey");
    public static final BbmdAssessmentType ASSIGNMENT = new BbmdAssessmentType("Assignment", "bbmd_assessment_type.assignment");
    public static final BbmdAssessmentType POOL = new BbmdAssessmentType("Pool", "bbmd_assessment_type.pool");
    public static final BbmdAssessmentType DEFAULT = (BbmdAssessmentType)defineDefault(TEST);

  }



  /**
   * Yes/no as enumerated values. The getters and setters in this class use a plain boolean for the
   * same flag instead.
   */
  public static final class BbmdIsFromCartridge extends AssessmentEnum
  {

    private BbmdIsFromCartridge(String fieldName, String displayKey)
    {
      super(fieldName, displayKey);
    }

    public static BbmdIsFromCartridge[] getValues()
    {
      return (BbmdIsFromCartridge[])BbEnum.getValues(bbmdIsFromCartridgeClass == null ? (bbmdIsFromCartridgeClass = AsiMetadata.loadClass("blackboard.data.qti.asi.AsiMetadata$BbmdIsFromCartridge")) : bbmdIsFromCartridgeClass);
    }

    public static BbmdIsFromCartridge fromFieldName(String fieldName)
      throws IllegalArgumentException
    {
      return (BbmdIsFromCartridge)BbEnum.fromFieldName(fieldName, bbmdIsFromCartridgeClass == null ? (bbmdIsFromCartridgeClass = AsiMetadata.loadClass("blackboard.data.qti.asi.AsiMetadata$BbmdIsFromCartridge")) : bbmdIsFromCartridgeClass);
    }

    public static final BbmdIsFromCartridge YES = new BbmdIsFromCartridge("Yes", "bbmd_is_from_cartridge.yes");
    public static final BbmdIsFromCartridge NO = new BbmdIsFromCartridge("No", "bbmd_is_from_cartridge.no");
    /**
     * `DEFAULT` is `NO`, which agrees with the constructor storing false for the cartridge flag.
     */
    public static final BbmdIsFromCartridge DEFAULT = (BbmdIsFromCartridge)defineDefault(NO);

  }



  /**
   * Kinds of object this metadata can describe, including reference forms for sections and items.
   */
  public static final class BbmdAsiType extends AssessmentEnum
  {

    private BbmdAsiType(String fieldName, String displayKey)
    {
      super(fieldName, displayKey);
    }

    public static BbmdAsiType[] getValues()
    {
      return (BbmdAsiType[])BbEnum.getValues(bbmdAsiTypeClass == null ? (bbmdAsiTypeClass = AsiMetadata.loadClass("blackboard.data.qti.asi.AsiMetadata$BbmdAsiType")) : bbmdAsiTypeClass);
    }

    public static BbmdAsiType fromFieldName(String fieldName)
      throws IllegalArgumentException
    {
      return (BbmdAsiType)BbEnum.fromFieldName(fieldName, bbmdAsiTypeClass == null ? (bbmdAsiTypeClass = AsiMetadata.loadClass("blackboard.data.qti.asi.AsiMetadata$BbmdAsiType")) : bbmdAsiTypeClass);
    }

    public static final BbmdAsiType ASSESSMENT = new BbmdAsiType("Assessment", "bbmd_asi_type.assessment");
    public static final BbmdAsiType SECTION = new BbmdAsiType("Section", "bbmd_asi_type.section");
    public static final BbmdAsiType SECTION_REFERENCE = new BbmdAsiType("SectionReference", "bbmd_asi_type.section_reference");
    public static final BbmdAsiType ITEM = new BbmdAsiType("Item", "bbmd_asi_type.item");
    public static final BbmdAsiType ITEM_REFERENCE = new BbmdAsiType("ItemReference", "bbmd_asi_type.item_reference");
    /**
     * The constructor seeds `ITEM`, so metadata is treated as an item's until `setBbmdAsiType`
     * says otherwise.
     */
    public static final BbmdAsiType DEFAULT = (BbmdAsiType)defineDefault(ITEM);

  }

}
