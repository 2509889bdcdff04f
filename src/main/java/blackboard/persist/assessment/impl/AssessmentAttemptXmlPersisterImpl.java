package blackboard.persist.assessment.impl;

import blackboard.data.qti.results.AssessmentResult;
import blackboard.persist.PersistenceException;
import blackboard.persist.assessment.AssessmentAttemptXmlPersister;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.platform.BbServiceManager;
import blackboard.xml.XmlUtil;

import java.io.IOException;
import java.rmi.MarshalException;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.Marshaller;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes an assessment result as XML, using the same mapping file as
 * AssessmentAttemptXmlLoaderImpl.
 */
public class AssessmentAttemptXmlPersisterImpl extends BaseXmlPersister implements AssessmentAttemptXmlPersister
{

  private static final String MAPPING_PATH = "/blackboard/persist/qti/asi/properties/result-mapping.xml";

  /**
   * The Castor mapping used to marshal the result report
   */
  private volatile Mapping _mapping = null;

  /**
   * Marshals the given assessment result into a qti_result_report element
   * containing a result element.
   *
   * @param assessmentResult
   *            The object of type:
   *            blackboard.data.qti.results.AssessmentResult.
   * @param doc
   *            The doc to create the Element under.
   * @throws PersistenceException
   *             If an error occurs during the persist call.
   * @return The Element representation of the object.
   */
  public Element persist(AssessmentResult assessmentResult, Document doc)
      throws PersistenceException
  {
    try
    {
      // Unsynchronized fast path. The volatile field plus the recheck in loadMapping ensure the
      // mapping is loaded once.
      if (null == _mapping)
      {
        loadMapping();
      }
      Node rootNode = XmlUtil.buildElement(doc, "qti_result_report", null);
      Node resultNode = XmlUtil.buildElement(doc, "result", null);
      // The output tree is qti_result_report > result > mapped content, the same shape the attempt
      // loader reads back.
      rootNode.appendChild(resultNode);

      // Marshalling targets the inner result node, so the mapped content lands inside it.
      Marshaller marshaller = new Marshaller(resultNode);
      marshaller.setMapping(_mapping);
      marshaller.marshal(assessmentResult);
      // Returns the outer qti_result_report element, not the node that was marshalled into.
      return (Element)rootNode;
    }
    catch(Exception e)
    {
      // Any failure, including a missing or unreadable mapping file, becomes PersistenceException
      // with the "attemptPersistFailure" text.
      throw new PersistenceException(BbServiceManager.getBundleManager().getBundle("assessment").getString("attemptPersistFailure"), e);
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
    if (_mapping == null)
    {
      Mapping mapping = new Mapping();
      mapping.loadMapping(getClass().getResource(MAPPING_PATH).toString());
      // Set last, so other threads see it only once fully loaded.
      _mapping = mapping;
    }
  }

}
