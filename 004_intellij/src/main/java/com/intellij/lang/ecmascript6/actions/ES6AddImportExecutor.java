/*
 * Adds an ES6 or TypeScript import for a descriptor at the element passed to the constructor, or
 * reuses one that already fits. createImportOrUpdateExistingInner handles a composite descriptor
 * by handing each nested descriptor back to createImportOrUpdateExisting. For other descriptors it
 * prepares a scope, lets tryToUseExistingImport complete or extend an existing import, and builds
 * and inserts new import PSI only when that fails. The postProcessScope hook runs after both reuse
 * and insertion. getImportStatementText only renders text and does not change the tree.
 */
package com.intellij.lang.ecmascript6.actions;

import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclarationPart;
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.ecmascript6.psi.impl.ES6CreateImportUtil;
import com.intellij.lang.ecmascript6.psi.impl.ES6ImportPsiUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.modules.JSImportPlaceInfo;
import com.intellij.lang.javascript.modules.imports.JSAddImportExecutorBase;
import com.intellij.lang.javascript.modules.imports.JSCompositeImportDescriptor;
import com.intellij.lang.javascript.modules.imports.JSImportDescriptor;
import com.intellij.lang.javascript.modules.imports.JSImportExportType;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlFile;

import org.jetbrains.annotations.NotNull;

public class ES6AddImportExecutor extends JSAddImportExecutorBase {
  private static final Logger LOGGER = Logger.getInstance(ES6AddImportExecutor.class);

  public ES6AddImportExecutor(@NotNull PsiElement place) {
    super(place);
  }

  @Deprecated
  public void execute(@NotNull final String importedName, @NotNull final JSElement elementToImport) {
    JSImportDescriptor descriptor = new JSImportDescriptorBuilder(getPlace())
      .createDescriptor(importedName, elementToImport, JSImportPlaceInfo.ImportContext.SIMPLE);
    if (descriptor == null) return;
    createImportOrUpdateExisting(descriptor);
  }

  @Override
  protected void createImportOrUpdateExistingInner(@NotNull JSImportDescriptor descriptor) {
    final JSImportExportType type = descriptor.getImportType();
    PsiElement place = getPlace();
    // In TypeScript, each nested descriptor of a composite goes back through
    // createImportOrUpdateExisting, giving one import per module. Elsewhere, or when the
    // descriptor is not a JSCompositeImportDescriptor, nothing is added.
    if (type.isComposite()) {
      if (descriptor instanceof JSCompositeImportDescriptor && DialectDetector.isTypeScript(place)) {
        for (JSImportDescriptor nestedDescriptor : ((JSCompositeImportDescriptor)descriptor).getDescriptors()) {
          createImportOrUpdateExisting(nestedDescriptor);
        }
      }
      return;
    }
    // The flag passed is true for every type except namespace imports; a null scope aborts the
    // whole operation.
    final PsiElement scope = prepareScopeToAdd(place, !type.isNamespace());
    if (scope == null) return;
    // The hook also runs when an existing import was reused, so subclasses see the same follow-up
    // either way.
    if (tryToUseExistingImport(descriptor, scope)) {
      postProcessScope(place, descriptor, scope);
      return;
    }
    // An XmlFile scope is reported as an error and nothing is inserted.
    if (scope instanceof XmlFile) {
      LOGGER.error("Trying to insert import to plain XmlFile");
      return;
    }
    final PsiElement importPsi = createTypeScriptOrES6Import(descriptor, scope);

    // Import declarations that bind names are placed according to their module name; bare imports
    // and other created PSI go through the generic insertion.
    if (importPsi instanceof ES6ImportDeclaration && !type.isBare()) {
      ES6CreateImportUtil.findPlaceAndInsertES6Import(scope, importPsi, descriptor.getModuleName(), null);
    }
    else {
      ES6CreateImportUtil.findPlaceAndInsertAnyImport(scope, importPsi);
    }

    postProcessScope(place, descriptor, scope);
  }

