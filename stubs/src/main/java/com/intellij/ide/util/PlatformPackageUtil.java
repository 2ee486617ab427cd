// Stand-in for the host platform: finds the folder of a package.
package com.intellij.ide.util;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ThreeState;

import java.io.IOException;
import java.nio.file.Files;

/**
 * Module, scope, askUserToCreate and chooseFlag are ignored here, so missing folders are made
 * without asking; the platform can ask the user first.
 */
public final class PlatformPackageUtil {
  private PlatformPackageUtil() {
  }

  /** The folder of [packageName] (dotted) below [baseDir], or below the project's folder; missing folders are made. */
  public static PsiDirectory findOrCreateDirectoryForPackage(Project project, Module module, GlobalSearchScope scope, String packageName,
                                                             PsiDirectory baseDir, boolean askUserToCreate, ThreeState chooseFlag) {
    VirtualFile dir = baseDir != null ? baseDir.getVirtualFile() : project.getBaseDir();
    if (dir == null) return null;
    for (String name : packageName.split("\\.")) {
      if (name.isEmpty()) continue;
      VirtualFile child = dir.findChild(name);
      if (child == null) {
        try {
          child = LocalFileSystem.getInstance().refreshAndFindFileByPath(Files.createDirectories(dir.toNioPath().resolve(name)).toString());
        }
        catch (IOException e) {
          throw new IncorrectOperationException(e.getMessage());
        }
      }
      dir = child;
    }
    return new com.intellij.psi.impl.LightPsiDirectory(project, dir);
  }
}
