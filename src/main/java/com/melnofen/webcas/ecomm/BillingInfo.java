package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.util.OrderedHashtable;

import java.io.Serializable;

/**
 * Class for holding the billing info of an invoice.
 **/

public class BillingInfo extends OrderedHashtable implements Serializable {

}
