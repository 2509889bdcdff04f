// Stand-in for the WebEQ equation editor's application handler (webeq3.app, commercial, not to be had): keeps the parameters an Evaluator is created with.
package webeq3.app;

import java.awt.Frame;

/**
 * Holds the frame and parameters given to it; Evaluators are created against a Handler.
 */
public class Handler
{
  private Frame _frame;
  private Object _parameters;

  public void setParameters(Frame frame, Object parameters)
  {
    _frame = frame;
    _parameters = parameters;
  }
}
