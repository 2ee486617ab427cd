/*
 * Builds, for an imported name that its module does not declare, a quick fix that adds an exported
 * function of that name to the module. The name and the import declaration come from the specifier
 * or binding, and the module comes from resolving the from clause. The fix keeps the module as its
 * element and builds the function text only when invoked.
 */
package com.intellij.lang.javascript.validation;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclarationPart;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Checks references to names and gives the fixes for a name that resolves nowhere.
 */
public final class JSReferenceChecker {
  /**
   * The private constructor keeps this holder of static members from being instantiated.
   */
  private JSReferenceChecker() {
  }

  /**
   * The fixes for an imported name that the module does not declare: creating it there as an exported function, a
   * default one for a default import; none when the name is unknown or the module is not one JavaScript file.
   */
  public static LocalQuickFix @NotNull [] getCreateFixesForUnresolvedRef(@NotNull ES6ImportExportDeclarationPart importExportPart) {
    // A specifier gives the name it references; any other part gives its own name.
    String name = importExportPart instanceof ES6ImportExportSpecifier specifier ? specifier.getReferenceName() : importExportPart.getName();
    // Parts that are neither a binding nor a specifier have no declaration here, so they get no
    // fix.
    ES6ImportExportDeclaration declaration = importExportPart instanceof ES6ImportedBinding binding ? binding.getDeclaration()
                                             : importExportPart instanceof ES6ImportExportSpecifier specifier ? specifier.getDeclaration() : null;
    ES6FromClause fromClause = declaration == null ? null : declaration.getFromClause();
    if (name == null || fromClause == null) return LocalQuickFix.EMPTY_ARRAY;
    Collection<PsiElement> modules = fromClause.resolveReferencedElements();
    // Zero or several resolved modules, or one that is not a JavaScript file, leave no single
    // place to write the function into.
    if (modules.size() != 1 || !(modules.iterator().next() instanceof JSFile module)) return LocalQuickFix.EMPTY_ARRAY;
    // An imported binding marks a default import, so its function becomes the default export.
    return new LocalQuickFix[]{new CreateExportedFunctionFix(module, name, importExportPart instanceof ES6ImportedBinding)};
  }

  private static final class CreateExportedFunctionFix extends LocalQuickFixOnPsiElement {
    private final String myName;
    private final boolean myDefault;

    /**
     * The module goes to the superclass, which hands it back as the start element of invoke.
     */
    private CreateExportedFunctionFix(@NotNull JSFile module, @NotNull String name, boolean isDefault) {
      super(module);
      myName = name;
      myDefault = isDefault;
    }

    @Override
    public @NotNull String getText() {
      return JavaScriptBundle.message("javascript.create.exported.function.intention.name", myName);
    }

    @Override
    public @NotNull String getFamilyName() {
      return JavaScriptBundle.message("javascript.create.function.intention.family");
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile psiFile, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
      // For name foo and a default import this gives "export default function foo() {" and "}" on
      // the next line.
      String text = (myDefault ? "export default function " : "export function ") + myName + "() {\n}";
      // The new element is created in the module's context and added to it as a child.
      startElement.add(JSPsiElementFactory.createJSSourceElement(text, startElement));
    }
  }
}
