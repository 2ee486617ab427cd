// Stand-in for the host platform: marks of nodes that code-style handling reads.
package com.intellij.psi.impl.source.codeStyle;

import com.intellij.openapi.util.Key;
import com.intellij.psi.UserData;
import com.intellij.psi.impl.source.tree.LeafElement;

public final class CodeEditUtil {
  private static final Key<Boolean> GENERATED = Key.create("CodeEditUtil.generated");

  private CodeEditUtil() {
  }

  /** Marks [node] as inserted by code rather than typed. */
  public static void setNodeGenerated(LeafElement node, boolean value) {
    UserData.put(node, GENERATED, value);
  }
}
