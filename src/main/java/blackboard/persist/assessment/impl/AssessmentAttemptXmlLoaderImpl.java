package blackboard.persist.assessment.impl;

import blackboard.data.qti.results.AssessmentResult;
import blackboard.data.qti.results.QtiResultReport;
import blackboard.data.qti.results.Result;
import blackboard.persist.PersistenceException;
import blackboard.persist.assessment.AssessmentAttemptXmlLoader;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.platform.BbServiceManager;

import java.io.IOException;
import java.io.InputStream;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Unmarshaller;
import org.xml.sax.InputSource;

/**
 * Reads a QTI result report from XML and returns the assessment result held by the report's first
 * result entry.
 */
public class AssessmentAttemptXmlLoaderImpl extends BaseXmlLoader implements AssessmentAttemptXmlLoader
{
  private static final String MAPPING_PATH = "/blackboard/persist/qti/asi/properties/result-mapping.xml";

  /**
   * The Castor mapping used to unmarshal the result report
   */
  private volatile Mapping _mapping = null;

  /**
   * Loads an object of type blackboard.data.qti.results.AssessmentResult with additional
   * configuration data to be set based on data parsed from an InputStream.
   *
   * @param is The stream containing the XML to parse
   * @return The object of type blackboard.data.qti.results.AssessmentResult with additional
   * configuration data set based on data parsed from an InputStream.
   * @throws IllegalArgumentException If the root element does not map to the object being
   * loaded.
   * @throws PersistenceException If an error occurs during the loading of the object.
   */
  public AssessmentResult load(InputStream is)
      throws IllegalArgumentException, PersistenceException
  {
    try
    {
      // Unsynchronized check for the common case. The field is volatile, so a mapping published by
      // loadMapping is seen fully built. loadMapping checks again under its lock.
      if (null == _mapping)
      {
        loadMapping();
      }

      // Each call gets its own Unmarshaller, so concurrent loads share only the mapping.
      Unmarshaller unmarshaller = new Unmarshaller(_mapping);
      QtiResultReport resultReport = (QtiResultReport)unmarshaller.unmarshal(new InputSource(is));

      Result result = resultReport.getResult(0);
      // Only the first result is read, and any later results are ignored. An element of another
      // type fails this cast and ends in the catch below.
      return (AssessmentResult) result.getResultElement();
    }
    catch(Exception e)
    {
      // Every failure is wrapped in PersistenceException with the localized "attemptLoadFailure"
      // text. That includes parse errors, a missing mapping file and a failed cast.
      throw new PersistenceException(BbServiceManager.getBundleManager().getBundle("assessment").getString("attemptLoadFailure"), e);
    }
  }

  /**
   * Loads the result mapping data from the mapping resource on the classpath.
   *
   * @throws MappingException If an error occurs
   * @throws MarshalException If an error occurs
   * @throws IOException If an error occurs
   */
  private synchronized void loadMapping() throws MappingException,
      MarshalException, IOException
  {
    // Checked again under the lock so that only the first caller builds the mapping.
    if (_mapping == null)
    {
      Mapping mapping = new Mapping();
      // If the mapping file is not on the classpath, getResource returns null and toString throws
      // NullPointerException. load wraps that as PersistenceException.
      mapping.loadMapping(getClass().getResource(MAPPING_PATH).toString());
      // Assigned only after loading finishes, so no thread sees a half-loaded mapping.
      _mapping = mapping;
    }
  }

}
