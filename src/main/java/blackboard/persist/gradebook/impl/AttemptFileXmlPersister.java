/*
 * Declares a persister that turns a BbList of attempt files into a DOM Element, using the caller's
 * Document, and reports failure as PersistenceException.
 */
package blackboard.persist.gradebook.impl;

import blackboard.base.BbList;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface AttemptFileXmlPersister extends Persister
{
  public static final String TYPE = "AttemptFileXmlPersister";

  public Element persistList(BbList attemptFiles, Document document)
      throws PersistenceException;
}
