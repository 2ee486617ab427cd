// Stand-in for the host platform: the file type manager with the name rules of each registered type, as the `fileType`
// extensions list them (`extensions` and `fileNames`).
package com.intellij.openapi.fileTypes.ex;

import com.intellij.openapi.fileTypes.ExactFileNameMatcher;
import com.intellij.openapi.fileTypes.ExtensionFileNameMatcher;
import com.intellij.openapi.fileTypes.FileNameMatcher;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import launcher.Extension;
import launcher.Host;

import java.util.ArrayList;
import java.util.List;

public class FileTypeManagerEx extends FileTypeManager {
  private static final FileTypeManagerEx INSTANCE = new FileTypeManagerEx();

  public static FileTypeManagerEx getInstanceEx() {
    return INSTANCE;
  }

  /** The name rules that [type] is registered with. */
  public List<FileNameMatcher> getAssociations(FileType type) {
    List<FileNameMatcher> result = new ArrayList<>();
    for (Extension e : Host.INSTANCE.getExtensions().getOrDefault("com.intellij.fileType", List.of())) {
      if (e.getInstance() == null || e.getInstance().getClass() != type.getClass()) continue;
      String names = e.getAttributes().get("fileNames");
      if (names != null) for (String name : names.split(";")) result.add(new ExactFileNameMatcher(name));
      String extensions = e.getAttributes().get("extensions");
      if (extensions != null) for (String extension : extensions.split(";")) result.add(new ExtensionFileNameMatcher(extension));
    }
    return result;
  }
}
