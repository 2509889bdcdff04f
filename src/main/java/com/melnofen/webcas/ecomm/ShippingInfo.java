package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.util.OrderedHashtable;

import java.io.Serializable;

/**
 * Class for holding the shipping info of an invoice.
 **/

public class ShippingInfo extends OrderedHashtable implements Serializable {

}
