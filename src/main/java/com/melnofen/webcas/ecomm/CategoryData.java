package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.BasicEntity;

/** A class that carries the id, name, description and parent of a Category for catalog export
 */
public class CategoryData extends BasicEntity
{
	/** The public description of this Category */
	private String description = "";

	/** The id of the parent Category, -1 at the top */
	private Integer parent = new Integer(-1);

	/** Default Constructor */
	public CategoryData()
	{
	}

	/**
	 * A null category leaves every field at its default.
	 */
	public CategoryData(Category category)
	{
		if(category == null)
			return;

		this.id = category.getId();
		this.name = category.getName();
		this.description = category.getDescription();
		this.parent = category.getParent();
	}

	public void setDescription( String description)
	{
		this.description = description;
	}

	public String getDescription()
	{
		return this.description;
	}

	public void setParent( Integer parent)
	{
		this.parent = parent;
	}

	public Integer getParent()
	{
		return this.parent;
	}
}
