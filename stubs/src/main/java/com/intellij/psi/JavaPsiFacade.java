// Stand-in for the host platform: finds classes by qualified name. There is no parser here: a class
// of the project is the source file its name points at under a source root; a library class is one
// the class loader knows.
package com.intellij.psi;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.JavaProjectRootsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.LightPsiClass;
import com.intellij.psi.search.GlobalSearchScope;

import java.io.File;

@Service(Service.Level.PROJECT)
public final class JavaPsiFacade {
  private final Project project;

  public JavaPsiFacade(Project project) {
    this.project = project;
  }

  public static JavaPsiFacade getInstance(Project project) {
    return project.getService(JavaPsiFacade.class);
  }

  public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) {
    String path = qualifiedName.replace('.', '/');
    // Project sources are searched whatever the scope; the platform keeps to the scope.
    for (VirtualFile root : JavaProjectRootsUtil.getSuitableDestinationSourceRoots(project)) {
      for (String extension : new String[]{".java", ".kt"}) {
        File file = new File(root.getPath(), path + extension);
        if (file.isFile()) return LightPsiClass.inFile(project, file, qualifiedName);
      }
    }
    if (!scope.isSearchInLibraries()) return null;
    try {
      Class.forName(qualifiedName, false, JavaPsiFacade.class.getClassLoader());
      return new LightPsiClass(project, null, qualifiedName);
    }
    catch (ClassNotFoundException | LinkageError e) {
      return null;
    }
  }
}