  /**
   * Empty hook for subclasses, called after the import is in place.
   */
  protected void postProcessScope(@NotNull PsiElement place, @NotNull JSImportDescriptor info, @NotNull PsiElement scope) {
  }

  @NotNull
  private static PsiElement createTypeScriptOrES6Import(@NotNull final JSImportDescriptor info, @NotNull PsiElement scope) {
    JSSourceElement element = ES6ImportPsiUtil.createImportOrExport(scope, info);
    return element;
  }

  /**
   * Returns true when the import is satisfied without inserting a new statement. False tells the
   * caller to create and insert one.
   */
  private boolean tryToUseExistingImport(@NotNull final JSImportDescriptor descriptor, @NotNull final PsiElement scope) {
    PsiElement place = getPlace();
    final PsiElement parent = place instanceof ES6ImportExportDeclarationPart ? place : place.getParent();

    if (parent instanceof ES6ImportExportDeclarationPart) {
      ES6ImportExportDeclaration grandParent = ((ES6ImportExportDeclarationPart)parent).getDeclaration();
      // an import without a "from" clause: complete it in place
      if (grandParent instanceof ES6ImportDeclaration && grandParent.getFromClause() == null) {
        final String quote = JSCodeStyleSettings.getQuote(scope);
        // For example, single-quote style and module ./util give './util'.
        final String name = quote + descriptor.getModuleName() + quote;
        // An import specifier, or a binding with a DEFAULT import type, only needs the from clause
        // appended. Any other part causes the whole declaration to be replaced inside a write
        // command.
        if (parent instanceof ES6ImportSpecifier ||
            (parent instanceof ES6ImportedBinding && descriptor.getImportType() == ES6ImportPsiUtil.ImportExportType.DEFAULT)) {
          ES6CreateImportUtil.insertFromClause((ES6ImportExportDeclarationPart)parent, grandParent, name);
          return true;
        }

        final PsiElement newImport = createTypeScriptOrES6Import(descriptor, scope);
        WriteCommandAction.writeCommandAction(grandParent.getProject(), grandParent.getContainingFile())
          .withName(JavaScriptBundle.message("add.import.specifier.to.import")).run(() -> grandParent.replace(newImport));
        return true;
      }
    }

    JSImportExportType importType = descriptor.getImportType();
    boolean mergeImports = JSCodeStyleSettings.isMergeImports(place);

    // With merging on, the descriptor is added to a matching ES6 import; the result is false if
    // none exists or adding fails.
    if (mergeImports && importType.isES6()) {
      final ES6ImportDeclaration possibleImport = ES6ImportPsiUtil.findExistingES6Import(scope, descriptor);
      return possibleImport != null && ES6ImportPsiUtil.tryToAddImportToExistingDeclaration(possibleImport, descriptor);
    }
    // With merging off, nothing is modified; the result is true only if the module already imports
    // the exported name, and false when that name is null.
    if (!mergeImports && importType.isES6()) {
      String exportedName = descriptor.getExportedName();
      return exportedName != null && ES6ImportPsiUtil.getExistingImports(scope, descriptor.getModuleName()).getSpecifiers().containsKey(exportedName);
    }

    // Import types that are not ES6 never reuse an existing import.
    return false;
  }

  @Override
  @NotNull
  public String getImportStatementText(@NotNull final JSImportDescriptor descriptor) {
    if (descriptor instanceof JSCompositeImportDescriptor) {
      // For example, effective name Foo with nested modules a and b gives: import Foo ("a", "b").
      final String compositeImportText = "import " + descriptor.getEffectiveName() + " (" +
                                         StringUtil.join(((JSCompositeImportDescriptor)descriptor).getDescriptors(), nestedDescriptor ->
                                           '\"' + nestedDescriptor.getModuleName() + '\"', ", ") + ')';
      return compositeImportText;
    }
    final String importText = ES6ImportPsiUtil.createImportOrExportText(getPlace(), descriptor, false);
    return importText;
  }
}
