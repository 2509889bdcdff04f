/*
 * Builds a Gradebook object tree from an XML DOM whose root must be a GRADEBOOK element. The
 * top-level load reads an optional SETTINGS child, then the CATEGORIES, SCALES and
 * OUTCOMEDEFINITIONS lists, and hands each matching child element to its own loader method.
 * Outcome definitions can in turn load OUTCOME children, and each outcome loads its ATTEMPT
 * children, so control descends one level per nested list. Every loader first checks its element's
 * name and throws IllegalArgumentException on a mismatch, then reads the id through the inherited
 * loadId and the other fields from named child elements. Enum classes used for parsing are
 * resolved by name on first use and cached in static fields that all instances share.
 */
package blackboard.persist.gradebook.impl.impl;

import blackboard.data.BbAttributes;
import blackboard.data.content.Content;
import blackboard.data.course.CourseMembership;
import blackboard.data.gradebook.impl.Attempt;
import blackboard.data.gradebook.impl.GradeBookSettings;
import blackboard.data.gradebook.impl.Gradebook;
import blackboard.data.gradebook.impl.IAttempt;
import blackboard.data.gradebook.impl.Outcome;
import blackboard.data.gradebook.impl.OutcomeDefinition;
import blackboard.data.gradebook.impl.OutcomeDefinitionCategory;
import blackboard.data.gradebook.impl.OutcomeDefinitionScale;
import blackboard.data.gradebook.impl.OutcomeDefinitionScaleSymbol;
import blackboard.persist.DataType;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.xml.XmlUtil;

import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Relies on loadId and the _pm field, which it does not declare itself; _pm supplies the
 * persistence container that every cross-reference id below is parsed against.
 */
public class GradebookXmlLoaderImpl extends BaseXmlLoader implements GradebookXmlDef
{
  /**
   * Parses the stream into a DOM and delegates to load(Element). Any Exception raised during
   * parsing or loading, including the IllegalArgumentException for a wrong root name and a
   * NumberFormatException from a non-numeric field, is wrapped in a PersistenceException, so
   * callers of this overload see only that checked type. Errors such as NoClassDefFoundError from
   * classForName are not caught and pass through unchanged.
   */
  public Gradebook load (InputStream is,
                         boolean bIncludeOutcomes)
          throws IllegalArgumentException,
                 PersistenceException
  {
    try
    {
      return load (XmlUtil.createDocFromInputStream (is).getDocumentElement (),
                   bIncludeOutcomes);
    }
    catch (Exception e)
    {
      throw new PersistenceException ("Unable to parse provided InputStream.",
                                      e);
    }
  }

  /**
   * Reads a whole gradebook from a GRADEBOOK element. SETTINGS is optional, and when it is absent
   * the gradebook keeps the settings its constructor gave it. The three lists are walked in
   * document order, so each list in the gradebook keeps the order the XML gives it.
   */
  public Gradebook load (Element rootElement,
                         boolean bIncludeOutcomes)
          throws IllegalArgumentException,
                 PersistenceException
  {
    if (! rootElement.getNodeName ().equals ("GRADEBOOK"))
    {
      // See if the root node is the GRADEBOOK node.
      throw new IllegalArgumentException ();
    }
    Gradebook obj = new Gradebook ();
    Element child = XmlUtil.getFirstNamedElement (rootElement, "SETTINGS", false);
    if (null != child)
    {
      obj._gbSettings = loadGradebookSettings (child);
    }
    // Load the object-specific arrays.
    Element arrayElement = XmlUtil.getFirstNamedElement (rootElement, "CATEGORIES", false);
    NodeList nl = arrayElement.getChildNodes ();
    for (int i=0; i<nl.getLength (); i++)
    {
      Node node = nl.item (i);
      // getChildNodes also returns whitespace text and comment nodes, so only element children are
      // considered, and of those only the ones named CATEGORY; any other element name is skipped
      // silently.
      if (node.getNodeType () == Node.ELEMENT_NODE)
      {
        if (node.getNodeName ().equals ("CATEGORY"))
        {
          OutcomeDefinitionCategory odc = loadOutcomeDefinitionCategory (
              (Element) node);
          obj.getOutcomeDefinitionCategories ().add (odc);
        }
      }
    }
    arrayElement = XmlUtil.getFirstNamedElement (rootElement, "SCALES", false);
    nl = arrayElement.getChildNodes ();
    for (int i=0; i<nl.getLength (); i++)
    {
      Node node = nl.item (i);
      if (node.getNodeType () == Node.ELEMENT_NODE)
      {
        // Same filtering as the category loop: only SCALE elements become scales, added in
        // document order.
        if (node.getNodeName ().equals ("SCALE"))
        {
          OutcomeDefinitionScale scale = loadOutcomeDefinitionScale (
              (Element) node);
          obj.getOutcomeDefinitionScales ().add (scale);
        }
      }
    }
    arrayElement = XmlUtil.getFirstNamedElement (rootElement, "OUTCOMEDEFINITIONS", false);
    nl = arrayElement.getChildNodes ();
    for (int i=0; i<nl.getLength (); i++)
    {
      Node node = nl.item (i);
      if (node.getNodeType () == Node.ELEMENT_NODE)
      {
        if (node.getNodeName ().equals ("OUTCOMEDEFINITION"))
        {
          // bIncludeOutcomes is passed down unchanged, so each definition decides on its own
          // whether to read its OUTCOMES list.
          OutcomeDefinition od = loadOutcomeDefinition (
              (Element) node, bIncludeOutcomes);
          obj.getOutcomeDefinitions ().add (od);
        }
      }
    }
    return obj;
  }

