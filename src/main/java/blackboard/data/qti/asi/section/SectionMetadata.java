package blackboard.data.qti.asi.section;

import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.common.Metadata;

/**
 * The metadata of a section: the kind of section (main section, subsection or random block).
 * AsiMetadata implements it.
 */
public interface SectionMetadata extends Metadata
{
  public AsiMetadata.BbmdSectionType getBbmdSectionType();
  public void setBbmdSectionType(AsiMetadata.BbmdSectionType bbmd_sectiontype);
}
