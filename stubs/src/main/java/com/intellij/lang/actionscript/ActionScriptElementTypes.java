// Stand-in for the ActionScript plug-in: its element types.
package com.intellij.lang.actionscript;

import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.JSParameter;

public final class ActionScriptElementTypes {
  public static final JSElementType<JSParameter> ACTIONSCRIPT_PARAMETER = new JSElementType<>("ACTIONSCRIPT_PARAMETER");
}
