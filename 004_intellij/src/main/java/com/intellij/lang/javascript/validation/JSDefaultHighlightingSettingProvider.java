/*
 * Chooses the default highlighting level for JavaScript and TypeScript files. A null result keeps
 * the platform default, while files that are too big, marked by the library manager, minified, or
 * outside project content get reduced highlighting. The checks run in order and the first match
 * decides.
 */
package com.intellij.lang.javascript.validation;

import com.intellij.codeInsight.daemon.impl.analysis.DefaultHighlightingSettingProvider;
import com.intellij.codeInsight.daemon.impl.analysis.FileHighlightingSetting;
import com.intellij.ide.scratch.ScratchUtil;
import com.intellij.injected.editor.VirtualFileWindow;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JSMinifiedFileUtil;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.library.JSLibraryManager;
import com.intellij.lang.javascript.psi.resolve.BaseJSSymbolProcessor;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.ThreeState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSDefaultHighlightingSettingProvider extends DefaultHighlightingSettingProvider {

  @Override
  public @Nullable FileHighlightingSetting getDefaultSetting(@NotNull Project project, @NotNull VirtualFile file) {
    FileType type = file.getFileType();
    boolean isJavaScript = DialectDetector.JAVASCRIPT_FILE_TYPES.contains(type);
    // A type in both sets counts as JavaScript.
    boolean isTypeScript = !isJavaScript && TypeScriptUtil.TYPESCRIPT_FILE_TYPES.contains(type);
    if (!isJavaScript && !isTypeScript) {
      return null;
    }
    if (project.isDefault()) {
      return null;
    }
    if (!file.isValid()) {
      return null;
    }

    // TypeScript files lose only inspections when reduced, while JavaScript files lose
    // highlighting as well.
    FileHighlightingSetting skipHighlighting = isTypeScript ? FileHighlightingSetting.SKIP_INSPECTION : FileHighlightingSetting.SKIP_HIGHLIGHTING;
    if (BaseJSSymbolProcessor.isTooBigForHighlighting(file)) {
      return skipHighlighting;
    }
    // YES reduces the file like a big one; NO skips inspections, even for JavaScript that would
    // otherwise be fully highlighted; any other state falls through to the content check.
    ThreeState explicitlyCompact = JSLibraryManager.getInstance(project).getFileState(file);
    if (explicitlyCompact == ThreeState.YES) {
      return skipHighlighting;
    }
    if (explicitlyCompact == ThreeState.NO) {
      return FileHighlightingSetting.SKIP_INSPECTION;
    }
    if (JSMinifiedFileUtil.isFileContentMinified(file)) {
      return skipHighlighting;
    }

    // An injected fragment is judged by its host file, and a LightVirtualFile host keeps the
    // default.
    VirtualFile topLevel = file instanceof VirtualFileWindow ? ((VirtualFileWindow)file).getDelegate() : file;
    if (topLevel instanceof LightVirtualFile) {
      return null;
    }
    // Files outside project content are reduced unless they are scratch files.
    if (!ProjectRootManager.getInstance(project).getFileIndex().isInContent(topLevel)) {
      if (!ScratchUtil.isScratch(topLevel)) return skipHighlighting;
    }
    return null;
  }
}
