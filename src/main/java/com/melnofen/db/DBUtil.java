/*
 * Holds one shared integer constant for the database code.
 */
package com.melnofen.db;

public class DBUtil
{
   public static final int CHR_INVALID         = 0x20;
} // DBUtil
