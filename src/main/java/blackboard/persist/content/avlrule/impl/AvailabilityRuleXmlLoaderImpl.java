/*
 * Rebuilds an AvailabilityRule from XML, taking either a DOM element or a stream that is parsed
 * into one first. The element path checks that the root is RULE, reads the rule's id, title and
 * content id, and then walks the children of CRITERIA_LIST. Each recognized criteria element
 * becomes the matching criteria object, gets its own id and is linked back to the rule. Ids are
 * resolved through the persistence manager's container. Elements with other names are skipped
 * without error.
 */
package blackboard.persist.content.avlrule.impl;

import blackboard.data.content.Content;
import blackboard.data.content.avlrule.ACLCriteria;
import blackboard.data.content.avlrule.ACLGroupPredicate;
import blackboard.data.content.avlrule.ACLUserPredicate;
import blackboard.data.content.avlrule.AvailabilityCriteria;
import blackboard.data.content.avlrule.AvailabilityRule;
import blackboard.data.content.avlrule.ContentReviewedCriteria;
import blackboard.data.content.avlrule.DateRangeCriteria;
import blackboard.data.content.avlrule.GradeCompletedCriteria;
import blackboard.data.content.avlrule.GradeRangeCriteria;
import blackboard.data.course.Group;
import blackboard.data.gradebook.impl.OutcomeDefinition;
import blackboard.data.user.User;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.avlrule.AvailabilityRuleXmlLoader;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.util.StringUtil;
import blackboard.xml.XmlUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class handles loading the xml from an input stream or dom based
 * representation into the AvailabilityRule object.
 * 
 *
 */
public class AvailabilityRuleXmlLoaderImpl extends BaseXmlLoader implements AvailabilityRuleXmlLoader, AvailabilityRuleXmlDef
{
    /**
     * The element must already be the RULE root; the stream form below reaches this method after
     * parsing.
     */
    public AvailabilityRule load(Element rootElement) throws IllegalArgumentException, PersistenceException
    {
        // Rejects any other root before anything is built, so a wrong document yields no partly
        // filled rule.
        if(!rootElement.getNodeName().equals(STR_XML_RULE)) {
            throw new IllegalArgumentException();
        }

        AvailabilityRule obj = new AvailabilityRule();
        // The rule id must be set before loadCriteria runs, because every criteria copies
        // ar.getId() as its rule id.
        obj.setId(loadId(obj.getDataType(), rootElement));

        obj.setTitle(XmlUtil.getValueElementValue(rootElement, STR_XML_TITLE));
        String contentId = XmlUtil.getValueElementValue(rootElement, STR_XML_CONTENT_ID);
        obj.setContentId(XmlUtil.parseId(_pm.getContainer(), Content.DATA_TYPE, contentId));
        
        // Criteria loading comes last and relies on the rule id set above.
        loadCriteria(rootElement, obj);
        return obj;
    }

    /**
     * @see blackboard.persist.content.avlrule.AvailabilityRuleXmlLoader#load(java.io.InputStream) 
     */
    public AvailabilityRule load(InputStream is) throws IllegalArgumentException, PersistenceException
    {
        try {
            // Parsing and loading share one try block, so a malformed stream, a wrong root element
            // (IllegalArgumentException) and any other failure all surface as
            // PersistenceException.
            return load(XmlUtil.createDocFromInputStream(is).getDocumentElement());
        } catch(Exception ex) {
            // The message comes from the "common" resource bundle, and the original exception is
            // kept as the cause.
            BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("common");
            throw new PersistenceException( bundle.getString("common.error.parse.input.stream"), ex ); 
       }
    }

