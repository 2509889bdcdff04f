package com.melnofen.event.persistence;

/**
 * Adds nothing to GroupCopyConfig: same bits, defaults and methods.
 */
public class CourseCopyConfig extends GroupCopyConfig
{

}; // end public class CourseCopyConfig
