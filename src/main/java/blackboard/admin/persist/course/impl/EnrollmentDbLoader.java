/*
 * Loads enrollments through membership select queries in two ways: an exact lookup by course and
 * person batch uid, and a template search. In the template search, PersonalInfo and Notes are
 * taken out of the database query and compared in memory by MembershipClobFilter, so the database
 * returns a wider set that the filter narrows.
 */
package blackboard.admin.persist.course.impl;

import blackboard.admin.data.course.Enrollment;
import blackboard.admin.data.course.Membership;
import blackboard.admin.persist.course.EnrollmentLoader;
import blackboard.admin.persist.course.impl.mapping.EnrollmentLoaderDbMap;
import blackboard.admin.persist.impl.AdminNewBaseDbLoader;
import blackboard.base.BbList;
import blackboard.base.ListFilter;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

import java.util.BitSet;

/**
 * EnrollmentDbLoader is the class that loads <code>Enrollment</code>
 * objects from the database.
 */

public class EnrollmentDbLoader extends AdminNewBaseDbLoader
    implements EnrollmentLoader
{
  public Enrollment load(String crsBatchUid, String personBatchUid)
      throws KeyNotFoundException, PersistenceException
  {
    // Both batch uids must match; loadObject returns a single enrollment for the pair.
    MembershipSelectQuery query = new MembershipSelectQuery(EnrollmentLoaderDbMap.MAP);

    query.addWhere("GroupBatchUid", crsBatchUid);
    query.addWhere("PersonBatchUid", personBatchUid);

    return (Enrollment)super.loadObject(query, null);
  }

  
  /**
   * This method executes a clob filter based on the attributes that are dirty.
   */
  public BbList load(Enrollment template)
      throws PersistenceException
  {
    // Bit 0 marks PersonalInfo and bit 1 marks Notes for in-memory comparison.
    BitSet filterSet = new BitSet(2);
    
    if (template.getBbAttributes().getBbAttribute("PersonalInfo").getIsDirty())
    {
      // Clearing the flag before generateWhereClause leaves this field to the filter; it also
      // changes the caller's template, which no longer shows the field as dirty.
      template.getBbAttributes().getBbAttribute("PersonalInfo").setIsDirty(false);
      filterSet.set(0);
    }
    
    if (template.getBbAttributes().getBbAttribute("Notes").getIsDirty())
    {
      template.getBbAttributes().getBbAttribute("Notes").setIsDirty(false);
      filterSet.set(1);
    }        
    
    MembershipSelectQuery query = new MembershipSelectQuery(EnrollmentLoaderDbMap.MAP);

    generateWhereClause(template, query);

    BbList list = (BbList)super.loadList(query, null);
        
    // With neither bit set the filter passes every row and the full query result is returned.
    return list.getFilteredSubList(new MembershipClobFilter(template, filterSet));
  }

  protected static class MembershipClobFilter extends ListFilter
  {
    private Membership _template;
    private BitSet _filterSet;
    
    public MembershipClobFilter(Membership template, BitSet filterSet)
    {
      _template = template;
      _filterSet = filterSet;
    }
    
    protected boolean passesFilter(Object listElement)
    {
      Membership obj = (Membership)listElement;
      //
      // use the filter set to determine which clobs need to be compared
      // Returns true if all clob comparisons pass
      //      
      if (_filterSet.get(0) && (!compareClob(_template.getPersonalInfo(), obj.getPersonalInfo())))
      {
        return false;
      }
      if (_filterSet.get(1) && (!compareClob(_template.getNotes(), obj.getNotes())))
      {
        return false;
      }
      
      return true;
    }
    
    /**
     * Two nulls match and one null fails. Otherwise the comparison ignores case: with no "%" the
     * strings must be equal, and with one, every "%" is removed and the rest must appear anywhere
     * in the value. For example "%allergy%" matches "No Allergy noted", and "a%b" becomes a search
     * for "ab". A template of only "%" matches any non-null value.
     */
    private boolean compareClob(String template, String obj)
    {
      if (template == null && obj != null)
      {
        return false;
      }
      else if (template != null && obj == null)       
      {
        return false;
      }
      else if (template == null && obj == null)
      {
        return true;
      }

      template = template.toLowerCase();
      obj = obj.toLowerCase();

      // no wildcard
      int idx = template.indexOf("%");

      if (idx == -1)
      {
        return template.equals(obj);
      }
      else
      { 
        idx = obj.indexOf(template.replace("%", ""));

        if (idx == -1)
        {
          return false;
        }
        else
        {
          return true;
        }
      }    
    }
  }
}
