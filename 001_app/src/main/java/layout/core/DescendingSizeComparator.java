package layout.core;

import layout.base.Comparison;
import layout.graph.PropertyMap;

import java.util.Comparator;

/**
 * Compares the sizes of two nodes. Note that this class actually
 * produces a descending order (that's why the result is negated).  
 */
class DescendingSizeComparator implements Comparator {

  private final PropertyMap sizes;
  
  /**
   * Creates a new size comparator instance, using the given 
   * property map that provides the size.  
   */
  DescendingSizeComparator(PropertyMap sizeMap) {
    sizes = sizeMap;
  }
  
  public int compare(Object o0, Object o1) {
    // Negated so larger sizes sort first.
    return -Comparison.compare(sizes.getInt(o0), sizes.getInt(o1));
  } 
}
