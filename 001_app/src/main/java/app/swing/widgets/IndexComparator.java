package app.swing.widgets;

import java.util.Comparator;

import app.swing.util.Comparison;

/**
 * Compares items according to their original position in a collection.
 */
class IndexComparator implements Comparator {

  private final SortableModel model;

  IndexComparator(SortableModel model) {
    this.model=model;
  }

  /**
   * Items are ordered by their index in the model's list. Items not in the list get index -1. Each
   * comparison scans the list twice.
   */
  public int compare(Object a, Object b) {
    return Comparison.compare(SortableModel.getItems(model).indexOf(a), SortableModel.getItems(model).indexOf(b));
  }
}
