/*
 * Pairs each line item with at most one score as a ChalkScoredItem. The constructor makes one item
 * per line item key, and consume sets the score on the item with the matching key.
 * toScoredItemArray returns every item in HashMap iteration order.
 */
package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.data.ChalkLineitem;
import blackboard.apis.chalk.data.ChalkScore;
import blackboard.apis.chalk.data.ChalkScoredItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ScoredItemBuilder implements ChalkScoreConsumer {

  private Map _map; // ChalkScoredItem by lineitem key

  public ScoredItemBuilder(List lineitems) {
    _map = new HashMap();

    Iterator sequence = lineitems.iterator();
    while (sequence.hasNext()) {
      ChalkLineitem item = (ChalkLineitem) sequence.next();

      ChalkScoredItem data = new ChalkScoredItem();
      data.setLineitem(item);
      _map.put(item.getKey(), data);
    }
  }

  public ChalkScoredItem[] toScoredItemArray() {
    ChalkScoredItem[] array = new ChalkScoredItem[_map.size()];

    int index = 0;
    Iterator sequence = _map.values().iterator();
    while (sequence.hasNext()) {
      ChalkScoredItem item = (ChalkScoredItem) sequence.next();
      array[index++] = item;
    }
    return array;
  }

  /**
   * Scores with an unknown key are ignored, and a later score for the same key replaces the
   * earlier one. Unlike GradeSetBuilder, this step applies no FERPA check.
   */
  public void consume(ChalkScore score) {
    String key = score.getLineitemKey();
    ChalkScoredItem data = (ChalkScoredItem) _map.get(key);
    if (data != null) {
      data.setScore(score);
    }
  }
}
