package com.intellij.lang.typescript.settings.exclude;

import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.impl.DirectoryIndexExcludePolicy;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Leaves the generated files that {@link TypeScriptExcludeManager} found out of the index; once declaration files are included
 * again, only the generated JavaScript files and their maps stay out.
 */
public final class TypeScriptGeneratedFilesExcludePolicy implements DirectoryIndexExcludePolicy {
  private final Project myProject;

  public TypeScriptGeneratedFilesExcludePolicy(@NotNull Project project) {
    myProject = project;
  }

  @Override
  public String @NotNull [] getExcludeUrlsForProject() {
    TypeScriptExcludeManager manager = TypeScriptExcludeManager.getInstance(myProject);
    // With generated files not excluded, nothing is left out, whatever paths are stored.
    if (!manager.isExcludeGeneratedFiles()) return new String[0];
    List<String> urls = new ArrayList<>();
    for (String path : manager.getExcludedPaths()) {
      // The .map suffix is cut only to test the kind, so a.d.ts.map follows a.d.ts; the URL still
      // uses the full path.
      String name = StringUtil.trimEnd(path, ".map");
      if (!manager.isExcludeDeclarationFiles() && TypeScriptUtil.isDefinitionFile(name)) continue;
      urls.add(VfsUtilCore.pathToUrl(path));
    }
    return urls.toArray(new String[0]);
  }
}
