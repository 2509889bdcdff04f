/*
 * Stores an ordered list of child Test objects in one ArrayList, with index-based add, get, set
 * and remove and whole-array get and replace, handled the same way as in AndTest.
 */
package blackboard.data.qti.asi.outcomes.tests;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrTest extends Test
{
  public OrTest()
  {
    _tests = new ArrayList();
  }

  public boolean evaluate()
  {
    return false;
  }

  public void addTest(int index, Test test)
  {
    _tests.add(index, test);
  }

  public void addTest(Test test)
  {
    _tests.add(test);
  }

  public Test getTest(int index)
  {
    return (Test)_tests.get(index);
  }

  public Test setTest(int index, Test test)
  {
    return (Test)_tests.set(index, test);
  }

  public Test removeTest(int index)
  {
    return (Test)_tests.remove(index);
  }

  public int getTestCount()
  {
    return _tests.size();
  }

  public Test[] getTests()
  {
    Test[] tests = new Test[getTestCount()];
    return (Test[])_tests.toArray(tests);
  }

  public void setTests(Test[] tests)
  {
    // Clearing first makes this a full replacement; the elements are copied into the list, so
    // later writes to the array do not reach it.
    _tests.clear();
    _tests.addAll(Arrays.asList(tests));
  }

  private List _tests = null;
}
