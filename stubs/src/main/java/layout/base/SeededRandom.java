// Stand-in for the graph engine library: a random source with a fixed seed.
package layout.base;

import java.util.Random;

public class SeededRandom extends Random {
  public SeededRandom(long seed) {
    super(seed);
  }

  public void shuffle(Object[] items) {
    for (int i = items.length - 1; i > 0; i--) {
      int j = nextInt(i + 1);
      Object t = items[i];
      items[i] = items[j];
      items[j] = t;
    }
  }
}
