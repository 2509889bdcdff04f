package blackboard.data.content;

import blackboard.data.BbObjectDef;

/**
 * Attribute name constants of UploadedFile.
 */
public interface UploadedFileDef extends BbObjectDef
{
}
