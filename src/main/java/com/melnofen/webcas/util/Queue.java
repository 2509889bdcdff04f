/*
 * Vector with a cap on push: once size reaches defaultSize (ten unless changed), push drops the
 * oldest element first.
 */
package com.melnofen.webcas.util;

import java.util.Vector;

public class Queue extends Vector {
  private int defaultSize = 10;

  public void setDefaultSize(int i) {
    defaultSize = i;
  }

  public void push(Object o) {
    if (size() >= defaultSize) {
      removeElementAt(0);
    }

    addElement(o);
  }
}
