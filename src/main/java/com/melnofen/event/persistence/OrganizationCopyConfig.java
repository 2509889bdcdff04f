package com.melnofen.event.persistence;

/**
 * Adds nothing to GroupCopyConfig: same bits, defaults and methods.
 */
public class OrganizationCopyConfig extends GroupCopyConfig
{

}; // end public class OrganizationCopyConfig
