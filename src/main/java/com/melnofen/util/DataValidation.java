package com.melnofen.util;

/**
 * This class provides a utility method for validating data that is put into the database.
*/
public class DataValidation
{

/**
 * This is the default constructor for the DataValidation class.
*/
public DataValidation()
{
	super();
} // DataValidation

/**
 * This is the method for validating the String for the database.
 * @param   src   Test if this String is valid
 * @param   isNullable   Whether or not null is allowed
 * @param   max   Max length of this element in the database
 * @return whether the test String is valid for the DB
*/
public static boolean isValidString(String src,boolean isNullable ,int max)
{
	if (src == null) {
      // Null is only OK if the element is nullable
      return isNullable;
	}
   // Not nullalbe didn't enter data
   if (!isNullable && src.length() == 0) {
      // A nullable element still accepts the empty string.
      return false;
   }

   // Data entered is too long
   if (src.length() > max) {
      // max is compared with length(), a count of UTF-16 chars, not bytes; a string exactly max
      // long passes.
      return false;
   }

   return true;
} // isValidString

/**
 * This is the method for checking whether the String is empty.
 * @param   src   Test if this String is empty
 * @return whether the test String is null or empty
*/
public static boolean isEmptyString(String src)
{
	// Whitespace-only strings do not count as empty here.
	if (null == src || src.equals("")) {
      return true;
	}

   return false;
} // isEmptyString

/**
 * This is the method for validating the Integer for the database.
 * @param   src      Test if this Integer is valid
 * @param   min      Minimum value to check
 * @param   max      Maximum value to check
 * @return whether the test value is valid for the DB
*/
public static boolean isValidInteger(int src, int min, int max)
{
   // Both bounds are inclusive; if min exceeds max, no value passes.
   if ((src > max) || (src < min)) {
      return false;
   }

   return true;
} // isValidInteger

/**
 * This is the method for validating the Integer for the database.
 * @param   src      Test if this Integer is valid
 * @param   min      Minimum value to check
 * @param   max      Maximum value to check
 * @param   bReq     Whether a value must exist (or null is ok)
 * @return whether the test value is valid for the DB
*/
public static boolean isValidInteger(Integer src, int min, int max, boolean bReq)
{
   // With bReq false a null passes without any range check; with bReq true it fails.
   if (src == null) {
      return !bReq;
   }
   
	if ((src.intValue() > max) || (src.intValue() < min)) {
      return false;
   }
   return true;
} // isValidInteger

/**
 * This is the method for validating the Integer for the database.
 * @param   src      Test if this Integer is valid
 * @param validValues the array of valid values
 * @return whether the test value is valid for the DB
*/
public static boolean isValidInteger(int src, int[] validValues)
{

    // scan against values
    for (int loop = 0; loop < validValues.length; loop++) {
      // A linear scan; an empty validValues array rejects every value.
      if (src == validValues[loop]) { // found it
         return(true);
      }
    }

    return false;
} // isValidInteger

} // DataValidation
