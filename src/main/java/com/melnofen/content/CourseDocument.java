/*
 * A course resource for a document that adds cartridge, described and tracked flags, a content
 * type, an offline name and path, and attachments; CourseDocumentXMLPersister reads these to write
 * the CONTENT element, its flags, the OFFLINE section and the FILES list.
 */
package com.melnofen.content;

import com.melnofen.exceptions.ValidationException;

import java.util.Vector;

/**
 * This class represents a document within a course.
 *
 */

public class CourseDocument extends CourseResource {

    boolean _fromCartridge = false;
    boolean _described = false;
    boolean _tracked   = false;

    String  _contentType = "co1";
    String  _offlineName = "";
    String  _offlinePath = "";
    /**
     * Holds Attachment objects; the serializer casts each entry to Attachment, so no other type
     * may be added here.
     */
    Vector  _attach = new Vector();

    public void validate() throws ValidationException {

        ValidationException ve = new ValidationException();

        if ( ve.getWarnings().size() > 0 ) {
            throw ve;
        }
    }

    public boolean getIsFromCartridge() {
        return _fromCartridge;
    }

    public void setIsFromCartridge( boolean crtrg ) {
        _fromCartridge = crtrg;
    }

    public boolean getIsDescribed() {
        return _described;
    }

    public void setIsDescribed( boolean isDesc ) {
        _described = isDesc;
    }

    public boolean getIsTracked() {
        return _tracked;
    }

    public void setIsTracked( boolean val ) {
        _tracked = val;
    }

    public String getContentType() {
        return _contentType;
    }

    public void setContentType( String type ) {
        _contentType = type;
    }

    public String getOfflineName() {
        return _offlineName;
    }

    public void setOfflineName( String name ) {
        _offlineName = name;
    }

    public String getOfflinePath() {
        return _offlinePath;
    }

    public void setOfflinePath( String path ) {
        _offlinePath = path;
    }

    /**
     * Main data is the inherited _body, so it is the same text that getBody and setBody work on.
     */
    public String getMainData() {
        return _body;
    }

    public void setMainData( String str ) {
        _body = str;
    }

    /**
     * Concatenates onto _body; starting from the default empty body, appending "a" then "b" leaves
     * "ab".
     */
    public void appendMainData( String str ) {
        _body += str;
    }

    public void addAttachment( Attachment att ) {
        _attach.add( att );
    }

    public Vector getAttachments() {
        return _attach;
    }

}
