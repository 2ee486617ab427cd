// Stand-in for the graph engine library: the key of a setting.
package app.prefs;

final class PrefKey {
  private final String name;

  PrefKey(String name) {
    this.name = name;
  }

  public boolean equals(Object o) {
    return o instanceof PrefKey && ((PrefKey)o).name.equals(name);
  }

  public int hashCode() {
    return name.hashCode();
  }
}
