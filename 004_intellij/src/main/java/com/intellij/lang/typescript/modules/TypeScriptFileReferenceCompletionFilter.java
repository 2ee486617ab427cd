package com.intellij.lang.typescript.modules;

import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Which files completion offers in a TypeScript module path.
 */
public final class TypeScriptFileReferenceCompletionFilter {
  private TypeScriptFileReferenceCompletionFilter() {
  }

  /**
   * Folders, and the files that TypeScript imports (JavaScript ones only where [config] allows them), but not the file
   * that the path is written in.
   */
  public static @NotNull Condition<PsiFileSystemItem> createFileFilter(@NotNull PsiElement context, @Nullable TypeScriptConfig config) {
    PsiFile contextFile = context.getContainingFile();
    // The original file is used because completion works on a copy. The copy's virtual file would
    // not exclude the file being edited.
    VirtualFile self = contextFile == null ? null : contextFile.getOriginalFile().getVirtualFile();
    boolean allowJs = config != null && config.allowJs();
    return item -> {
      // Folders always pass, so the path can go on into them.
      if (item.isDirectory()) return true;
      VirtualFile file = item.getVirtualFile();
      // Items with no virtual file are dropped.
      if (file == null || file.equals(self)) return false;
      String name = file.getName();
      // && binds tighter than ||, so allowJs gates only the JavaScript test.
      return TypeScriptUtil.isTypeScriptFile(name) || TypeScriptUtil.isDefinitionFile(name) || allowJs && TypeScriptUtil.isJavaScriptFile(name);
    };
  }
}
