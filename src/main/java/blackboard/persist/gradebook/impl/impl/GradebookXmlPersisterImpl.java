package blackboard.persist.gradebook.impl.impl;

import blackboard.data.BbAttributes;
import blackboard.data.ValidationException;
import blackboard.data.gradebook.impl.Attempt;
import blackboard.data.gradebook.impl.GradeBookSettings;
import blackboard.data.gradebook.impl.Gradebook;
import blackboard.data.gradebook.impl.Outcome;
import blackboard.data.gradebook.impl.OutcomeDefinition;
import blackboard.data.gradebook.impl.OutcomeDefinitionCategory;
import blackboard.data.gradebook.impl.OutcomeDefinitionScale;
import blackboard.data.gradebook.impl.OutcomeDefinitionScaleSymbol;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.xml.XmlUtil;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML Persister for Gradebook objects.
 */
public class GradebookXmlPersisterImpl extends BaseXmlPersister implements GradebookXmlDef
{
  /**
   * Persists a Gradebook with its settings, categories, scales and outcome definitions.
   * 
   * @param obj
   * @param doc
   * @param includeUserData
   * @return Element
   */
  public Element persist(Gradebook obj, Document doc, boolean includeUserData)
      throws ValidationException, PersistenceException
  {
    // ROOT element
    Element rootElement = XmlUtil.buildElement(doc, "GRADEBOOK", null);

    // Append Gradebook Settings to the root.
    rootElement.appendChild(persistGradebookSettings(obj.getGradebookSettings(), doc));

    // Add the Categories to the rootElement.
    Element categoriesElement = XmlUtil.buildChildElement(doc, rootElement, "CATEGORIES", null);
    // CATEGORIES, SCALES and OUTCOMEDEFINITIONS are always emitted, even when their lists are
    // empty. Nested lists such as symbols, outcomes and attempts are left out entirely when they
    // are empty.
    List categories = obj.getOutcomeDefinitionCategories();
    for (int i = 0; i < categories.size(); i++)
    {
      // The list is raw, so an element of any other type fails here with a ClassCastException.
      // Elements are written in list order.
      OutcomeDefinitionCategory cat = (OutcomeDefinitionCategory) categories.get(i);
      categoriesElement.appendChild(persistOutcomeDefinitionCategory(cat, doc));
    }

    // Add the Scales to the rootElemement.
    Element scalesElement = XmlUtil.buildChildElement(doc, rootElement, "SCALES", null);
    List scales = obj.getOutcomeDefinitionScales();
    for (int i = 0; i < scales.size(); i++)
    {
      // Raw list cast; any element that is not an OutcomeDefinitionScale throws
      // ClassCastException.
      OutcomeDefinitionScale scale = (OutcomeDefinitionScale) scales.get(i);
      scalesElement.appendChild(persistOutcomeDefinitionScale(scale, doc));
    }

    // Add the OutcomeDefinitions to the root element.
    Element outcomeDefinitionsElement = XmlUtil.buildChildElement(doc, rootElement,
        "OUTCOMEDEFINITIONS", null);
    // Categories and scales are written before the definitions, which refer to them through
    // CATEGORYID and SCALEID.
    List outcomeDefinitions = obj.getOutcomeDefinitions();
    for (int i = 0; i < outcomeDefinitions.size(); i++)
    {
      // Raw list cast; any element that is not an OutcomeDefinition throws ClassCastException.
      OutcomeDefinition od = (OutcomeDefinition) outcomeDefinitions.get(i);
      // includeUserData is passed down only to decide whether outcomes and their attempts are
      // written. Settings, categories, scales and definition fields are written either way.
      outcomeDefinitionsElement.appendChild(persistOutcomeDefinition(od, doc, includeUserData));
    }

    return rootElement;
  }

  /**
   * Persists the Gradebook Settings.
   * 
   * @param obj
   * @param doc
   * @return Element
   */
  public Element persistGradebookSettings(GradeBookSettings obj, Document doc)
  {
    // Settings
    Element rootElement = XmlUtil.buildElement(doc, "SETTINGS", null);

    // Show First Last
    XmlUtil.buildChildValueElement(doc, rootElement, "SHOWFIRSTLAST",
        String.valueOf(obj.isFirstLastDisplayed()));

    // Show Last First
    XmlUtil.buildChildValueElement(doc, rootElement, "SHOWLASTFIRST",
        String.valueOf(obj.isLastFirstDisplayed()));

    // Show Student Id
    XmlUtil.buildChildValueElement(doc, rootElement, "SHOWSTUDENTID",
        String.valueOf(obj.isStudentIdDisplayed()));

    // Show User Id
    XmlUtil.buildChildValueElement(doc, rootElement, "SHOWUSERID", String.valueOf(obj
        .isUserIdDisplayed()));

    // Weight Type
    XmlUtil.buildChildValueElement(doc, rootElement, "WEIGHTTYPE", XmlUtil.writeBbEnum(obj
        .getWeightType()));

    return rootElement;
  }

