/*
 * Round-trips assessment and attempt objects through their XML persisters and loaders and checks
 * what survives. persist turns an object into a DOM element, write makes it the root of a fresh
 * document and serializes it with an identity transform, and the loader parses the bytes back. Two
 * tests import a 5.x pool and re-export it to see how question and answer images are written.
 * Another evaluates response-processing outcomes in memory, and the last loads an attempt whose
 * duration has only a time part. The pool tests boot the platform services only if persistence is
 * not yet running.
 */
package blackboard.persist.assessment.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import blackboard.apis.assessment.AssessmentWrapper;
import blackboard.base.FormattedText;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.AsiObjects;
import blackboard.data.qti.asi.assessment.Assessment;
import blackboard.data.qti.asi.item.Item;
import blackboard.data.qti.asi.outcomes.ResponseProcessing;
import blackboard.data.qti.asi.outcomes.Variables;
import blackboard.data.qti.results.AnswerOrderExtension;
import blackboard.data.qti.results.AssessmentResult;
import blackboard.data.qti.results.ExtensionResponseForm;
import blackboard.data.qti.results.ItemResult;
import blackboard.data.qti.results.Response;
import blackboard.data.qti.results.ResponseForm;
import blackboard.data.qti.results.ResponseValue;
import blackboard.data.qti.results.SectionResult;
import blackboard.persist.Id;
import blackboard.persist.pool.impl.PoolXmlLoaderImpl_Bb5x;
import blackboard.platform.BbServiceManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The QTI export and import of assessments and attempts (the XML persisters and loaders that the
 * content exchange reaches) through the Castor mappings asi-mapping.xml and result-mapping.xml, and
 * the import of a 5.x pool.
 */
public class QtiXmlRoundTripTest
{
  private static String write(Document doc, Element element) throws Exception
  {
    // The element becomes the document root before the transform, and a document can have only one
    // root, so each call needs a new document.
    doc.appendChild(element);
    StringWriter out = new StringWriter();
    // A default identity transformer does not indent, so the tags come out back to back, which is
    // what the contains checks rely on.
    TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
    return out.toString();
  }

  private static Document newDocument() throws Exception
  {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
  }