  /**
   * Each display flag gives parseBoolean the object's current getter value as its second argument.
   * That way the value set by the GradeBookSettings constructor is the one offered to the parser
   * as the default for that flag.
   */
  public GradeBookSettings loadGradebookSettings  (Element rootElement)
          throws IllegalArgumentException,
                 PersistenceException
  {
    if (! rootElement.getNodeName ().equals ("SETTINGS"))
    {
      // See if the root node is the SETTINGS node.
      throw new IllegalArgumentException ();
    }
    GradeBookSettings obj = new GradeBookSettings ();
    // Load the generic attributes.
    obj.setId (loadId (obj.getDataType (), rootElement));

    // Load the object-specific attributes.
    obj.setFirstLastDisplayed (XmlUtil.parseBoolean (
        XmlUtil.getValueElementValue (rootElement, "SHOWFIRSTLAST"),
        obj.isFirstLastDisplayed ()));
    obj.setLastFirstDisplayed (XmlUtil.parseBoolean (
        XmlUtil.getValueElementValue (rootElement, "SHOWLASTFIRST"),
        obj.isLastFirstDisplayed ()));
    obj.setStudentIdDisplayed (XmlUtil.parseBoolean (
        XmlUtil.getValueElementValue (rootElement, "SHOWSTUDENTID"),
        obj.isStudentIdDisplayed ()));
    obj.setUserIdDisplayed (XmlUtil.parseBoolean (
        XmlUtil.getValueElementValue (rootElement, "SHOWUSERID"),
        obj.isUserIdDisplayed ()));
    // WEIGHTTYPE is optional, and without it the constructor's weight type stays in place. When it
    // is present, its text is mapped to a WeightType with WeightType.DEFAULT passed as the
    // fallback.
    Element typeElement = XmlUtil.getFirstNamedElement (rootElement,
                                                     "WEIGHTTYPE",
                                                     false);
    if (null != typeElement)
    {
      String strTemp = XmlUtil.getValueElementValue (typeElement);
      // The ternary caches the resolved class in weightTypeClass the first time it is used, so
      // Class.forName runs only while the field is still null.
      obj.setWeightType ((GradeBookSettings.WeightType)
          XmlUtil.parseBbEnum (strTemp,
                               weightTypeClass == null ?
                               weightTypeClass = classForName ("blackboard.data.gradebook.impl.GradeBookSettings$WeightType") :
                               weightTypeClass,
      GradeBookSettings.WeightType.DEFAULT));
    }
    return obj;
  }

