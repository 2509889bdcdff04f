/*
 * Builds User objects from a DOM tree: a USER element is read field by field into a new User, and
 * a USERS element is scanned for direct USER children, each passed through the same single-user
 * method. The two InputStream methods parse the stream into a document and hand its root element
 * to the matching Element method, wrapping every failure in a PersistenceException with a
 * localized message. Optional groups such as NAMES, BUSINESS, PRIVATE, the dates and FLAGS are
 * each read only when their element is found, so the fields of an absent group keep whatever a new
 * User holds.
 */
package blackboard.persist.user.impl;

import blackboard.base.BbList;
import blackboard.data.user.User;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.persist.user.UserXmlLoader;
import blackboard.platform.BbServiceManager;
import blackboard.xml.XmlUtil;

import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class implements the {@link blackboard.persist.user.UserXmlLoader} interface for the Blackboard 5.x xml definition.
 */
public class UserXmlLoaderImpl_Bb5x extends BaseXmlLoader implements UserXmlLoader, UserXmlDef_Bb5x
{
	/**
	 * @see UserXmlLoader#load
	 */
	public User load(Element rootElement)
		throws IllegalArgumentException, PersistenceException
	{
		// The root must be named exactly USER; any other name, including a USERS list root, is
		// rejected before a User is created.
		if (!rootElement.getNodeName().equals("USER"))
		{
			throw new IllegalArgumentException();
		}

		User user = new User();

		// The id is read through the inherited loadId, keyed by the new User's data type.
		user.setId(loadId(user.getDataType(), rootElement));

		user.setUserName(XmlUtil.getValueElementValue(rootElement, "LOGINID"));
		user.setPassword(XmlUtil.getValueElementValue(rootElement, "PASSPHRASE"));
		user.setStudentId(XmlUtil.getValueElementValue(rootElement, "STUDENTID"));
		user.setTitle(XmlUtil.getValueElementValue(rootElement, "TITLE"));
		user.setJobTitle(XmlUtil.getValueElementValue(rootElement, "JOBTITLE"));

		// Family, given and middle names are set only when a NAMES element exists; otherwise they
		// stay at the new User's values.
		Element namesElement = XmlUtil.getFirstNamedElement(rootElement, "NAMES", false);
		if (namesElement != null)
		{
			user.setFamilyName(XmlUtil.getValueElementValue(namesElement, "FAMILY"));
			user.setGivenName(XmlUtil.getValueElementValue(namesElement, "GIVEN"));
			user.setMiddleName(XmlUtil.getValueElementValue(namesElement, "MIDDLE"));
		}

		String strTemp = XmlUtil.getValueElementValue(rootElement, "SEX");
		// only the first letter of the gender value is mapped
		if (strTemp != null && strTemp.length() > 0)
		{
			// The value is upper-cased before its first character is taken, so "female" and
			// "Female" are both looked up as "F".
			user.setGender((User.Gender) UserDbMap.GENDER_MAPPING.stringToEnum(strTemp.toUpperCase().substring(0,1)));
		} else {
			// A missing or empty SEX element gives UNKNOWN rather than leaving the gender as
			// constructed.
			user.setGender(User.Gender.UNKNOWN);
		}

		strTemp = XmlUtil.getValueElementValue(rootElement, "EDUCATION_LEVEL");
		if (strTemp != null && strTemp.length() > 0)
		{
			// Unlike gender, the whole education value is passed to the mapping unchanged, with no
			// case folding or truncation.
			user.setEducationLevel((User.EducationLevel) UserDbMap.EDUCATION_LEVEL_MAPPING.stringToEnum(strTemp));
		} else {
			user.setEducationLevel(User.EducationLevel.DEFAULT);
		}

		// Street address, email and web page are all read from BUSINESS as well; PRIVATE below
		// supplies only home phones and the home fax.
		Element busElement = XmlUtil.getFirstNamedElement(rootElement, "BUSINESS");
		if (busElement != null)
		{
			user.setDepartment(XmlUtil.getValueElementValue(busElement, "DEPARTMENT"));
			user.setCompany(XmlUtil.getValueElementValue(busElement, "COMPANY"));

			user.setStreet1(XmlUtil.getValueElementValue(busElement, "STREET1"));
			user.setStreet2(XmlUtil.getValueElementValue(busElement, "STREET2"));
			user.setCity(XmlUtil.getValueElementValue(busElement, "CITY"));
			user.setState(XmlUtil.getValueElementValue(busElement, "STATE"));
			user.setZipCode(XmlUtil.getValueElementValue(busElement, "CODE"));
			user.setCountry(XmlUtil.getValueElementValue(busElement, "COUNTRY"));

			user.setBusinessPhone1(XmlUtil.getValueElementValue(busElement, "PHONE1"));
			user.setBusinessPhone2(XmlUtil.getValueElementValue(busElement, "PHONE2"));
			user.setMobilePhone(XmlUtil.getValueElementValue(busElement, "MOBILE"));

			user.setEmailAddress(XmlUtil.getValueElementValue(busElement, "EMAIL"));
			user.setWebPage(XmlUtil.getValueElementValue(busElement, "WWW"));
			user.setBusinessFax(XmlUtil.getValueElementValue(busElement, "FAX"));
		}

		Element privElement = XmlUtil.getFirstNamedElement(rootElement, "PRIVATE");
		if (privElement != null)
		{
			user.setHomePhone1(XmlUtil.getValueElementValue(privElement, "PHONE1"));
			user.setHomePhone2(XmlUtil.getValueElementValue(privElement, "PHONE2"));
			user.setHomeFax(XmlUtil.getValueElementValue(privElement, "FAX"));
		}

		// loadDates is inherited; only when it returns an element is BIRTH read from it and
		// parsed, with null as the second argument.
		Element datesElement = loadDates(user, rootElement);
		if (datesElement != null)
		{
		  user.setBirthDate(XmlUtil.parseDate(
				               XmlUtil.getValueElementValue(datesElement, "BIRTH"),
				               null));
		}

		Element flagsElement = XmlUtil.getFirstNamedElement(rootElement, "FLAGS", false);
		if (flagsElement != null)
		{
		  // Each flag passes the value the new User already holds as the second argument to
		  // parseBoolean, so that value is what is offered as the fallback for an absent or
		  // unreadable flag.
		  user.setIsInfoPublic(
		      XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ISPUBLIC"),
								                             user.getIsInfoPublic()));
		  user.setShowWorkInfo(
		      XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "HASWORK"),
								                             user.getShowWorkInfo()));
		  user.setShowEmailInfo(
		      XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "HASEMAIL"),
								                             user.getShowEmailInfo()));
		  user.setShowAddressInfo(
		      XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "HASADDRESS"),
								                             user.getShowAddressInfo()));
		  user.setShowAddContactInfo(
		      XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "HASPHONE"),
								                             user.getShowAddContactInfo()));
		  user.setIsAvailable(
		      XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ISAVAILABLE"),
								                             user.getIsAvailable()));
		}

		return user;
	}

	/**
	 * @see UserXmlLoader#load
	 */
	public User load(InputStream inputStream)
        throws IllegalArgumentException, PersistenceException
	{
		try
		{
			// Parse errors and the IllegalArgumentException thrown for a non-USER root are both
			// caught below, so callers of this method see only PersistenceException.
			return load(XmlUtil.createDocFromInputStream(inputStream).getDocumentElement());
		}
		catch (Exception ex)
		{
			// The message comes from the common resource bundle, and the caught exception is kept
			// as the cause.
			String errMsg = BbServiceManager.getBundleManager().getBundle("common")
			                .getString("common.error.parse.input.stream");
			throw new PersistenceException(errMsg, ex);
		}
	}

	/**
	 * @see UserXmlLoader#loadList
	 */
	public BbList loadList(Element rootElement)
		throws IllegalArgumentException, PersistenceException
	{
		if (!rootElement.getNodeName().equals("USERS"))
		{
			throw new IllegalArgumentException();
		}

		BbList list = new BbList();
		NodeList childList = rootElement.getChildNodes();

		// Only direct children are examined: text nodes such as whitespace, comments and elements
		// with other names are skipped, and USER elements nested deeper are not reached.
		for(int iLoop = 0; iLoop < childList.getLength(); iLoop++)
		{
			Node childNode = childList.item(iLoop);

			if (childNode instanceof Element)
			{
				if (childNode.getNodeName().equals("USER"))
				{
					// A failing USER child throws out of the loop, so no partial list is returned.
					list.add(load((Element)childNode));
				}
			}
		}

		return list;
	}

	/**
	 * @see UserXmlLoader#loadList
	 */
	public BbList loadList(InputStream inputStream)
		throws IllegalArgumentException, PersistenceException
	{
		try
		{
			// As with the single-user stream method, a wrong root name surfaces here as a
			// PersistenceException rather than an IllegalArgumentException.
			return loadList(XmlUtil.createDocFromInputStream(inputStream).getDocumentElement());
		}
		catch (Exception ex)
		{
			String errMsg = BbServiceManager.getBundleManager().getBundle("common")
										    .getString("common.error.parse.input.stream");
			throw new PersistenceException(errMsg, ex);
		}

	}
}
