package blackboard.data.content;

import blackboard.data.BbObjectDef;

/**
 * Attribute name constants of Upload.
 */
public interface UploadDef extends BbObjectDef
{
}
