package com.intellij.lang.javascript.documentation;

import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;

/**
 * What a doc comment says of a parameter or a property: besides its type and description, whether it is optional, its
 * default value and, for an options object, its documented fields.
 */
public class JSDocParameterInfoBuilder extends JSDocBuilderSimpleInfo {
  public @Nullable Map<String, JSDocParameterInfoBuilder> optionsMap;
  public boolean optional;
  public boolean rest;
  public @Nullable String initialValue;
  public @Nullable String defaultValue;
  public @Nullable String docName;
  public @Nullable String namespace;

  public void updateFromDecorator(@NotNull JSParameterTypeDecorator decorator) {
    // Overwrites type, optional and rest every time, even with a null type from the decorator.
    type = decorator.getSimpleType();
    optional = decorator.isOptional();
    rest = decorator.isRest();
  }
}
