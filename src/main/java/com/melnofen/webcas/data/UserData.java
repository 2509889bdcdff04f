/*
 * Subtype of DefinitionList with an empty body, adding nothing.
 */
package com.melnofen.webcas.data;

import com.melnofen.webcas.DefinitionList;

public class UserData extends DefinitionList {

}
