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
public class CourseMembershipXmlLoaderImpl_Bb5x extends BaseXmlLoader implements CourseMembershipXmlLoader,
                                                                                  CourseMembershipXmlDef_Bb5x
{
    /**
     * Creates a CourseMembership object from an Element node.
     * 
     * @param rootElement The root element of the XML document.
     * @return A CourseMembership object.
     * @throws IllegalArgumentException If the root of the XML document is not "USER".
     * @throws PersistenceException
     */
    public CourseMembership load(Element rootElement) throws IllegalArgumentException, PersistenceException
    {
        // This format stores one membership per USER element. The name check is case-sensitive.
        if(!rootElement.getNodeName().equals("USER"))
        {
            throw new IllegalArgumentException();
        }
        
        // The user id set below is parsed from this membership's own external id, so both ids come
        // from the same value read by loadId.
        CourseMembership obj = new CourseMembership();

        //ID
        obj.setId(loadId(obj.getDataType(), rootElement));
        
        //USER ID
        obj.setUserId(XmlUtil.parseId(_pm.getContainer(), User.DATA_TYPE, obj.getId().toExternalString()));
        
        //PERSONAL PAGE
        Element pageElement = XmlUtil.getFirstNamedElement(rootElement, "PERSONALPAGE", false);
        // Without PERSONALPAGE, the introduction, personal info, image and links keep the defaults
        // of a new CourseMembership. In this format TITLE maps to the introduction and DESCRIPTION
        // maps to personal info.
        if(pageElement != null)
        {
            //INTRODUCTION
            obj.setIntroduction(XmlUtil.getElementValue(pageElement, "TITLE"));
            
            //PERSONAL INFO
            obj.setPersonalInfo(XmlUtil.getElementValue(pageElement, "DESCRIPTION"));
            
            //IMAGE FILE
            obj.setImageFile(new BbFile(XmlUtil.getValueElementValue(pageElement, "IMAGE")));
            
            //FAVORITE LINKS
            Element linksElement = XmlUtil.getFirstNamedElement(pageElement, "LINKLIST", false);
            if(linksElement != null)
            {
                int nLoop = 0;
                Element linkElement = null;
                String strName = null;
                String strUrl = null;
                String strDesc = null;
                NodeList linkList = linksElement.getElementsByTagName("LINK");
                // Each link takes its URL from the href attribute, and its name and description
                // from the TITLE and TEXT child elements. LINK is matched at any depth, and item()
                // returning null ends the loop.
                while((linkElement = (Element)linkList.item(nLoop++)) != null)
                {
                	strUrl = linkElement.getAttribute("href");
                	strName = XmlUtil.getElementValue(linkElement, "TITLE");
                	strDesc = XmlUtil.getElementValue(linkElement, "TEXT");
                    obj.appendFavoriteLink(new BbLink(strName, strUrl, strDesc));
                }
            }
        }
        
        //MEMBERSHIPS
        Element membersElement = XmlUtil.getFirstNamedElement(rootElement, "MEMBERSHIPS", false);
        // The role is set only when MEMBERSHIPS is present. Otherwise it stays at the default of a
        // new CourseMembership.
        if(membersElement != null)
        {
        	//ROLE
        	CourseMembership.Role eRole = CourseMembership.Role.STUDENT;
            String strRole = XmlUtil.getValueElementValue(membersElement, "ROLE");
            // Names match case-insensitively, and an empty or unrecognized name leaves STUDENT.
            // CourseManager maps to COURSE_BUILDER and Undefined maps to GUEST.
            if(strRole != null && strRole.length() != 0)
            {
                if(strRole.equalsIgnoreCase("Student")) eRole = CourseMembership.Role.STUDENT;
                else if(strRole.equalsIgnoreCase("Instructor")) eRole = CourseMembership.Role.INSTRUCTOR;
                else if(strRole.equalsIgnoreCase("TeachingAssistant")) eRole = CourseMembership.Role.TEACHING_ASSISTANT;
                else if(strRole.equalsIgnoreCase("Grader")) eRole = CourseMembership.Role.GRADER;
                else if(strRole.equalsIgnoreCase("CourseManager")) eRole = CourseMembership.Role.COURSE_BUILDER;
                else if(strRole.equalsIgnoreCase("Undefined")) eRole = CourseMembership.Role.GUEST;
            }
            obj.setRole(eRole);
        }
        
        return obj;
    }

    /**
     * Creates a CourseMembership object from an InputStream.
     * 
     * @param is A stream of XML data.
     * @return A CourseMembership object.
     * @throws PersistenceException If the stream cannot be loaded, including when its root is not "USER".
     */
    public CourseMembership load(InputStream is) throws IllegalArgumentException, PersistenceException
    {
        try
        {
            // Any failure, including a wrong root name, is rethrown as a PersistenceException that
            // keeps the original as cause.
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
     * @throws IllegalArgumentException If the root of the XML document is not "USERS".
     * @throws PersistenceException
     */
    public BbList loadList(Element rootElement) throws IllegalArgumentException, PersistenceException
    {
        if(!rootElement.getNodeName().equals("USERS"))
        {
            throw new IllegalArgumentException();
        }
        
        BbList list = new BbList();
        
        NodeList childList = rootElement.getChildNodes();
        // Only direct USER children are loaded, in document order. Anything else is skipped, and
        // no match yields an empty list.
        for(int nLoop = 0; nLoop < childList.getLength(); nLoop++)
        {
            Node childNode = childList.item(nLoop);
            if(childNode instanceof Element && childNode.getNodeName().equals("USER"))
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
     * @throws PersistenceException If the stream cannot be loaded, including when its root is not "USERS".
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

}
