/*
 * Entity adding a description and a category ID to BasicEntity. The setter stores the description
 * as given, while the getter passes it through Converter.removeSlash each time it is read.
 */
package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.BasicEntity;
import com.melnofen.webcas.util.Converter;

public class Department  extends BasicEntity
{
    private String description = "";
    private Integer categoryId = null;

    public Department()
    {
        super();
    }

    public void setDescription ( String description )
    {
        this.description = description;
    }

    public String getDescription()
    {
        return(Converter.removeSlash(description));
    }


    public void setCategoryId ( Integer cat_id)
    {
        categoryId = cat_id;
    }

    public Integer getCategoryId()
    {
        return(categoryId);
    }
}
