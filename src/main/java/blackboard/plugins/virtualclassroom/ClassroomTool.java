/*
 * Defines a classroom tool's lifecycle: init with metadata and context, selection, deselection,
 * metadata lookup and disposal.
 */
package blackboard.plugins.virtualclassroom;

import blackboard.collab.lang.ClassroomToolMetaData;

public interface ClassroomTool
{
    void init(ClassroomToolMetaData metaData,
              ClassroomToolContext context);
    void selected();
    void deselected();
    ClassroomToolMetaData getMetaData();
    void dispose();
}
