package com.intellij.lang.typescript.psi;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.stubs.TypeScriptModuleStub;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.PsiFileStub;
import com.intellij.psi.stubs.StubElement;

public final class TypeScriptPsiUtil {
  /** Whether the stub's parent is a file or a namespace. */
  public static boolean isTopLevelContainerMember(StubElement<?> stub) {
    StubElement<?> parent = stub.getParentStub();
    return parent instanceof PsiFileStub || parent instanceof TypeScriptModuleStub;
  }

  /** Whether the element stands inside a `declare global { ... }` block. */
  public static boolean isExportedFromGlobalModule(PsiElement element) {
    for (PsiElement e = element.getContext(); e != null; e = e.getContext()) {
      if (e instanceof TypeScriptModule module && "global".equals(module.getName())) return true;
    }
    return false;
  }
}
