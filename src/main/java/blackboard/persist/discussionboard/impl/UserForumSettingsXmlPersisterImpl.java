/*
 * Writes user forum settings objects as XML elements in the shape the XML loader reads back.
 * persist builds one USERFORUMSETTING element with a child per setting. persistList wraps the
 * results for a whole list under USERFORUMSETTINGS. Both only create nodes with the given Document
 * and return the top element unattached, so the caller must append it where it belongs.
 */
package blackboard.persist.discussionboard.impl;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.discussionboard.UserForumSettings;
import blackboard.persist.PersistenceException;
import blackboard.persist.discussionboard.UserForumSettingsXmlPersister;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UserForumSettingsXmlPersisterImpl extends BaseXmlPersister
  implements UserForumSettingsXmlPersister, UserForumSettingsXmlDef
{
  public Element persist(UserForumSettings obj, Document doc)
    throws ValidationException, PersistenceException
  {
    Element rootElement = doc.createElement("USERFORUMSETTING");

    // The record's own Id is written through the base class before the fields, as the counterpart
    // of loadId in the loader.
    persistId(obj, rootElement);

    // Each Id child is created with null text and then filled by persistMappedId under the value
    // attribute, which the loader's getValueElementValue reads.
    Element userIdElement = XmlUtil.buildChildElement(doc, rootElement, "USERID", null);
    persistMappedId(obj.getUserId(), userIdElement, "value");

    Element forumIdElement = XmlUtil.buildChildElement(doc, rootElement, "FORUMID", null);
    persistMappedId(obj.getForumId(), forumIdElement, "value");

    Element msgIdElement = XmlUtil.buildChildElement(doc, rootElement, "LASTMSGID", null);
    persistMappedId(obj.getLastMsgId(), msgIdElement, "value");

    // Text settings are written as they are, and the loader reads them back as plain element text.
    XmlUtil.buildChildElement(doc, rootElement, "SEARCHSCOPE", obj.getSearchScope());
    // Booleans and integers become text through String.valueOf, so true becomes "true" and a width
    // of 80 becomes "80"; the loader parses these back.
    XmlUtil.buildChildElement(doc, rootElement, "ISLOCKEDOUT", String.valueOf(obj.getIsLockedOut()));
    XmlUtil.buildChildElement(doc, rootElement, "ADMININD", String.valueOf(obj.getAdminInd()));
    XmlUtil.buildChildElement(doc, rootElement, "CUSTOMSETTINGSIND", String.valueOf(obj.getCustomSettingsInd()));
    XmlUtil.buildChildElement(doc, rootElement, "EXTOPTIONSIND", String.valueOf(obj.getExtraOptionsInd()));
    XmlUtil.buildChildElement(doc, rootElement, "SEARCHEXPMESSAGE", String.valueOf(obj.getSearchExpressionMessage()));
    XmlUtil.buildChildElement(doc, rootElement, "ADVANCEDNAVIGATIONIND", String.valueOf(obj.getAdvancedNavigationInd()));
    XmlUtil.buildChildElement(doc, rootElement, "MESSAGEDISPLAY", obj.getMessageDisplay());
    XmlUtil.buildChildElement(doc, rootElement, "SEARCHLIMITCONTEXT", obj.getSearchLimitContext());
    XmlUtil.buildChildElement(doc, rootElement, "SEARCHSORT", obj.getSearchSort());
    XmlUtil.buildChildElement(doc, rootElement, "MSGSORT", obj.getMessageSort());
    XmlUtil.buildChildElement(doc, rootElement, "SEARCHDISPLAYLIMIT", String.valueOf(obj.getSearchDisplayLimit()));
    XmlUtil.buildChildElement(doc, rootElement, "SUBJECTWIDTH", String.valueOf(obj.getSubjectWidth()));
    XmlUtil.buildChildElement(doc, rootElement, "COLORMSGMAILTOFG", obj.getColorMessageMailToFg());
    XmlUtil.buildChildElement(doc, rootElement, "COLORMSGBODYBG", obj.getColorMessageBodyBg());
    XmlUtil.buildChildElement(doc, rootElement, "COLORMSGBODYFG", obj.getColorMessageBodyFg());
    XmlUtil.buildChildElement(doc, rootElement, "COLORMSGHEADERBG", obj.getColorMessageHeaderBg());
    XmlUtil.buildChildElement(doc, rootElement, "COLORMSGHEADERFG", obj.getColorMessageHeaderFg());
    XmlUtil.buildChildElement(doc, rootElement, "COLORLASTVIEWEDBG", obj.getColorLastViewedBg());
    XmlUtil.buildChildElement(doc, rootElement, "COLORLASTVIEWEDFG", obj.getColorLastViewedFg());
    XmlUtil.buildChildElement(doc, rootElement, "COLORLISTINGNEWMESSAGE", obj.getColorListingNewMessage());
    XmlUtil.buildChildElement(doc, rootElement, "COLORLISTINGOLDMESSAGE", obj.getColorListingOldMessage());
    return rootElement;
  }

  public Element persistList(BbList list, Document doc)
    throws ValidationException, PersistenceException
  {
    Element rootElement = doc.createElement("USERFORUMSETTINGS");

    // The size is read once. Each item is cast to UserForumSettings, so a list holding anything
    // else fails with a ClassCastException, and an empty list gives an empty wrapper.
    int iMax = list.size();
    for (int i = 0; i < iMax; i++)
    {
      // Unlike the single-object case, each child is appended here, so the returned wrapper
      // carries every record in list order.
      rootElement.appendChild(persist((UserForumSettings)list.get(i), doc));
    }

    return rootElement;
  }
}