  @Test
  public void assessmentIsExportedAndImported() throws Exception
  {
    Assessment assessment = new Assessment();
    assessment.setTitle("Midterm");
    // The survey type is set on the wrapper's metadata, and that metadata is then set on the
    // assessment, so the exported XML carries it and the loader can restore it.
    AsiObjects.createAsiWrapper(assessment, Id.UNSET_ID).getMetadata().setBbmdAssessmentType(AsiMetadata.BbmdAssessmentType.SURVEY);
    assessment.setMetadata(assessment.getAsiWrapper().getMetadata());

    Document doc = newDocument();
    String xml = write(doc, new AssessmentXmlPersisterImpl().persist(assessment, doc));
    // questestinterop directly followed by assessment shows that the element was written as the
    // document root.
    assertTrue(xml, xml.contains("<questestinterop><assessment>"));

    Assessment loaded = new AssessmentXmlLoaderImpl().load(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    assertEquals("Midterm", loaded.getTitle());
    assertEquals(AsiMetadata.BbmdAssessmentType.SURVEY, ((AsiMetadata)loaded.getMetadata()).getBbmdAssessmentType());
  }

  @Test
  public void attemptIsExportedAndImported() throws Exception
  {
    AssessmentResult result = new AssessmentResult();
    result.setAsiTitle("Midterm");
    SectionResult section = new SectionResult();
    section.setAsiTitle("Main");
    ItemResult item = new ItemResult();
    item.setAsiTitle("Question 1");
    Response response = new Response();
    response.setPliridReference("response");
    response.addResponseValue(new ResponseValue("answer_2"));
    // The second value is formatted text containing a newline, which must survive XML escaping and
    // parsing unchanged.
    response.addResponseValue(new ResponseValue(new FormattedText("line one\nline two", FormattedText.Type.PLAIN_TEXT)));
    ResponseForm form = new ResponseForm();
    ExtensionResponseForm extension = new ExtensionResponseForm();
    AnswerOrderExtension order = new AnswerOrderExtension();
    // An answer order of three positions, and the loaded copy must keep its length and order,
    // checked at the first and last positions.
    order.setOrder(new int[] { 2, 0, 1 });
    extension.addElement(order);
    form.setExtension(extension);
    response.setResponseForm(form);
    item.addResponse(response);
    section.addSectionResultElement(item);
    result.addSectionResult(section);

    Document doc = newDocument();
    String xml = write(doc, new AssessmentAttemptXmlPersisterImpl().persist(result, doc));
    assertTrue(xml, xml.contains("<qti_result_report><result><assessment_result>"));

    AssessmentResult loaded = new AssessmentAttemptXmlLoaderImpl().load(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    assertEquals("Midterm", loaded.getAsiTitle());
    SectionResult loadedSection = loaded.getSectionResults()[0];
    ItemResult loadedItem = (ItemResult)loadedSection.getSectionResultElement(0);
    assertEquals("Question 1", loadedItem.getAsiTitle());
    Response loadedResponse = loadedItem.getResponse(0);
    assertEquals("answer_2", loadedResponse.getResponseValue(0).getValue());
    assertEquals("line one\nline two", loadedResponse.getResponseValue(1).getFormattedText().getText());
    int[] loadedOrder = ((AnswerOrderExtension)loadedResponse.getResponseForm().getExtension().getElement(0)).getOrder();
    assertEquals(3, loadedOrder.length);
    assertEquals(2, loadedOrder[0]);
    assertEquals(1, loadedOrder[2]);
  }

  @Test
  public void bb5PoolIsImportedWithItsTextAndImages() throws Exception
  {
    // Pool import reaches the persistence service, so the platform is booted here if no earlier
    // test has done so.
    if (!BbServiceManager.isServiceInitialized("persistence"))
    {
      BbServiceManager.init(new File("blackboard/config/service-config-standalone.properties").getAbsolutePath());
    }
    // The &amp; in the description must load as a plain ampersand. The true/false image has no
    // style, while the match choice's image has the embed style.
    String pool = "<POOL>\n  <TITLE value=\"Arithmetic\"/>\n  <DESCRIPTION><TEXT>Fractions &amp; decimals</TEXT></DESCRIPTION>\n"
        + "  <QUESTION_TRUEFALSE id=\"q1\"><BODY><TEXT>Half is 0.5</TEXT><IMAGE value=\"sky.gif\"/></BODY></QUESTION_TRUEFALSE>\n"
        + "  <QUESTION_MATCH id=\"q2\"><BODY><TEXT>Match them</TEXT></BODY><ANSWER id=\"a1\"><TEXT>One half</TEXT></ANSWER>"
        + "<CHOICE id=\"c1\"><TEXT>0.5</TEXT><IMAGE value=\"half.gif\" style=\"embed\"/></CHOICE></QUESTION_MATCH>\n</POOL>";
    Assessment loaded = new PoolXmlLoaderImpl_Bb5x().load(new ByteArrayInputStream(pool.getBytes("UTF-8")));
    assertEquals("Fractions & decimals", AssessmentWrapper.createWrapper(loaded).getDescription().getText());

    Document doc = newDocument();
    String xml = write(doc, new AssessmentXmlPersisterImpl().persist(loaded, doc));
    // The true/false question links the image that has no style; the choice's image is its right match's.
    assertTrue(xml, xml.contains("<embedded>Uri</embedded><label>sky.gif</label>"));
    // The search starts at RIGHT_MATCH_BLOCK so it finds the choice's image in that block and not
    // an earlier image.
    assertTrue(xml, xml.substring(xml.indexOf("RIGHT_MATCH_BLOCK")).contains("<embedded>Inline</embedded><label>half.gif</label>"));
  }

  @Test
  public void bb5MultipleAnswerQuestionKeepsItsAnswerImage() throws Exception
  {
    if (!BbServiceManager.isServiceInitialized("persistence"))
    {
      BbServiceManager.init(new File("blackboard/config/service-config-standalone.properties").getAbsolutePath());
    }
    String pool = "<POOL>\n  <TITLE value=\"Fractions\"/>\n"
        + "  <QUESTION_MULTIPLEANSWER id=\"q1\"><BODY><TEXT>Pick the halves</TEXT></BODY>"
        + "<ANSWER id=\"a1\"><TEXT>0.5</TEXT><IMAGE value=\"dot.gif\" style=\"embed\"/></ANSWER>"
        + "<ANSWER id=\"a2\"><TEXT>0.4</TEXT></ANSWER><GRADABLE><CORRECTANSWER answer_id=\"a1\"/></GRADABLE>"
        + "</QUESTION_MULTIPLEANSWER>\n</POOL>";
    Assessment loaded = new PoolXmlLoaderImpl_Bb5x().load(new ByteArrayInputStream(pool.getBytes("UTF-8")));

    Document doc = newDocument();
    String xml = write(doc, new AssessmentXmlPersisterImpl().persist(loaded, doc));
    // The embed style on an answer image is exported as an Inline image, as with the match choice
    // above.
    assertTrue(xml, xml.contains("<embedded>Inline</embedded><label>dot.gif</label>"));
  }

  @Test
  public void responseProcessingOutcomesHoldTheDeclaredVariables() throws Exception
  {
    ResponseProcessing processing = new ResponseProcessing();
    processing.setOutcomes(new blackboard.data.qti.asi.outcomes.Outcomes());
    processing.getOutcomes().declareVariable("SCORE");
    // LETTER is declared ENUMERATED and SCORE keeps the default type. After processing one empty
    // response, the score lookup must find SCORE and the grade lookup must find LETTER.
    processing.getOutcomes().declareVariable("LETTER").setVariableType(Variables.VariableType.ENUMERATED);
    Item item = new Item();
    item.addResponseProcessing(processing);

    blackboard.data.qti.results.Outcomes outcomes = item.processResponses(new Response[] { new Response() });
    assertNotNull(outcomes.getScore("SCORE"));
    assertNotNull(outcomes.getGrade("LETTER"));
  }

  @Test
  public void attemptWithTimeOnlyDurationIsImported() throws Exception
  {
    String xml = "<qti_result_report><result><assessment_result><asi_title>Quiz</asi_title>"
        + "<duration><duration>PT2H30M</duration></duration></assessment_result></result></qti_result_report>";
    AssessmentResult loaded = new AssessmentAttemptXmlLoaderImpl().load(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    // The time-only duration of 2 hours 30 minutes is read back in full form, with zero years,
    // months, days and seconds.
    assertEquals("P0Y0M0DT2H30M0S", loaded.getDuration().getDuration());
  }
}
