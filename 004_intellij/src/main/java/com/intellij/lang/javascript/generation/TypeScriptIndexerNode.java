package com.intellij.lang.javascript.generation;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexSignature;
import com.intellij.openapi.util.Iconable;

/**
 * Chooser node for a TypeScript index signature, labelled with its text.
 */
public class TypeScriptIndexerNode extends JSChooserElementNode {
  public TypeScriptIndexerNode(TypeScriptIndexSignature indexSignature) {
    // The label is the full source text of the signature, e.g. "[key: string]: number"; the icon
    // shows visibility.
    super(indexSignature, indexSignature.getText(), indexSignature.getIcon(Iconable.ICON_FLAG_VISIBILITY));
  }
}
