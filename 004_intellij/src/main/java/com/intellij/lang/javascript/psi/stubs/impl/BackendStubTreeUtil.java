/*
 * Provides static helpers that read a stub tree by climbing parent links. They find the language
 * stored on the root file stub, decide whether a stub's declarations live in the global namespace,
 * and decide whether an AST node's parent would get a stub of its own. The namespace check is
 * settled by the nearest enclosing file, TypeScript module or embedded-content stub, so the same
 * element can be global in one file and module-scoped in another. No state is shared, so the
 * methods can be called in any order.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.javascript.JSExtendedLanguagesTokenSetProvider;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.psi.JSModuleStatusOwner;
import com.intellij.lang.javascript.psi.stubs.JSEmbeddedContentStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptModuleStub;
import com.intellij.lang.javascript.types.JSFileElementType;
import com.intellij.psi.stubs.PsiFileStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubElementFactory;
import com.intellij.psi.stubs.StubElementRegistryService;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BackendStubTreeUtil {

  @Nullable
  public static Language getJSLanguage(@NotNull StubElement<?> stub) {
    // After the loop, prevStub holds the topmost stub, because the loop only stops once its parent
    // is null; the result is null when that root is not a JSFileStubImpl.
    StubElement<?> prevStub;
    do {
      prevStub = stub;
      stub = stub.getParentStub();
    }
    while (stub != null);

    return prevStub instanceof JSFileStubImpl ? ((JSFileStubImpl)prevStub).getLanguage() : null;
  }

  public static boolean isFromGlobalNamespace(final StubElement<?> startElement) {
    // A module stub that is not an augmentation and whose name has external-module text counts as
    // global by itself, before any ancestor is looked at.
    if (startElement instanceof TypeScriptModuleStub && !((TypeScriptModuleStub)startElement).isAugmentation()
        && isExternalModule(startElement)) {
      return true;
    }
    
    // Walks outward and stops at the first ancestor that settles the answer; a module stub whose
    // parent is neither the file nor an external module settles nothing, so the climb goes on.
    for (StubElement<?> parentStub = startElement.getParentStub(); parentStub != null; parentStub = parentStub.getParentStub()) {
      if (parentStub instanceof PsiFileStub) {
        if (parentStub instanceof JSFileStubImpl) {
          final JSFileCachedData data = ((JSFileStubImpl)parentStub).getCachedData();
          // A JS file without cached data is treated as a script, so its declarations are global.
          if (data == null) return true;
          final JSModuleStatusOwner.ModuleStatus status = data.getModuleStatus();
          // Only ES6 and COMMONJS file status make the file a module; every other status keeps its
          // top-level declarations global.
          return status != JSModuleStatusOwner.ModuleStatus.ES6 && status != JSModuleStatusOwner.ModuleStatus.COMMONJS;
        }
        // A file stub of some other kind ends the walk as global.
        return true;
      }
      else if (parentStub instanceof TypeScriptModuleStub) {
        StubElement<?> possibleModuleElement = parentStub.getParentStub();
        if (possibleModuleElement instanceof JSFileStubImpl) {
          final String name = ((TypeScriptModuleStub)parentStub).getName();
          // A module directly under the file is global only when its name does not convert to
          // external-module text.
          return TypeScriptUtil.convertToExternalModuleText(name) == null;
        }
        else if (isExternalModule(possibleModuleElement)) {
          // nested namespace of external module
          return ((TypeScriptModuleStub) parentStub).getName() == null;
        }
      } else if (parentStub instanceof JSEmbeddedContentStub) {
        IElementType type = parentStub.getElementType();
        // Embedded content whose element type is in MODULE_EMBEDDED_CONTENTS acts as a module
        // scope, so the answer is false; other embedded content is global.
        return !JSExtendedLanguagesTokenSetProvider.MODULE_EMBEDDED_CONTENTS.contains(type);
      }
    }
    // Reaching the root without meeting any file stub also counts as global.
    return true;
  }

  private static boolean isExternalModule(StubElement<?> possibleModuleElement) {
    // Returns false for null or for any stub that is not a TypeScript module.
    if (!(possibleModuleElement instanceof TypeScriptModuleStub)) return false;
    final String name = ((TypeScriptModuleStub) possibleModuleElement).getName();
    return TypeScriptUtil.convertToExternalModuleText(name) != null;
  }


  public static boolean checkParentStubShouldCreate(@NotNull ASTNode node) {
    // For example, a node with no tree parent yields false at once, without any factory lookup.
    ASTNode owner = node.getTreeParent();
    if (owner != null) {

      final IElementType ownerType = owner.getElementType();

      final StubElementFactory<?, ?> stubFactory = StubElementRegistryService.getInstance().getStubFactory(ownerType);

      // A registered stub factory for the parent's type has the final say, even if the parent is a
      // file.
      if (stubFactory != null) {
        return stubFactory.shouldCreateStub(owner);
      }
      // With no factory, only a JS file parent still counts as having a stub.
      if (ownerType instanceof JSFileElementType) {
        return true;
      }
    }
    return false;
  }
}
