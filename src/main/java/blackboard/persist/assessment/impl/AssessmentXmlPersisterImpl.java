/*
 * Converts an Assessment into a questestinterop DOM element with Castor. The mapping file is read
 * from the classpath once and cached for later calls. persist resolves the mapping, builds the
 * root, and lets the Marshaller fill it. It turns any failure into a PersistenceException with a
 * localized message.
 */
package blackboard.persist.assessment.impl;

import blackboard.data.ValidationException;
import blackboard.data.qti.asi.assessment.Assessment;
import blackboard.persist.PersistenceException;
import blackboard.persist.assessment.AssessmentXmlPersister;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.platform.BbServiceManager;
import blackboard.xml.XmlUtil;

import java.io.IOException;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AssessmentXmlPersisterImpl
      extends BaseXmlPersister
      implements AssessmentXmlPersister
{
  /**
   * volatile makes a mapping published inside synchronized loadMapping visible to threads that
   * read it without the lock in persist.
   */
  private volatile Mapping _mapping = null;

  public AssessmentXmlPersisterImpl()
  {
    super();
  }

  /**
   * Marshals an Assessment into a questestinterop DOM element using the Castor mapping.
   *
   * @param assessment Assessment to persist
   * @param doc DOM Document
   * @return DOM representation of the Assessment
   * @throws ValidationException declared by the interface
   * @throws PersistenceException if an error occurs
   */
  public Element persist(Assessment assessment,
                         Document doc)
    throws ValidationException,
           PersistenceException
  {
    try
    {

      // If the mapping resource is absent, getResource returns null and toString throws, which the
      // catch reports as a PersistenceException.
      String mappingUrl = AssessmentXmlPersisterImpl.class.getResource("/blackboard/persist/qti/asi/properties/asi-mapping.xml").toString();

      // This first check is unsynchronized. loadMapping checks again under the lock, so concurrent
      // first calls build only one Mapping.
      if (null == this._mapping)
      {
        this.loadMapping(mappingUrl);
      }

      Node n = XmlUtil.buildElement(doc, "questestinterop", null);
      // A Marshaller built on a Node writes the assessment as children of that node.
      Marshaller marshaller = new Marshaller(n);
      marshaller.setMapping(this._mapping);
      marshaller.marshal(assessment);
      return (Element) n;
    }
    catch (Exception err)
    {
      String errMsg = BbServiceManager.getBundleManager().getBundle("assessment").getString("assessmentPersistFailure");
      // The original exception stays attached as the cause.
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
      // The field is assigned only after loading finishes, so other threads never see a
      // half-loaded mapping.
      this._mapping = mapping;
    }
  }
}
