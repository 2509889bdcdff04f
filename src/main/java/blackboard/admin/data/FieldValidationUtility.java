package blackboard.admin.data;

/**
 * This class is here to service the member data classes
 * with generic Field validation utility methods.
 * 
 */
public class FieldValidationUtility {
  
  /**
   * Performs generic field validation for string data types.
   * 
   * Null + Null OK  : True
   * Null + Not null : False
   * Null + Max exceeded : False
   * Not Null + Null : False
   * Not Null + Not Null OK : True
   * Not Null + Max exceeded : False
   * 
   * @param src Candidate string.
   * @param isNullable True if NULL values are OK.
   * @param max The maximum length of this string.
   * 
   * @return True if the string is consistent with these rules
   */
  public static boolean isValidString(String src, boolean isNullable, int max)
  {
    // Validates the string:
    if (src == null)
    {
      // A null string passes only when the field is nullable; the length limit is not checked for
      // null.
      if (isNullable == true)
      {
        return true;
      }
      else
      {
        return false;
      }
    }
    else if ((isNullable == false) && src.length() == 0)
    {
      // an empty string is not valid if its a required field
      return false; 
    }
    else if (src.length() > max)
    {
      // The string is too long.
      return false;
    }
    // Reached for any non-null string within max, including "" when the field is nullable. With
    // max 64, a 64-character string passes and a 65-character one fails.
    return true;
  }
  
  /**
   * Utility method that returns true if the specified string has a null or empty value.
   *  
   * @param src Candidate string.
   * @return boolean true is the string is empty.
   */
  public static boolean isEmptyString(String src)
  {
    // The string is not trimmed, so a string of spaces is not empty.
    return ((null == src) || src.equals(""));
  }
  

  /**
   * Performs generic field validation for integer values.
   * 
   * @param src Integer value to be validated.
   * @param min Lowest acceptable valid value.
   * @param max Highest acceptable valid value.
   * 
   * @return True if the value is within range, false otherwise.
   */
  public static boolean isValidInteger(int src, int min, int max)
  {
    // Validates the integer:
    if (src > max || src < min)
    {
        // Both bounds are inclusive; if min exceeds max, every value fails.
        return false;
    }
    return true;
  }
    
  /**
   * Performs generic field validation for integer values.
   * 
   * @param src Integer value to be validated.
   * @param min Lowest acceptable valid value.
   * @param max Highest acceptable valid value.
   * @param bReq True if this is a required field.
   * 
   * @return True if the value is within range, false otherwise.
   */
  public static boolean isValidInteger(Integer src, int min, int max, boolean bReq)
  {
    // Validates the integer:
    if (src == null)
    {
      // A null Integer passes only when the field is not required; a non-null value gets the same
      // inclusive range check.
      if (bReq)
      {
        return false;
      }
      
      return true;
    }
    else if (src.intValue() > max || src.intValue() < min)
    {
        return false;
    }

    return true;
  }
  
  /**
   * Evaluates a candidate integer against a set of valid 
   * integer values.
   * 
   * @param src Integer value to be validated.
   * @param validValues Array of valid values.
   * 
   * @return True if the value is valid, false otherwise.
   */
  public static boolean isValidInteger(int src, int[] validValues)
  {
    // Validates the integer:
    int loop = 0;
    // An empty array rejects every value, and a null array throws NullPointerException.
    for(; loop < validValues.length; loop++)
    {
      if(src == validValues[loop])
      {
        // Success!
        return true;
      }
    }
      // No match was found    
      return false;
  }
}
