/*
 * Checks two import paths into a freshly saved test, then reads back what was stored. In the
 * first, TsvQuestionParser turns tab-separated lines into questions that are persisted one by one;
 * an attempt on the reloaded test is answered, graded and printed as CSV with one question per
 * row. In the second, QuestionDelimitedParser reads pipe-separated lines from a stream into the
 * test's main section, and each stored question is read back field by field. initServices must run
 * before both tests to set the services, the context and the shared course id.
 */
package blackboard.apis.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import blackboard.apis.assessment.results.AssessmentResultsCSVPrinter;
import blackboard.data.course.Course;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.user.User;
import blackboard.persist.Id;
import blackboard.persist.assessment.impl.QuestionDelimitedParser;
import blackboard.platform.BbServiceManager;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The library's public calls without a caller in the repository: questions uploaded as TSV or
 * delimited lines into a saved test, and the graded attempts exported as CSV.
 */
public class TsvUploadAndCsvExportTest
{
  private static Id _courseId;

  @BeforeClass
  public static void initServices() throws Exception
  {
    if (!BbServiceManager.isServiceInitialized("persistence"))
    {
      BbServiceManager.init(new File("blackboard/config/service-config-standalone.properties").getAbsolutePath());
    }
    BbServiceManager.getContextManager().setContext(((VirtualInstallationManager)BbServiceManager
        .lookupService(VirtualInstallationManager.class)).getDefaultVirtualInstallation());
    // This course id is fixed, so repeated runs add tests to the same course; each assertion looks
    // only at the test that was just created.
    _courseId = BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(Course.DATA_TYPE, "_7008_1");
  }

  @Test
  public void uploadedQuestionsAreGradedAndExported() throws Exception
  {
    AssessmentWrapper test = AssessmentWrapper.create(_courseId, AsiMetadata.BbmdAssessmentType.TEST);
    test.setName("Uploaded test");
    test.persist();
    String sectionId = test.getMainSection().getId().toExternalString();
    // The parser takes the external ids of both the section and the test; the 4 given here is also
    // the point total that the graded attempt is expected to reach below.
    TsvQuestionParser parser = new TsvQuestionParser(sectionId, test.getId().toExternalString(), new Float(4));
    parser.parse("MC\tCapital of France?\tLyon\tincorrect\tParis\tcorrect").persist();
    parser.parse("TF\tWater is wet.\ttrue").persist();
    // A line whose first field is not a known type code must raise ParseException; reaching fail
    // means the line was accepted.
    try
    {
      parser.parse("XX\tunknown type");
      fail("an unknown type code is refused");
    }
    catch (ParseException expected)
    {
    }

    AssessmentWrapper loaded = AssessmentWrapper.loadById(test.getId());
    assertEquals(2, loaded.getQuestionCount());
    AssessmentAttemptWrapper attempt = loaded.createAttempt(false, 1, null);
    List questions = new ArrayList();
    attempt.addQuestionAttemptsToList(questions);
    // Only MC and TF lines were uploaded, so each attempt is one of those two kinds, and the else
    // branch casts without a check.
    for (int i = 0; i < questions.size(); i++)
    {
      Object question = questions.get(i);
      if (question instanceof MultipleChoiceQuestionAttemptWrapper)
      {
        ((MultipleChoiceQuestionAttemptWrapper)question).setGivenAnswer(new Integer(1));
      }
      else
      {
        ((TrueFalseQuestionAttemptWrapper)question).setGivenAnswer(Boolean.FALSE);
      }
    }
    attempt.gradeAttempt();
    assertEquals(4f, attempt.getPoints().floatValue(), 0.001f);

    User user = new User();
    user.setUserName("student1");
    user.setFamilyName("Doe");
    user.setGivenName("Jane");
    Map attempts = new HashMap();
    // The printer takes each user mapped to their attempt; the output is checked only for the user
    // name and the question text.
    attempts.put(user, attempt);
    StringWriter csv = new StringWriter();
    new AssessmentResultsCSVPrinter(AssessmentResultsCSVPrinter.QUESTION_PER_ROW).printTo(loaded, attempts, new PrintWriter(csv));
    String text = csv.toString();
    assertTrue(text, text.contains("student1"));
    assertTrue(text, text.contains("Capital of France?"));
  }

  @Test
  public void delimitedLinesBecomeQuestionsWithTheirFields() throws Exception
  {
    AssessmentWrapper test = AssessmentWrapper.create(_courseId, AsiMetadata.BbmdAssessmentType.TEST);
    test.setName("Delimited test");
    test.persist();
    // Each line is type|question text|fields; for the match line the expected string reads One
    // half as the first left item and 0.5 as its match.
    String lines = "multiple|Capital of France?|Lyon|Paris\ntruefalse|Water is wet.|true\nessay|Describe rain.|Drops\n"
        + "fillin|Capital of Italy?|Rome\nmatch|Pair them.|0.5|One half|0.25|One quarter\n";
    QuestionDelimitedParser parser = new QuestionDelimitedParser(new ByteArrayInputStream(lines.getBytes("UTF-8")),
        test.getMainSection().getId(), "|");
    parser.execute();
    // The error list is the assertion message, so a failure shows which lines were refused.
    assertEquals(parser.getErrorList().toString(), 0, parser.getErrorList().size());

    // The expected string depends on getContents returning the questions in the order of the input
    // lines.
    List questions = AssessmentWrapper.loadById(test.getId()).getMainSection().getContents();
    StringBuffer read = new StringBuffer();
    for (int i = 0; i < questions.size(); i++)
    {
      QuestionWrapper question = (QuestionWrapper)questions.get(i);
      read.append(question.getFormattedText().getText()).append(" ");
      if (question instanceof MultipleChoiceQuestionWrapper)
      {
        // Index 1 is the second choice, Paris, after Lyon.
        read.append(((MultipleChoiceQuestionWrapper)question).getAnswer(1).getFormattedText().getText());
      }
      else if (question instanceof TrueFalseQuestionWrapper)
      {
        read.append(((TrueFalseQuestionWrapper)question).getAnswer());
      }
      else if (question instanceof EssayQuestionWrapper)
      {
        read.append(((EssayQuestionWrapper)question).getAnswerText().getText());
      }
      else if (question instanceof FillInTheBlankQuestionWrapper)
      {
        read.append(((FillInTheBlankQuestionWrapper.FillInTheBlankAnswer)((FillInTheBlankQuestionWrapper)question).getAnswerList().getAnswer(0)).getText());
      }
      else
      {
        MatchingQuestionWrapper matching = (MatchingQuestionWrapper)question;
        // The right match is found through the index stored on the left match, so this checks the
        // pairing itself and not just the two lists.
        read.append(matching.getLeftMatch(0).getFormattedText().getText()).append("=")
            .append(matching.getRightMatch(matching.getLeftMatch(0).getRightMatchIndex()).getFormattedText().getText());
      }
      read.append("; ");
    }
    assertEquals("Capital of France? Paris; Water is wet. true; Describe rain. Drops; Capital of Italy? Rome; Pair them. One half=0.5; ",
        read.toString());
  }
}
