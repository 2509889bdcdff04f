/*
 * Serializable holder for the display settings of a template image. Defaults are 10 for both
 * offsets and the font size, black color, Verdana font and no source.
 */
package com.melnofen.webcas.bean.defs;

import java.io.Serializable;

/**
 *  Display settings for a template image: source, offsets, color and font. <br><br>
 */
public class TemplateImage implements Serializable{
    private String src = null;
    /**
     * Stored as Integer but exposed as int. The setters take an int and box it, so these fields
     * cannot become null and unboxing in the getters cannot fail.
     */
    private Integer xoffset = new Integer(10), yoffset = new Integer(10);
    private String color = "black";
    private String font = "Verdana";
    private Integer fontsize = new Integer(10);

    public TemplateImage(){}

    public void setSrc(String newSrc){	src = newSrc;}
    public String getSrc(){	return src;}
    public void setXoffset(int offset){	xoffset = new Integer(offset);}
    public int getXoffset(){ 	return xoffset;         }

    public void setYoffset(int offset){	yoffset = new Integer(offset);}
    public int getYoffset(){ 	return yoffset;         }

    public void setFont(String fontName){	font = fontName;}
    public String getFont(){	return font;}

    public void setColor(String colorName){  color = colorName;}
    public String getColor(){  return color;}

    public void setFontsize(int size){  fontsize = new Integer(size);}
    public int getFontsize(){  return fontsize;}

}
