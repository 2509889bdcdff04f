package blackboard.admin.snapshot.serialize.category;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.category.CategoryMembership;
import blackboard.admin.data.category.CategoryMembershipXmlDef;
import blackboard.admin.data.category.CourseCategory;
import blackboard.admin.data.category.CourseCategoryMembership;
import blackboard.admin.data.category.OrganizationCategory;
import blackboard.admin.data.category.OrganizationCategoryMembership;
import blackboard.admin.data.course.CourseSite;
import blackboard.admin.data.course.Organization;
import blackboard.admin.data.datasource.DataSource;
import blackboard.admin.snapshot.authority.Authority;
import blackboard.admin.snapshot.serialize.XmlHandler;
import blackboard.admin.snapshot.util.ConversionUtility;
import blackboard.data.BbAttributes;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;
import blackboard.xml.XmlUtil;

import java.util.HashMap;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;

/**
 * Builds one CategoryMembership per CATEGORY_MEMBER element. The enclosing CATEGORY_MEMBERSHIP
 * element sets the membership type and the group batch uid that its members share.
 */
public class CategoryMembershipXmlHandler extends XmlHandler implements CategoryMembershipXmlDef {
   /**
    * Both element names are compared without regard to case.
    */
   public static final String XML_REGISTRY_1 = "category_membership";
   public static final String XML_REGISTRY_2 = "category_member";

   /**
    * The Config property that specifies the controlled fields.
    */
   static final String CONTROLLED_SETTINGS = "categorymembership.bb.controlled.fields";

   /** The current category membership object. */
   private CategoryMembership _obj;

   /** The controlled fields, keyed by lower-cased name. */
   private HashMap _ovrMap          = new HashMap();
   private HashMap _encounteredElements = new HashMap();

   private String       _activeElement;
   private String       _activeEntityElement;
   private Attributes   _activeAttributes;
   private BbAttributes _bbAttribs;
   private String       _groupBatchUid;
   private int          _type = 0;

   /**
    * Initializes this parsing object. This method must be called before
    * this object is used.
    *
    * @param authority instance that manages this object
    *                  and its associates.
    * @see blackboard.admin.snapshot.authority.Authority
    */
   public void init(Authority authority)  {
      super.init(authority);

      //
      // Initialize the controlled field list.
      //
      String tmp = authority.getConfigurationManager().getSetting(CONTROLLED_SETTINGS);
      // Controlled fields are read only when the setting exists and SOAP is off. Otherwise the map
      // stays empty and every field is flagged dirty.
      if (tmp != null && !authority.getConfigurationManager().isSOAPEnabled()) {
         StringTokenizer tkn = null;
         String          txt = null;
         // StringTokenizer skips empty tokens, so "a,,b" gives two names. Spaces are kept, so "
         // title" would not match "title".
         tkn = new StringTokenizer(tmp, ",");
         while (tkn.hasMoreElements()) {
            txt = (String)tkn.nextElement();
            _ovrMap.put(txt.toLowerCase(), "ignore");
         }

         //
         // Initialize any command list mappings.
         //
         initDelimitedXmlMapping();
      }
   }

   /**
    * Managed overrides of the command names so that
    * the list of fields encountered by the authority
    * match that of the system.
    */
   private void initDelimitedXmlMapping() {
      // Each list is scanned on its own, so a position refers to the index within that list.
      handleDelimitedArrayXmlMapping(CategoryMembershipDelimitedParser._bbCrsDataColumnList);
      handleDelimitedArrayXmlMapping(CategoryMembershipDelimitedParser._bbOrgDataColumnList);
      handleDelimitedArrayXmlMapping(CategoryMembershipDelimitedParser._crsRequiredFieldList);
      handleDelimitedArrayXmlMapping(CategoryMembershipDelimitedParser._orgRequiredFieldList);
   }

   /**
    * Using the system list of fields to make sure
    * that the list of fields encountered by the
    * authority and the list of system fields match.
    * @param elementList String[] array
    */
   private void handleDelimitedArrayXmlMapping(String[] elementList) {
      // A column's position decides which XML element name also becomes controlled. For example,
      // if the column at index 2 is listed, "x_bb_row_status" is added as well.
      for (int cnt = 0; cnt < elementList.length; cnt++) {
         String value = elementList[cnt];
         if (value != null && value.length() != 0) {
            if (_ovrMap.containsKey(value.toLowerCase())) {
               switch (cnt) {
                  // Index 0 adds nothing, and indices past 4 are ignored.
                  case 0:
                     //
                     // Nothing to override for this position.
                     //
                     break;

                  case 1:
                     _ovrMap.put("id",
                                 "ignore");
                     break;

                  case 2:
                     _ovrMap.put("x_bb_row_status",
                                 "ignore");
                     break;

                  case 3:
                     _ovrMap.put("x_bb_available_indicator",
                                 "ignore");
                     break;

                  case 4:
                     _ovrMap.put("x_bb_datasource_key",
                                 "ignore");
                     break;

                 }
            }
         }
      }
   }

