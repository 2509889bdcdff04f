package blackboard.admin.data.category;

import blackboard.admin.data.AdminObjectXmlDef;

/**
 * An XmlDef interface for the category membership objects.
 */
public interface CategoryMembershipXmlDef extends AdminObjectXmlDef
{
}
