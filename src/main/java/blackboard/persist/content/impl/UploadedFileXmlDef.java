package blackboard.persist.content.impl;

import blackboard.persist.impl.CommonXmlDef;

/**
 * Archive XML definitions of UploadedFile; its loader and persister write the element names as literals.
 */
public interface UploadedFileXmlDef extends CommonXmlDef
{
}
