/*
 * Helps copy and classify availability rules. copyCriteria sends one criterion to the
 * AvailabilityCriteriaUtil copy method that matches its rule type. getNextSafeRuleName builds a
 * copy title that no rule on the same content already uses. getIsBasicRule loads a rule's criteria
 * and checks that no group of criteria occurs more than once. Title building depends on the
 * avlrule bundle loaded in the constructor.
 */
package blackboard.data.content.avlrule;

import blackboard.data.ValidationException;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.avlrule.AvailabilityCriteriaDbLoader;
import blackboard.persist.content.avlrule.AvailabilityRuleDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbLocale;
import blackboard.platform.intl.BbResourceBundle;

import java.util.Iterator;
import java.util.List;

public class AvailabilityRuleUtil
{
  BbResourceBundle _bundleAvlRule = null;
  BbResourceBundle _bundleCommon = null;
  BbLocale _locale = null;
  
  /**
   * Fetches the locale and the avlrule and common bundles from the service manager. If any lookup
   * throws, the trace is printed and the remaining fields stay null, so getNextSafeRuleName
   * depends on this having succeeded.
   */
  public AvailabilityRuleUtil() 
  {
    try
    {
      _locale  = BbServiceManager.getLocaleManager().getLocale();
      _bundleAvlRule = BbServiceManager.getBundleManager().getBundle("avlrule");
      _bundleCommon  = BbServiceManager.getBundleManager().getBundle("common");
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

	/**
	 * Copies one criterion onto the rule with id ruleIdTarget, choosing the copy method by type. A
	 * criterion whose type is none of the five tested here is not copied, and no error is raised.
	 */
	public void copyCriteria(
    AvailabilityCriteria	criteriaSource,
		Id					                ruleIdTarget)
		throws PersistenceException, ValidationException 
	{
		AvailabilityCriteriaUtil	acUtil	= AvailabilityCriteriaUtil.getInstance();
		
		if(criteriaSource.getRuleType() == AvailabilityCriteria.RuleType.DATE_RANGE)
			acUtil.copyDateCriteria(criteriaSource, ruleIdTarget);
		
		else
			if(criteriaSource.getRuleType() == AvailabilityCriteria.RuleType.CONTENT_REVIEWED)
				acUtil.copyContentReviewedCriteria(criteriaSource, ruleIdTarget);
			
			else
				if(criteriaSource.getRuleType() == AvailabilityCriteria.RuleType.GRADE_COMPLETED)
					acUtil.copyGradeCompletedCriteria(criteriaSource, ruleIdTarget);
				
				else
					if(criteriaSource.getRuleType() == AvailabilityCriteria.RuleType.GRADE_RANGE)
						acUtil.copyGradeRangeCriteria(criteriaSource, ruleIdTarget);
					else
                    {
                        // new rule types added to AvailabililityCriteria need to be handled here
                        if (criteriaSource.getRuleType() == AvailabilityCriteria.RuleType.ACL)
                        {
                            acUtil.copyACLCriteria(criteriaSource, ruleIdTarget);
                        }
                    }
	}
	
	public String getNextSafeRuleName(
    String	ruleNameCurrent,
		Id						contentId)
		throws PersistenceException, KeyNotFoundException 
	{
		// The first candidate formats the label with an empty argument and appends a space and
		// ruleNameCurrent.
		String					strLCopyOf	= _bundleAvlRule.getString("rule.copyof.label", new String[] {""});	
		String					safeDestName = strLCopyOf + " " + ruleNameCurrent;
		AvailabilityRuleDbLoader		loaderRule	= AvailabilityRuleDbLoader.Default.getInstance();
		List					llRules		= loaderRule.loadByContentId(contentId);
		
		// With no rules on the content, the first candidate is returned without any check.
		if(!llRules.isEmpty())
		{
			int			count		= 0;
			boolean		bSafeFound	= false;
			
			// Each pass scans every rule title, ignoring case. A match bumps the counter and
			// rebuilds the candidate, so the loop ends at the first number that no title uses.
			while(!bSafeFound)
			{
				Iterator				iterRules	= llRules.iterator();
				AvailabilityRule				rule		= null;
				boolean					bMatch		= false;
				
				while(iterRules.hasNext())
				{
					rule = (AvailabilityRule) iterRules.next();
					
					if(safeDestName.equalsIgnoreCase(rule.getTitle()))
						bMatch = true;
				}
				
				if(!bMatch)
					bSafeFound = true;
					
				else
				{
					count++;

					// Example: if the plain candidate and the one built with " (1)" are both
					// taken, count reaches 2 and the label is formatted with " (2)".
					safeDestName = _bundleAvlRule.getString("rule.copyof.label", new String[] {" (" + count + ")"}) + " " + ruleNameCurrent;
				}
			}
		}
		
		return safeDestName;
	}
	
	/**
	 * Static, so it needs none of the bundles. It loads the rule's criteria from the database and
	 * counts them in four groups.
	 */
	public static boolean getIsBasicRule(Id ruleId) throws PersistenceException, KeyNotFoundException 
	{
		final boolean bDatesOk, bMembershipsOk, bReviewContentOk, bGradesOk, bRuleIsBasic;
		
		AvailabilityCriteriaDbLoader	loaderCriteria	= AvailabilityCriteriaDbLoader.Default.getInstance();
		List					llCriteria		= loaderCriteria.loadByRuleId(ruleId);
		AvailabilityCriteria			criteria		= null;
		int						iContentReviewedCount, iDateRangeCount, iGradebookCount, iACLCount;
		iContentReviewedCount = 0;
		iDateRangeCount = 0;
		iGradebookCount = 0;
		iACLCount = 0;
		
		if(!llCriteria.isEmpty())
		{
			Iterator	iterCriteria = llCriteria.iterator();
			
			while(iterCriteria.hasNext())
			{
				criteria = (AvailabilityCriteria) iterCriteria.next();
																																															 
				// A criterion whose type is outside these five is not counted and cannot make a
				// rule non-basic.
				if(criteria.getRuleType() == AvailabilityCriteria.RuleType.ACL)
					iACLCount++;
				else
					if(criteria.getRuleType() == AvailabilityCriteria.RuleType.CONTENT_REVIEWED)
						iContentReviewedCount++;
					
					else
						if(criteria.getRuleType() == AvailabilityCriteria.RuleType.DATE_RANGE)
							iDateRangeCount++;
						
						else
							if(criteria.getRuleType() == AvailabilityCriteria.RuleType.GRADE_COMPLETED || 
							   criteria.getRuleType() == AvailabilityCriteria.RuleType.GRADE_RANGE)
								iGradebookCount++;
			}
			
			// A rule is basic only while every group has at most one criterion; for example, two
			// date ranges alone make this return false.
			bDatesOk		= iDateRangeCount < 2 ? true : false;
			bMembershipsOk 	= iACLCount < 2 ? true : false;
			bReviewContentOk= iContentReviewedCount < 2 ? true : false;
			bGradesOk		= iGradebookCount < 2 ? true : false;
			bRuleIsBasic	= bDatesOk && bMembershipsOk && bReviewContentOk && bGradesOk;
							
			return bRuleIsBasic;
		}
		
		// rule with zero criteria is a definite basic
		return true;
	}
}
