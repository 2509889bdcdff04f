/*
 * Groups scores into one ChalkGradeSet per line item. The constructor creates an empty bucket for
 * each line item key. consume, called once per score as a ChalkScoreConsumer, drops scores that
 * the FERPA manager refuses and scores whose line item key is unknown. Every score should be
 * consumed before toGradeSetArray is called, which turns each bucket into a grade set.
 */
package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkFerpaManager;
import blackboard.apis.chalk.data.ChalkGradeSet;
import blackboard.apis.chalk.data.ChalkLineitem;
import blackboard.apis.chalk.data.ChalkScore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GradeSetBuilder implements ChalkScoreConsumer {

  private Map _map; // gradesetData by lineitem key
  private ChalkFerpaManager _ferpa;

  /**
   * If two line items share a key, the later one replaces the earlier bucket.
   */
  public GradeSetBuilder(List lineitems, ChalkFerpaManager ferpa) {
    _ferpa = ferpa;
    _map = new HashMap();

    Iterator sequence = lineitems.iterator();
    while (sequence.hasNext()) {
      ChalkLineitem item = (ChalkLineitem) sequence.next();

      GradeSetData data = new GradeSetData(item);
      _map.put(item.getKey(), data);
    }
  }

  /**
   * The array's order follows HashMap iteration, not the order of the list passed in. A line item
   * that received no scores still yields a grade set with an empty score array.
   */
  public ChalkGradeSet[] toGradeSetArray() {
    ChalkGradeSet[] result = new ChalkGradeSet[_map.size()];

    int index = 0;
    Iterator sequence = _map.values().iterator();
    while (sequence.hasNext()) {
      GradeSetData data = (GradeSetData) sequence.next();
      result[index++] = data.toGradeSet();
    }
    return result;
  }

  public void consume(ChalkScore score) {
    if (_ferpa.canTransmitScore(score)) {
      String key = score.getLineitemKey();
      GradeSetData data = (GradeSetData) _map.get(key);
      if (data != null) {
        data.addScore(score);
      }
    }
  }

  /**
   * Holds one line item and the scores accepted for it, in the order consume received them.
   */
  static class GradeSetData {
    private ChalkLineitem _lineitem;
    private List _scores; // ChalkScore

    GradeSetData(ChalkLineitem item) {
      _lineitem = item;
      _scores = new ArrayList();
    }

    void addScore(ChalkScore score) {
      _scores.add(score);
    }

    ChalkGradeSet toGradeSet() {
      ChalkGradeSet result = new ChalkGradeSet();
      result.setLineitem(_lineitem);

      ChalkScore[] array = new ChalkScore[_scores.size()];
      _scores.toArray(array);
      result.setScores(array);

      return result;
    }
  }
}
