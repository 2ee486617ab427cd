// Stand-in for the JavaScript language core: the `from "module"` part of a declaration.
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;

public interface ES6FromClause extends JSElement {
  /** The module text with its quotes. */
  String getReferenceText();

  /**
   * The files that the module text names: a relative path from the folder of this file, as written or with a
   * JavaScript or TypeScript extension. There is no module resolution here, so package names name nothing.
   */
  default java.util.Collection<com.intellij.psi.PsiElement> resolveReferencedElements() {
    return resolveRelativeModule(this, getReferenceText());
  }

  /** The file that [text], a module text with its quotes, names as a relative path from the folder of [owner]'s file. */
  static java.util.Collection<com.intellij.psi.PsiElement> resolveRelativeModule(com.intellij.psi.PsiElement owner, String text) {
    com.intellij.psi.PsiFile file = owner.getContainingFile();
    com.intellij.openapi.vfs.VirtualFile dir = file == null || file.getVirtualFile() == null ? null : file.getVirtualFile().getParent();
    if (text == null || text.length() < 2 || dir == null) return java.util.List.of();
    String path = text.substring(1, text.length() - 1);
    if (!path.startsWith("./") && !path.startsWith("../")) return java.util.List.of();
    for (String extension : new String[]{"", ".js", ".ts", ".tsx", ".jsx", ".mjs", ".d.ts"}) {
      com.intellij.openapi.vfs.VirtualFile target = com.intellij.openapi.vfs.VfsUtil.findRelativeFile(path + extension, dir);
      // A folder is passed over here, where the JavaScript core would look for its index file.
      if (target != null && !target.isDirectory()) {
        com.intellij.psi.PsiFile psi = com.intellij.psi.PsiManager.getInstance(owner.getProject()).findFile(target);
        return psi == null ? java.util.List.of() : java.util.List.of(psi);
      }
    }
    return java.util.List.of();
  }
}