   /**
    * The start of an element in the XML stream.
    * <p>A CATEGORY_MEMBERSHIP element records the membership type and
    * a CATEGORY_MEMBER element starts a new membership object; any other
    * element becomes the active element whose text is read next.
    *
    * @param uri The namespace of the element.
    * @param localName The local name of the element without a namespace prefix.
    * @param name The name of the element. This is the raw name, such as
    *             CATEGORY_MEMBER.
    * @param atts Collection of tag attributes, as in CATEGORY_MEMBER recstatus="1">
    *
    * @see blackboard.admin.snapshot.util.ConversionUtility
    * @see blackboard.admin.data.category.CategoryMembership
    */
   public void startElement(String uri, String localName, String name, Attributes atts) {
      // The type comes from the first attribute. A value of 1 selects organization memberships and
      // anything else selects course ones.
      if (name.equalsIgnoreCase(XML_REGISTRY_1)) {
         // While this is the active entity, the "id" text becomes the group batch uid instead of a
         // member field.
         _activeEntityElement  = name;
         _type = XmlUtil.parseInteger(atts.getValue(0));
         return;
      }
      else if (name.equalsIgnoreCase(XML_REGISTRY_2)) {
         // _type stays in force for every member until the next membership element.
         if ( _type == 1) {
            _obj = new OrganizationCategoryMembership();
         }
         else {
            _obj = new CourseCategoryMembership();
         }
         _bbAttribs = _obj.getBbAttributes();
         //
         // track the element name so we know which of the many
         // attributes we're dealing with.
         //
         _activeEntityElement  = name;

         // Every member inherits the last group batch uid that was read. It is marked dirty
         // explicitly only when one was read.
         _bbAttribs.setString("GroupBatchUid", _groupBatchUid);
         if ( _groupBatchUid != null) {
            _bbAttribs.getBbAttribute("GroupBatchUid").setIsDirty(true);
         }
         //
         // Membership level ATTRIBUTES. Need to check the String equivalent
         // from the XML doc before converting to the int in the DB.
         //
         String recStatus = XmlUtil.getAttributeValue(atts, "recstatus", "4");
         _obj.setRecStatus((IAdminObject.RecStatus)IAdminObject.RecStatus.fromFieldName( recStatus, IAdminObject.RecStatus.class));
         return;
      }

      //
      // Any other element is a field of the current object.
      //
      _activeElement  = name.toLowerCase();
      _activeAttributes = atts;
   }

   /**
    * The characters method is called repeatedly by the parser with the text
    * of the active XML tag, which is handed to the matching unmarshalling method.
    *
    * @param ch char[] The current buffer.
    * @param start int The offset in the buffer of where the value we're looking for resides.
    * @param length int The length of the value we're looking for.
    * @see blackboard.admin.snapshot.util.ConversionUtility
    */
   public void characters(char[] ch, int start, int length)  {
      String _tokenValue = null;

      // Text that arrives before any field element is ignored.
      if (_activeElement == null) {
         return;
      }

      // Trimmed so that surrounding whitespace and newlines do not end up in values.
      _tokenValue = super.updateCharacterBuffer(ch, start, length).trim();

      //
      // Controlled fields are not flagged dirty.
      //
      boolean bDirtyFlag = !_ovrMap.containsKey(_activeElement);

      // Before any member has started, only "id" is consumed, as the group batch uid. Other fields
      // of the membership element are dropped.
      if (_activeEntityElement.equalsIgnoreCase(XML_REGISTRY_1)) {
         unMarshallMembershipSourceIdNode(_tokenValue, bDirtyFlag);
         return;
      }
      else if (unMarshallMemberSourceIdNode(_tokenValue, bDirtyFlag)) {
         return;
      }
      else if (unMarshallExtensionNode(_tokenValue, bDirtyFlag)) {
         return;
      }
      //
      // Unknown fields are ignored.
      //
   }

