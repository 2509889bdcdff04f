/*
 * Keeps an object only when it implements Available and its getIsAvailable() equals the
 * availability fixed in the constructor.
 */
package blackboard.data;

import blackboard.base.ListFilter;

/**
 * Filters a list down to the Available items whose availability matches the target value.
 */
public class AvailabilityFilter extends ListFilter 
{
   private boolean            _targetAvailability;

   public static boolean      AVAILABLE_ONLY           = true;
   public static boolean      NOT_AVAILABLE_ONLY       = false;

   private static boolean     INCLUDE_IF_UNKNOWN       = false;

   public 
   AvailabilityFilter( boolean targetAvailability )
   {
      _targetAvailability = targetAvailability;
   }

   protected boolean
   passesFilter( Object obj )
   {
      if( !(obj instanceof Available) )
      {
         // Objects that are not Available, null included, are dropped because INCLUDE_IF_UNKNOWN
         // is false.
         return( INCLUDE_IF_UNKNOWN );
      }
      boolean isAvailable = ((Available)obj).getIsAvailable();
      // With AVAILABLE_ONLY (true), only available items pass; with NOT_AVAILABLE_ONLY (false),
      // only unavailable ones do.
      return( isAvailable == _targetAvailability );
   }
}
