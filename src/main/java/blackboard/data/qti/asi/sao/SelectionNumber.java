/*
 * Holds a single int value, 0 until setNumber assigns another.
 */
package blackboard.data.qti.asi.sao;

public class SelectionNumber {
  public int getNumber() {
    return _number;
  }

  public void setNumber(int number) {
    _number = number;
  }

  private int _number;
}
