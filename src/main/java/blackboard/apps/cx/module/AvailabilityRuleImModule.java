/*
 * Imports one availability rule and its criteria. The rule's content id is remapped first, and if
 * the lookup gives an unset id the whole rule is skipped. Otherwise the rule is persisted and its
 * package id is registered against its new id. Each criterion then gets the new rule id and is
 * persisted according to its kind. ACL criteria persist before their group and user predicates,
 * which are remapped and skipped when unresolved. Any exception ends the rule's import and is
 * logged.
 */
package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackageProps;
import blackboard.apps.cx.PackageEntry;
import blackboard.data.content.avlrule.ACLCriteria;
import blackboard.data.content.avlrule.ACLGroupPredicate;
import blackboard.data.content.avlrule.ACLUserPredicate;
import blackboard.data.content.avlrule.AvailabilityCriteria;
import blackboard.data.content.avlrule.AvailabilityRule;
import blackboard.data.content.avlrule.ContentReviewedCriteria;
import blackboard.data.content.avlrule.DateRangeCriteria;
import blackboard.data.content.avlrule.GradeCompletedCriteria;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.content.avlrule.ACLGroupPredicateDbPersister;
import blackboard.persist.content.avlrule.ACLUserPredicateDbPersister;
import blackboard.persist.content.avlrule.AvailabilityCriteriaDbPersister;
import blackboard.persist.content.avlrule.AvailabilityRuleDbPersister;

import java.util.Iterator;

public class AvailabilityRuleImModule 
    extends ImModule
{
  
  public AvailabilityRuleImModule(CxPackageProps cxPackageProps, CxControl cxControl, Id courseId)
  {
    super(cxPackageProps, cxControl, courseId);
  }
  
  public void doImport(PackageEntry entry)
  {
    AvailabilityRule obj = null;
    
    try
    {
      //create/add the rule
      obj = (AvailabilityRule)entry.getObj();

      BbPersistenceManager bbPm = _cxControl.getDbPm();
      
      //resolve the parent content id      
      obj.setContentId(_cxControl.processDependency(obj.getContentId()));

      //if the parent no longer exists, skip this one
      if (obj.getContentId().isSet())
      {
        AvailabilityRuleDbPersister ruleDbPers = (AvailabilityRuleDbPersister)bbPm.getPersister("AvailabilityRuleDbPersister");
        // Built the same way the export side builds its mapped id, from the data type and the
        // entry's external identifier, so the registration below links that package identity to
        // the newly persisted rule.
        Id idBefore = _cxControl.getXmlPm().generateId(obj.getId().getDataType(), entry.getExternalIdentifier());
        //create the rule
        ruleDbPers.persist(obj, _cxControl.getConnection());
        _cxControl.getContext().registerReference(idBefore, obj.getId());
        
        //create the criteria for the availability rule
        AvailabilityCriteriaDbPersister criteriaDbPers = (AvailabilityCriteriaDbPersister)bbPm.getPersister("AvailabilityCriteriaDbPersister");
        ACLGroupPredicateDbPersister gpdbPers = (ACLGroupPredicateDbPersister)bbPm.getPersister("ACLGroupPredicateDbPersister");
        ACLUserPredicateDbPersister updbPers = (ACLUserPredicateDbPersister)bbPm.getPersister("ACLUserPredicateDbPersister");
        Iterator critItr = obj.getAvailabilityCriteria().iterator();
        while (critItr.hasNext())
        {
          AvailabilityCriteria avlCrit= (AvailabilityCriteria)critItr.next();
          //set persisted rule's id onto new criteria
          avlCrit.setRuleId(obj.getId());
          
          // Criteria matching none of the four kinds tested here are neither persisted nor logged.
          if (avlCrit instanceof ACLCriteria)
          {
            //persist this one
            criteriaDbPers.persist(avlCrit, _cxControl.getConnection());
            
            // The criterion was persisted just above, so its getId now returns the id that each
            // predicate receives as its criteria id.
            ACLCriteria aclCrit = (ACLCriteria)avlCrit;
            
            //the criteria with the rule's id set should be persisted by now, persist its group predicates
            Iterator gpItr = aclCrit.getGroupPredicates().iterator();
            while (gpItr.hasNext())
            {
              ACLGroupPredicate gp = (ACLGroupPredicate)gpItr.next();
              //set new criteria's id onto this, and persist it
              gp.setCriteriaId(aclCrit.getId());
              
              gp.setGroupId(_cxControl.processDependency(gp.getGroupId()));
              // A group or user that the lookup did not resolve leaves an unset id, and only that
              // predicate is skipped; the rest of the criterion still imports.
              if (gp.getGroupId().isSet())
              {
                gpdbPers.persist(gp, _cxControl.getConnection());
              }
              
            }
            
            //all group predicates persist for this criteria - now do the user predicates for this criteria
            Iterator upItr = aclCrit.getUserPredicates().iterator();
            while (upItr.hasNext())
            {
              ACLUserPredicate up = (ACLUserPredicate)upItr.next();
              up.setCriteriaId(aclCrit.getId());
              
              up.setUserId(_cxControl.processDependency(up.getUserId()));
              if (up.getUserId().isSet())
              {
                updbPers.persist(up, _cxControl.getConnection());
              }
            }
            
          }
          else if (avlCrit instanceof DateRangeCriteria)
          {
            // Date range criteria hold no id that needs remapping here, so they persist unchanged.
            criteriaDbPers.persist(avlCrit, _cxControl.getConnection());
          }
          else if (avlCrit instanceof ContentReviewedCriteria)
          {
            ContentReviewedCriteria crCrit = (ContentReviewedCriteria)avlCrit;
            // The reviewed content id is replaced with the lookup result, and the criterion is
            // persisted with no isSet check on it.
            crCrit.setReviewedContentId(_cxControl.processDependency(crCrit.getReviewedContentId()));
            criteriaDbPers.persist(avlCrit, _cxControl.getConnection());
          }
          else if (avlCrit instanceof GradeCompletedCriteria)
          {
            GradeCompletedCriteria gcCrit = (GradeCompletedCriteria)avlCrit;
            // The outcome definition id is remapped the same way before persisting.
            gcCrit.setOutcomeDefinitionId(_cxControl.processDependency(gcCrit.getOutcomeDefinitionId()));
            criteriaDbPers.persist(avlCrit, _cxControl.getConnection());
          }
          
        }
      }
    }
    catch(Exception e)
    {
      // Anything persisted before the failure is kept, so a rule can be left with only some of its
      // criteria.
      if (obj != null) 
      {
        String[] args = {obj.getTitle()};
        _cxControl.log("avlruleimmodule.persist.error", args, CxControl.Log.ERROR);
      }
      else
      {
        _cxControl.log("avlruleimmodule.persist.record.error", CxControl.Log.ERROR);
      }
      
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
  }

}
