/*
 * Decides which TypeScript compiler types to reject when they come from CSS modules.
 * isAcceptableType rejects a type in two cases. The first is an object type that is named
 * CSSModuleClasses or is declared inside a CSS module. The second is an any type given to an
 * unqualified name that is imported from a CSS file. The first check compares the symbol and alias
 * names, then the external module name of the enclosing TypeScript module or the declaring file's
 * name. The second check resolves the name locally to its import declaration and reads its
 * from-clause.
 */
package com.intellij.lang.javascript.frameworks.modules

import com.intellij.javascript.types.TSAnyType
import com.intellij.javascript.types.TSObjectType
import com.intellij.javascript.types.TSType
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil
import com.intellij.lang.typescript.resolve.TypeScriptCompilerTypeFilter
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.css.util.CssFileTypeUtil
import com.intellij.psi.util.PsiTreeUtil
import java.io.File

private const val CSS_MODULE_TYPE_NAME = "CSSModuleClasses"

class CssModuleTypeScriptTypeFilter : TypeScriptCompilerTypeFilter {

  override fun isAcceptableType(type: TSType, element: PsiElement): Boolean {
    return !this.isCssModuleType(type) && !this.isResolvedToImportFromCss(type, element)
  }

  private fun isCssModuleType(objectType: TSType): Boolean {
    if (objectType !is TSObjectType) return false
    val symbol = objectType.symbol ?: return false
    // Either the symbol's own name or its alias name is enough to match.
    if (CSS_MODULE_TYPE_NAME == symbol.escapedName) return true
    if (CSS_MODULE_TYPE_NAME == objectType.aliasSymbol?.escapedName) return true
    val declarations = symbol.findPsiDeclarations()
    // For each declaration, the declaration itself or its nearest enclosing TypeScriptModule is
    // used (strict=false), falling back to its file. Only the first result is examined.
    val declarationSource = declarations.asSequence()
                              .mapNotNull { decl -> PsiTreeUtil.getParentOfType(decl, TypeScriptModule::class.java, false) ?: decl.containingFile }
                              .firstOrNull() ?: return false
    // Module is defined in script
    if (declarationSource is TypeScriptModule) {
      // A module name such as "*.module.css" is unquoted before the CSS file-name test.
      val isCssModule = declarationSource.externalModuleText
                          ?.let { StringUtil.unquoteString(it) }
                          ?.let { CssFileTypeUtil.isCssFileName(it) } ?: false
      // A non-CSS module name falls through, and because a TypeScriptModule is not a PsiFile the
      // method then returns false.
      if (isCssModule) return true
    }
    // else, module is defined in declaration file
    if (declarationSource is PsiFile) {
      // Given "styles.css.d.ts", stripping a declaration extension such as ".d.ts" leaves
      // "styles.css" for the CSS file-name test.
      val fileName = declarationSource.name.substringAfterLast(File.separator)
      return CssFileTypeUtil.isCssFileName(
        JSFileReferencesUtil.getFileNameWithoutExtension(fileName, TypeScriptUtil.TYPESCRIPT_DECLARATIONS_FILE_EXTENSIONS))
    }
    return false
  }

  private fun isResolvedToImportFromCss(type: TSType, element: PsiElement): Boolean {
    if (type !is TSAnyType) return false
    // Qualified references such as styles.x are skipped, so only a bare name like styles is
    // considered.
    if (element !is JSReferenceExpression || element.hasQualifier()) return false
    val referenceName = element.referenceName ?: return false
    val resolvedElement = JSStubBasedPsiTreeUtil.resolveLocally(referenceName, element) ?: return false
    // With strict=true the resolved element must lie inside the import declaration, not be the
    // declaration itself.
    val importDeclaration = PsiTreeUtil.getParentOfType(resolvedElement, ES6ImportDeclaration::class.java, true) ?: return false
    val referenceText = importDeclaration.fromClause?.referenceText ?: return false
    val importFrom = StringUtil.unquoteString(referenceText) ?: return false
    // For example, import styles from "./a.css" yields "./a.css", which is then tested as a CSS
    // file name.
    return CssFileTypeUtil.isCssFileName(importFrom)
  }
}