  public OutcomeDefinitionCategory loadOutcomeDefinitionCategory  (
      Element rootElement)
          throws IllegalArgumentException,
                 PersistenceException
  {
    if (! rootElement.getNodeName ().equals ("CATEGORY"))
    {
      // See if the root node is the CATEGORY node.
      throw new IllegalArgumentException ();
    }
    OutcomeDefinitionCategory obj = new OutcomeDefinitionCategory ();
    // Load the generic attributes.
    obj.setId (loadId (obj.getDataType (), rootElement));

    // Load the object-specific attributes.
    obj.setTitle (XmlUtil.getValueElementValue (rootElement, "TITLE"));
    obj.setDescription (XmlUtil.getElementValue  (rootElement, "DESCRIPTION"));
    // DATES is optional. UPDATED is parsed with the created date as its fallback argument, so
    // CREATED has to be set first; swapping these two lines would pass the constructor's created
    // date instead.
    Element datesElement = XmlUtil.getFirstNamedElement (rootElement, "DATES", false);
    if (null != datesElement)
    {
      obj.setDateCreated (XmlUtil.parseDate (XmlUtil.getValueElementValue (datesElement, "CREATED")));
      obj.setDateModified (XmlUtil.parseDate (XmlUtil.getValueElementValue (datesElement, "UPDATED"),
                                              obj.getDateCreated ()));
    }
    // WEIGHT must hold numeric text, because Float.parseFloat throws NumberFormatException on
    // input such as "abc"; "12.5" becomes 12.5f.
    obj.setWeight (Float.parseFloat (XmlUtil.getValueElementValue (rootElement, "WEIGHT")));
    obj.setUserDefined (XmlUtil.parseBoolean (XmlUtil.getValueElementValue (rootElement,
                                                                            "ISUSERDEFINED"),
                                              obj.isUserDefined ()));
    obj.setCalculated (XmlUtil.parseBoolean (XmlUtil.getValueElementValue (rootElement,
                                                                           "ISCALCULATED"),
                                             obj.isCalculated ()));
    obj.setScorable (XmlUtil.parseBoolean (XmlUtil.getValueElementValue (rootElement,
                                                                            "ISSCORABLE"),
                                           obj.isScorable ()));
    return obj;
  }

