package blackboard.admin.snapshot.serialize.category;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.category.AdminCategory;
import blackboard.admin.data.category.CategoryXmlDef;
import blackboard.admin.data.category.CourseCategory;
import blackboard.admin.data.category.OrganizationCategory;
import blackboard.admin.data.datasource.DataSource;
import blackboard.admin.snapshot.authority.Authority;
import blackboard.admin.snapshot.serialize.XmlHandler;
import blackboard.admin.snapshot.util.ConversionUtility;
import blackboard.data.BbAttributes;
import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;
import blackboard.xml.XmlUtil;

import java.util.HashMap;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;

/**
 * Builds one AdminCategory per CATEGORY element. Any other element is treated as a field of the
 * current category.
 */
public class CategoryXmlHandler extends XmlHandler implements CategoryXmlDef {
   public static final String XML_REGISTRY = "category";

   /**
    * The Config property that specifies the controlled fields.
    */
   static final String CONTROLLED_SETTINGS = "category.bb.controlled.fields";

   /** The current category object. */
   private AdminCategory _obj;

   /** The controlled fields, keyed by lower-cased name. */
   private HashMap _ovrMap          = new HashMap();
   private HashMap _encounteredElements = new HashMap();

   private String       _activeElement;
   private Attributes   _activeAttributes;
   private BbAttributes _bbAttribs;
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

      // Controlled fields are read only when the setting exists and SOAP is off. Otherwise nothing
      // is controlled and every field is flagged dirty.
      if (tmp != null && !authority.getConfigurationManager().isSOAPEnabled()) {
         StringTokenizer tkn = null;
         String          txt = null;
         // Names are split on commas and lower-cased. Empty tokens are skipped, and surrounding
         // spaces are kept.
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
      handleDelimitedArrayXmlMapping(CategoryDelimitedParser._dataColumnList);
   }

   /**
    * Using the system list of fields to make sure
    * that the list of fields encountered by the
    * authority and the list of system fields match.
    * @param elementList String[] array
    */
   private void handleDelimitedArrayXmlMapping(String[] elementList) {
      // Positions follow CategoryPosMap. For example, if the column at TITLE_POS (3) is
      // controlled, "x_bb_title" is controlled too. Its text still sets the title, but without the
      // dirty flag.
      for (int cnt = 0; cnt < elementList.length; cnt++) {
         String value = elementList[cnt];
         if (value != null && value.length() != 0) {
            if (_ovrMap.containsKey(value.toLowerCase())) {
               switch (cnt) {
                  case CategoryPosMap.CATEGORYBATCHUID_POS:
                     _ovrMap.put("id",
                                 "ignore");
                     break;

                  case CategoryPosMap.STATUS_POS:
                     _ovrMap.put("x_bb_row_status",
                                 "ignore");
                     break;

                  case CategoryPosMap.ISAVAILABLE_POS:
                     _ovrMap.put("x_bb_available_indicator",
                                 "ignore");
                     break;

                  case CategoryPosMap.TITLE_POS:
                     _ovrMap.put("x_bb_title",
                                 "ignore");
                     break;

                  case CategoryPosMap.FRONTPAGEIND_POS:
                     _ovrMap.put("x_bb_frontpage_indicator",
                                 "ignore");
                     break;

                  case CategoryPosMap.DATASOURCEBATCHUID_POS:
                     _ovrMap.put("x_bb_datasource_key",
                                 "ignore");
                     break;

                  case CategoryPosMap.PARENT_CATEGORY_BATCHUID_POS:
                     _ovrMap.put("x_bb_parent_key",
                                 "ignore");
                     break;

                  case CategoryPosMap.REPLACEMENTCATEGORYBATCHUID_POS:
                     _ovrMap.put("x_bb_replacementkey",
                                 "ignore");
                     break;
                 }
            }
         }
      }

   }

