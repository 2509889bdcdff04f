/*
 * Serializes a CourseToc into a DOM subtree. persist builds a COURSETOC element and lets the
 * inherited persistId write the object's id onto it. It then adds one value child per scalar
 * property and groups the boolean settings under a nested FLAGS element.
 */
package blackboard.persist.navigation.impl;

import blackboard.data.ValidationException;
import blackboard.data.navigation.CourseToc;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.persist.navigation.CourseTocXmlPersister;
import blackboard.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CourseTocXmlPersisterImpl extends BaseXmlPersister implements CourseTocXmlPersister, CourseTocXmlDef
{
 public CourseTocXmlPersisterImpl() 
 {
  super();
 }
 
 /**
  *  A fully qualified Element is constructed based on the data member vals 
  *  of the given CourseToc
  *
  *  @param  ct - the object to persist.
  *  @param  d - the owner Document
  *  @return an Element in XML format 
  */
 public Element persist( CourseToc ct, Document d)
            throws ValidationException, PersistenceException
 {
  // Every node below is built from the same Document d, so the whole subtree shares one owner
  // document.
  Element rootEle = XmlUtil.buildElement(d, "COURSETOC", null);
  persistId( ct, rootEle );
  XmlUtil.buildChildValueElement( d, rootEle, "LABEL", ct.getPersistentLabel() );
  XmlUtil.buildChildValueElement( d, rootEle, "URL", ct.getUrl() );
  // The target type is an enum value, so XmlUtil.writeBbEnum turns it into text before it is
  // written.
  XmlUtil.buildChildValueElement( d, rootEle, "TARGETTYPE", XmlUtil.writeBbEnum( ct.getTargetType() ) );
  XmlUtil.buildChildValueElement( d, rootEle, "INTERNALHANDLE", ct.getInternalHandle() );
  Element childEle = XmlUtil.buildChildElement(d, rootEle, "FLAGS", null);
  // String.valueOf turns each flag into its text form, so a reader of this XML must parse those
  // strings back into flags.
  XmlUtil.buildChildValueElement(d, childEle, "LAUNCHINNEWWINDOW", String.valueOf( ct.getLaunchInNewWindow() ) );
  XmlUtil.buildChildValueElement(d, childEle, "ISENABLED", String.valueOf( ct.getIsEnabled() ) );
  XmlUtil.buildChildValueElement(d, childEle, "ISENTYRPOINT", String.valueOf( ct.getIsEntryPoint() ) );
  XmlUtil.buildChildValueElement(d, childEle, "ALLOWOBSERVERS", String.valueOf( ct.getAllowObservers() ) );
  XmlUtil.buildChildValueElement(d, childEle, "ALLOWGUESTS", String.valueOf( ct.getAllowGuests() ));
  return rootEle;
 }


}
