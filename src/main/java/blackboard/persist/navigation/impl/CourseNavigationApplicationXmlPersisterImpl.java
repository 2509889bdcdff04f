/*
 * Writes CourseNavigationApplication objects into a DOM Document, in the element layout that
 * CourseNavigationApplicationXmlLoaderImpl reads back. persist creates one NAVIGATIONAPPLICATION
 * element and returns it unattached, for the caller to place. persistList wraps one such element
 * per list entry under a NAVIGATIONAPPLICATIONS root.
 */
package blackboard.persist.navigation.impl;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.navigation.CourseNavigationApplication;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.persist.navigation.CourseNavigationApplicationXmlPersister;
import blackboard.xml.XmlUtil;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CourseNavigationApplicationXmlPersisterImpl extends BaseXmlPersister implements
    CourseNavigationApplicationXmlPersister, CourseNavigationApplicationXmlDef {
  /**
   * @see blackboard.persist.navigation.CourseNavigationApplicationXmlPersister#persist(blackboard.data.navigation.CourseNavigationApplication,
   *      org.w3c.dom.Document)
   */
  public Element persist(CourseNavigationApplication obj, Document doc) throws ValidationException,
      PersistenceException {
    Element rootElement = doc.createElement("NAVIGATIONAPPLICATION");

    persistId(obj, rootElement);
    XmlUtil.buildChildValueElement(doc, rootElement, "APPLICATION", obj.getApplication());
    // The label written is getPersistentLabel rather than getLabel, and the loader stores this
    // value back through setLabel.
    XmlUtil.buildChildValueElement(doc, rootElement, "LABEL", obj.getPersistentLabel());

    // FLAGS is always written, with each flag turned into text by String.valueOf, so the loader's
    // FLAGS branch always runs on this output.
    Element flagsElement = XmlUtil.buildChildElement(doc, rootElement, "FLAGS", null);
    XmlUtil.buildChildValueElement(doc, flagsElement, "ISENABLED", String.valueOf(obj.getIsEnabled()));
    XmlUtil.buildChildValueElement(doc, flagsElement, "ALLOWOBSERVERS", String.valueOf(obj.getAllowObservers()));
    XmlUtil.buildChildValueElement(doc, flagsElement, "ALLOWGUESTS", String.valueOf(obj.getAllowGuests()));
    return rootElement;
  }

  /**
   * @see blackboard.persist.navigation.CourseNavigationApplicationXmlPersister#persistList(blackboard.base.BbList,
   *      org.w3c.dom.Document)
   */
  public Element persistList(BbList list, Document doc) throws ValidationException,
      PersistenceException {
    Element rootElement = doc.createElement("NAVIGATIONAPPLICATIONS");
    Iterator i = list.iterator();
    while (i.hasNext()) {
      // Entries are cast to CourseNavigationApplication, so any other element type throws
      // ClassCastException; list order is kept.
      rootElement.appendChild(persist((CourseNavigationApplication) i.next(), doc));
    }
    return rootElement;
  }
}
