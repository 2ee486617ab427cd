// Stand-in for the JavaScript language core: the custom JSDoc tag handlers the launcher registered, looked up by tag definition.
package com.intellij.lang.javascript.psi.jsdoc.impl;

import com.intellij.lang.javascript.psi.jsdoc.JSDocCustomTagsHandler;
import com.intellij.lang.javascript.psi.jsdoc.JSDocTagDefinition;
import com.intellij.openapi.extensions.ExtensionPointName;

public final class JSDocCustomTags {
  public static final JSDocCustomTags INSTANCE = new JSDocCustomTags();

  private static final ExtensionPointName<JSDocCustomTagsHandler> EP_NAME = ExtensionPointName.create("JavaScript.jsDocCustomTagsHandler");

  private JSDocCustomTags() {
  }

  /** The handler that takes [definition], or null when none is registered for it. */
  public JSDocCustomTagsHandler getHandler(JSDocTagDefinition definition) {
    for (JSDocCustomTagsHandler handler : EP_NAME.getExtensionList()) {
      if (handler.getTagDefinitions().contains(definition)) return handler;
    }
    return null;
  }
}
