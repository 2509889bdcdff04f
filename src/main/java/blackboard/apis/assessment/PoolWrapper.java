package blackboard.apis.assessment;

import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.assessment.Assessment;
import blackboard.data.qti.results.ResultObject;
import blackboard.persist.PersistenceException;
import blackboard.persist.qti.asi.AsiObjectDbLoader;
import blackboard.persist.qti.asi.criteria.ObjectBankIdCriterion;
import blackboard.persist.qti.asi.criteria.SelectionCriteria;
import blackboard.platform.BbServiceManager;

/**
 * A Pool (object bank) specific API.
 * 
 */
public class PoolWrapper extends AssessmentWrapper {
  protected PoolWrapper(Assessment qtiAssessment) {
    super(qtiAssessment);
  }

  /**
   * Creates a pool wrapper.
   * 
   * @return PoolWrapper
   */
  public static AssessmentWrapper createWrapper(Assessment qtiAssessment) {
    return new PoolWrapper(qtiAssessment);
  }

  /**
   * {@inheritDoc}
   */
  public AsiMetadata.BbmdAssessmentType getAssessmentType() {
    return AsiMetadata.BbmdAssessmentType.POOL;
  }
	
  /**
   * Checks to see if this pool is in use
   * 
   * @return true if it is referenced by another object
   * @throws PersistenceException
   */
  public boolean isInUse() throws PersistenceException
  {
    // Counts the ASI objects whose object bank id is this pool's id.
    AsiObjectDbLoader loader = getLoader();
    SelectionCriteria criteria = new SelectionCriteria();
    criteria.setParameterCriterion(new ObjectBankIdCriterion(getId()));
    // Any nonzero count means something references this pool.
    return loader.loadAsiObjectCountByCriteria(criteria) != 0;
  }

  /**
   * {@inheritDoc}
   */
  public AssessmentAttemptWrapper createAttempt(ResultObject ro) {
    // Pools can never be attempted. This always throws, with a message from the "assessment"
    // bundle.
    throw new UnsupportedOperationException(BbServiceManager.getBundleManager()
        .getBundle("assessment")
        .getString("poolsNotAttemptable"));
  }
}
