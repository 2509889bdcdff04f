package blackboard.data.content;

import blackboard.data.BbObjectDef;

/**
 * Attribute name constants of CourseUpload.
 */
public interface CourseUploadDef extends BbObjectDef
{
}