  /**
   * Persists the OutcomeDefinitionCategories
   * 
   * @param obj
   * @param doc
   * @return Element
   */
  public Element persistOutcomeDefinitionCategory(OutcomeDefinitionCategory obj, Document doc)
      throws ValidationException, PersistenceException
  {
    // DESCRIPTION uses buildChildElement while TITLE uses buildChildValueElement, so the two text
    // fields may be written in different forms.
    Element rootElement = XmlUtil.buildElement(doc, "CATEGORY", null);

    // ID
    persistId(obj, rootElement);

    // Title
    XmlUtil.buildChildValueElement(doc, rootElement, "TITLE", obj.getPersistentTitle());

    // Description
    XmlUtil.buildChildElement(doc, rootElement, "DESCRIPTION", obj.getPersistentDescription());

    // Dates Element
    Element datesElement = XmlUtil.buildChildElement(doc, rootElement, "DATES", null);

    // Date Created
    XmlUtil.buildChildValueElement(doc, datesElement, "CREATED",
        XmlUtil.formatDate(obj.getDateCreated()));

    // Date Modifed
    XmlUtil.buildChildValueElement(doc, datesElement, "UPDATED",
        XmlUtil.formatDate(obj.getDateModified()));

    // Weight
    XmlUtil.buildChildValueElement(doc, rootElement, "WEIGHT", String.valueOf(obj.getWeight()));

    // Is User Defined
    XmlUtil.buildChildValueElement(doc, rootElement, "ISUSERDEFINED", String.valueOf(obj
        .isUserDefined()));

    // Is Calculated
    XmlUtil.buildChildValueElement(doc, rootElement, "ISCALCULATED", String.valueOf(obj
        .isCalculated()));

    // Is Scorable
    XmlUtil.buildChildValueElement(doc, rootElement, "ISSCORABLE", String.valueOf(obj
        .isScorable()));

    return rootElement;
  }

  /**
   * Persist an OutcomeDefinitionScale
   * 
   * @param obj
   * @param doc
   * @return Element
   */
  public Element persistOutcomeDefinitionScale(OutcomeDefinitionScale obj, Document doc)
      throws ValidationException, PersistenceException
  {
    Element rootElement = XmlUtil.buildElement(doc, "SCALE", null);

    // Scale Id
    persistId(obj, rootElement);

    // Title
    XmlUtil.buildChildValueElement(doc, rootElement, "TITLE", obj.getPersistentTitle());

    // Is User Defined
    XmlUtil.buildChildValueElement(doc, rootElement, "ISUSERDEFINED", String.valueOf(obj
        .isUserDefined()));

    // Is Tabular Scale
    XmlUtil.buildChildValueElement(doc, rootElement, "ISTABULARSCALE", String.valueOf(obj
        .isTabularScale()));

    // Is Percentage Scale
    XmlUtil.buildChildValueElement(doc, rootElement, "ISPERCENTAGE", String.valueOf(obj
        .isPercentageScale()));

    // Is Numeric Scale
    XmlUtil.buildChildValueElement(doc, rootElement, "ISNUMERIC",
        String.valueOf(obj.isNumericScale()));

    // Scale Type
    XmlUtil.buildChildValueElement(doc, rootElement, "TYPE", XmlUtil.writeBbEnum(getScaleType(obj)));

    // Symbols
    if (obj.getSymbolCount() > 0)
    {
      // SYMBOLS is created only when the scale has at least one symbol, so a scale without symbols
      // has no SYMBOLS child.
      Element symbolsElement = XmlUtil.buildChildElement(doc, rootElement, "SYMBOLS", null);

      // The symbol count is read again on every pass, and symbols are written in index order
      // starting at 0.
      for (int i = 0; i < obj.getSymbolCount(); i++)
      {
        OutcomeDefinitionScaleSymbol symbol = obj.getSymbol(i);

        symbolsElement.appendChild(persistOutcomeDefinitionScaleSymbol(symbol, doc));
      }
    }

    return rootElement;
  }

