// Stand-in for the JavaScript language core: the element types of Flow PSI.
package com.intellij.lang.javascript.flow;

import com.intellij.lang.ecmascript6.psi.ES6Class;
import com.intellij.lang.javascript.flow.psi.impl.FlowJSFunctionSignatureImpl;
import com.intellij.lang.javascript.flow.psi.impl.FlowJSTypeCastImpl;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecma6.FlowJSDeclareExportDeclaration;
import com.intellij.lang.javascript.psi.ecma6.FlowJSFunction;
import com.intellij.lang.javascript.psi.ecma6.FlowJSFunctionExpression;
import com.intellij.lang.javascript.psi.ecma6.FlowJSFunctionType;
import com.intellij.lang.javascript.psi.ecma6.FlowJSMaybeType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.types.TypeScriptTypeElementType;

public final class FlowJSElementTypesImpl {
  public static final JSElementType<FlowJSDeclareExportDeclaration> DECLARE_EXPORT_DECLARATION = new JSElementType<>("DECLARE_EXPORT_DECLARATION");
  public static final JSElementType<FlowJSFunctionSignatureImpl> FLOW_FUNCTION_SIGNATURE = new JSElementType<>("FLOW_FUNCTION_SIGNATURE");
  public static final JSElementType<FlowJSFunctionType> FLOW_FUNCTION_TYPE = new JSElementType<>("FLOW_FUNCTION_TYPE");
  public static final JSElementType<ES6Class> FLOW_JS_CLASS = new JSElementType<>("FLOW_JS_CLASS");
  public static final JSElementType<ES6Class> FLOW_JS_CLASS_EXPRESSION = new JSElementType<>("FLOW_JS_CLASS_EXPRESSION");
  public static final JSElementType<FlowJSFunction> FLOW_JS_FUNCTION = new JSElementType<>("FLOW_JS_FUNCTION");
  public static final JSElementType<FlowJSFunctionExpression> FLOW_JS_FUNCTION_EXPRESSION = new JSElementType<>("FLOW_JS_FUNCTION_EXPRESSION");
  public static final JSElementType<TypeScriptModule> FLOW_MODULE = new JSElementType<>("FLOW_MODULE");
  public static final TypeScriptTypeElementType<FlowJSMaybeType> MAYBE_TYPE = new TypeScriptTypeElementType<>("MAYBE_TYPE");
  public static final JSElementType<FlowJSTypeCastImpl> TYPE_CAST = new JSElementType<>("TYPE_CAST");
}
