// Stand-in for the JavaScript language core: a TypeScript `import x = require(...)` statement.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;

public interface TypeScriptImportStatement extends JSQualifiedNamedElement {
  boolean isTypeImport();

  /** The `require("...")` part, or null. */
  default com.intellij.lang.typescript.psi.TypeScriptExternalModuleReference getExternalModuleReference() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, com.intellij.lang.typescript.psi.TypeScriptExternalModuleReference.class);
  }

  /**
   * What the statement imports: the file that its `require("...")` names as a relative path from the folder of this file, as
   * written or with a JavaScript or TypeScript extension. There is no module or namespace resolution here, so other forms name nothing.
   */
  default java.util.Collection<com.intellij.psi.PsiElement> findReferencedElements() {
    com.intellij.lang.typescript.psi.TypeScriptExternalModuleReference reference = getExternalModuleReference();
    String text = reference == null ? null : reference.getReferenceText();
    com.intellij.psi.PsiFile file = getContainingFile();
    com.intellij.openapi.vfs.VirtualFile dir = file == null || file.getVirtualFile() == null ? null : file.getVirtualFile().getParent();
    if (text == null || text.length() < 2 || dir == null) return java.util.List.of();
    String path = text.substring(1, text.length() - 1);
    if (!path.startsWith("./") && !path.startsWith("../")) return java.util.List.of();
    for (String extension : new String[]{"", ".js", ".ts", ".tsx", ".jsx", ".mjs", ".d.ts"}) {
      com.intellij.openapi.vfs.VirtualFile target = com.intellij.openapi.vfs.VfsUtil.findRelativeFile(path + extension, dir);
      if (target != null && !target.isDirectory()) {
        com.intellij.psi.PsiFile psi = com.intellij.psi.PsiManager.getInstance(getProject()).findFile(target);
        return psi == null ? java.util.List.of() : java.util.List.of(psi);
      }
    }
    return java.util.List.of();
  }

  /** The `= A.B` part, or null. */
  default com.intellij.lang.javascript.psi.JSReferenceExpression getInternalModuleReference() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, com.intellij.lang.javascript.psi.JSReferenceExpression.class);
  }
}
