package blackboard.data.gradebook.impl;

import blackboard.util.GradeFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * These accessors on the Outcome Definition are really just accessors
 * on it's related Gradebook objects. The purpose of this class is to
 * allow a single call in the Outcome Definition to retrieve many
 * related properties.
 */
public class OutcomeDefinitionWrapper
{

  /**
   * Outcome definition represented
   */
  private OutcomeDefinition _outcomeDefinition = null;
  
  
  /**
   * Grade format class for handling special scale operations, etc.
   */
  private GradeFormat _gf = GradeFormat.getInstance();


  /**
   * Default constructor
   */
  public OutcomeDefinitionWrapper()
  {
  }


  /**
   * Constructor
   * @param outcomeDefinition
   */
  public OutcomeDefinitionWrapper(OutcomeDefinition outcomeDefinition)
  {
    this();
    // Every accessor reads through this field, so it must be set before use. The default
    // constructor leaves it null.
    _outcomeDefinition = outcomeDefinition;
  }


    /**
     * Get the possible value
     * @return The possible value
     */
    public float getPossible()
    {
        return _outcomeDefinition.getPossible();
    }


  /**
   * Get the possible as a string
   * @return The possible as a string
   */
  public String getPossibleAsString()
  {
    return _gf.formatPoints(getPossible());
  }


  /**
   * Calculate total points for outcome definition
   * @return total points
   */
  public float getTotalPoints()
  {
    float totalPoints = 0.0f;
    Outcome[] outcomes = _outcomeDefinition.getOutcomes();
    List outcomesList = Arrays.asList(outcomes);
    
    Iterator i = outcomesList.iterator();
    
    // Non-calculated definitions count only outcomes whose last attempt is complete, while
    // calculated ones count every outcome. getLow, getHigh, getAverage and getVariance repeat this
    // rule, so all of them must change together.
    if ( ! _outcomeDefinition.isCalculated() )
    {
      i = new FilterIterator(outcomesList.iterator(), new IsOutcomeLastAttemptStatusCompleteFilter(true));
    }
    
    while(i.hasNext())
    {
      Outcome outcome = (Outcome) i.next();
      totalPoints += outcome.getScore();
    }
    return totalPoints;
  }


  /**
   * Get the total weighted points as a string
   * @return points string
   */
  public String getTotalPointsAsString()
  {
    return _gf.formatPoints(getTotalPoints());
  }


  /**
   * Return outcome definition weight
   * @return weight of the outcome definition
   */
  public float getWeight()
  {
    return _outcomeDefinition.getWeight();
  }


  /**
   * Return outcome definition weight as string
   * @return weight of the outcome definition
   */
  public String getWeightAsString()
  {
    return _gf.formatPoints(getWeight());
  }
  
  
  /**
   * Return the weight of this outcome definition's category
   * @return weight of the outcome definition
   */
  public float getCategoryWeight()
  {
    return _outcomeDefinition.getCategory().getWeight();
  }