  /**
   * The four flags are read before any object exists, because when TYPE is missing they decide the
   * Type, and Type.newInstance then decides what object is built.
   */
  public OutcomeDefinitionScale loadOutcomeDefinitionScale  (
      Element rootElement)
          throws IllegalArgumentException,
                 PersistenceException
  {
    if (! rootElement.getNodeName ().equals ("SCALE"))
    {
      // See if the root node is the SCALE node.
      throw new IllegalArgumentException ();
    }

    // The second arguments differ per flag: ISUSERDEFINED, ISTABULARSCALE and ISNUMERIC pass true,
    // while ISPERCENTAGE passes false.
    boolean userDefined = XmlUtil.parseBoolean (
        XmlUtil.getValueElementValue (rootElement, "ISUSERDEFINED"), true);
    boolean tabularScale = XmlUtil.parseBoolean (
        XmlUtil.getValueElementValue (rootElement, "ISTABULARSCALE"), true);
    boolean percentageScale = XmlUtil.parseBoolean (
        XmlUtil.getValueElementValue (rootElement, "ISPERCENTAGE"), false);
    boolean numericScale = XmlUtil.parseBoolean (
        XmlUtil.getValueElementValue (rootElement, "ISNUMERIC"), true);
    OutcomeDefinitionScale.Type scaleType = null;
    Element typeElement = XmlUtil.getFirstNamedElement (rootElement,
        "TYPE",
        false);
    // An explicit TYPE takes priority over the flags, with Type.DEFAULT passed as the fallback for
    // text that does not match.
    if (null != typeElement)
    {
      String strTemp = XmlUtil.getValueElementValue (typeElement);
      scaleType = (OutcomeDefinitionScale.Type)
              XmlUtil.parseBbEnum (strTemp,
                                   scaleTypeClass == null ?
                                   scaleTypeClass = classForName ("blackboard.data.gradebook.impl.OutcomeDefinitionScale$Type") :
                                   scaleTypeClass,
          OutcomeDefinitionScale.Type.DEFAULT);
    }
    else
    {
      // No TYPE element: derive the type from the scale flags.
      if (tabularScale && ! percentageScale && numericScale)
      {
        scaleType = OutcomeDefinitionScale.Type.TABULAR;
      }
      else if (! tabularScale && percentageScale && numericScale)
      {
        // For example, ISTABULARSCALE false, ISPERCENTAGE true and ISNUMERIC true select PERCENT.
        scaleType = OutcomeDefinitionScale.Type.PERCENT;
      }
      else if (! tabularScale && ! percentageScale && numericScale)
      {
        scaleType = OutcomeDefinitionScale.Type.SCORE;
      }
      else if (! tabularScale && ! percentageScale && ! numericScale)
      {
        scaleType = OutcomeDefinitionScale.Type.TEXT;
      }
      else
      {
        // This branch catches any flag mix not matched above. For example, tabular true with
        // percentage true lands here, and so does tabular false, percentage true, numeric false,
        // because PERCENT needs numeric and SCORE and TEXT need percentage false.
        scaleType = OutcomeDefinitionScale.Type.DEFAULT;
      }
    }
    // The object is built only once the type is settled. The flags are then copied exactly as
    // read, so a TYPE element that disagrees with them is stored next to them without any
    // reconciliation.
    OutcomeDefinitionScale obj = scaleType.newInstance ();
    // Load the generic attributes.
    obj.setId (loadId (obj.getDataType (), rootElement));

    // Load the object-specific attributes.
    obj.setTitle (XmlUtil.getValueElementValue (rootElement, "TITLE"));
    obj.setUserDefined (userDefined);
    obj.setTabularScale (tabularScale);
    obj.setPercentageScale (percentageScale);
    obj.setNumericScale (numericScale);
    // The chosen type is recorded in the scale's BbAttributes rather than through a setter call
    // here; see setScaleType.
    setScaleType (obj, scaleType);

    // Load the object-specific arrays.
    Element arrayElement = XmlUtil.getFirstNamedElement (rootElement, "SYMBOLS", false);
    // Unlike the top-level lists, SYMBOLS is checked for null, so a scale without symbols loads
    // with none added. Symbols are added in document order through addSymbol.
    if (null != arrayElement)
    {
      NodeList nl = arrayElement.getChildNodes ();
      for (int i=0; i<nl.getLength (); i++)
      {
        Node node = nl.item (i);
        if (node.getNodeType () == Node.ELEMENT_NODE)
        {
          if (node.getNodeName ().equals ("SYMBOL"))
          {
            OutcomeDefinitionScaleSymbol symbol = loadOutcomeDefinitionScaleSymbol  (
                (Element) node);

            obj.addSymbol (symbol);
          }
        }
      }
    }
    return obj;
  }

  public OutcomeDefinitionScaleSymbol loadOutcomeDefinitionScaleSymbol  (
      Element rootElement)
          throws IllegalArgumentException,
                 PersistenceException
  {
    if (! rootElement.getNodeName ().equals ("SYMBOL"))
    {
      // See if the root node is the SYMBOL node.
      throw new IllegalArgumentException ();
    }
    OutcomeDefinitionScaleSymbol obj = new OutcomeDefinitionScaleSymbol ();
    // Load the generic attributes.
    obj.setId (loadId (obj.getDataType (), rootElement));

    // Load the object-specific attributes.
    obj.setSymbol (XmlUtil.getValueElementValue (rootElement, "TITLE"));
    // The symbol text comes from TITLE. The two bounds and ABSOLUTETRANSLATION must be numeric,
    // otherwise parseFloat throws NumberFormatException.
    obj.setLowerBound (Float.parseFloat (
        XmlUtil.getValueElementValue (rootElement, "LOWERBOUND")));
    obj.setUpperBound (Float.parseFloat (
        XmlUtil.getValueElementValue (rootElement, "UPPERBOUND")));
    obj.setAbsoluteTranslation (Float.parseFloat (
        XmlUtil.getValueElementValue (rootElement, "ABSOLUTETRANSLATION")));
    return obj;
  }

