package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.util.OrderedHashtable;

import java.io.Serializable;

/**
 * Class for holding other shipping info not defined elsewhere.
 **/

public class OtherInfo extends OrderedHashtable implements Serializable {

}
