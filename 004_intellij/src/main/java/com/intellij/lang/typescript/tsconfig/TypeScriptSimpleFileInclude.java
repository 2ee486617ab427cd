package com.intellij.lang.typescript.tsconfig;

import com.intellij.lang.javascript.config.JSSimpleFileInclude;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * A TypeScript file that no config governs: the file itself and the type declarations under the nearest
 * node_modules/@types, resolved with the compiler's defaults.
 */
public class TypeScriptSimpleFileInclude extends JSSimpleFileInclude {

  public TypeScriptSimpleFileInclude(@NotNull Project project, @NotNull VirtualFile file) {
    // The context is built once and shared by the resolver and the include; the private
    // constructor exists because this() cannot reuse a local.
    this(project, file, new TypeScriptImportSimpleResolveContextImpl(file));
  }

  private TypeScriptSimpleFileInclude(@NotNull Project project, @NotNull VirtualFile file, @NotNull TypeScriptImportSimpleResolveContextImpl context) {
    super(file, TypeScriptImportsResolverProvider.getResolver(project, context, file), TypeScriptConfigUtil.finDefaultTypesDirectory(file), context);
  }
}