  /**
   * Persist an  OutcomeDefinitionScaleSymbol
   * 
   * @param obj
   * @param doc
   * @return Element
   */
  public Element persistOutcomeDefinitionScaleSymbol(OutcomeDefinitionScaleSymbol obj, Document doc)
      throws ValidationException, PersistenceException
  {
    // The symbol text goes under TITLE. Both bounds and the absolute translation are written with
    // String.valueOf, so they appear as Java's own text form of the values.
    Element rootElement = XmlUtil.buildElement(doc, "SYMBOL", null);

    // Id
    persistId(obj, rootElement);

    // Title
    XmlUtil.buildChildValueElement(doc, rootElement, "TITLE", obj.getSymbol());

    // Lower Bound
    XmlUtil
        .buildChildValueElement(doc, rootElement, "LOWERBOUND", String.valueOf(obj.getLowerBound()));

    // Upper Bound
    XmlUtil
        .buildChildValueElement(doc, rootElement, "UPPERBOUND", String.valueOf(obj.getUpperBound()));

    // Aboslute Translation
    XmlUtil.buildChildValueElement(doc, rootElement, "ABSOLUTETRANSLATION", String.valueOf(obj
        .getAbsoluteTranslation()));

    return rootElement;
  }

  /**
   * Persists an OutcomeDefinition object.
   * 
   * @param obj
   * @param doc
   * @param includeUserData
   * @return Element
   */
  public Element persistOutcomeDefinition(OutcomeDefinition obj, Document doc,
      boolean includeUserData) throws ValidationException, PersistenceException
  {
    // The DATES child groups created, updated and due dates, while EXTERNALREF is filled from the
    // link id.
    Element rootElement = XmlUtil.buildElement(doc, "OUTCOMEDEFINITION", null);

    // Grade Id
    persistId(obj, rootElement);

    // Title
    XmlUtil.buildChildValueElement(doc, rootElement, "TITLE", obj.getPersistentTitle());

    // Description
    XmlUtil.buildChildElement(doc, rootElement, "DESCRIPTION", obj.getPersistentDescription());

    // Dates
    Element datesElement = XmlUtil.buildChildElement(doc, rootElement, "DATES", null);

    // Date Created
    XmlUtil.buildChildValueElement(doc, datesElement, "CREATED",
        XmlUtil.formatDate(obj.getDateCreated()));

    // Date Modified
    XmlUtil.buildChildValueElement(doc, datesElement, "UPDATED",
        XmlUtil.formatDate(obj.getDateModified()));

    // Due Date
    XmlUtil.buildChildValueElement(doc, datesElement, "DUE", XmlUtil.formatDate(obj
        .getDueDate()));

    // External Ref ( Use Link Id )
    XmlUtil.buildChildValueElement(doc, rootElement, "EXTERNALREF", obj.getLinkId());

    // Handler Url
    XmlUtil.buildChildValueElement(doc, rootElement, "HANDLERURL", obj.getHandlerUrl());

    // Analysis Url
    XmlUtil.buildChildValueElement(doc, rootElement, "ANALYSISURL", obj.getAnalysisUrl());

    // Weight
    XmlUtil.buildChildValueElement(doc, rootElement, "WEIGHT", String.valueOf(obj.getWeight()));

    // Points Possible
    XmlUtil.buildChildValueElement(doc, rootElement, "POINTSPOSSIBLE", String
        .valueOf(obj.getPossible()));

    // Is Visible
    XmlUtil.buildChildValueElement(doc, rootElement, "ISVISIBLE", String.valueOf(obj
        .isVisible()));

    // Calculation Type
    XmlUtil.buildChildValueElement(doc, rootElement, "CALCULATIONTYPE", XmlUtil
        .writeBbEnum(obj.getCalculationType()));

    // Is Calculated
    XmlUtil.buildChildValueElement(doc, rootElement, "ISCALCULATED", String
        .valueOf(obj.isCalculated()));

    // Is Scorable
    XmlUtil.buildChildValueElement(doc, rootElement, "ISSCORABLE", String.valueOf(obj
        .isScorable()));

    // Category Id
    Element categoryIdElement = XmlUtil.buildChildElement(doc, rootElement, "CATEGORYID", null);
    // The id returned by persistMappedId is stored back on the definition through its setter, so
    // persisting changes the source object as well as writing XML. The same write-back happens for
    // the scale, content and ASI data ids below, so a caller that reuses this object afterwards
    // sees the returned values.
    obj.setCategoryId(persistMappedId(obj.getCategoryId(), categoryIdElement,
        "value"));

    // Scale Id
    Element scaleIdElement = XmlUtil.buildChildElement(doc, rootElement, "SCALEID", null);
    obj.setScaleId(persistMappedId(obj.getScaleId(), scaleIdElement, "value"));

    // Content Id
    Element contentIdElement = XmlUtil.buildChildElement(doc, rootElement, "CONTENTID", null);
    obj.setContentId(persistMappedId(obj.getContentId(), contentIdElement, "value"));

    // ASI Data Id
    Element asiDataIdElement = XmlUtil.buildChildElement(doc, rootElement, "ASIDATAID", null);
    obj.setAsiDataId(persistMappedId(obj.getAsiDataId(), asiDataIdElement, "value"));

    // Outcomes
    if (obj.getOutcomeCount() > 0 && includeUserData == true)
    {
      // OUTCOMES is written only when includeUserData is true and at least one outcome exists.
      // When either fails there is no OUTCOMES element at all, not an empty one, and attempts are
      // skipped with the outcomes.
      Element outcomesElement = XmlUtil.buildChildElement(doc, rootElement, "OUTCOMES", null);

      for (int i = 0; i < obj.getOutcomeCount(); i++)
      {
        Outcome outcome = obj.getOutcome(i);

        outcomesElement.appendChild(persistOutcome(outcome, doc));
      }
    }

    return rootElement;
  }