  public OutcomeDefinition loadOutcomeDefinition  (Element rootElement,
                                                   boolean bLoadOutcomes)
          throws IllegalArgumentException,
                 PersistenceException
  {
    if (! rootElement.getNodeName ().equals ("OUTCOMEDEFINITION"))
    {
      // See if the root node is the OUTCOMEDEFINITION node.
      throw new IllegalArgumentException ();
    }
    OutcomeDefinition obj = new OutcomeDefinition ();
    // Load the generic attributes.
    obj.setId (loadId (obj.getDataType (), rootElement));

    // Load the object-specific attributes.
    obj.setTitle (XmlUtil.getValueElementValue (rootElement, "TITLE"));
    obj.setDescription (XmlUtil.getElementValue  (rootElement, "DESCRIPTION"));
    // With DATES present, UPDATED falls back to the created date, so CREATED is parsed first. DUE
    // is parsed with the object's current due date as its fallback.
    Element datesElement = XmlUtil.getFirstNamedElement (rootElement, "DATES", false);
    if (null != datesElement)
    {
      obj.setDateCreated (XmlUtil.parseDate (XmlUtil.getValueElementValue (datesElement, "CREATED")));
      obj.setDateModified (XmlUtil.parseDate (XmlUtil.getValueElementValue (datesElement, "UPDATED"),
                                              obj.getDateCreated ()));
      obj.setDueDate (XmlUtil.parseDate (XmlUtil.getValueElementValue (datesElement, "DUE"),
                                         obj.getDueDate ()));
    }
    else
    {
      // Without a DATES element, read the dates directly under the root
      obj.setDateCreated (XmlUtil.parseDate (XmlUtil.getElementValue (rootElement, "dateCreated")));
      // This branch reads the lowercase dateCreated and dateModified children of the root through
      // getElementValue and never touches the due date.
      obj.setDateModified (XmlUtil.parseDate (XmlUtil.getElementValue (rootElement, "dateModified")));
    }
    // A value that is empty after trimming, for example "   ", is stored as null rather than as
    // blank text. Non-blank values are kept untrimmed, so " x " is stored as " x ".
    String strTemp = XmlUtil.getValueElementValue (rootElement, "EXTERNALREF");
    if (strTemp.trim ().length () == 0)
    {
      obj.setLinkId (null);
    }
    else
    {
      obj.setLinkId (strTemp);
    }
    // Same blank-to-null rule as EXTERNALREF.
    strTemp = XmlUtil.getValueElementValue (rootElement, "HANDLERURL");
    if (strTemp.trim ().length () == 0)
    {
      obj.setHandlerUrl (null);
    }
    else
    {
      obj.setHandlerUrl (strTemp);
    }
    // Same blank-to-null rule as EXTERNALREF.
    strTemp = XmlUtil.getValueElementValue (rootElement, "ANALYSISURL");
    if (strTemp.trim ().length () == 0)
    {
      obj.setAnalysisUrl (null);
    }
    else
    {
      obj.setAnalysisUrl (strTemp);
    }
    // Both WEIGHT and POINTSPOSSIBLE must be numeric, or parseFloat throws NumberFormatException.
    obj.setWeight (Float.parseFloat (XmlUtil.getValueElementValue (rootElement, "WEIGHT")));
    obj.setPossible (Float.parseFloat (XmlUtil.getValueElementValue (rootElement, "POINTSPOSSIBLE")));
    obj.setVisible (XmlUtil.parseBoolean (XmlUtil.getValueElementValue (rootElement, "ISVISIBLE"),
                                          obj.isVisible ()));

    // if CALCULATION TYPE is specified then use it
    OutcomeDefinition.CalculationType calculationType =
          (OutcomeDefinition.CalculationType) XmlUtil.parseBbEnum (
        XmlUtil.getValueElementValue (rootElement, "CALCULATIONTYPE"),
        calculationTypeClass == null ?
        calculationTypeClass = classForName ("blackboard.data.gradebook.impl.OutcomeDefinition$CalculationType") :
        calculationTypeClass);
    // parseBbEnum is called here without a fallback enum, and a null result sends control into the
    // derivation below.
    if (null != calculationType)
    {
      obj.setCalculationType (calculationType);
    }
    else
    {
      // Otherwise derive the CALCULATION TYPE from ISCALCULATED and the title. A calculated
      // item with any other title keeps its current type.
      boolean calculated = XmlUtil.parseBoolean (
          XmlUtil.getValueElementValue (rootElement, "ISCALCULATED"),
          obj.isCalculated ());
      // The title tests rely on TITLE having been set earlier in this method. For example,
      // ISCALCULATED true with TITLE "weighted total" gives WEIGHTED_TOTAL, because
      // equalsIgnoreCase ignores letter case.
      if (! calculated)
      {
        obj.setCalculationType (OutcomeDefinition.CalculationType.NON_CALCULATED);
      }
      else if (obj.getTitle ().equalsIgnoreCase ("Total"))
      {
        obj.setCalculationType (OutcomeDefinition.CalculationType.TOTAL);
      }
      else if (obj.getTitle ().equalsIgnoreCase ("Weighted Total"))
      {
        obj.setCalculationType (OutcomeDefinition.CalculationType.WEIGHTED_TOTAL);
      }
    }
    obj.setScorable (XmlUtil.parseBoolean (XmlUtil.getValueElementValue (rootElement, "ISSCORABLE"),
                                           obj.isScorable ()));
    // Each reference id is parsed against the container from _pm, tagged with the data type of the
    // object it points to. The ASI data id uses a DataType built from a class name string.
    String strCatId = XmlUtil.getValueElementValue (rootElement, "CATEGORYID");
    obj.setCategoryId (XmlUtil.parseId (_pm.getContainer (), OutcomeDefinitionCategory.DATA_TYPE,
                                        strCatId));
    String strScaleId = XmlUtil.getValueElementValue (rootElement, "SCALEID");
    obj.setScaleId (XmlUtil.parseId (_pm.getContainer (), OutcomeDefinitionScale.DATA_TYPE,
                                     strScaleId));
    String strCntId = XmlUtil.getValueElementValue (rootElement, "CONTENTID");
    obj.setContentId (XmlUtil.parseId (_pm.getContainer (), Content.DATA_TYPE,
                                       strCntId));
    String strAsiId = XmlUtil.getValueElementValue (rootElement, "ASIDATAID");
    obj.setAsiDataId (XmlUtil.parseId (_pm.getContainer (), new DataType ("blackboard.data.qti.asi.AsiObject"),
                                       strAsiId));

    // Load the object-specific arrays.
    Element arrayElement = XmlUtil.getFirstNamedElement (rootElement, "OUTCOMES", false);
    // Outcomes are read only when the caller asked for them and OUTCOMES is present. With
    // bLoadOutcomes false, the list is skipped even if the XML contains it, and so are the
    // attempts beneath it.
    if ((null != arrayElement) && bLoadOutcomes)
    {
      NodeList nl = arrayElement.getChildNodes ();
      for (int i=0; i<nl.getLength (); i++)
      {
        Node node = nl.item (i);
        if (node.getNodeType () == Node.ELEMENT_NODE)
        {
          if (node.getNodeName ().equals ("OUTCOME"))
          {
            Outcome outcome = loadOutcome ( (Element) node);
            obj.addOutcome (outcome);
          }
        }
      }
    }
    return obj;
  }

