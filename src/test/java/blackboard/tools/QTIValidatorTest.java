/*
 * Exercises QTIValidator on result XML made of a fixed head and tail around the result_metadata
 * children. Known bbmd_ keys validate, leaving an empty error message. An unknown child fails
 * validation, and its name appears in the message. Repair renames known hyphenated keys and
 * removes bb-attributes. Repair returns false for a bbmd_ key with no replacement, and malformed
 * XML is reported as a SAX fatal error.
 */
package blackboard.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QTIValidatorTest
{
  /**
   * The head leaves result_metadata open, so each test supplies only the metadata children under
   * test. The tail closes it and adds asi_title.
   */
  private static final String METADATA_HEAD = "<?xml version=\"1.0\"?><assessment_result><result_metadata>";
  private static final String METADATA_TAIL = "</result_metadata><asi_title>Quiz</asi_title></assessment_result>";

  @Test
  public void acceptsResultWithKnownMetadataKeys()
  {
    QTIValidator validator = new QTIValidator();
    assertTrue(validator.validate(METADATA_HEAD + "<bbmd_asi_object_id>_1_1</bbmd_asi_object_id>"
        + "<bbmd_result_object_id>_2_1</bbmd_result_object_id><bbmd_resulttype>Assessment</bbmd_resulttype>" + METADATA_TAIL));
    assertEquals("", validator.getErrorMessage());
  }

  @Test
  public void rejectsUnknownMetadataChildAndRepairsKnownOldNames()
  {
    String xml = METADATA_HEAD + "<bbmd-asi-object-id>_1_1</bbmd-asi-object-id><bb-attributes/>"
        + "<bbmd-result-type-as-string>Item</bbmd-result-type-as-string>" + METADATA_TAIL;
    QTIValidator validator = new QTIValidator();
    assertFalse(validator.validate(xml));
    assertTrue(validator.getErrorMessage().contains("Invalid Element found:bb-attributes"));

    // repair returns true and keeps the repaired document in this validator, where getXmlString
    // reads it back.
    assertTrue(validator.repair(xml));
    String repaired = validator.getXmlString(false);
    assertTrue(repaired, repaired.contains("<bbmd_asi_object_id>_1_1</bbmd_asi_object_id>"));
    assertTrue(repaired, repaired.contains("<bbmd_resulttype>Item</bbmd_resulttype>"));
    assertFalse(repaired, repaired.contains("bb-attributes"));
    // A new instance revalidates the repaired text, so no error state from the failed validate
    // above carries over.
    assertTrue(new QTIValidator().validate(repaired));
  }

  @Test
  public void repairFailsForKeyWithoutReplacement()
  {
    QTIValidator validator = new QTIValidator();
    // bbmd_unknown has the bbmd_ form but no known replacement, so repair reports false.
    assertFalse(validator.repair(METADATA_HEAD + "<bbmd_unknown>x</bbmd_unknown>" + METADATA_TAIL));
  }

  @Test
  public void rejectsMalformedXml()
  {
    QTIValidator validator = new QTIValidator();
    // result_metadata is never closed, so the parser fails on the document itself before any key
    // is checked.
    assertFalse(validator.validate("<item_result><result_metadata></item_result>"));
    assertTrue(validator.getErrorMessage().contains("SAX Fatal Error"));
  }
}
