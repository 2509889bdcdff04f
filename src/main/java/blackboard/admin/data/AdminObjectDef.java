package blackboard.admin.data;

import blackboard.data.BbObjectDef;

/**
 * The attribute names shared by the administrator data objects.
 */
public interface AdminObjectDef extends BbObjectDef
{
}