  /**
   * Reads one student's outcome: its aggregation model, its course membership reference and its
   * optional list of attempts.
   */
  public Outcome loadOutcome  (Element rootElement)
          throws IllegalArgumentException,
                 PersistenceException
  {
    if (! rootElement.getNodeName ().equals ("OUTCOME"))
    {
      // See if the root node is the OUTCOME node.
      throw new IllegalArgumentException ();
    }
    Outcome obj = new Outcome ();
    // Load the generic attributes.
    obj.setId (loadId (obj.getDataType (), rootElement));

    // Load the object-specific attributes.
    obj.setAggregationModel ( (Outcome.AggregationModel)
                             (Outcome.AggregationModel.fromFieldName
                              (XmlUtil.getValueElementValue (rootElement, "AGGREGATIONMODEL"),
                               aggregationModelClass == null ? aggregationModelClass = classForName ("blackboard.data.gradebook.impl.Outcome$AggregationModel") : aggregationModelClass)));
    String strCmId = XmlUtil.getValueElementValue (rootElement, "COURSEMEMBERSHIPID");
    obj.setCourseMembershipId (XmlUtil.parseId (_pm.getContainer (), CourseMembership.DATA_TYPE,
                                                strCmId));

    // Load the object-specific arrays.
    Element arrayElement = XmlUtil.getFirstNamedElement (rootElement, "ATTEMPTS", false);
    // ATTEMPTS is optional. Each ATTEMPT child is loaded and added in document order through
    // addAttempt.
    if (null != arrayElement)
    {
      NodeList nl = arrayElement.getChildNodes ();
      for (int i=0; i<nl.getLength (); i++)
      {
        Node node = nl.item (i);
        if (node.getNodeType () == Node.ELEMENT_NODE)
        {
          if (node.getNodeName ().equals ("ATTEMPT"))
          {
            Attempt attempt = loadAttempt (
                (Element) node);
            obj.addAttempt (attempt);
          }
        }
      }
    }
    return obj;
  }

