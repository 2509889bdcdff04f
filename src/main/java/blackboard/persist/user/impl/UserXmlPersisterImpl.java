/*
 * Serializes a User into a new USER element of a given DOM document, writing scalar fields as
 * child value elements and grouping names, address, phones and flags into nested elements. When
 * the user carries a portal role, its XML comes from the persister registered as
 * PortalRoleXmlPersister and is appended inside USER; registry entries become REGISTRYENTRY
 * children with key and value attributes. persistList wraps one persist call per list item in a
 * USERS element. Elements are created through doc, but the returned root is not appended to it, so
 * the caller must attach it.
 */
package blackboard.persist.user.impl;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.registry.RegistryEntry;
import blackboard.data.user.User;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.persist.role.PortalRoleXmlPersister;
import blackboard.persist.user.UserXmlPersister;
import blackboard.xml.XmlUtil;

import java.util.Enumeration;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class implements the {@link blackboard.persist.user.UserXmlPersister} interface for the Blackboard xml definition.
 */
public class UserXmlPersisterImpl extends BaseXmlPersister implements UserXmlPersister, UserXmlDef
{
	/**
	 * @see blackboard.persist.user.UserXmlPersister#persist
	 */
	public Element persist(User user, Document doc)
		throws ValidationException, PersistenceException
    {
		Element rootElement = doc.createElement("USER");

		// The id goes through the inherited persistId before any field is written.
		persistId(user, rootElement);

		XmlUtil.buildChildValueElement(doc, rootElement, "USERNAME", user.getUserName());
		XmlUtil.buildChildValueElement(doc, rootElement, "PASSWORD", user.getPassword());
		XmlUtil.buildChildValueElement(doc, rootElement, "BATCHUID", user.getBatchUid());
		XmlUtil.buildChildValueElement(doc, rootElement, "STUDENTID", user.getStudentId());

		// persistDates is inherited; BIRTH is added to the element it returns rather than directly
		// under USER.
		Element datesElement = persistDates(user, doc, rootElement);

		XmlUtil.buildChildValueElement(doc, datesElement, "BIRTH",
		                               XmlUtil.formatDate(user.getBirthDate()));

		// NAMES is created with a null value and then filled; TITLE is written inside it, not at
		// the root.
		Element namesElement = XmlUtil.buildChildElement(doc, rootElement, "NAMES", null);

		XmlUtil.buildChildValueElement(doc, namesElement, "TITLE", user.getTitle());
		XmlUtil.buildChildValueElement(doc, namesElement, "GIVEN", user.getGivenName());
		XmlUtil.buildChildValueElement(doc, namesElement, "MIDDLE", user.getMiddleName());
		XmlUtil.buildChildValueElement(doc, namesElement, "FAMILY", user.getFamilyName());

		// the locale element is only written when a locale is set
		String locale = user.getLocale();
		if (locale != null && locale.length() > 0)
			XmlUtil.buildChildValueElement(doc, rootElement, "LOCALE", user.getLocale());

		// The portal role id is written in its external string form, inside NAMES.
		XmlUtil.buildChildValueElement(doc, namesElement, "PORTALROLEID",
										user.getPortalRoleId().toExternalString());

		// The full portal role is nested only when the user holds one; the id above is written
		// either way.
		if (user.getPortalRole() != null)
		{
			// The persister is looked up by name through the inherited getPersister and cast; its
			// element is created from the same doc so it can be appended here.
			PortalRoleXmlPersister persister = (PortalRoleXmlPersister)getPersister("PortalRoleXmlPersister");

			rootElement.appendChild(persister.persist(user.getPortalRole(), doc));
		}

		// System role, gender and education level are each turned into text by writeBbEnum.
		XmlUtil.buildChildValueElement(doc, rootElement, "SYSTEMROLE",
									   XmlUtil.writeBbEnum(user.getSystemRole()));

		XmlUtil.buildChildValueElement(doc, rootElement, "GENDER",
									   XmlUtil.writeBbEnum(user.getGender()));

		XmlUtil.buildChildValueElement(doc, rootElement, "EDUCATIONLEVEL",
									   XmlUtil.writeBbEnum(user.getEducationLevel()));

		Element addressElement = XmlUtil.buildChildElement(doc, rootElement, "ADDRESS", null);

		XmlUtil.buildChildValueElement(doc, addressElement, "STREET1", user.getStreet1());
		XmlUtil.buildChildValueElement(doc, addressElement, "STREET2", user.getStreet2());
		XmlUtil.buildChildValueElement(doc, addressElement, "CITY", user.getCity());
		XmlUtil.buildChildValueElement(doc, addressElement, "STATE", user.getState());
		XmlUtil.buildChildValueElement(doc, addressElement, "ZIPCODE", user.getZipCode());
		XmlUtil.buildChildValueElement(doc, addressElement, "COUNTRY", user.getCountry());

		Element phonesElement = XmlUtil.buildChildElement(doc, rootElement, "PHONES", null);

		XmlUtil.buildChildValueElement(doc, phonesElement, "HOME1", user.getHomePhone1());
		XmlUtil.buildChildValueElement(doc, phonesElement, "HOME2", user.getHomePhone2());
		XmlUtil.buildChildValueElement(doc, phonesElement, "HOMEFAX", user.getHomeFax());

		XmlUtil.buildChildValueElement(doc, phonesElement, "BUSINESS1", user.getBusinessPhone1());
		XmlUtil.buildChildValueElement(doc, phonesElement, "BUSINESS2", user.getBusinessPhone2());
		XmlUtil.buildChildValueElement(doc, phonesElement, "BUSINESSFAX", user.getBusinessFax());

		XmlUtil.buildChildValueElement(doc, phonesElement, "MOBILE", user.getMobilePhone());

		XmlUtil.buildChildValueElement(doc, rootElement, "EMAILADDRESS", user.getEmailAddress());
		XmlUtil.buildChildValueElement(doc, rootElement, "WEBPAGE", user.getWebPage());
		XmlUtil.buildChildValueElement(doc, rootElement, "JOBTITLE", user.getJobTitle());
		XmlUtil.buildChildValueElement(doc, rootElement, "DEPARTMENT", user.getDepartment());
		XmlUtil.buildChildValueElement(doc, rootElement, "COMPANY", user.getCompany());
		XmlUtil.buildChildValueElement(doc, rootElement, "CARDNUMBER", user.getCardNumber());

		// Flags are written with String.valueOf on booleans, giving the text true or false.
		Element flagsElement = XmlUtil.buildChildElement(doc, rootElement, "FLAGS", null);

		XmlUtil.buildChildValueElement(doc, flagsElement, "ISAVAILABLE",
									   String.valueOf(user.getIsAvailable()));
		XmlUtil.buildChildValueElement(doc, flagsElement, "ISINFOPUBLIC",
									   String.valueOf(user.getIsInfoPublic()));
		XmlUtil.buildChildValueElement(doc, flagsElement, "SHOWWORKINFO",
									   String.valueOf(user.getShowWorkInfo()));
		XmlUtil.buildChildValueElement(doc, flagsElement, "SHOWEMAILINFO",
									   String.valueOf(user.getShowEmailInfo()));
		XmlUtil.buildChildValueElement(doc, flagsElement, "SHOWADDRESSINFO",
									   String.valueOf(user.getShowAddressInfo()));
		XmlUtil.buildChildValueElement(doc, flagsElement, "SHOWADDCONTACTINFO",
									   String.valueOf(user.getShowAddContactInfo()));

		// Settings are passed as this element's value, unlike the grouping elements above, which
		// are created with null.
		XmlUtil.buildChildElement(doc, rootElement, "SETTINGS", user.getSettings());

		// REGISTRY is omitted entirely when the user has no registry, while a registry with no
		// entries still yields an empty REGISTRY element.
		if (user.getRegistry() != null)
		{
			Element registryElement = XmlUtil.buildChildElement(doc, rootElement,
			                                                    "REGISTRY",
			                                                    null);
			RegistryEntry registryEntry;

			// Entries are visited in whatever order the registry's Enumeration yields them, each
			// becoming its own REGISTRYENTRY.
			for (Enumeration e = user.getRegistry().entries(); e.hasMoreElements(); )
		    {
				registryEntry = (RegistryEntry)e.nextElement();
				Element registryEntryElement = XmlUtil.buildChildElement(doc, registryElement,
				                                                         "REGISTRYENTRY",
				                                                         null);
				// Key and value are stored as attributes, unlike the user fields above, which are
				// all child elements.
				registryEntryElement.setAttribute("key", registryEntry.getKey());
				registryEntryElement.setAttribute("value", registryEntry.getValue());
			}
		}

		return rootElement;
	   }

	/**
	 * @see blackboard.persist.user.UserXmlPersister#persistList
	 */
	public Element persistList(BbList list, Document doc)
		throws ValidationException, PersistenceException
	{
		Element rootElement = doc.createElement("USERS");

		// Every item is cast to User, so the list must hold only users; an empty list yields an
		// empty USERS element.
		Iterator itr = list.iterator();

		while (itr.hasNext())
		{
			// Each persist call returns an unattached element built on doc, which is appended
			// here; a failure on any user propagates and stops the whole list.
			rootElement.appendChild(persist((User)itr.next(), doc));
		}

		return rootElement;
	}
}
