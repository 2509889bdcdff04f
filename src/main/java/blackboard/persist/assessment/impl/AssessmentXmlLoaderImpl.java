package blackboard.persist.assessment.impl;

import blackboard.data.qti.asi.QuesTestInterop;
import blackboard.data.qti.asi.assessment.Assessment;
import blackboard.persist.PersistenceException;
import blackboard.persist.assessment.AssessmentXmlLoader;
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
 * Loads an Assessment from QTI XML using the Castor mapping.
 */
public class AssessmentXmlLoaderImpl
      extends BaseXmlLoader
      implements AssessmentXmlLoader
{

  /**
   * Loaded lazily on first load() and then reused by this instance.
   */
  private volatile Mapping _mapping = null;

  public AssessmentXmlLoaderImpl()
  {
    super();
  }

  /**
   * Reads a questestinterop document and returns its first element as an Assessment.
   *
   * @param is stream of XML data
   * @return the loaded Assessment
   * @throws IllegalArgumentException declared by the interface
   * @throws PersistenceException if an error occurs
   */
  public Assessment load(InputStream is)
    throws java.lang.IllegalArgumentException,
           PersistenceException
  {
    try
    {
      // If the resource is missing, getResource returns null and toString throws. That ends up
      // wrapped as a PersistenceException below.
      String mappingUrl = AssessmentXmlLoaderImpl.class.getResource("/blackboard/persist/qti/asi/properties/asi-mapping.xml").toString();

      // This unsynchronized check is only a shortcut. loadMapping checks again under the lock so
      // the mapping is built once.
      if (null == this._mapping)
      {
        this.loadMapping(mappingUrl);
      }

      Unmarshaller unmarshaller = new Unmarshaller(this._mapping);
      QuesTestInterop qti = (QuesTestInterop) unmarshaller.unmarshal( new InputSource(is) );
      
      // Only the first element of questestinterop is returned. A non-Assessment first element
      // fails the cast and is reported as a load failure.
      Assessment assmt = (Assessment) qti.getQtiElement( 0 );
      
      return assmt;
    }
    catch (Exception err)
    {
      // Every failure, including malformed XML, gets the same bundle message, with the original
      // exception kept as the cause.
      String errMsg = BbServiceManager.getBundleManager().getBundle("assessment").getString("assessmentLoadFailure");
      throw new PersistenceException(errMsg, err);
    }
  }

  protected synchronized void loadMapping(String mappingUrl)
    throws MappingException, MarshalException, IOException
  {
    if (this._mapping == null)
    {
      Mapping mapping = new Mapping();
      mapping.loadMapping(mappingUrl);
      this._mapping = mapping;
    }
  }
}
