/*
 * Declares the XML loader contract for assessment creation settings. It reads either a single
 * AssessmentCreationSettings or a BbList of them, from a parsed DOM Element or from a raw
 * InputStream.
 */
package blackboard.persist.assessment;

import blackboard.persist.Loader;

import java.io.InputStream;

public interface AssessmentCreationSettingsXmlLoader extends Loader
{
  /**
   * Lookup key string, used the way the Db interfaces in this package pass their TYPE to
   * getLoader.
   */
  public static final String TYPE = "AssessmentCreationSettingsXmlLoader";

  public blackboard.data.assessment.AssessmentCreationSettings load(org.w3c.dom.Element element)
      throws IllegalArgumentException, blackboard.persist.PersistenceException;

  public blackboard.data.assessment.AssessmentCreationSettings load(InputStream inputStream)
      throws IllegalArgumentException, blackboard.persist.PersistenceException;

  public blackboard.base.BbList loadList(org.w3c.dom.Element element)
      throws IllegalArgumentException, blackboard.persist.PersistenceException;

  public blackboard.base.BbList loadList(InputStream inputStream)
      throws IllegalArgumentException, blackboard.persist.PersistenceException;

}
