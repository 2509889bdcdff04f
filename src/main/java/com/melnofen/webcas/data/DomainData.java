/*
 * Entity holding one UserData and one CategoryData reference through plain setters and getters;
 * both stay null until set.
 */
package com.melnofen.webcas.data;

import com.melnofen.webcas.BasicEntity;

public class DomainData extends BasicEntity
{
    private UserData userData=null;
    private CategoryData categoryData=null;

    public DomainData()
    {
    }

    public void setUserData(UserData ud)
    {
	userData=ud;
    }
    public UserData getUserData()
    {
	return userData;
    }

    public void setCategoryData(CategoryData catd)
    {
	categoryData=catd;
    }
    public CategoryData getCategoryData()
    {
	return categoryData;
    }
}