  public Attempt loadAttempt  (Element rootElement)
          throws IllegalArgumentException,
                 PersistenceException
  {
    if (! rootElement.getNodeName ().equals ("ATTEMPT"))
    {
      // See if the root node is the ATTEMPT node.
      throw new IllegalArgumentException ();
    }
    Attempt obj = new Attempt ();
    // Load the generic attributes.
    obj.setId (loadId (obj.getDataType (), rootElement));

    // Load the object-specific attributes.
    String strROId = XmlUtil.getValueElementValue (rootElement, "RESULTOBJECTID");
    // The result object id is tagged with a DataType built from a class name string, as with the
    // ASI id in loadOutcomeDefinition.
    obj.setResultObjectId (XmlUtil.parseId (_pm.getContainer (),
                                            new DataType ("blackboard.data.qti.results.ResultObject"),
                                            strROId));
    // SCORE must be numeric, or parseFloat throws NumberFormatException.
    obj.setScore (Float.parseFloat (XmlUtil.getValueElementValue (rootElement, "SCORE")));
    obj.setGrade (XmlUtil.getValueElementValue (rootElement, "GRADE"));
    // Status text is mapped through fromFieldName, with the Status class cached in statusClass
    // after its first lookup.
    obj.setStatus ( (IAttempt.Status) (IAttempt.Status.fromFieldName
                    (XmlUtil.getValueElementValue (rootElement, "STATUS"),
                     statusClass == null ? statusClass = classForName ("blackboard.data.gradebook.impl.IAttempt$Status") : statusClass)));
    obj.setAttemptedDate (XmlUtil.parseDate (XmlUtil.getValueElementValue (rootElement, "DATEATTEMPTED")));
    // Unlike EXTERNALREF on an outcome definition, the value here is stored as read, with no
    // blank-to-null conversion.
    obj.setLinkRefId (XmlUtil.getValueElementValue (rootElement, "EXTERNALREF"));
    obj.setStudentComments (XmlUtil.getElementValue  (rootElement, "STUDENTCOMMENTS"));
    obj.setInstructorComments (XmlUtil.getElementValue  (rootElement, "INSTRUCTORCOMMENTS"));
    obj.setInstructorNotes (XmlUtil.getElementValue  (rootElement, "INSTRUCTORNOTES"));
    return obj;
  }

  /**
   * Writes the type into the scale's BbAttributes as an enum value under the name Type.
   * loadOutcomeDefinitionScale calls this after copying the flags.
   */
  private void setScaleType (OutcomeDefinitionScale scale,
                             OutcomeDefinitionScale.Type type)
  {
    BbAttributes bbAttribs = scale.getBbAttributes ();
    bbAttribs.setBbEnum ("Type", type);
  }

  // Lazily resolved enum classes.
  static Class weightTypeClass;
  /**
   * Each field starts null and is filled by the ternary at its first use. Because the fields are
   * static, a class resolved by one loader instance is reused by all the others.
   */
  static Class scaleTypeClass;
  static Class calculationTypeClass;
  static Class aggregationModelClass;
  static Class statusClass;

  /**
   * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, keeping the
   * original message. The enum lookups therefore need no extra throws clause, and the catch of
   * Exception in load(InputStream) does not wrap this failure.
   */
  static Class classForName (String className)
  {
    try
    {
      return Class.forName (className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError (e.getMessage ());
    }
  }
}
