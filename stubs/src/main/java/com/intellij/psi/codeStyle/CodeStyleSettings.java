// Stand-in for the host platform: the code style of a project: indent options by file extension, and a default.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CodeStyleSettings {
  /** The id of the code style settings page of [language]. */
  public static String generateConfigurableIdByLanguage(com.intellij.lang.Language language) {
    return "preferences.sourceCode." + language.getID();
  }

  private final CommonCodeStyleSettings.IndentOptions defaultOptions = new CommonCodeStyleSettings.IndentOptions();
  private final Map<String, CommonCodeStyleSettings.IndentOptions> byExtension = new ConcurrentHashMap<>();

  private final Map<com.intellij.lang.Language, CommonCodeStyleSettings> byLanguage = new ConcurrentHashMap<>();
  private final Map<Class<?>, Object> custom = new ConcurrentHashMap<>();

  /** The common options of [language], made with their defaults when first asked. */
  public CommonCodeStyleSettings getCommonSettings(com.intellij.lang.Language language) {
    return byLanguage.computeIfAbsent(language, l -> new CommonCodeStyleSettings());
  }

  /** A language's own options of [settingsClass], made with their defaults when first asked. */
  public <T> T getCustomSettings(Class<T> settingsClass) {
    return settingsClass.cast(custom.computeIfAbsent(settingsClass, c -> {
      try {
        return c.getDeclaredConstructor().newInstance();
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }));
  }

  public CommonCodeStyleSettings.IndentOptions getIndentOptions() {
    return defaultOptions;
  }

  public void setIndentOptions(String extension, CommonCodeStyleSettings.IndentOptions options) {
    byExtension.put(extension, options);
  }

  /** The indent options of [file]'s type, else the default ones. */
  public CommonCodeStyleSettings.IndentOptions getIndentOptionsByFile(Project project, VirtualFile file, Object formatRange,
                                                                     boolean ignoreDocOptions, Object providerProcessor) {
    String extension = file == null ? null : file.getExtension();
    CommonCodeStyleSettings.IndentOptions options = extension == null ? null : byExtension.get(extension);
    return options != null ? options : defaultOptions;
  }

  private final com.intellij.openapi.util.SimpleModificationTracker myModificationTracker = new com.intellij.openapi.util.SimpleModificationTracker();

  /** Counts the changes of the settings. */
  public com.intellij.openapi.util.SimpleModificationTracker getModificationTracker() {
    return myModificationTracker;
  }

  /** A copy: the same indent options and a copy of each language's own options, field by field. */
  CodeStyleSettings copy() {
    // Unlike the platform's deep clone, this gives fresh default and common options and shares the
    // per-extension IndentOptions objects.
    CodeStyleSettings copy = new CodeStyleSettings();
    copy.byExtension.putAll(byExtension);
    for (Map.Entry<Class<?>, Object> entry : custom.entrySet()) {
      Object options = copy.getCustomSettings(entry.getKey());
      try {
        for (java.lang.reflect.Field field : entry.getKey().getFields()) {
          if (!java.lang.reflect.Modifier.isStatic(field.getModifiers()) && !java.lang.reflect.Modifier.isFinal(field.getModifiers())) {
            field.set(options, field.get(entry.getValue()));
          }
        }
      }
      catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }
    return copy;
  }
}
