/*
 * Adds an announcement string, empty by default, to the list entity that represents the store.
 */
package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.ListEntity;

/**
 *  Collection of BbStore information.
 */
public class BbStore extends ListEntity
{
    private String announcement = "";

    //Java bean methods---------------------------------------------------------------
    public void setAnnouncement( String eAnnouncement ) {
    	// The value is stored as given; a null replaces the empty default.
    	announcement = eAnnouncement;
    }


    public String getAnnouncement() {
    	return announcement;
    }
}
