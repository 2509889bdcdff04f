/*
 * Adds two attribute-name constants, application and label, to those of BbObjectDef.
 */
package blackboard.data.navigation;

import blackboard.data.BbObjectDef;

/**
 * Attribute names of ApplicationLabel.
 */
public interface ApplicationLabelDef extends BbObjectDef
{
  public static final String APPLICATION = "Application";

  public static final String LABEL = "Label";
}
