package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkTitleView;

/**
 * Consumes ChalkTitleViews as part of ChalkTitle loading.
 */
public interface ChalkTitleViewConsumer
{
  /**
   * Called once per view while a title loads; the view's provider must already have been consumed.
   */
  public void consume(ChalkTitleView view);
}
