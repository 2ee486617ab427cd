// Stand-in for the ActionScript plug-in: its element types.
package com.intellij.lang.actionscript;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;

public final class ActionScriptElementTypes {
  public static final JSElementType<JSParameter> ACTIONSCRIPT_PARAMETER = new JSElementType<>("ACTIONSCRIPT_PARAMETER");
  public static final JSElementType<JSVariable> ACTIONSCRIPT_VARIABLE = new JSElementType<>("ACTIONSCRIPT_VARIABLE");
  public static final JSElementType<JSFunction> ACTIONSCRIPT_FUNCTION = new JSElementType<>("ACTIONSCRIPT_FUNCTION");
  public static final JSElementType<JSFunctionExpression> ACTIONSCRIPT_FUNCTION_EXPRESSION = new JSElementType<>("ACTIONSCRIPT_FUNCTION_EXPRESSION");
  public static final JSElementType<JSAttributeList> ACTIONSCRIPT_ATTRIBUTE_LIST = new JSElementType<>("ACTIONSCRIPT_ATTRIBUTE_LIST");
  public static final JSElementType<JSClass> ACTIONSCRIPT_CLASS = new JSElementType<>("ACTIONSCRIPT_CLASS");
  public static final JSElementType<JSElement> USE_NAMESPACE_DIRECTIVE = new JSElementType<>("USE_NAMESPACE_DIRECTIVE");
  public static final JSElementType<JSElement> INCLUDE_DIRECTIVE = new JSElementType<>("INCLUDE_DIRECTIVE");
  public static final JSElementType<JSElement> NAMESPACE_DECLARATION = new JSElementType<>("NAMESPACE_DECLARATION");
}
