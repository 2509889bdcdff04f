package blackboard.persist.assessment.impl;

import blackboard.data.qti.asi.assessment.Assessment;
import blackboard.persist.PersistenceException;
import blackboard.persist.assessment.AssessmentXmlLoader;
import blackboard.persist.assessment.XmlParser;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.platform.BbServiceManager;

import java.io.InputStream;

/**
 * Loads an Assessment from the Bb 5.x assessment XML format using XmlParser.
 */
public class AssessmentXmlLoaderImpl_Bb5x
      extends BaseXmlLoader
      implements AssessmentXmlLoader
{

  /**
   * Replaced on every load call, and the result is read back from it after execute.
   */
  private  XmlParser parser;

  public AssessmentXmlLoaderImpl_Bb5x()
  {
    super();
  }

  /**
   * Parses the stream and returns the resulting Assessment.
   *
   * @param is stream of XML data
   * @return the loaded Assessment
   * @throws IllegalArgumentException declared by the interface
   * @throws PersistenceException if parsing fails
   */
  public Assessment load(InputStream is)
    throws java.lang.IllegalArgumentException,
           PersistenceException
  {
    try
    {
        parser = new XmlParser(is);
        parser.execute();         
    }
    catch (Exception err)
    {
      String errMsg = BbServiceManager.getBundleManager().getBundle("assessment").getString("assessmentLoadFailure");
      throw new PersistenceException(errMsg, err);
    }
    // This cast is outside the try, so a result of another type surfaces as ClassCastException
    // rather than PersistenceException.
    return (Assessment)parser.getObject();
  }
}
