/*
 * Keeps its child tests in a private AndTest built by the constructor and forwards every list
 * method to it, so indexing, bounds errors and array results match AndTest.
 */
package blackboard.data.qti.asi.outcomes.tests;

public class NotTest extends Test {

  public NotTest() {
    _tests = new AndTest();
  }

  public boolean evaluate() {
    return false;
  }

  public void addTest(int index, Test test) {
    _tests.addTest(index, test);
  }

  public void addTest(Test test) {
    _tests.addTest(test);
  }

  public Test getTest(int index) {
    return _tests.getTest(index);
  }

  public Test setTest(int index, Test test) {
    return _tests.setTest(index, test);
  }

  public Test removeTest(int index) {
    return _tests.removeTest(index);
  }

  public int getTestCount() {
    return _tests.getTestCount();
  }

  public Test[] getTests() {
    return _tests.getTests();
  }

  public void setTests(Test[] tests) {
    _tests.setTests(tests);
  }

  /**
   * Assigned in the constructor and never reassigned in this class, so the forwarding methods can
   * use it directly.
   */
  private AndTest _tests = null;
}
