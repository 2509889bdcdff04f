package com.melnofen.event.entity;

/**
 * <p>Organization Link key defines a unique identifier for the OrganizationLink entity.</p>
 *
 */
public class OrganizationLinkKey extends LinkKey
{

       public OrganizationLinkKey()
       {
       }

       /**
        * Both arguments pass unchanged, in the same order, to LinkKey.
        */
       public OrganizationLinkKey(String pVal, String cVal)
   {
	   super(pVal, cVal);
   }
}
