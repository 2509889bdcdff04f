package com.melnofen.event.entity;

import com.melnofen.db.RowStatus;

/**
 * Provide details on a row status
 */
public class Status extends RowStatus {

    /**
     * Constructor
     */
    public Status() {
    }
}
