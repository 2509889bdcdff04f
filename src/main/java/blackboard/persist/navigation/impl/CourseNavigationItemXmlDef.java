package blackboard.persist.navigation.impl;

import blackboard.persist.impl.CommonXmlDef;

/**
 * Archive XML definitions of CourseNavigationItem; its loader and persister write the element names as literals.
 */
public interface CourseNavigationItemXmlDef extends CommonXmlDef
{
}
