/*
 * XML tag names that both the attempt-file loader and the attempt-file persister use, so the tags
 * they write and read stay the same.
 */
package blackboard.persist.gradebook.impl.impl;

public interface AttemptFileXmlDef
{
  static final String STR_XML_ATTEMPTFILES = "ATTEMPTFILES";

  static final String STR_XML_ATTEMPTFILE = "ATTEMPTFILE";
  static final String STR_XML_ATTEMPTID = "ATTEMPTID";
  static final String STR_XML_FILETYPE = "FILETYPE";

}
