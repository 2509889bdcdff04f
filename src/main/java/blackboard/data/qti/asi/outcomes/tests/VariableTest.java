/*
 * Describes one comparison of a named variable against a string value, using one of six operators
 * from the nested TestOperator type. The operator is set as an object, where null is rejected, or
 * by field name through BbEnum, which uses a Class object looked up once and cached in a static
 * field. New instances start with the name SCORE, a null value and the DEFAULT operator.
 */
package blackboard.data.qti.asi.outcomes.tests;

import blackboard.base.BbEnum;

public class VariableTest extends Test
{
  public VariableTest() {}

  /**
   * Name and value are stored before setTestOperator runs, so a null operator throws
   * IllegalArgumentException and construction fails.
   */
  public VariableTest(TestOperator testOperator, String variableName, String variableValue)
  {
    _variableName = variableName;
    _variableValue = variableValue;
    this.setTestOperator(testOperator);
  }

  public boolean evaluate()
  {
    return false;
  }

  public String getVariableName()
  {
    return _variableName;
  }

  public void setVariableName(String variableName)
  {
    _variableName = variableName;
  }

  public String getVariableValue()
  {
    return _variableValue;
  }

  public void setVariableValue(String variableValue)
  {
    _variableValue = variableValue;
  }

  public TestOperator getTestOperator()
  {
    return _testOperator;
  }

  public String getTestOperatorAsString()
  {
    return _testOperator.toFieldName();
  }

  public void setTestOperator(TestOperator testOperator)
  {
    if(null == testOperator)
      throw new IllegalArgumentException("The testOperator attribute may not be null.");
    _testOperator = testOperator;
  }

  /**
   * The input is trimmed, so " GT " resolves like "GT"; a null string throws NullPointerException
   * at trim. The Class handed to BbEnum is loaded on the first call and reused afterwards.
   */
  public void setTestOperatorAsString(String testOperator)
  {
    _testOperator = (TestOperator)BbEnum.fromFieldName(testOperator.trim(), VariableTest.testOperatorClass == null ? (VariableTest.testOperatorClass = VariableTest.classForName("blackboard.data.qti.asi.outcomes.tests.VariableTest$TestOperator")) : VariableTest.testOperatorClass);
  }

  private String _variableName = "SCORE";
  private String _variableValue = null;
  private TestOperator _testOperator = TestOperator.DEFAULT;

  public static final class TestOperator extends BbEnum
  {
    public static TestOperator[] getValues()
    {
      return (TestOperator[])BbEnum.getValues(VariableTest.testOperatorClass == null ? (VariableTest.testOperatorClass = VariableTest.classForName("blackboard.data.qti.asi.outcomes.tests.VariableTest$TestOperator")) : VariableTest.testOperatorClass);
    }

    public static TestOperator fromFieldName(String fieldName)
                        throws IllegalArgumentException
    {
      return (TestOperator)BbEnum.fromFieldName(fieldName, VariableTest.testOperatorClass == null ? (VariableTest.testOperatorClass = VariableTest.classForName("blackboard.data.qti.asi.outcomes.tests.VariableTest$TestOperator")) : VariableTest.testOperatorClass);
    }

    private TestOperator(String fieldName)
    {
      super(fieldName);
    }

    public static final TestOperator EQ = new TestOperator("EQ");
    public static final TestOperator NEQ = new TestOperator("NEQ");
    public static final TestOperator LT = new TestOperator("LT");
    public static final TestOperator LTE = new TestOperator("LTE");
    public static final TestOperator GT = new TestOperator("GT");
    public static final TestOperator GTE = new TestOperator("GTE");
    /**
     * Must stay after EQ: static fields initialize in textual order, so placed earlier it would
     * pass a null EQ to defineDefault.
     */
    public static final TestOperator DEFAULT = (TestOperator)BbEnum.defineDefault(EQ);

  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the inline
   * lookups inside expressions need no try block.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Class testOperatorClass;
}
