package blackboard.persist.course.impl;

import blackboard.base.BbList;
import blackboard.data.BbFile;
import blackboard.data.BbLink;
import blackboard.data.course.CourseMembership;
import blackboard.data.user.User;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.CourseMembershipXmlLoader;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.xml.XmlUtil;

import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * An XML document loader for CourseMembership objects.
 * </p>
 * 
 */
public class CourseMembershipXmlLoaderImpl extends BaseXmlLoader implements CourseMembershipXmlLoader,
                                                                            CourseMembershipXmlDef
{
    /**
     * Creates a CourseMembership object from an Element node.
     * 
     * @param rootElement The root element of the XML document.
     * @return A CourseMembership object.
     * @throws IllegalArgumentException If the root of the XML document is not "COURSEMEMBERSHIP".
     * @throws PersistenceException
     */
    public CourseMembership load(Element rootElement) throws IllegalArgumentException, PersistenceException
    {
        // The root name must match exactly, case included. Any other root is rejected before an
        // object is built.
        if(!rootElement.getNodeName().equals("COURSEMEMBERSHIP"))
        {
            throw new IllegalArgumentException();
        }
        CourseMembership obj = new CourseMembership();

        //ID
        obj.setId(loadId(obj.getDataType(), rootElement));
        
        //USER ID
        String strTemp = XmlUtil.getValueElementValue(rootElement, "USERID");
        // The USERID value is resolved through the container into a User id rather than kept as a
        // raw string.
        obj.setUserId(XmlUtil.parseId(_pm.getContainer(), User.DATA_TYPE, strTemp));
        
        //ROLE
        strTemp = XmlUtil.getValueElementValue(rootElement, "ROLE");
        // The Role class is looked up by name once and cached in the static field. Role.DEFAULT is
        // passed as the fallback value.
        obj.setRole((CourseMembership.Role)XmlUtil.parseBbEnum(strTemp, courseMembershipRoleClass == null ? (courseMembershipRoleClass = classForName("blackboard.data.course.CourseMembership$Role")) : courseMembershipRoleClass, CourseMembership.Role.DEFAULT));
        
        //FAVORITE LINKS
        Element favLinksElement = XmlUtil.getFirstNamedElement(rootElement, "FAVORITELINKS", false);
        // FAVORITELINKS is optional. Without it, no links are appended here.
        if(favLinksElement != null)
        {
            int nLoop = 0;
            Element link = null;
            String strName = null;
            String strUrl = null;
            String strDesc = null;
            NodeList linkList = favLinksElement.getElementsByTagName("LINK");
            // item() returns null past the end of the list, which ends the loop.
            // getElementsByTagName matches LINK at any depth below FAVORITELINKS, in document
            // order.
            while((link = (Element)linkList.item(nLoop++)) != null)
            {
                strName = link.getAttribute("value");
                strUrl = link.getAttribute("url");
                strDesc = link.getAttribute("description");
                obj.appendFavoriteLink(new BbLink(strName, strUrl, strDesc));
            }
        }

        //IMAGE FILE
        obj.setImageFile(new BbFile(XmlUtil.getValueElementValue(rootElement, "IMAGE")));
        
        //INTRODUCTION
        obj.setIntroduction(XmlUtil.getElementValue(rootElement, "INTRODUCTION"));
        
        //NOTES
        obj.setNotes(XmlUtil.getElementValue(rootElement, "NOTES"));
        
        //PERSONAL INFO
        obj.setPersonalInfo(XmlUtil.getElementValue(rootElement, "PERSONALINFO"));
        
        //FLAGS
        Element flagsElement = XmlUtil.getFirstNamedElement(rootElement, "FLAGS", false);
        // Each flag falls back to the value a new CourseMembership already has. An absent FLAGS or
        // flag element leaves that default unchanged.
        if(flagsElement != null)
        {
            obj.setIsAvailable(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ISAVAILABLE"), obj.getIsAvailable()));
            obj.setHasCartridgeAccess(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "HASCARTRIDGEACCESS"), obj.getHasCartridgeAccess()));
        }

        //DATES
        Element datesElement = loadDates(obj, rootElement);
        // loadDates may return null. A missing ENROLLMENT value leaves the enrollment date null.
        if(datesElement != null)
        {
            obj.setEnrollmentDate(XmlUtil.parseDate(XmlUtil.getValueElementValue(datesElement, "ENROLLMENT"), null));
        }
        
        return obj;
    }

    /**
     * Creates a CourseMembership object from an InputStream.
     * 
     * @param is A stream of XML data.
     * @return A CourseMembership object.
     * @throws PersistenceException If the stream cannot be loaded, including when its root is not "COURSEMEMBERSHIP".
     */
    public CourseMembership load(InputStream is) throws IllegalArgumentException, PersistenceException
    {
        try
        {
            // Every failure is rethrown as a PersistenceException with a localized message and the
            // original as cause. This includes a wrong root name reported by load(Element).
            return load(XmlUtil.createDocFromInputStream(is).getDocumentElement());
        }
        catch(Exception e)
        {
            BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("common");
            throw new PersistenceException(bundle.getString("common.error.parse.input.stream"), e);
        }
    }

    /**
     * Creates a list of CourseMembership objects from an Element node.
     * 
     * @param rootElement The root element of the XML document.
     * @return A list of CourseMembership objects.
     * @throws IllegalArgumentException If the root of the XML document is not "COURSEMEMBERSHIPS".
     * @throws PersistenceException
     */
    public BbList loadList(Element rootElement) throws IllegalArgumentException, PersistenceException
    {
        if(!rootElement.getNodeName().equals("COURSEMEMBERSHIPS"))
        {
            throw new IllegalArgumentException();
        }
        
        BbList list = new BbList();
        
        NodeList childList = rootElement.getChildNodes();
        // Only direct children named COURSEMEMBERSHIP are loaded, in order. Text, comments and
        // other elements are skipped, and no match yields an empty list.
        for(int nLoop = 0; nLoop < childList.getLength(); nLoop++)
        {
            Node childNode = childList.item(nLoop);
            if(childNode instanceof Element && childNode.getNodeName().equals("COURSEMEMBERSHIP"))
            {
                list.add(load((Element)childNode));
            }
        }
        
        return list;
    }

    /**
     * Creates a list of CourseMembership objects from an InputStream.
     * 
     * @param is A stream of XML data.
     * @return A list of CourseMembership objects.
     * @throws PersistenceException If the stream cannot be loaded, including when its root is not "COURSEMEMBERSHIPS".
     */
    public BbList loadList(InputStream is) throws IllegalArgumentException, PersistenceException
    {
        try
        {
            return loadList(XmlUtil.createDocFromInputStream(is).getDocumentElement());
        }
        catch(Exception e)
        {
            BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("common");
            throw new PersistenceException(bundle.getString("common.error.parse.input.stream"), e);
        }
    }

    /**
     * Simple helper method to convert a class name to a Class object
     * @param className Name of the class
     * @return Class for that name
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // The class name is a constant, so a lookup failure means a classpath problem. It is
            // raised as an Error so callers need not declare a checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * This is null until the first load. It is written without synchronization, so concurrent
     * first calls may each repeat the lookup.
     */
    static Class courseMembershipRoleClass;
}
