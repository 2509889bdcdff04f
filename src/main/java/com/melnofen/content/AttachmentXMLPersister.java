package com.melnofen.content;

import blackboard.xml.XmlUtil;

import com.melnofen.cx.ExportContext;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class has a public static method persist, which is responsible for 
 * serializing Attachment objects as XML.
 *
 */

public class AttachmentXMLPersister implements AttachmentXMLDef {

    /**
     * Serializes an attachment without an owning CourseDocument or export
     * context.
     * @param att attachment to be serialized.
     * @param doc xml document to which it is being added as a node.
     * @return a vector of elements whose children are serialized attachments.
     */
     public static Vector persist( Attachment att, Document doc ) {

        // Both the course document and the export context are passed as null. serialize never
        // reads the course document.
        return serialize( att, null, doc, null );

    }

    /**
     * Serializes an attachment associated with a CourseDocument as well as 
     * any tagged links to supporting files.
     * @param att attachment to be serialized.
     * @param crsDoc course document the attachment belongs to.
     * @param doc xml document to which it is to be added.
     * @param exportContext export context, may be null
     * @return vector of elements whose children are serialized attachments.
     */
    public static Vector persist( Attachment att, CourseDocument crsDoc, 
            Document doc, ExportContext exportContext ) {

        return serialize( att, crsDoc, doc, exportContext );
    
    }

    /**
     * Returns the attachment's own FILEREF first, then one FILEREF per child file. Children are
     * flat siblings tied to the parent only by PACKAGEPARENT, which holds the parent's file name.
     * Two child files give a vector of three elements.
     */
    private static Vector serialize( Attachment obj, CourseDocument crsDoc, 
            Document doc, ExportContext exportContext ) {

        Vector vectElements = new Vector();

        Element  rootElement      = XmlUtil.buildElement(doc,STR_XML_FILEREF,null);
        XmlUtil.buildChildValueElement(doc,rootElement,STR_XML_FILENAME,
                                       obj.getFileName());
        XmlUtil.buildChildValueElement(doc,rootElement, STR_XML_LINKNAME,
                                       obj.getLinkName());
        XmlUtil.buildChildValueElement(doc,rootElement, STR_XML_FILEACTION,
                                       obj.getFileAction());
        // The size is written as its decimal string form.
        XmlUtil.buildChildValueElement(doc,rootElement, STR_XML_FILESIZE,
                                       String.valueOf(obj.getFileSize()));

        XmlUtil.buildChildValueElement(doc,rootElement,STR_XML_REFTEXT,
                                       obj.getIdentifier());
        XmlUtil.buildChildValueElement(doc,rootElement,STR_XML_CONTENTID,
                                       obj.getContentId() );

        Element  datesElement     = XmlUtil.buildChildElement(doc,rootElement,
                                                              STR_XML_DATES,null);
        XmlUtil.buildChildValueElement(doc,datesElement,STR_XML_CREATED,
                XmlUtil.formatDate(obj.getCreatedDate()));
        XmlUtil.buildChildValueElement(doc,datesElement,STR_XML_MODIFIED,
                XmlUtil.formatDate(obj.getModifiedDate()));
        // When no registry is set, the REGISTRY element is left out entirely. When one is set, the
        // export context is passed on to RegistryXMLPersister.
        if ( obj.getRegistry() != null ) {
            rootElement.appendChild( RegistryXMLPersister.persist(obj.getRegistry(), doc, exportContext ) );
        }

        vectElements.addElement( rootElement );

        Vector vectChildren = obj.getChildFiles();

        // Each child entry is cast to String, so the child vector must hold only strings.
        for (int nLoop=0;nLoop<vectChildren.size();nLoop++) {

            Element childElement = XmlUtil.buildElement(doc,STR_XML_FILEREF,null);

            XmlUtil.buildChildValueElement(doc,childElement,STR_XML_FILENAME,
                                           (String)vectChildren.elementAt(nLoop));
            XmlUtil.buildChildValueElement(doc,childElement,STR_XML_PACKAGEPARENT,
                                            obj.getFileName());
            XmlUtil.buildChildValueElement(doc,childElement,STR_XML_CONTENTID, obj.getContentId() );

            vectElements.addElement( childElement );
        }

        return vectElements;
    }

    public static void translateFileRefs( CourseDocument doc, Attachment att ) {

        if ( "embed".equalsIgnoreCase(att.getFileAction()) ) {



        }
    }

}
