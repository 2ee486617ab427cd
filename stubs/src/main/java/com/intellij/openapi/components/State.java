// Stand-in for the host platform: names a component whose state is saved, and where.
package com.intellij.openapi.components;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface State {
  String name();

  Storage[] storages() default {};

  SettingsCategory category() default SettingsCategory.OTHER;

  /** Whether the settings can be exported; nothing exports them here. */
  boolean exportable() default false;
}
