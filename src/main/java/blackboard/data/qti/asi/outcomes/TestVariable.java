package blackboard.data.qti.asi.outcomes;

import blackboard.data.qti.asi.outcomes.tests.Test;

/**
 * Holds a single Test, which is null until setTest is called.
 */
public class TestVariable
{

	/**
	 * Get the test related with this test variable.
	 * 
	 * @return the test.
	 */
	public Test getTest()
	{
		return _test;
	}

	/**
	 * Set the test related with this test variable.
	 * 
	 * @param test the test.
	 */
	public void setTest(Test test)
	{
		_test = test;
	}

	private Test _test = null;
    
}
