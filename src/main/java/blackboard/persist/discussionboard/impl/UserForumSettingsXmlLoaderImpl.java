/*
 * Rebuilds user forum settings objects from XML in the shape the XML persister writes. The
 * element-based load reads one USERFORUMSETTING element field by field. loadList walks a
 * USERFORUMSETTINGS wrapper and calls load for each matching child. The stream overloads parse a
 * document, hand its root element to the element-based methods, and turn any failure into a
 * PersistenceException.
 */
package blackboard.persist.discussionboard.impl;

import blackboard.base.BbList;
import blackboard.data.discussionboard.Forum;
import blackboard.data.discussionboard.Message;
import blackboard.data.discussionboard.UserForumSettings;
import blackboard.data.user.User;
import blackboard.persist.PersistenceException;
import blackboard.persist.discussionboard.UserForumSettingsXmlLoader;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.xml.XmlUtil;

import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UserForumSettingsXmlLoaderImpl extends BaseXmlLoader
  implements UserForumSettingsXmlLoader, UserForumSettingsXmlDef
{
  public UserForumSettings load(Element rootElement)
    throws IllegalArgumentException, PersistenceException
  {
    // The root name is checked first, so a wrapper or unrelated element fails with an
    // IllegalArgumentException before any field is read.
    if (!rootElement.getNodeName().equals("USERFORUMSETTING"))
      throw new IllegalArgumentException();

    // The fresh object's current values are passed as the second argument of each boolean and
    // integer parse below, so its own defaults are what those parses are offered.
    UserForumSettings obj = new UserForumSettings();

    obj.setId(loadId(obj.getDataType(), rootElement));

    // Ids use getValueElementValue, which pairs with the persister storing each mapped Id under a
    // value attribute. Each Id is parsed with the data type of the object it points to: User,
    // Forum or Message.
    obj.setUserId(XmlUtil.parseId(_pm.getContainer(), User.DATA_TYPE, XmlUtil.getValueElementValue(rootElement, "USERID")));
    obj.setForumId(XmlUtil.parseId(_pm.getContainer(), Forum.DATA_TYPE, XmlUtil.getValueElementValue(rootElement, "FORUMID")));
    obj.setLastMsgId(XmlUtil.parseId(_pm.getContainer(), Message.DATA_TYPE, XmlUtil.getValueElementValue(rootElement, "LASTMSGID")));
    // String settings are taken as the element text with no parsing, so their content is copied as
    // found.
    obj.setSearchScope(XmlUtil.getElementValue(rootElement, "SEARCHSCOPE"));
    obj.setIsLockedOut(XmlUtil.parseBoolean(XmlUtil.getElementValue(rootElement, "ISLOCKEDOUT"), obj.getIsLockedOut()));
    obj.setAdminInd(XmlUtil.parseBoolean(XmlUtil.getElementValue(rootElement, "ADMININD"), obj.getAdminInd()));
    obj.setCustomSettingsInd(XmlUtil.parseBoolean(XmlUtil.getElementValue(rootElement, "CUSTOMSETTINGSIND"), obj.getCustomSettingsInd()));
    obj.setExtraOptionsInd(XmlUtil.parseBoolean(XmlUtil.getElementValue(rootElement, "EXTOPTIONSIND"), obj.getExtraOptionsInd()));
    obj.setSearchExpressionMessage(XmlUtil.parseBoolean(XmlUtil.getElementValue(rootElement, "SEARCHEXPMESSAGE"), obj.getSearchExpressionMessage()));
    obj.setAdvancedNavigationInd(XmlUtil.parseBoolean(XmlUtil.getElementValue(rootElement, "ADVANCEDNAVIGATIONIND"), obj.getAdvancedNavigationInd()));
    obj.setMessageDisplay(XmlUtil.getElementValue(rootElement, "MESSAGEDISPLAY"));
    obj.setSearchLimitContext(XmlUtil.getElementValue(rootElement, "SEARCHLIMITCONTEXT"));
    obj.setSearchSort(XmlUtil.getElementValue(rootElement, "SEARCHSORT"));
    obj.setMessageSort(XmlUtil.getElementValue(rootElement, "MSGSORT"));
    // Integers, like the booleans above, go through a parse that receives the getter's current
    // value as its second argument.
    obj.setSearchDisplayLimit(XmlUtil.parseInteger(XmlUtil.getElementValue(rootElement, "SEARCHDISPLAYLIMIT"), obj.getSearchDisplayLimit()));
    obj.setSubjectWidth(XmlUtil.parseInteger(XmlUtil.getElementValue(rootElement, "SUBJECTWIDTH"), obj.getSubjectWidth()));
    obj.setColorMessageMailToFg(XmlUtil.getElementValue(rootElement, "COLORMSGMAILTOFG"));
    obj.setColorMessageBodyBg(XmlUtil.getElementValue(rootElement, "COLORMSGBODYBG"));
    obj.setColorMessageBodyFg(XmlUtil.getElementValue(rootElement, "COLORMSGBODYFG"));
    obj.setColorMessageHeaderBg(XmlUtil.getElementValue(rootElement, "COLORMSGHEADERBG"));
    obj.setColorMessageHeaderFg(XmlUtil.getElementValue(rootElement, "COLORMSGHEADERFG"));
    obj.setColorLastViewedBg(XmlUtil.getElementValue(rootElement, "COLORLASTVIEWEDBG"));
    obj.setColorLastViewedFg(XmlUtil.getElementValue(rootElement, "COLORLASTVIEWEDFG"));
    obj.setColorListingNewMessage(XmlUtil.getElementValue(rootElement, "COLORLISTINGNEWMESSAGE"));
    obj.setColorListingOldMessage(XmlUtil.getElementValue(rootElement, "COLORLISTINGOLDMESSAGE"));

    return obj;
  }

  public UserForumSettings load(InputStream is)
    throws IllegalArgumentException, PersistenceException
  {
    try
    {
      // Document-level errors and an IllegalArgumentException for a wrong root name both end up in
      // the catch below.
      return load(XmlUtil.createDocFromInputStream(is).getDocumentElement());
    }
    catch (Exception e)
    {
      BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("common");
      // The original exception is kept as the cause. The message comes from the common resource
      // bundle.
      throw new PersistenceException(bundle.getString("common.error.parse.input.stream"), e);
    }
  }

  public BbList loadList(Element rootElement)
    throws IllegalArgumentException, PersistenceException
  {
    if (!rootElement.getNodeName().equals("USERFORUMSETTINGS"))
      throw new IllegalArgumentException();

    BbList list = new BbList();

    NodeList childList = rootElement.getChildNodes();
    // Child nodes can include whitespace text and comments, so only Element nodes named
    // USERFORUMSETTING are loaded. An element with any other name is skipped rather than rejected,
    // and a wrapper with no matches yields an empty list.
    for (int nLoop = 0; nLoop < childList.getLength(); nLoop++)
    {
      Node childNode = childList.item(nLoop);
      if ((childNode instanceof Element) &&
          (childNode.getNodeName().equals("USERFORUMSETTING")))
      {
        list.add(load((Element)childNode));
      }
    }

    return list;
  }

  public BbList loadList(InputStream is)
    throws IllegalArgumentException, PersistenceException
  {
    try
    {
      // Same wrapping as the single-object stream load: any exception, including one for a wrong
      // root name, becomes a PersistenceException.
      return loadList(XmlUtil.createDocFromInputStream(is).getDocumentElement());
    }
    catch (Exception e)
    {
      BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("common");
      throw new PersistenceException(bundle.getString("common.error.parse.input.stream"), e);
    }
  }

}
