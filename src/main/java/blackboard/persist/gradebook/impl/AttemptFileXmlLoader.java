/*
 * Declares a loader that builds a BbList from an InputStream and reports failure as
 * PersistenceException.
 */
package blackboard.persist.gradebook.impl;

import blackboard.base.BbList;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.InputStream;

public interface AttemptFileXmlLoader extends Loader
{
  public static final String TYPE = "AttemptFileXmlLoader";
  
  BbList loadList(InputStream stream)
      throws PersistenceException;
}
