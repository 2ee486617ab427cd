// Stand-in for the host platform: the code style of a project: indent options by file extension, and a default.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CodeStyleSettings {
  private final CommonCodeStyleSettings.IndentOptions defaultOptions = new CommonCodeStyleSettings.IndentOptions();
  private final Map<String, CommonCodeStyleSettings.IndentOptions> byExtension = new ConcurrentHashMap<>();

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
}