  /**
   * Return the lowest score
   * @return the lowest score
   */
  public float getLow()
  {
    // This sorts in ascending order of score, so the first element after sorting is the lowest.
    // Equal scores compare as 0.
    Comparator c = new Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        Outcome ou1 = (Outcome)o1;
        Outcome ou2 = (Outcome)o2;

        int i = 0;
        if(ou1.getScore() < ou2.getScore())
        {
          i = -1;
        }
        else if(ou1.getScore() > ou2.getScore())
        {
          i = 1;
        }

        return i;
      }
    };

    List outcomes = Arrays.asList(_outcomeDefinition.getOutcomes());
    List filteredOutcomes = new ArrayList();
    Iterator i = outcomes.iterator();
    
    if ( ! _outcomeDefinition.isCalculated() )
    {
      i = new FilterIterator(outcomes.iterator(), new IsOutcomeLastAttemptStatusCompleteFilter(true));
    }
    
    while (i.hasNext())
    {
      Outcome outcome = (Outcome) i.next();
      filteredOutcomes.add( outcome );
    }
    
    // If no outcome passes the filter, 0 is returned. This cannot be told apart from a real lowest
    // score of 0.
    if (filteredOutcomes.isEmpty())
      return 0.0f;

    Collections.sort(filteredOutcomes, c);
    return ((Outcome)filteredOutcomes.get(0)).getScore();   
  }


  /**
   * Return the lowest score as a string
   * @return the lowest score as a string
   */
  public String getLowAsString()
  {
    return _gf.formatPoints(getLow());
  }


  /**
   * Return the highest score
   * @return the highest score
   */
  public float getHigh()
  {
    // The comparison is reversed so that higher scores sort first, which makes index 0 the highest
    // score.
    Comparator c = new Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        Outcome ou1 = (Outcome)o1;
        Outcome ou2 = (Outcome)o2;

        int i = 0;
        if(ou1.getScore() > ou2.getScore())
        {
          i = -1;
        }
        else if(ou1.getScore() < ou2.getScore())
        {
          i = 1;
        }

        return i;
      }
    };

    List outcomes = Arrays.asList(_outcomeDefinition.getOutcomes());
    List filteredOutcomes = new ArrayList();
    Iterator i = outcomes.iterator();
    
    if ( ! _outcomeDefinition.isCalculated() )
    {
      i = new FilterIterator(outcomes.iterator(), new IsOutcomeLastAttemptStatusCompleteFilter(true));
    }
    
    while (i.hasNext())
    {
      Outcome outcome = (Outcome) i.next();
      filteredOutcomes.add( outcome );
    }
    
    // If no outcome passes the filter, 0 is returned, as in getLow.
    if (filteredOutcomes.isEmpty())
      return 0.0f;

    Collections.sort(filteredOutcomes, c);
    return ((Outcome)filteredOutcomes.get(0)).getScore();
  }


  /**
   * Return the highest score as a string
   * @return the highest score as a string
   */
  public String getHighAsString()
  {
    return _gf.formatPoints(getHigh());
  }


  /**
   * Calculate the average score
   * @return average score
   */
  public float getAverage()
  {
    // The count is kept as a float so that the division below is done in floating point.
    float outcomeCount = 0.0f;
    Outcome[] outcomes = _outcomeDefinition.getOutcomes();

    List outcomesList = Arrays.asList(outcomes);

    Iterator i = null;
    if (_outcomeDefinition.isCalculated())
    {
      i = outcomesList.iterator();
    } 
    else
    {
      i = new FilterIterator(outcomesList.iterator(), new IsOutcomeLastAttemptStatusCompleteFilter(true));
    }
    
    while (i.hasNext())
    {
      Outcome outcome = (Outcome) i.next();
      // If we have to ignore unscored attempts and the outcome's score is null
      // then don't even consider this one, so it is not included in the final tally
      if ((_outcomeDefinition.isIgnoreUnscoredAttempts()) && (outcome.getScore(false) == null))
        continue;

      outcomeCount += 1.0f;
    }
    // This guards the division when nothing was counted, in which case the average is 0.
    if (0.0f < outcomeCount)
    {
      // getTotalPoints runs the outcome filter again on its own. Example: a total of 170 over 2
      // counted outcomes gives 85.
      float average = getTotalPoints()/outcomeCount;
      if (Float.NaN != average)
        return average;
    }

    return 0.0f;
  }


  /**
   * get the average score as a string
   * @return average score as a string
   */
  public String getAverageAsString()
  {
    return _gf.formatPoints(getAverage());
  }


  /**
   * Calculate the variance of the scores
   * @return variance of the scores
   */
  public float getVariance()
  {
    // This is the population variance: squared distances from the mean divided by n, not n - 1.
    // Example: scores 80 and 90 have mean 85 and variance (25 + 25) / 2 = 25.
    float average = getAverage();
    float sumXMeanSquare = 0.0f;
    float outcomeCount = 0.0f;
    Outcome[] outcomes = _outcomeDefinition.getOutcomes();
    List outcomesList = Arrays.asList(outcomes);
    Iterator i = outcomesList.iterator();
    
    if ( ! _outcomeDefinition.isCalculated() )
    {
      i = new FilterIterator(outcomesList.iterator(), new IsOutcomeLastAttemptStatusCompleteFilter(true));
    }
    
    while (i.hasNext())
    {
      Outcome outcome = (Outcome) i.next();
      // If we have to ignore unscored attempts and the outcome's score is null
      // then don't even consider this one, so it is not included in the final tally
      if ((_outcomeDefinition.isIgnoreUnscoredAttempts()) && (outcome.getScore(false) == null))
        continue;

      float xMean = outcome.getScore()-average;
      sumXMeanSquare += xMean*xMean;
      outcomeCount += 1.0f;
    }
    float variance = 0.0f;

    // With no counted outcomes the variance stays 0.
    if (0.0f < outcomeCount)
      variance = sumXMeanSquare/outcomeCount;

    if (Float.NaN != variance)
      return variance;

    return 0.0f;
  }


  /**
   * Get the variance of the score as a string
   * @return variance of the score as a string
   */
  public String getVarianceAsString()
  {
    return _gf.formatPoints(getVariance());
  }


  /**
   * Calculate the standard deviation of the scores
   * @return standard deviation of the scores
   */
  public float getStandardDeviation()
  {
    // Math.sqrt works in double and the result is narrowed to float. Example: a variance of 25
    // gives 5.
    Float f = new Float(Math.sqrt(getVariance()));
    float stdDev = f.floatValue();
    if (Float.NaN != stdDev)
      return stdDev;

    return 0.0f;
  }


  /**
   * Get the standard deviation of the score as a string
   * @return standard deviation as a string
   */
  public String getStandardDeviationAsString()
  {
    return _gf.formatPoints(getStandardDeviation());
  }
  
  
  /**
   * Get the weighted Points for the definition
   * @return weighted points for the definition
   */
  public float getWeightedPoints()
  {
    return 0.0f;
  }
}
