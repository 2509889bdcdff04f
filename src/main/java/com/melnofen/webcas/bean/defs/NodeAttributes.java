/*
 * An OrderedHashtable of attribute entries that also carries the name of the node they belong to,
 * set by the constructor or the setter and null by default.
 */
package com.melnofen.webcas.bean.defs;

import com.melnofen.webcas.util.OrderedHashtable;

/**
 *  A class representing the node's attributes. <br><br>
 *
 */
public class NodeAttributes extends OrderedHashtable{
    // Variables
    private String node_name = null;

    public NodeAttributes(){}

    public NodeAttributes(String name){
        this.node_name = name;

    }

    public String getNodeName(){  return node_name;}
    public void setNodeName(String name){ node_name = name; }

}
