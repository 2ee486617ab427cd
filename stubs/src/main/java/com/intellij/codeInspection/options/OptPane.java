// Stand-in for the host platform: the options of an inspection, as the controls that show them.
package com.intellij.codeInspection.options;

import java.util.List;

public record OptPane(List<OptCheckbox> components) {
  public static final OptPane EMPTY = new OptPane(List.of());

  public static OptPane pane(OptCheckbox... components) {
    return new OptPane(List.of(components));
  }

  /** A checkbox for the inspection's boolean field [bindId]. */
  public static OptCheckbox checkbox(String bindId, String label) {
    return new OptCheckbox(bindId, label);
  }

  /** A checkbox for [bindId] with the controls [children] below it; nested controls are not shown here. */
  public static OptCheckbox checkbox(String bindId, String label, OptRegularComponent... children) {
    return new OptCheckbox(bindId, label);
  }

  public record OptCheckbox(String bindId, String label) implements OptRegularComponent {
    /** The checkbox with a longer text under it; the panes here show none. */
    public OptCheckbox description(String description) {
      return this;
    }
  }
}
