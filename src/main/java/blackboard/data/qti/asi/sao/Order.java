/*
 * Records how selected items are ordered as one OrderingType constant, Sequential or Random, with
 * DEFAULT derived from Sequential and used for new instances. The type is set directly, where null
 * is rejected, or from its field name through BbEnum. BbEnum receives the nested class's Class
 * object, which is looked up by name on first need and kept in a static field shared by the three
 * lookups.
 */
package blackboard.data.qti.asi.sao;

import blackboard.base.BbEnum;

public class Order {
  public OrderingType getOrderingType() {
    return _orderingType;
  }

  public String getOrderingTypeAsString() {
    return _orderingType.toFieldName();
  }

  public void setOrderingType(OrderingType orderingType) {
    if (null == orderingType) {
      throw new IllegalArgumentException(
          "The ordType attribute may not be null.");
    }
    _orderingType = orderingType;
  }

  /**
   * Trims before lookup, so "Random " matches; this path has no null guard, and null input throws
   * NullPointerException at trim.
   */
  public void setOrderingTypeAsString(String orderingType) {
    _orderingType = (OrderingType) BbEnum.fromFieldName(orderingType.trim(),
        Order.orderingTypeClass == null
            ? (Order.orderingTypeClass = Order
                .classForName("blackboard.data.qti.asi.sao.Order$OrderingType"))
            : Order.orderingTypeClass);
  }

  private OrderingType _orderingType = OrderingType.DEFAULT;

  public static final class OrderingType extends BbEnum {
    private OrderingType(String fieldName) {
      super(fieldName);
    }

    public static OrderingType[] getValues() {
      return (OrderingType[]) BbEnum.getValues(Order.orderingTypeClass == null
          ? (Order.orderingTypeClass = Order
              .classForName("blackboard.data.qti.asi.sao.Order$OrderingType"))
          : Order.orderingTypeClass);
    }

    public static OrderingType fromFieldName(String fieldName)
        throws IllegalArgumentException {
      return (OrderingType) BbEnum.fromFieldName(fieldName,
          Order.orderingTypeClass == null
              ? (Order.orderingTypeClass = Order.classForName(
                  "blackboard.data.qti.asi.sao.Order$OrderingType"))
              : Order.orderingTypeClass);
    }

    public static final OrderingType SEQUENTIAL = new OrderingType("Sequential");
    public static final OrderingType RANDOM = new OrderingType("Random");
    /**
     * Must follow SEQUENTIAL because static fields initialize top to bottom; placed earlier it
     * would hand defineDefault a null.
     */
    public static final OrderingType DEFAULT = (OrderingType) BbEnum
        .defineDefault(SEQUENTIAL);
  }

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Class orderingTypeClass;
}