  /**
   * Persists an  Outcome
   * 
   * @param obj
   * @param doc
   * @return Element
   */
  public Element persistOutcome(Outcome obj, Document doc) throws ValidationException,
      PersistenceException
  {
    // getAggregationModel() must not return null, since toFieldName() is called on it directly and
    // would throw NullPointerException.
    Element rootElement = XmlUtil.buildElement(doc, "OUTCOME", null);

    // Id
    persistId(obj, rootElement);

    // Course Membership Id
    Element cmIdElement = XmlUtil.buildChildElement(doc, rootElement, "COURSEMEMBERSHIPID", null);
    // As with the definition ids, the mapped value is set back on the outcome, so persisting an
    // outcome changes its course membership id field.
    obj.setCourseMembershipId(persistMappedId(obj.getCourseMembershipId(), cmIdElement,
        "value"));

    // Aggregation Model
    XmlUtil.buildChildValueElement(doc, rootElement, "AGGREGATIONMODEL", obj.getAggregationModel().toFieldName());

    // Attempts
    if (obj.getAttemptCount() > 0)
    {
      // ATTEMPTS is written only for outcomes with at least one attempt, so an outcome without
      // attempts has no ATTEMPTS child.
      Element attemptsElement = XmlUtil.buildChildElement(doc, rootElement, "ATTEMPTS", null);

      for (int i = 0; i < obj.getAttemptCount(); i++)
      {
        Attempt attempt = obj.getAttempt(i);

        attemptsElement.appendChild(persistAttempt(attempt, doc));
      }
    }

    return rootElement;
  }

  /**
   * Persists an  Attempt
   * 
   * @param obj
   * @param doc
   * @return Element
   */
  public Element persistAttempt(Attempt obj, Document doc) throws ValidationException,
      PersistenceException
  {
    // getStatus() must not return null, since toFieldName() is called on it directly and would
    // throw NullPointerException.
    Element rootElement = XmlUtil.buildElement(doc, "ATTEMPT", null);

    // Id
    persistId(obj, rootElement);

    // Result Object Id
    Element resultObjectIdElement = XmlUtil.buildChildElement(doc, rootElement, "RESULTOBJECTID", null);
    // The result object id returned by persistMappedId replaces the attempt's own value, so
    // persisting the attempt changes it.
    obj.setResultObjectId(persistMappedId(obj.getResultObjectId(), resultObjectIdElement, "value"));

    // Score
    XmlUtil.buildChildValueElement(doc, rootElement, "SCORE", String.valueOf(obj.getScore()));

    // Grade
    XmlUtil.buildChildValueElement(doc, rootElement, "GRADE", obj.getGrade());

    // Status
    XmlUtil.buildChildValueElement(doc, rootElement, "STATUS", obj.getStatus().toFieldName());

    // Date Attempted
    XmlUtil.buildChildValueElement(doc, rootElement, "DATEATTEMPTED", XmlUtil.formatDate(obj
        .getAttemptedDate()));

    // External Ref Id ( Using the Link Ref Id )
    XmlUtil.buildChildValueElement(doc, rootElement, "EXTERNALREF", obj.getLinkRefId());

    // Student Comments
    XmlUtil.buildChildElement(doc, rootElement, "STUDENTCOMMENTS", obj.getStudentComments());

    // Instructor Comments
    XmlUtil
        .buildChildElement(doc, rootElement, "INSTRUCTORCOMMENTS", obj.getInstructorComments());

    // Instructor Notes
    XmlUtil.buildChildElement(doc, rootElement, "INSTRUCTORNOTES", obj.getInstructorNotes());

    return rootElement;
  }

  /* Private Methods */

  /**
   * Gets the scale type using the bbAttributes off of the scale.
   * 
   * @return OutcomeDefinitionScale.Type
   */
  private OutcomeDefinitionScale.Type getScaleType(OutcomeDefinitionScale scale)
  {
    // Reads the scale's attribute bag directly, so the result depends on how the "Type" attribute
    // was populated.
    BbAttributes bbAttribs = scale.getBbAttributes();
    // The scale type comes from the "Type" attribute rather than a typed getter. A value of any
    // other enum class makes this cast throw ClassCastException.
    return (OutcomeDefinitionScale.Type) bbAttribs.getBbEnum("Type");
  }
}
