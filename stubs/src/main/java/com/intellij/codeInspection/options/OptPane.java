// Stand-in for the host platform: the options of an inspection, as the controls that show them.
package com.intellij.codeInspection.options;

import java.util.List;

public record OptPane(List<OptCheckbox> components) {
  public static final OptPane EMPTY = new OptPane(List.of());

  public static OptPane pane(OptCheckbox... components) {
    return new OptPane(List.of(components));
  }

  /** A pane of [components]; only its checkboxes are shown here. */
  public static OptPane pane(OptRegularComponent... components) {
    return new OptPane(java.util.Arrays.stream(components).filter(OptCheckbox.class::isInstance).map(OptCheckbox.class::cast).toList());
  }

  /** A drop-down for the inspection's enum field [bindId], its choices the constants of [enumClass] as [presentableName] gives them. */
  public static <T extends Enum<T>> OptDropdown dropdown(String bindId, String label, Class<T> enumClass,
                                                          java.util.function.Function<T, String> presentableName) {
    return new OptDropdown(bindId, label, java.util.Arrays.stream(enumClass.getEnumConstants()).map(presentableName).toList());
  }

  public record OptDropdown(String bindId, String label, List<String> options) implements OptRegularComponent {
  }

  /** A link that opens the settings page [configurableId], at the control labelled [controlLabel] there. */
  public static OptSettingLink settingLink(String displayName, String configurableId, String controlLabel) {
    return new OptSettingLink(displayName, configurableId, controlLabel);
  }

  public record OptSettingLink(String displayName, String configurableId, String controlLabel) implements OptRegularComponent {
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

  /** A text field of [width] columns for the inspection's string field [bindId]; not shown here. */
  public static OptString string(String bindId, String label, int width) {
    return new OptString(bindId, label, width);
  }

  public record OptString(String bindId, String label, int width) implements OptRegularComponent {
  }
}
