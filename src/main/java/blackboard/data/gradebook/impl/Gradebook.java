/*
 * Plain holder for a course's gradebook: course id, settings, and lists of outcome definitions,
 * categories and scales. The constructor creates the three lists empty, the course id starts unset
 * and the settings start null. The fields are public, so callers fill them directly, and the
 * getters return the stored lists themselves.
 */
package blackboard.data.gradebook.impl;

import blackboard.persist.Id;

import java.util.ArrayList;
import java.util.List;

public class Gradebook
{

  public Gradebook()
  {
    _outcomeDefinitions = new ArrayList();
    _outcomeDefinitionCategories = new ArrayList();
    _outcomeDefinitionScales = new ArrayList();
  }

  public Id getCourseId()
  {
    return _courseId;
  }

  public GradeBookSettings getGradebookSettings()
  {
    return _gbSettings;
  }

  public List getOutcomeDefinitions()
  {
    return _outcomeDefinitions;
  }

  public List getOutcomeDefinitionCategories()
  {
    return _outcomeDefinitionCategories;
  }

  public List getOutcomeDefinitionScales()
  {
    return _outcomeDefinitionScales;
  }

  //data members
  public Id _courseId = Id.UNSET_ID;
  public GradeBookSettings _gbSettings = null;
  public List _outcomeDefinitions = null;
  public List _outcomeDefinitionCategories = null;
  public List _outcomeDefinitionScales = null;
}
