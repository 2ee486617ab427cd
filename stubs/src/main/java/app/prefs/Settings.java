// Stand-in for the graph engine library: typed settings.
package app.prefs;

interface Settings {
  Object get(Object key);

  boolean getBool(Object key);

  int getInt(Object key);

  double getDouble(Object key);

  void clear();
}
