// Stand-in for the graph engine library: number format settings.
package app.swing.widgets;

import java.util.Locale;

class FormatSettings {
  final Locale locale;
  boolean groupingUsed;

  FormatSettings(Locale locale) {
    this.locale = locale;
  }

  void setGroupingUsed(boolean groupingUsed) {
    this.groupingUsed = groupingUsed;
  }
}
