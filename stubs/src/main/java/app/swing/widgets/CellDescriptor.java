// Stand-in for the graph engine library: describes a cell by its name, label and properties.
package app.swing.widgets;

import java.util.HashMap;
import java.util.Map;

class CellDescriptor {
  static final String VALUE_KEY = "CellDescriptor.value";
  static final String EDITABLE_KEY = "CellDescriptor.editable";

  private final String name;
  private final String label;
  private final Map properties = new HashMap();

  CellDescriptor(String name, String label) {
    this.name = name;
    this.label = label;
  }

  String getName() {
    return name;
  }

  String getLabel() {
    return label;
  }

  Object getProperty(String key) {
    return properties.get(key);
  }

  void setProperty(String key, Object value) {
    properties.put(key, value);
  }
}
