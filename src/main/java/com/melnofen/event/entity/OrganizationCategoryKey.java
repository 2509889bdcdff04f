/*
 * Category key for organizations, adding nothing to CategoryKey.
 */
package com.melnofen.event.entity;

public class OrganizationCategoryKey extends CategoryKey
{
}
