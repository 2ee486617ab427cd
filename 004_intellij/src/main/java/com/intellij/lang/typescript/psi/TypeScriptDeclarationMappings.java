/*
 * A single instance per project is fetched as a project service and uses the project to turn
 * virtual files into PSI files. Lookups in both directions share the same steps. They take the
 * element's key and virtual file and build sibling file names in the same folder. For each file
 * found, they keep every named element whose key equals the element's key. An element with no key,
 * no file, or in the wrong kind of file yields an empty list.
 */
package com.intellij.lang.typescript.psi;

import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Maps the declarations of a TypeScript declaration file (`a.d.ts`) to the elements of the sources it was
 * generated from (`a.ts`, `a.js`, ... in the same folder), and back. Elements match by their qualified name.
 */
public final class TypeScriptDeclarationMappings {
  /**
   * Tried in this order, so matches from `a.js` come before those from `a.jsx`, `a.mjs` and
   * `a.cjs`.
   */
  private static final String[] JS_SOURCE_EXTENSIONS = {".js", ".jsx", ".mjs", ".cjs"};

  private final Project myProject;

  public TypeScriptDeclarationMappings(@NotNull Project project) {
    myProject = project;
  }

  public static TypeScriptDeclarationMappings getInstance(@NotNull Project project) {
    return project.getService(TypeScriptDeclarationMappings.class);
  }

  /** The TypeScript source elements that the declaration [element] was generated from. */
  public @NotNull Collection<PsiNamedElement> getSourceElements(@NotNull PsiNamedElement element) {
    // Each extension is appended to the base name in the order the constant lists them.
    return findSources(element, TypeScriptUtil.TYPESCRIPT_EXTENSIONS_WITHOUT_DECLARATIONS);
  }

  /** The JavaScript source elements that the declaration [element] describes. */
  public @NotNull List<PsiNamedElement> getJSSourceElementsOrSearchableStub(@NotNull PsiNamedElement element) {
    // Runs the same search as for TypeScript sources, but over the JavaScript extensions.
    return findSources(element, JS_SOURCE_EXTENSIONS);
  }

  /** The declarations in the declaration file beside the file of [element] (`a.d.ts` or `a.css.d.ts` for `a.css`). */
  public @NotNull Collection<JSQualifiedNamedElement> getDeclarationElements(@NotNull PsiElement element) {
    String key = keyOf(element);
    VirtualFile file = fileOf(element);
    // A declaration file's own elements map to no declarations.
    if (key == null || file == null || TypeScriptUtil.isDefinitionFile(file)) return List.of();
    List<JSQualifiedNamedElement> result = new ArrayList<>();
    // For `a.css` the names tried are `a.d.ts` and `a.css.d.ts`. For `a.ts` they are `a.d.ts` and
    // `a.ts.d.ts`. Matches from the first name come first.
    for (String name : List.of(file.getNameWithoutExtension() + ".d.ts", file.getName() + ".d.ts")) {
      for (PsiNamedElement declaration : findNamed(file.getParent(), name, key)) {
        // Named elements with the same key that are not qualified-named are dropped.
        if (declaration instanceof JSQualifiedNamedElement qualified) result.add(qualified);
      }
    }
    return result;
  }

  private List<PsiNamedElement> findSources(PsiNamedElement element, String[] extensions) {
    String key = keyOf(element);
    VirtualFile file = fileOf(element);
    // Only elements of a declaration file have sources.
    if (key == null || file == null || !TypeScriptUtil.isDefinitionFile(file)) return List.of();
    // The file name is cut at its last `.d.`. So `a.d.ts` gives `a`, and `a.css.d.ts` gives
    // `a.css`, which then leads to names such as `a.css.ts`.
    String baseName = file.getName().substring(0, file.getName().lastIndexOf(".d."));
    List<PsiNamedElement> result = new ArrayList<>();
    for (String extension : extensions) {
      result.addAll(findNamed(file.getParent(), baseName + extension, key));
    }
    return result;
  }

  private List<PsiNamedElement> findNamed(VirtualFile folder, String fileName, String key) {
    // A missing folder or file, or a file with no PSI, gives an empty list.
    VirtualFile file = folder == null ? null : folder.findChild(fileName);
    PsiFile psiFile = file == null ? null : PsiManager.getInstance(myProject).findFile(file);
    if (psiFile == null) return List.of();
    // Named elements at any depth are compared, so several elements sharing the key can all match.
    return PsiTreeUtil.findChildrenOfType(psiFile, PsiNamedElement.class).stream()
      .filter(candidate -> key.equals(keyOf(candidate))).toList();
  }

  private static String keyOf(PsiElement element) {
    // A qualified-named element is keyed by its qualified name, so `ns.Foo` matches only `ns.Foo`.
    // Other named elements are keyed by their plain name.
    if (element instanceof JSQualifiedNamedElement qualified) return qualified.getQualifiedName();
    return element instanceof PsiNamedElement named ? named.getName() : null;
  }

  private static VirtualFile fileOf(PsiElement element) {
    PsiFile file = element.getContainingFile();
    // The original file is used so that an element in a copy of a file still resolves to the real
    // file and its folder.
    return file == null ? null : file.getOriginalFile().getVirtualFile();
  }
}
