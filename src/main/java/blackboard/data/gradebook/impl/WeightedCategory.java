package blackboard.data.gradebook.impl;

/**
 * This is just an auxiliary data object to make computing weighted
 * points less painful. It keeps track of the picture we have of a
 * category weight when calculating its group weight.
 *
 */
public class WeightedCategory 
{
  int categoryId = 0;
  float categoryWeight = 0f;
  float weightPerOutcomeDefinition = 0f;
  /**
   * The fields are package-private, so classes in this package can read and write them directly,
   * without going through the setters.
   */
  int nOutcomeDefinitions = 0;
  
  public void setCategoryId(int id)
  {
    categoryId = id;
  }
  
  public int getCategoryId()
  {
    return categoryId;
  }
  
  public void setWeightPerOutcomeDefinition(float weight)
  {
    weightPerOutcomeDefinition = weight;
  }
  
  public float getWeightPerOutcomeDefinition()
  {
    return weightPerOutcomeDefinition;
  }
}