   /**
    * The end of an element in the XML stream.
    *
    * @param uri The namespace of the element.
    * @param local The local name of the element without a namespace prefix.
    * @param name The name of the element. This is the raw name, such as
    *             CATEGORY_MEMBER.
    * @return The populated object that is being initialized. <code>null</code> otherwise.
    *
    * @see blackboard.admin.snapshot.util.ConversionUtility
    */
   public IAdminObject endElement(String uri, String local, String name) {
      super.endElement(uri, local, name);

      //
      // The membership is complete once its own element closes.
      //
      if (name.equalsIgnoreCase(XML_REGISTRY_2)) {
         // Only a member's end tag returns the object, so the caller receives one object per
         // member. Every other end tag returns null.
         return _obj;
      }
      else {
         return null;
      }
   }

   /**
    * Called when a problem is encountered while unmarshalling.
    */
   public void release() {
      // Only the current object is dropped. The membership type and group batch uid carry over to
      // later members.
      _obj = null;
   }

   /**
    * The dirty flag is not used here because the uid is applied to each member as it starts.
    */
   protected boolean unMarshallMembershipSourceIdNode(String  value, boolean bFlagDirty) {
      if (_activeElement.equalsIgnoreCase("id")) {
         _groupBatchUid = value;
         return true;
      }
      return false;
   }

   protected boolean unMarshallMemberSourceIdNode(String  value, boolean bFlagDirty) {
      if (_activeElement.equalsIgnoreCase("id")) {
         // The member's id is stored as its CategoryBatchUid and flagged dirty unless "id" is
         // controlled.
         _obj.setCategoryBatchUid(value);
         _bbAttribs.getBbAttribute("CategoryBatchUid").setIsDirty(bFlagDirty);
         return true;
      }
      return false;
   }

   protected boolean unMarshallExtensionNode(String value, boolean bFlagDirty) {
      //
      // Start the process of checking non DTD related names.
      //
      if (_activeElement.equalsIgnoreCase("x_bb_row_status")) {
         _obj.setRowStatus(_cvUtility.intToRowStatus(XmlUtil.parseInteger(value)));
         _bbAttribs.getBbAttribute("RowStatus").setIsDirty(bFlagDirty);
         return true;
      }
      else if (_activeElement.equalsIgnoreCase("x_bb_available_indicator")) {
         _obj.setIsAvailable(ConversionUtility.getBoolean(value));
         _bbAttribs.getBbAttribute("IsAvailable").setIsDirty(bFlagDirty);
         return true;
      }
      else if (_activeElement.equalsIgnoreCase("x_bb_datasource_key")) {
         _obj.setDataSourceBatchUid(value);
         _bbAttribs.getBbAttribute("DataSourceBatchUid").setIsDirty(bFlagDirty);
         return true;
      }
      else if (_activeElement.equalsIgnoreCase("x_bb_embedded_source")) {
         // Stored as a plain "embed" attribute with no dirty flag, so it can never be controlled.
         _obj.getBbAttributes().setString("embed", value);
         return true;
      }
      else if (_activeElement.equalsIgnoreCase("x_bb_data_source_id")) {
         // If id generation fails, the attribute is set to UNSET_ID, so DataSourceId is always
         // written.
         try {
            _bbAttribs.setId("DataSourceId",
                            BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(DataSource.DATA_TYPE, value));
         } catch (Exception exc) {
            _bbAttribs.setId("DataSourceId", Id.UNSET_ID);
         }
         return true;
      }
      else if (_activeElement.equalsIgnoreCase("x_bb_internal_id")) {
         try {
            _obj.setId(BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(_obj.getDataType(), value));
         } catch (Exception exc) {
            // Leave the id unset.
         }
         return true;
      }
      else if (_activeElement.equalsIgnoreCase("x_group_id")) {
         // The data type follows the class chosen in startElement. Organization memberships
         // resolve the group as an Organization and course memberships as a CourseSite.
         DataType dType = null;
         if ( _obj instanceof OrganizationCategoryMembership) {
            dType = Organization.DATA_TYPE;
         }
         else {
            dType = CourseSite.DATA_TYPE;
         }
         try {
            _obj.getBbAttributes().setId("GroupId", BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(dType, value));
         } catch (Exception exc) {
            // Leave the group id unset.
         }
         return true;
      }
      else if (_activeElement.equalsIgnoreCase("x_bb_category_id")) {
         // The category id type likewise follows the membership kind.
         DataType dType = null;
         if ( _obj instanceof OrganizationCategoryMembership) {
            dType = OrganizationCategory.DATA_TYPE;
         }
         else {
            dType = CourseCategory.DATA_TYPE;
         }
         try {
            _obj.setCategoryId(BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(dType, value));
         } catch (Exception exc) {
            // Leave the category id unset.
         }
         return true;
      }
      
      // Returning false lets characters drop the text of unknown elements.
      return false;
   }
   
}
