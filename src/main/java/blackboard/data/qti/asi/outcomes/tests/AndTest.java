/*
 * Holds an ordered list of child Test objects in one ArrayList created by the constructor, reached
 * through typed add, get, set and remove by index plus whole-array get and replace.
 */
package blackboard.data.qti.asi.outcomes.tests;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndTest extends Test {

  public AndTest() {
    _tests = new ArrayList();
  }

  public boolean evaluate() {
    return false;
  }

  public void addTest(int index, Test test) {
    _tests.add(index, test);
  }

  public void addTest(Test test) {
    _tests.add(test);
  }

  public Test getTest(int index) {
    return (Test) _tests.get(index);
  }

  public Test setTest(int index, Test test) {
    return (Test) _tests.set(index, test);
  }

  public Test removeTest(int index) {
    return (Test) _tests.remove(index);
  }

  public int getTestCount() {
    return _tests.size();
  }

  public Test[] getTests() {
    // Because the array matches the current count, toArray fills it and returns it with the Test
    // element type; an empty list gives a zero-length array.
    Test[] tests = new Test[getTestCount()];
    return (Test[]) _tests.toArray(tests);
  }

  public void setTests(Test[] tests) {
    _tests.clear();
    _tests.addAll(Arrays.asList(tests));
  }

  private List _tests = null;
}
