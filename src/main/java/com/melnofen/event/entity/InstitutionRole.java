/*
 * Maps the integer institution role codes 0 to 6 to their display names.
 */
package com.melnofen.event.entity;

//**********************************************************************
/**
 * This class represents an institution role
 */
//**********************************************************************
public class InstitutionRole
{
   /**
    * Institution role textual representations
    */
   public static final String STUDENT = "Student";
   /**
    * Each name constant pairs with the code constant of the same role below.
    */
   public static final String FACULTY = "Faculty";
   public static final String STAFF   = "Staff";
   public static final String ALUMNI  = "Alumni";
   public static final String PROSPECTIVE_STUDENT = "Prospective Student";
   public static final String GUEST   = "Guest";
   public static final String OTHER   = "Other";

   /**
    * Institution role integer representations
    */
   public static final int STUDENT_CODE = 0;
   public static final int FACULTY_CODE = 1;
   public static final int STAFF_CODE   = 2;
   public static final int ALUMNI_CODE  = 3;
   public static final int PROSPECTIVE_STUDENT_CODE = 4;
   public static final int GUEST_CODE   = 5;
   public static final int OTHER_CODE   = 6;

   /**
    * The result is the name for a known code and null for anything else. For example, parseType(1)
    * returns "Faculty", while parseType(7) and parseType(-1) return null. The order of the cases
    * has no effect.
    */
   public static String parseType(int nType)
   {
      String strResult = null;
      switch (nType)
      {
         case FACULTY_CODE:
            strResult = FACULTY;
            break;

         case STAFF_CODE:
            strResult = STAFF;
            break;

         case ALUMNI_CODE:
            strResult = ALUMNI;
            break;

         case PROSPECTIVE_STUDENT_CODE:
            strResult = PROSPECTIVE_STUDENT;
            break;

         case GUEST_CODE:
            strResult = GUEST;
            break;

         case STUDENT_CODE:
            strResult = STUDENT;
            break;

         case OTHER_CODE:
            strResult = OTHER;
            break;

         default:
            break;
      }

      return strResult;
   }

}   // InstitutionRole
