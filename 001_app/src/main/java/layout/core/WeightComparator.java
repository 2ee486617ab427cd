package layout.core;

import layout.base.Comparison;

import java.util.Comparator;

/** Helper class to compare two instances of {@link WeightedEntry} by their weight
 */
class WeightComparator implements Comparator {
  
  /**
   * Ascending by weight; both arguments must be WeightedEntry or the casts throw.
   */
  public int compare(Object a, Object b) {
    WeightedEntry na = (WeightedEntry)a;
    WeightedEntry nb = (WeightedEntry)b;

    return Comparison.compare(na.weight,nb.weight);
  }
}
