package com.intellij.lang.javascript.documentation;

import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.lang.javascript.psi.JSParameterItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a doc comment says of a function: besides the named thing's parts, its kind, parameters, return value, thrown
 * exceptions and fired events.
 */
public class JSDocMethodInfoBuilder extends JSDocSymbolInfoBuilder {
  public @Nullable String methodType;
  public final JSDocBuilderSimpleInfo returnInfo = new JSDocBuilderSimpleInfo();
  public final List<JSDocBuilderSimpleInfo> throwsInfos = new ArrayList<>();
  public final List<JSDocBuilderSimpleInfo> firesInfos = new ArrayList<>();
  public final Map<String, JSDocParameterInfoBuilder> parameterInfoMap = new LinkedHashMap<>();

  public @NotNull JSDocParameterInfoBuilder getInfoForParameterName(@NotNull String name) {
    // The first lookup creates an empty entry, so asking for a name adds it to the parameters that
    // get printed.
    return parameterInfoMap.computeIfAbsent(name, k -> new JSDocParameterInfoBuilder());
  }

  /**
   * Takes from [superInfo], the doc of [superFunction] that [function] overrides, what this has not documented: the
   * return value, the exceptions, and each parameter's doc, matched by position (the names may differ).
   */
  public void mergeSignatureWith(@Nullable JSFunctionItem function, @NotNull JSFunction superFunction, @NotNull JSDocMethodInfoBuilder superInfo) {
    // appendDescription ignores null or blank text, so an undocumented super return leaves this
    // one undocumented.
    if (!returnInfo.hasDescription()) returnInfo.appendDescription(superInfo.returnInfo.getDescription());
    if (returnInfo.type == null) returnInfo.type = superInfo.returnInfo.type;
    // Exceptions are taken as a whole list, and only when this documents none; the super's info
    // objects are shared, not copied.
    if (throwsInfos.isEmpty()) throwsInfos.addAll(superInfo.throwsInfos);
    // Without the overriding function, only the return value and the exceptions are merged.
    if (function == null) return;

    JSParameterItem[] parameters = function.getParameters();
    JSParameterItem[] superParameters = superFunction.getParameters();
    // Pairs up parameters only up to the shorter list; extra parameters on either side get
    // nothing.
    for (int i = 0; i < parameters.length && i < superParameters.length; i++) {
      String name = parameters[i].getName();
      JSDocParameterInfoBuilder superParameterInfo = superInfo.parameterInfoMap.get(superParameters[i].getName());
      // This function's own doc for a name wins. The super's builder is put in as the same object.
      if (name == null || superParameterInfo == null || parameterInfoMap.containsKey(name)) continue;
      parameterInfoMap.put(name, superParameterInfo);
    }
  }
}
