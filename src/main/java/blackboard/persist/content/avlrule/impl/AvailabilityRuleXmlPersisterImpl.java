/*
 * Writes an AvailabilityRule into a DOM document as a RULE element: the rule's id, title and
 * content id first, then a CRITERIA_LIST with one child per criteria, chosen by the criteria's
 * runtime type. The result is the element the loader reads back. Mapped ids are written through
 * persistMappedId, and each returned id is stored back on the object, so persisting changes the
 * ids held by the rule, its criteria and its predicates. The caller owns attaching the returned
 * root element to the document.
 */
package blackboard.persist.content.avlrule.impl;

import blackboard.data.ValidationException;
import blackboard.data.content.avlrule.ACLCriteria;
import blackboard.data.content.avlrule.ACLGroupPredicate;
import blackboard.data.content.avlrule.ACLUserPredicate;
import blackboard.data.content.avlrule.AvailabilityCriteria;
import blackboard.data.content.avlrule.AvailabilityRule;
import blackboard.data.content.avlrule.ContentReviewedCriteria;
import blackboard.data.content.avlrule.DateRangeCriteria;
import blackboard.data.content.avlrule.GradeCompletedCriteria;
import blackboard.data.content.avlrule.GradeRangeCriteria;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.avlrule.AvailabilityRuleXmlPersister;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.xml.XmlUtil;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class handles persisting the xml of the AvailabilityRule object to an
 * DOM based representation.
 * 
 *
 */
public class AvailabilityRuleXmlPersisterImpl extends BaseXmlPersister implements AvailabilityRuleXmlPersister, AvailabilityRuleXmlDef
{
    /**
     * @see blackboard.persist.content.avlrule.AvailabilityRuleXmlPersister#persist(blackboard.data.content.avlrule.AvailabilityRule, org.w3c.dom.Document) 
     */
    public Element persist(AvailabilityRule obj, Document doc) throws ValidationException, PersistenceException
    {
        // The root is built but not appended here; the caller receives it as the return value.
        Element rootElement = XmlUtil.buildElement(doc, STR_XML_RULE, null);
        persistId(obj, rootElement);
        XmlUtil.buildChildValueElement(doc, rootElement, STR_XML_TITLE, obj.getTitle());
        Element cntIdElement = XmlUtil.buildChildElement(doc, rootElement, STR_XML_CONTENT_ID, null);
        // The content id returned by persistMappedId replaces the rule's own content id, so the
        // passed rule is changed by this call.
        obj.setContentId(persistMappedId(obj.getContentId(), cntIdElement, STR_XML_ATTR_VALUE));
        
        persistCriteriaList(doc, rootElement, obj);
        
        return rootElement;
    }
    
    /**
     * Builds and adds to the root element the list of availability criteria
     * associated the the AvailabilityRule.
     * 
     * @param doc
     * @param rootElement
     * @param ar
     * @throws PersistenceException 
     */
    private void persistCriteriaList(Document doc, Element rootElement, AvailabilityRule ar) throws PersistenceException
    {
        // CRITERIA_LIST is always written, even for an empty rule, and the loader turns it into an
        // empty list.
        Element criteriaListElement = XmlUtil.buildChildElement(doc, rootElement, STR_XML_CRITERIA_LIST, null);
        AvailabilityCriteria obj = null;
        List list = ar.getAvailabilityCriteria();
        // Criteria are written in list order, and the loader reads them back in document order, so
        // the order survives a round trip.
        for(int i = 0; i < list.size(); i++)
        {
            obj = (AvailabilityCriteria)list.get(i);
            persistCriteria(doc, criteriaListElement, obj);
        }
    }
    
    private void persistCriteria(Document doc, Element criteriaListElement, AvailabilityCriteria ac) throws PersistenceException
    {
        // The first instanceof that matches decides the element, so an object that fits several
        // branches is written by the earliest one; a criteria of any other type writes nothing.
        if(ac instanceof ACLCriteria) {
            persistACLCriteria(doc, criteriaListElement, (ACLCriteria)ac);
        } else if(ac instanceof ContentReviewedCriteria) {
            persistContentReviewedCriteria(doc, criteriaListElement, (ContentReviewedCriteria)ac);
        } else if(ac instanceof DateRangeCriteria) {
            persistDateRangeCriteria(doc, criteriaListElement, (DateRangeCriteria)ac);
        } else if(ac instanceof GradeRangeCriteria) {
            persistGradeRangeCriteria(doc, criteriaListElement, (GradeRangeCriteria)ac);
        } else if(ac instanceof GradeCompletedCriteria) {
            persistGradeCompletedCriteria(doc, criteriaListElement, (GradeCompletedCriteria)ac);
        }
    }
    
