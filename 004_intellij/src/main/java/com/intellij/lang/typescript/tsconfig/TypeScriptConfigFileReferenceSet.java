/*
 * Creates file references for tsconfig JSON values that name a path, such as a string literal or
 * an array of string literals. Each reference is soft and is resolved against the containing
 * directory and node_modules directories. For each string, getFileReferences keeps only the last
 * reference of the parsed path, the one for its final segment. The constructor installs a
 * .json-only reference context and an alternative resolver, then reparses so every segment
 * reference uses them. Inside a package directory, the nested processor follows a package.json
 * "tsconfig" entry when searching deeply, otherwise it resolves the name "tsconfig".
 */
package com.intellij.lang.typescript.tsconfig;

import com.intellij.javascript.nodejs.ModuleType;
import com.intellij.javascript.nodejs.NodeModuleDirectorySearchProcessor;
import com.intellij.javascript.nodejs.PackageJsonData;
import com.intellij.javascript.nodejs.ResolvedModuleInfo;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil;
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil;
import com.intellij.lang.javascript.frameworks.modules.JSDirectorySearchProcessor;
import com.intellij.lang.javascript.frameworks.modules.JSFileModuleReference;
import com.intellij.lang.javascript.frameworks.modules.resolver.JSDefaultFileReferenceAltResolver;
import com.intellij.lang.javascript.frameworks.modules.resolver.JSDefaultFileReferenceContext;
import com.intellij.lang.javascript.frameworks.modules.resolver.JSSimpleFileReferenceRootsProvider;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeScriptConfigFileReferenceSet extends FileReferenceSet {

  /**
   * Null, other JSON values, and strings that yield no reference all give an empty list.
   */
  public static List<FileReference> getFileReferences(@Nullable JsonValue value) {
    if (value instanceof JsonArray) {
      return getFileReferencesFromArray((JsonArray) value);
    } else if (value instanceof JsonStringLiteral) {
      FileReference reference = getFileReferenceFromString((JsonStringLiteral) value);
      if (reference != null) {
        return Collections.singletonList(reference);
      }
    }

    return Collections.emptyList();
  }

  private static List<FileReference> getFileReferencesFromArray(JsonArray value) {
    // Array entries that are not string literals are skipped, as are strings that yield no
    // reference.
    return value.getValueList().stream()
      .filter(JsonStringLiteral.class::isInstance)
      .map(it -> getFileReferenceFromString((JsonStringLiteral) it))
      .filter(Objects::nonNull)
      .toList();
  }

  @Nullable
  public static FileReference getFileReferenceFromString(@NotNull JsonStringLiteral jsonString) {
    // Returns null when the parsed path holds no references.
    return new TypeScriptConfigFileReferenceSet(jsonString).getLastReference();
  }

  private TypeScriptConfigFileReferenceSet(@NotNull JsonStringLiteral element) {
    // Offset 1 starts the path after the opening quote. An ending slash is not allowed and no
    // suggestion file types are given. The final false defers parsing, because createFileReference
    // reads myContext and myAltResolver, which are not assigned yet.
    super(element.getValue(), element, 1, null, JSFileReferencesUtil.isCaseSensitive(element), true, FileType.EMPTY_ARRAY, false);

    // Limits resolved file extensions to .json and swaps in the config-specific node_modules
    // search processor.
    myContext = new JSDefaultFileReferenceContext(element.getValue(), element, null, EXTENSIONS) {
      @Override
      @NotNull
      public JSDirectorySearchProcessor getNodeModuleSearchProcessor() {
        return new ConfigNodeModuleDirectorySearchProcessor();
      }

      @NotNull
      @Override
      public Collection<VirtualFile> getDefaultRoots(@NotNull Project project,
                                                     @NotNull String moduleName,
                                                     @NotNull VirtualFile contextFile) {
        JSSimpleFileReferenceRootsProvider provider = new JSSimpleFileReferenceRootsProvider(this);
        return provider.getDefaultRoots(project, moduleName, contextFile);
      }

      @Override
      public boolean preserveSymlinks() {
        return true;
      }
    };
    myAltResolver = new JSDefaultFileReferenceAltResolver(element, myContext, element.getValue());

    // Runs only now that both fields are set, so every segment reference receives the custom
    // context and resolver.
    reparse();
  }

  /**
   * Static, so it is already set when the constructor's context reads it, even though it is
   * declared after the constructor.
   */
  private static final String[] EXTENSIONS = {".json"};

  @NotNull
  @Override
  public Collection<PsiFileSystemItem> computeDefaultContexts() {
    // Absolute paths use the default contexts, and relative paths use only the parent directory. A
    // bare name such as "some-pkg/tsconfig.json" is looked up next to the file first and then in
    // node_modules directories. The LinkedHashSet keeps that order and drops duplicate
    // directories.
    if (isAbsolutePathReference()) {
      return super.computeDefaultContexts();
    }
    String path = this.getPathString();
    if (JSFileReferencesUtil.isRelative(path)) {
      return getParentDirectoryContext();
    }

    Set<PsiFileSystemItem> contexts = new LinkedHashSet<>(getParentDirectoryContext());
    PsiElement element = getElement();

    LinkedHashSet<VirtualFile> dirs = new LinkedHashSet<>();
    JSDefaultFileReferenceContext.fillNodeModulesDirContexts(element, dirs, false);
    contexts.addAll(toFileSystemItems(dirs));

    return contexts;
  }

  @Override
  protected boolean isSoft() {
    // Soft, so an unresolved path is not reported as an error.
    return true;
  }

  @Override
  public FileReference createFileReference(final TextRange range, final int index, final String text) {
    // Each path segment becomes a module reference that shares this set's context and alternative
    // resolver.
    return new JSFileModuleReference(text, index, range, this, myContext, myAltResolver);
  }

  private final JSDefaultFileReferenceContext myContext;
  private final JSDefaultFileReferenceAltResolver myAltResolver;

  private static class ConfigNodeModuleDirectorySearchProcessor extends NodeModuleDirectorySearchProcessor {
    @Override
    protected String[] getExtensions() {
      return EXTENSIONS;
    }

    @Nullable
    @Override
    public ResolvedModuleInfo loadDirectory(@Nullable VirtualFile moduleSourceRoot, @NotNull VirtualFile dir, @NotNull ModuleType type,
                                            boolean deep) {
      // Without a module source root, the searched directory itself serves as the root.
      if (moduleSourceRoot == null) moduleSourceRoot = dir;
      // Only deep lookups read package.json. If package.json has no usable tsconfig path,
      // resolution falls through to the plain name below.
      if (deep) {
        VirtualFile packageJsonFile = PackageJsonUtil.findChildPackageJsonFile(dir);
        if (packageJsonFile != null) {
          ResolvedModuleInfo resolved = resolveFromPackageJson(moduleSourceRoot, dir, type, packageJsonFile);
          if (resolved != null) return resolved;
        }
      }

      return doResolveModule(moduleSourceRoot, type, dir, "tsconfig", false, false);
    }

    @Nullable
    private ResolvedModuleInfo resolveFromPackageJson(@Nullable VirtualFile moduleSourceRoot,
                                                      @NotNull VirtualFile dir, @NotNull ModuleType type, VirtualFile packageJsonFile) {
      PackageJsonData packageJsonData = PackageJsonData.getOrCreate(packageJsonFile);
      final String packagePath = findPathInPackageJson(packageJsonData, packageJsonFile);
      if (packagePath != null) {
        // Trims a trailing slash first, so "configs/" resolves as "configs".
        return doResolveModule(moduleSourceRoot, type, dir, StringUtil.trimEnd(packagePath, '/'), true, false);
      }
      return null;
    }

    @Nullable
    @Override
    protected String findPathInPackageJson(@NotNull PackageJsonData data, @NotNull VirtualFile packageJsonFile) {
      // Reads the "tsconfig" field of package.json. A null result makes resolveFromPackageJson
      // return null.
      return data.getTsConfig();
    }
  }
}