    /**
     * Load the availability criteria in this rule.
     * 
     * @param rootElement
     * @param ar
     * @throws PersistenceException 
     */
    private void loadCriteria(Element rootElement, AvailabilityRule ar) throws PersistenceException
    {
        // The list is replaced with a new empty list first, so a rule with no CRITERIA_LIST
        // element ends up with an empty list, never one holding stale criteria.
        ar.setAvailabilityCriteria(new ArrayList<AvailabilityCriteria>());
        Element critListElement = XmlUtil.getFirstNamedElement(rootElement, STR_XML_CRITERIA_LIST, false);
        if(critListElement != null) {
            // Reads only direct children of the list; each criteria type is chosen by exact
            // element name.
            NodeList childList = critListElement.getChildNodes();
            for(int nLoop = 0; nLoop < childList.getLength(); nLoop++) {
                Node childNode = childList.item(nLoop);
                AvailabilityCriteria crit = null;
                // Text and whitespace nodes between elements are not Elements and are skipped.
                if(childNode instanceof Element) {
                    Element critElement = (Element)childNode;

                    //acl criteria
                    if(childNode.getNodeName().equals(STR_XML_ACL_CRITERIA) ) {
                        ACLCriteria aclCrit = new ACLCriteria();
                        // The ACL criteria id is loaded before any predicates because each
                        // predicate copies it as its criteria id below.
                        aclCrit.setId(loadId(aclCrit.getDataType(), critElement));
                        aclCrit.setGroupPredicates(new ArrayList<ACLGroupPredicate>());
                        aclCrit.setUserPredicates(new ArrayList<ACLUserPredicate>());

                        //groups
                        Element groupsElement = XmlUtil.getFirstNamedElement(critListElement, STR_XML_GROUPS);
                        // GROUPS is looked up under the criteria list element rather than under
                        // the ACL element, which is where the persister writes it.
                        if(groupsElement != null) {
                            NodeList groupIdList = groupsElement.getChildNodes();
                            for(int pLoop = 0; pLoop < groupIdList.getLength(); pLoop++) {
                                Node predNode = groupIdList.item(pLoop);
                                if(predNode instanceof Element) {
                                    Element predElement = (Element)predNode;
                                    // Only GROUP_ID children become predicates; any other child of
                                    // GROUPS is ignored.
                                    if(predElement.getNodeName().equals(STR_XML_GROUP_ID)) {
                                        ACLGroupPredicate groupPred = new ACLGroupPredicate();
                                        // The group id is read from the "value" attribute of
                                        // GROUP_ID, the attribute the persister writes mapped ids
                                        // into.
                                        String groupId = predElement.getAttribute(STR_XML_ATTR_VALUE);
                                        if(groupId == null) {
                                            groupId = "";
                                        }
                                        groupPred.setGroupId(XmlUtil.parseId(_pm.getContainer(), Group.DATA_TYPE, groupId));
                                        // Links the predicate to its ACL criteria through the id
                                        // loaded from the criteria element earlier.
                                        groupPred.setCriteriaId(aclCrit.getId());
                                        aclCrit.getGroupPredicates().add(groupPred);
                                    }
                                }
                            }
                        }

                        //users
                        Element usersElement = XmlUtil.getFirstNamedElement(critListElement, STR_XML_USERS);
                        // USERS is handled the same way as GROUPS: it is found under the criteria
                        // list, and only its USER_ID children with a "value" attribute become user
                        // predicates.
                        if(usersElement != null) {
                            NodeList userIdList = usersElement.getChildNodes();
                            for(int pLoop = 0; pLoop < userIdList.getLength(); pLoop++) {
                                Node predNode = userIdList.item(pLoop);
                                if(predNode instanceof Element) {
                                    Element predElement = (Element)predNode;
                                    if(predElement.getNodeName().equals(STR_XML_USER_ID)) {
                                        ACLUserPredicate userPred = new ACLUserPredicate();
                                        String userId = predElement.getAttribute(STR_XML_ATTR_VALUE);
                                        if(userId == null) {
                                            userId = "";
                                        }
                                        userPred.setUserId(XmlUtil.parseId(_pm.getContainer(), User.DATA_TYPE, userId));
                                        // Uses the same criteria id as the group predicates, so
                                        // all predicates point at this one ACL criteria.
                                        userPred.setCriteriaId(aclCrit.getId());
                                        aclCrit.getUserPredicates().add(userPred);
                                    }
                                }
                            }
                        }
                        crit = aclCrit;

                    //date range criteria
                    } else if(childNode.getNodeName().equals(STR_XML_DATE_RANGE_CRITERIA) ) {
                        DateRangeCriteria drCrit = new DateRangeCriteria();
                        drCrit.setId(loadId(drCrit.getDataType(), critElement));
                        // Start and end dates are read as value elements and passed through
                        // XmlUtil.parseDate with a null second argument.
                        drCrit.setStartDate(XmlUtil.parseDate(XmlUtil.getValueElementValue(critElement, STR_XML_START_DATE), null));
                        drCrit.setEndDate(XmlUtil.parseDate(XmlUtil.getValueElementValue(critElement, STR_XML_END_DATE), null));
                        crit = drCrit;

                    //content reveiwed criteria
                    } else if(childNode.getNodeName().equals(STR_XML_CONTENT_REVIEWED_CRITERIA)) {
                        ContentReviewedCriteria crCrit = new ContentReviewedCriteria();
                        crCrit.setId(loadId(crCrit.getDataType(), critElement));
                        String contentId = XmlUtil.getValueElementValue(critElement, STR_XML_REVIEWED_CONTENT_ID);
                        // The reviewed content id is resolved as a Content id, separate from the
                        // rule's own content id.
                        crCrit.setReviewedContentId(XmlUtil.parseId(_pm.getContainer(), Content.DATA_TYPE, contentId));
                        crit = crCrit;

                    //grade completed criteria
                    } else if(childNode.getNodeName().equals(STR_XML_GRADE_COMPLETED_CRITERIA)) {
                        GradeCompletedCriteria gcCrit = new GradeCompletedCriteria();
                        gcCrit.setId(loadId(gcCrit.getDataType(), critElement));
                        String odId = XmlUtil.getValueElementValue(critElement, STR_XML_OUTCOME_DEFINITION_ID);
                        // Grade-completed and grade-range criteria both resolve
                        // OUTCOME_DEFINITION_ID as an OutcomeDefinition id.
                        gcCrit.setOutcomeDefinitionId(XmlUtil.parseId(_pm.getContainer(), OutcomeDefinition.DATA_TYPE, odId));
                        crit = gcCrit;
                        
                    //grade range criteria
                    } else if(childNode.getNodeName().equals(STR_XML_GRADE_RANGE_CRITERIA)) {
                        GradeRangeCriteria grCrit = new GradeRangeCriteria();
                        grCrit.setId(loadId(grCrit.getDataType(), critElement));
                        String odId = XmlUtil.getValueElementValue(critElement, STR_XML_OUTCOME_DEFINITION_ID);
                        grCrit.setOutcomeDefinitionId(XmlUtil.parseId(_pm.getContainer(), OutcomeDefinition.DATA_TYPE, odId));
                        
                        String strMaxScore = XmlUtil.getValueElementValue(critElement, STR_XML_MAX_SCORE);
                        // The score is set only for non-empty text; for example "85.5" parses to
                        // 85.5f, while "abc" throws and is caught below, so the max score stays
                        // unset instead of failing the whole load.
                        if(StringUtil.notEmpty(strMaxScore)) {
                            try {
                                float maxScore = Float.parseFloat(strMaxScore);
                                grCrit.setMaxScore(new Float(maxScore));
                            } catch (NumberFormatException nfe) {
                                // an unparsable score leaves it unset
                            }
                        }
                        String strMinScore = XmlUtil.getValueElementValue(critElement, STR_XML_MIN_SCORE);
                        // The min score follows the same rule as the max: empty or unparsable text
                        // leaves it unset, and the two are parsed independently.
                        if(StringUtil.notEmpty(strMinScore)) {
                            try {
                                float minScore = Float.parseFloat(strMinScore);
                                grCrit.setMinScore(new Float(minScore));
                            } catch (NumberFormatException nfe) {
                                // an unparsable score leaves it unset
                            }
                        }
                        
                        crit = grCrit;
                    }
                    // crit is still null for an element whose name matches no criteria type; such
                    // elements are dropped, and only recognized criteria are linked to the rule
                    // and added.
                    if(crit != null) {
                        crit.setRuleId(ar.getId());
                        ar.getAvailabilityCriteria().add(crit);
                    }
                }
            }
        }
    }


 }
