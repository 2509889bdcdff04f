package com.melnofen.course;

import blackboard.xml.XmlUtil;

import com.melnofen.cx.ExportContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The persisting class in charge of the Offering/Course important information export.
 */

public class CourseXMLPersister implements CourseXMLDef
{

    //###############################################################
    //#########            Class functions             ##############
    //###############################################################

    /**
    * Translate the given COURSE object into XML
    * @param course - The course to translate
    * @param doc - The document the course is to be part of
    * @return A DOM representation of the Course object
    */
    public static Element persist(Course course, Document doc)
    {
        // Same output as the three-argument form called with a null export context.
        return serialize(course, doc, null);
    }

    //-------------------------------------------------------------
    /**
    * Translate the given COURSE object into XML
    * @param course - The course to translate
    * @param doc - The document the course is to be part of
    * @param ea The export context
    * @return A DOM representation of the Course object
    */
    public static Element persist(Course course, Document doc, ExportContext ea)
    {
        return serialize(course, doc, ea);
    }

    //-------------------------------------------------------------
    /**
     * Serialize the given COURSE object into an XML Element.
     * @param obj - The course to translate
     * @param doc - The DOM document we're creating needed factory access
     * @param ea - The export context
     * @return A DOM representation of the Course object
     */
    private static Element serialize(Course obj, Document doc, ExportContext ea)
    {
        Element rootElement = XmlUtil.buildElement(doc, "COURSE", null);
        // getId() must not return null here, or toString throws a NullPointerException before any
        // child element is built.
        rootElement.setAttribute("id", obj.getId().toString());

        //Child Elements
        XmlUtil.buildChildValueElement(doc, rootElement, "COURSEID",  obj.getCourseId());
        XmlUtil.buildChildValueElement(doc, rootElement, "TITLE", obj.getName());
        XmlUtil.buildChildElement(doc, rootElement, "DESCRIPTION", obj.getDescription());

        Element datesElement = XmlUtil.buildChildElement(doc,  rootElement, "DATES", null);
        // All six course dates, and the two group dates, go through the same XmlUtil.formatDate
        // call, so they share one text format.
        XmlUtil.buildChildValueElement(doc, datesElement, "CREATED", XmlUtil.formatDate(obj.getCreatedDate()));
        XmlUtil.buildChildValueElement(doc, datesElement, "UPDATED", XmlUtil.formatDate(obj.getModifiedDate()));
        XmlUtil.buildChildValueElement(doc, datesElement, "START", XmlUtil.formatDate(obj.getStartDate()));
        XmlUtil.buildChildValueElement(doc, datesElement, "END", XmlUtil.formatDate(obj.getEndDate()));
        XmlUtil.buildChildValueElement(doc, datesElement, "ENROLLSTART", XmlUtil.formatDate(obj.getEnrollmentStartDate()));
        XmlUtil.buildChildValueElement(doc, datesElement, "ENROLLEND", XmlUtil.formatDate(obj.getEnrollmentEndDate()));
        // What is written is whatever the parseType overload that matches the getter's type
        // returns. A char gives the code number and an int gives the code letter. An unrecognised
        // stored value comes out as -1 or a single space rather than failing.
        XmlUtil.buildChildValueElement(doc, rootElement, "ENROLLMENTTYPE", String.valueOf( EnrollmentType.parseType(obj.getEnrollmentType()) ));

        Element flagsElement = XmlUtil.buildChildElement(doc,  rootElement, "FLAGS", null);
        // Each flag is written by String.valueOf as "true" or "false".
        XmlUtil.buildChildValueElement(doc, flagsElement, "REQUIREACCOUNTTOENROLL", String.valueOf(obj.getRequireAccountToEnroll()));
        XmlUtil.buildChildValueElement(doc, flagsElement, "ISAVAILABLE", String.valueOf(obj.getIsAvailable()));
        XmlUtil.buildChildValueElement(doc, flagsElement, "SHOWINCATALOG", String.valueOf(obj.getShowInCatalog()));
        XmlUtil.buildChildValueElement(doc, flagsElement, "ALLOWEMAILENROLLREQUESTS", String.valueOf(obj.getAllowEmailEnrollRequests()));
        XmlUtil.buildChildValueElement(doc, flagsElement, "ISLOCKEDOUT", String.valueOf(obj.getIsLockedOut()));
        XmlUtil.buildChildValueElement(doc, flagsElement, "SHOWEMAILINSR", String.valueOf(obj.getShowEmailInSR()));
        XmlUtil.buildChildValueElement(doc, flagsElement, "SHOWFIRSTNAMEINSR", String.valueOf(obj.getShowFirstNameInSR()));
        XmlUtil.buildChildValueElement(doc, flagsElement, "SHOWLASTNAMEINSR", String.valueOf(obj.getShowLastNameInSR()));
        XmlUtil.buildChildValueElement(doc, flagsElement, "SHOWPHONE1INSR", String.valueOf(obj.getShowPhone1InSR()));
        XmlUtil.buildChildValueElement(doc, flagsElement, "SHOWSTUDENTIDINSR", String.valueOf(obj.getShowStudentIdInSR()));

        // Duration, pace and service level follow the same parseType rule as ENROLLMENTTYPE. Where
        // letters are written, service level letters are lowercase and the other three are
        // uppercase.
        XmlUtil.buildChildValueElement(doc, rootElement, "DURATION", String.valueOf(DurationType.parseType(obj.getDurationType())));
        XmlUtil.buildChildValueElement(doc, rootElement, "PACE", String.valueOf(PaceType.parseType(obj.getPaceType())));
        XmlUtil.buildChildValueElement(doc, rootElement, "SERVICELEVEL", String.valueOf(ServiceLevelType.parseType(obj.getServiceLevelType())));

        // Storage limits
        Element storageElement = XmlUtil.buildChildElement(doc,  rootElement, "STORAGELIMITS", null);
        // Limits are written as plain decimal integers: 1024 becomes "1024", and a negative value
        // keeps its minus sign.
        XmlUtil.buildChildValueElement(doc, storageElement, "HARD", Integer.toString(obj.getAbsoluteLimit()));
        XmlUtil.buildChildValueElement(doc, storageElement, "SOFT", Integer.toString(obj.getSoftLimit()));
        XmlUtil.buildChildValueElement(doc, storageElement, "UPLOAD", Integer.toString(obj.getUploadLimit()));

        XmlUtil.buildChildValueElement(doc, rootElement, "DAYSOFUSE", Integer.toString(obj.getNumDaysOfUse()));
        // Float.toString switches to exponent form at large and small magnitudes. 12.5f gives
        // "12.5", but 10000000f gives "1.0E7" and 0.0005f gives "5.0E-4", so a reader of FEE must
        // accept both forms.
        XmlUtil.buildChildValueElement(doc, rootElement, "FEE", Float.toString(obj.getFee()));
        XmlUtil.buildChildValueElement(doc, rootElement, "ENROLLACCESSCODE", obj.getEnrollmentAccessCode());
        XmlUtil.buildChildValueElement(doc, rootElement, "BANNER", obj.getBannerUrl());
        XmlUtil.buildChildValueElement(doc, rootElement, "INSTITUTIONNAME", obj.getInstitutionName());

        return rootElement;
    }
}