    private void persistACLCriteria(Document doc, Element criteriaListElement, ACLCriteria ac) throws PersistenceException
    {
       Element critElement = XmlUtil.buildChildElement(doc, criteriaListElement, STR_XML_ACL_CRITERIA, null);
       // The ACL element carries only the criteria id; its users and groups go into the separate
       // elements below.
       persistId(ac, critElement);
       
       //associated users
       Element usersElement = XmlUtil.buildChildElement(doc, criteriaListElement, STR_XML_USERS, null);
       // USERS is created as a child of the criteria list, not of the ACL element, and the loader
       // searches the list for it; each ACL criteria appends its own USERS and GROUPS elements.
       Iterator userPredsItr = ac.getUserPredicates().iterator();
       while(userPredsItr.hasNext()) {
           ACLUserPredicate pred = (ACLUserPredicate)userPredsItr.next();
           Element userElement = XmlUtil.buildChildElement(doc, usersElement, STR_XML_USER_ID, null);
           // Each user id goes into the "value" attribute of its USER_ID element, and the returned
           // id is stored back on the predicate.
           pred.setUserId( persistMappedId(pred.getUserId(), userElement, STR_XML_ATTR_VALUE) );
       }
       
       //associated groups
       Element groupsElement = XmlUtil.buildChildElement(doc, criteriaListElement, STR_XML_GROUPS, null);
       // GROUPS follows USERS and is filled the same way, with one GROUP_ID per group predicate.
       Iterator groupPredsItr = ac.getGroupPredicates().iterator();
       while(groupPredsItr.hasNext()) {
           ACLGroupPredicate pred = (ACLGroupPredicate)groupPredsItr.next();
           Element groupElement = XmlUtil.buildChildElement(doc, groupsElement, STR_XML_GROUP_ID, null);
           pred.setGroupId( persistMappedId(pred.getGroupId(), groupElement, STR_XML_ATTR_VALUE) );
       }
    }
    
    private void persistContentReviewedCriteria(Document doc, Element criteriaListElement, ContentReviewedCriteria ac) throws PersistenceException
    {
        Element critElement = XmlUtil.buildChildElement(doc, criteriaListElement, STR_XML_CONTENT_REVIEWED_CRITERIA, null);
        persistId(ac, critElement);
        Element cntIdElement = XmlUtil.buildChildElement(doc, critElement, STR_XML_REVIEWED_CONTENT_ID, null);
        // Unlike the ACL user and group elements, REVIEWED_CONTENT_ID is nested inside the
        // criteria element.
        ac.setReviewedContentId(persistMappedId(ac.getReviewedContentId(), cntIdElement, STR_XML_ATTR_VALUE));
    }
    
    private void persistDateRangeCriteria(Document doc, Element criteriaListElement, DateRangeCriteria ac) throws PersistenceException
    {
        Element critElement = XmlUtil.buildChildElement(doc, criteriaListElement, STR_XML_DATE_RANGE_CRITERIA, null);
        persistId(ac, critElement);
        // Both dates are always written through XmlUtil.formatDate, whether or not they are set.
        XmlUtil.buildChildValueElement(doc, critElement, STR_XML_START_DATE, XmlUtil.formatDate(ac.getStartDate()));
        XmlUtil.buildChildValueElement(doc, critElement, STR_XML_END_DATE, XmlUtil.formatDate(ac.getEndDate()));
    }
    
    private void persistGradeCompletedCriteria(Document doc, Element criteriaListElement, GradeCompletedCriteria ac) throws PersistenceException
    {
        Element critElement = XmlUtil.buildChildElement(doc, criteriaListElement, STR_XML_GRADE_COMPLETED_CRITERIA, null);
        persistId(ac, critElement);
        
        Element odIdElement = XmlUtil.buildChildElement(doc, critElement, STR_XML_OUTCOME_DEFINITION_ID, null);
        // Grade-completed and grade-range criteria write the outcome definition id in the same
        // way, and the loader reads it back for both.
        ac.setOutcomeDefinitionId(persistMappedId(ac.getOutcomeDefinitionId(), odIdElement, STR_XML_ATTR_VALUE));
    }
    
    private void persistGradeRangeCriteria(Document doc, Element criteriaListElement, GradeRangeCriteria ac) throws PersistenceException
    {
        Element critElement = XmlUtil.buildChildElement(doc, criteriaListElement, STR_XML_GRADE_RANGE_CRITERIA, null);
        persistId(ac, critElement);
        
        Element odIdElement = XmlUtil.buildChildElement(doc, critElement, STR_XML_OUTCOME_DEFINITION_ID, null);
        ac.setOutcomeDefinitionId(persistMappedId(ac.getOutcomeDefinitionId(), odIdElement, STR_XML_ATTR_VALUE));
    
        // Each score is written only when set; for example 85.5f becomes "85.5" through
        // Float.toString, and the loader parses that back to the same value, while a missing
        // element leaves the score unset on load.
        if(ac.getMaxScore() != null) {
            XmlUtil.buildChildValueElement(doc, critElement, STR_XML_MAX_SCORE, Float.toString(ac.getMaxScore().floatValue()));
        }
        if(ac.getMinScore() != null) {
            // The min score is written after the max, but the loader finds each by name, so their
            // order does not matter.
            XmlUtil.buildChildValueElement(doc, critElement, STR_XML_MIN_SCORE, Float.toString(ac.getMinScore().floatValue()));
        }
    }
 }
