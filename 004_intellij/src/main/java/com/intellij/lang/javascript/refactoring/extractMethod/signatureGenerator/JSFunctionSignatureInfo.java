package com.intellij.lang.javascript.refactoring.extractMethod.signatureGenerator;

import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.refactoring.extractMethod.FunctionDeclarationType;
import com.intellij.openapi.util.Couple;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the signature of a new function says: its name, where it is declared, how, its modifiers,
 * type parameters and parameters (name and type, or null for none).
 */
public class JSFunctionSignatureInfo {
  /** Where the function is declared: in a class, in an object literal, or among statements. */
  public enum Scope { CLASS, JS_OBJECT, GLOBAL }

  /**
   * The generator writes a null name as empty.
   */
  private final @Nullable String myName;
  /**
   * Parameters are written in the order they were added.
   */
  private final List<Couple<String>> myParameters = new ArrayList<>();
  private boolean myAsync;
  private boolean myGenerator;
  private boolean myStatic;
  /**
   * The defaults describe a plain `function name()` among statements: GLOBAL, FUNCTION, and
   * neither async, generator nor static.
   */
  private @NotNull Scope myScope = Scope.GLOBAL;
  private @NotNull FunctionDeclarationType myDeclarationType = FunctionDeclarationType.FUNCTION;
  /**
   * Written as given between the name and `(`.
   */
  private @Nullable String myTypeParameterList;
  /**
   * Read only in CLASS scope; null writes no modifier.
   */
  private @Nullable JSAttributeList.AccessType myAccessType;

  public JSFunctionSignatureInfo(@Nullable String name) {
    myName = name;
  }

  public @Nullable String getName() {
    return myName;
  }

  public void setAsync(boolean async) {
    myAsync = async;
  }

  public boolean isAsync() {
    return myAsync;
  }

  /**
   * The generator writes no `*` for an arrow function.
   */
  public void setIsGenerator(boolean generator) {
    myGenerator = generator;
  }

  public boolean isGenerator() {
    return myGenerator;
  }

  /**
   * Written only in CLASS scope.
   */
  public void setStatic(boolean isStatic) {
    myStatic = isStatic;
  }

  public boolean isStatic() {
    return myStatic;
  }

  public void setScope(@NotNull Scope scope) {
    myScope = scope;
  }

  public @NotNull Scope getScope() {
    return myScope;
  }

  public void setDeclarationType(@NotNull FunctionDeclarationType declarationType) {
    myDeclarationType = declarationType;
  }

  public @NotNull FunctionDeclarationType getDeclarationType() {
    return myDeclarationType;
  }

  /** Adds a parameter: its name and its type, null for none. */
  public void addParameter(@NotNull Couple<String> parameter) {
    myParameters.add(parameter);
  }

  public @NotNull List<Couple<String>> getParameters() {
    // The list itself, not a copy; adding to it adds parameters.
    return myParameters;
  }

  /** The type parameters with their brackets, such as `<T,U>`. */
  public void setTypeParameterList(@Nullable String typeParameterList) {
    myTypeParameterList = typeParameterList;
  }

  public @Nullable String getTypeParameterList() {
    return myTypeParameterList;
  }

  public void setAccessType(@Nullable JSAttributeList.AccessType accessType) {
    myAccessType = accessType;
  }

  public @Nullable JSAttributeList.AccessType getAccessType() {
    return myAccessType;
  }
}
