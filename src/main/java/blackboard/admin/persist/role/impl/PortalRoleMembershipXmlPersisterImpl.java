package blackboard.admin.persist.role.impl;

import blackboard.admin.data.role.PortalRoleMembership;
import blackboard.admin.data.role.PortalRoleMembershipXmlDef;
import blackboard.admin.persist.impl.AdminPersister;
import blackboard.admin.persist.role.PortalRoleMembershipXmlPersister;
import blackboard.admin.snapshot.util.ConversionUtility;
import blackboard.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Persists an instance of PortalRoleMembership. This class writes the Bb XML 
 * format from a PortalRoleMembership object.
 */
public class PortalRoleMembershipXmlPersisterImpl extends AdminPersister
    implements PortalRoleMembershipXmlDef, PortalRoleMembershipXmlPersister
{
   /**
    * 
    * @param obj
    * @param doc
    * @return  XmlNode for PortalRoleMembership object
    */
   public Element persist ( PortalRoleMembership obj, Document doc )
   {

      Element rootElement = doc.createElement( "portal_role_membership" );

      persistSourceIdNode( obj, rootElement, doc );
      persistInstitutionRoleNode( obj, rootElement, doc );
      persistExtensionNode( obj, rootElement, doc );

      return rootElement;
   }




   protected void persistSourceIdNode (PortalRoleMembership obj, Element rootElement, Document doc)
   {

      Element childElement = null;

      // Create and fill <sourcedid> node
      childElement = doc.createElement("sourcedid");

      XmlUtil.buildChildElement(doc, childElement, "source", "Bb Platform");
      XmlUtil.buildChildElement(doc, childElement, "id", obj.getPersonBatchUid());
      
      rootElement.appendChild( childElement);
   }

   protected void persistInstitutionRoleNode (PortalRoleMembership obj, Element rootElement, Document doc )
   {
      
      // Create and fill <role> node
      if ( obj.getBbAttributes().getBbAttribute( "PortalRoleBatchUid" ).getIsDirty() )
      {
         Element element  = doc.createElement("role");
         element.setAttribute("roletype", obj.getPortalRoleBatchUid());
         rootElement.appendChild( element );         
      }
   }

   protected void persistExtensionNode (PortalRoleMembership obj, Element rootElement, Document doc)
   {

      Element childElement = null;

      // Create and fill <extension> node
      childElement = doc.createElement("extension");

      // Add data source batchUID as a tag if dirty
      if ( obj.getBbAttributes().getBbAttribute("DataSourceBatchUid").getIsDirty())
      {
    	  XmlUtil.buildChildElement(doc, childElement, "x_bb_datasource_key", obj.getDataSourceBatchUid());
      }

      // Add RowStatus as a tag if dirty
      if (obj.getBbAttributes().getBbAttribute("RowStatus").getIsDirty())
      {
         XmlUtil.buildChildElement(doc, childElement, "x_bb_row_status", String.valueOf(ConversionUtility.rowStatusToInt(obj.getRowStatus())));
      }

  	   XmlUtil.buildChildElement(doc, childElement, "x_bb_data_source_id", obj.getDataSourceId().toExternalString());

      // Add DbPersistId as a tag if dirty
      if (obj.getBbAttributes().getBbAttribute("Id").getIsDirty())
      {
    	  XmlUtil.buildChildElement(doc, childElement, "x_bb_internal_id", obj.getId ().toExternalString ());
      }
			
      // Add any embed information
      if ( obj.getBbAttributes().getBbAttribute( "embed" ) != null )
      {
        XmlUtil.buildChildElement(doc, childElement, "x_bb_embedded_source", obj.getBbAttributes().getSafeString( "embed" ) );
      }


      rootElement.appendChild(childElement);
   }
 }
