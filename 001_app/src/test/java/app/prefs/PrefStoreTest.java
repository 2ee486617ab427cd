/*
 * Stores boolean, int, double and plain values under PrefKey names and reads them back. A new
 * PrefKey with the same name finds the stored value. Reading a boolean entry as an int throws
 * ClassCastException. After clear, the typed getters return false and 0.
 */
package app.prefs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PrefStoreTest {

  @Test
  void typedValuesComeBackAsSet() {
    PrefStore store = new PrefStore();
    PrefKey flag = new PrefKey("flag");
    PrefKey count = new PrefKey("count");
    PrefKey ratio = new PrefKey("ratio");
    store.setBool(flag, true);
    store.setInt(count, 7);
    store.setDouble(ratio, 0.5);
    store.setValue(new PrefKey("name"), "x");
    assertTrue(store.getBool(new PrefKey("flag")));
    assertEquals(7, store.getInt(count));
    assertEquals(0.5, store.getDouble(ratio));
    assertEquals("x", store.get(new PrefKey("name")));
    assertThrows(ClassCastException.class, () -> store.getInt(flag));
    store.clear();
    assertFalse(store.getBool(flag));
    assertEquals(0, store.getInt(count));
  }
}
