/*
 * Resolves go-to-declaration in Flow files by asking the Flow server for the element's definition.
 * It does this only when the file has a server service and other services are enabled. It returns
 * null when the lookup is skipped or when the server points back at the clicked element's parent.
 */
package com.intellij.lang.javascript.flow;

import com.intellij.javascript.JavaScriptReferenceContributor;
import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportSpecifier;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiUtilCore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FlowJSGoToDeclaration {

  public static @Nullable PsiElement getGotoDeclarationTarget(@Nullable PsiElement sourceElement, @NotNull Document document) {
    if (sourceElement != null) {
      PsiElement parent = sourceElement.getParent();
      if (DialectDetector.isFlow(parent)) {
        PsiFile file = parent.getContainingFile();
        FlowJSServerService service = FlowJSServerManager.getService(file);
        if (service != null && FlowJSSettingsManager.areOtherServicesEnabled(file)) {
          // Require-argument places and string literals inside a from clause are excluded here.
          if (!JavaScriptReferenceContributor.Holder.REQUIRE_ARG_PLACE.accepts(parent) &&
              (PsiUtilCore.getElementType(sourceElement) != JSTokenTypes.STRING_LITERAL || !(parent instanceof ES6FromClause))) {
            PsiElement element = service.getDefinitionOfElement(document, sourceElement);
            // A definition equal to the source's parent would lead back to where the caret already
            // is, so no target is given.
            if (element == parent) return null;
            if (element != null) {
              PsiElement elementsParent = element.getParent();
              // When the server lands on an import or export specifier, the specifier's own
              // resolve target is used if it has one.
              if (elementsParent instanceof ES6ImportExportSpecifier) {
                PsiElement resolveElement = ((ES6ImportExportSpecifier)element.getParent()).resolve();
                if (resolveElement != null) {
                  element = resolveElement;
                }
              }
            }
            return element;
          }
        }
      }
    }
    return null;
  }
}