   /**
    * The start of an element in the XML stream.
    * <p>A CATEGORY element starts a new category object of the type given
    * by its type attribute; any other element becomes the active element
    * whose text is read next.
    *
    * @param uri The namespace of the element.
    * @param localName The local name of the element without a namespace prefix.
    * @param name The name of the element. This is the raw name, such as
    *             CATEGORY.
    * @param atts Collection of tag attributes, as in CATEGORY recstatus="1">
    *
    * @see blackboard.admin.snapshot.util.ConversionUtility
    * @see blackboard.admin.data.category.AdminCategory
    */
   public void startElement(String uri, String localName, String name, Attributes atts) {
      if (name.equalsIgnoreCase(XML_REGISTRY)) {
         // Every category element picks its own type from its type attribute. A value of 1 gives
         // an OrganizationCategory and anything else a CourseCategory.
         _type = XmlUtil.parseInteger(atts.getValue(NODE_TYPE));

         if ( _type == ORGANIZATION_CATEGORY) {
            _obj = new OrganizationCategory();
         }
         else {
            _obj = new CourseCategory();
         }
         // Cached so that the field setters flag dirty state on the current category's attributes.
         _bbAttribs = _obj.getBbAttributes();

         //
         // Category level ATTRIBUTES. Need to check the String equivalent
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
      // Text that arrives before any field element is ignored.
      if (_activeElement == null) {
         return;
      }

      // Trimmed so that whitespace around the value is not stored.
      String value = super.updateCharacterBuffer(ch, start, length).trim();

      //
      // Controlled fields are not flagged dirty.
      //
      boolean bDirtyFlag = !_ovrMap.containsKey(_activeElement);

      // "id" is checked first, then the extension names. The first handler that matches consumes
      // the text.
      if (unMarshallSourceIdNode(value, bDirtyFlag)) {
         return;
      }
      else if (unMarshallExtensionNode(value, bDirtyFlag)) {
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
    *             CATEGORY.
    * @return The populated object that is being initialized. <code>null</code> otherwise.
    *
    * @see blackboard.admin.snapshot.util.ConversionUtility
    */
   public IAdminObject endElement(String uri, String local, String name) {
      super.endElement(uri, local, name);

      //
      // The category is complete once its own element closes.
      //
      if (name.equalsIgnoreCase(XML_REGISTRY)) {
         // The populated category is returned only at its own end tag. Every other end tag returns
         // null.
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
      // Drops the current category. The next CATEGORY element creates a fresh one.
      _obj = null;
   }

   protected boolean unMarshallSourceIdNode(String  value, boolean bFlagDirty) {
      if (_activeElement.equalsIgnoreCase("id")) {
         // The element "id" becomes the category's BatchUid.
         _obj.setBatchUid(value);
         _bbAttribs.getBbAttribute("BatchUid").setIsDirty(bFlagDirty);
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
      else if (_activeElement.equalsIgnoreCase("x_bb_frontpage_indicator")) {
         _obj.setFrontPageInd(ConversionUtility.getBoolean(value));
         _bbAttribs.getBbAttribute("FrontPageInd").setIsDirty(bFlagDirty);
         return true;
      }
      else if (_activeElement.equalsIgnoreCase("x_bb_available_indicator")) {
         _obj.setIsAvailable(ConversionUtility.getBoolean(value));
         _bbAttribs.getBbAttribute("IsAvailable").setIsDirty(bFlagDirty);
         return true;
      }
      else if (_activeElement.equalsIgnoreCase("x_bb_parent_key")) {
         _obj.setParentBatchUid(value);
         _bbAttribs.getBbAttribute("ParentBatchUid").setIsDirty(bFlagDirty);
         return true;
      }
      else if (_activeElement.equalsIgnoreCase("x_bb_replacementkey")) {
         _obj.setReplacementBatchUid(value);
         _bbAttribs.getBbAttribute("ReplacementBatchUid").setIsDirty(bFlagDirty);
         return true;
      }
      else if (_activeElement.equalsIgnoreCase("x_bb_title")) {
         _obj.setTitle(value);
         _bbAttribs.getBbAttribute("Title").setIsDirty(bFlagDirty);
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
         try {
             // If id generation fails, the attribute is set to UNSET_ID, so DataSourceId is always
             // written.
             _bbAttribs.setId("DataSourceId",
                             BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(DataSource.DATA_TYPE, value));
         } catch (Exception exc) {
             _bbAttribs.setId("DataSourceId", Id.UNSET_ID);
         }
         return true;
      }
      else if (_activeElement.equalsIgnoreCase("x_bb_internal_id")) {
         try {
            // The id is generated for the category's own data type, which differs for course and
            // organization categories.
            _obj.setId(BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(_obj.getDataType(), value));
         } catch (Exception exc) {
            // Leave the id unset.
         }
         return true;
      }
      else if (_activeElement.equalsIgnoreCase("x_bb_internal_parent_id")) {
         try {
            // The parent id uses the same data type as the category itself.
            _obj.setParentId(BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(_obj.getDataType(), value));
         } catch (Exception exc) {
            // Leave the parent id unset.
         }
         return true;
      }
      
      // Returning false lets characters drop the text of unknown elements.
      return false;
   }
   
}
