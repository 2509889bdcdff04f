// Stand-in for the JADE physical quantity library (com.dautelle.quantity, not on Maven Central): an amount kept in the base unit of its kind, expressed in a chosen unit.
package com.dautelle.quantity;

/**
 * An amount held in the base unit of its kind (seconds for a Duration) together with the unit it
 * is expressed in. intValue() gives the whole number of that unit.
 */
public class Quantity
{
  protected final double _baseAmount;
  protected final double _unitInBase;

  protected Quantity(double baseAmount, double unitInBase)
  {
    _baseAmount = baseAmount;
    _unitInBase = unitInBase;
  }

  /**
   * The same amount expressed in the given unit.
   */
  public Quantity in(Quantity unit)
  {
    return new Quantity(_baseAmount, unit._baseAmount);
  }

  /**
   * This amount less the given one, expressed in this quantity's unit.
   */
  public Quantity subtract(Quantity that)
  {
    return new Quantity(_baseAmount - that._baseAmount, _unitInBase);
  }

  public double doubleValue()
  {
    return _baseAmount / _unitInBase;
  }

  /**
   * The whole number of units, the fraction dropped (toward zero).
   */
  public int intValue()
  {
    return (int)doubleValue();
  }
}
