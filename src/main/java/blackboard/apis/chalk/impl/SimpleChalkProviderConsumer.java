/*
 * Collects each consumed ChalkProvider in arrival order; list() returns that same list object, not
 * a copy.
 */
package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkProvider;

import java.util.ArrayList;
import java.util.List;

public class SimpleChalkProviderConsumer implements ChalkProviderConsumer {
  private List _list;

  public SimpleChalkProviderConsumer() {
    _list = new ArrayList();
  }

  public List list() {
    return _list;
  }

  public void consume(ChalkProvider provider) {
    _list.add(provider);
  }

}
