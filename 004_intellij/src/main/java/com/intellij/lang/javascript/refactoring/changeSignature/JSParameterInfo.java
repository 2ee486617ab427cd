/*
 * Holds the state of one parameter in a JavaScript change-signature refactoring: its declaration
 * text, type text, default initializer, call-site value, modifiers and flags. The static build
 * method reads these from an existing parameter element. It derives the type text from the
 * element's dialect and adds a rest or optional marker to the name. The public constructors take
 * the values directly. Most fields stay mutable through setters, while the old index is fixed and
 * -1 marks an added parameter. isRest is worked out again from the stored texts on each call
 * instead of being kept as a flag.
 */
package com.intellij.lang.javascript.refactoring.changeSignature;

import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.psi.JSDestructuringParameter;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptParameterImpl;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.refactoring.changeSignature.ParameterInfo;
import com.intellij.util.ArrayFactory;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSParameterInfo implements ParameterInfo {
  public static final JSParameterInfo[] EMPTY_ARRAY = new JSParameterInfo[0];

  /**
   * A count of zero returns the shared EMPTY_ARRAY, so asking for an empty array allocates
   * nothing.
   */
  public static final ArrayFactory<JSParameterInfo> ARRAY_FACTORY = count -> count == 0 ? EMPTY_ARRAY : new JSParameterInfo[count];

  private final int myOldIndex;
  private String      myTypeText;
  private String myCallValue;
  private String myInitializer;
  private String myModifiers     = "";
  /**
   * Both modifier texts start as empty strings; build sets only myModifiers, so myOldModifiers
   * stays empty until setOldModifiers is called.
   */
  private String myOldModifiers  = "";
  private String myDeclarationText;
  private boolean     myIsDestructuring;
  private boolean     myIsOptional;
  private boolean     myIsParameterProperty;
  @Nullable
  private DialectOptionHolder myDialect;

  /**
   * The call value is left null here. The dialect is set after construction from the same element,
   * not through the seven-argument constructor.
   */
  public static JSParameterInfo build(@NotNull JSParameterListElement parameterListElement, int index) {
    JSExpression initializerExpr = parameterListElement.getInitializer();
    String initializer = initializerExpr == null ? null : initializerExpr.getText();

    String typeText = buildTypeText(parameterListElement);
    final JSParameter jsParameter = ObjectUtils.tryCast(parameterListElement, JSParameter.class);
    // Only a JSParameter with an attribute list supplies modifier text; a destructuring or other
    // list element gets "".
    String modifiers = jsParameter != null && jsParameter.getAttributeList() != null ? jsParameter.getAttributeList().getText() : "";
    JSParameterInfo result =
      new JSParameterInfo(buildDeclarationText(parameterListElement), typeText, initializer, null, index, parameterListElement.isOptional());
    result.myModifiers = modifiers;
    result.myIsDestructuring = parameterListElement instanceof JSDestructuringParameter;
    result.myDialect = DialectDetector.dialectOfElement(parameterListElement);
    // The TypeScript field-parameter check runs only for JSParameter instances; any other element
    // gets false.
    result.myIsParameterProperty = parameterListElement instanceof JSParameter && TypeScriptPsiUtil.isFieldParameter((JSParameter)parameterListElement);

    return result;
  }

  @NotNull
  private static String buildTypeText(@NotNull JSParameterListElement parameter) {
    DialectOptionHolder dialect = DialectDetector.dialectOfElement(parameter);
    // With no detected dialect, or one without the TYPES feature, the type text is always "",
    // which keeps untyped code free of annotations.
    if (dialect == null || !dialect.hasFeature(JSLanguageFeature.TYPES)) return "";

    JSType type = parameter instanceof TypeScriptParameterImpl ? TypeScriptPsiUtil.getTypeFromDeclaration((StubBasedPsiElementBase)parameter) :
                  parameter.getJSType();

    // An ECMA4 rest parameter gets the type text "..." whatever its resolved type; isRest later
    // recognises this text.
    if (dialect.isECMA4 && parameter.isRest()) {
      return "...";
    }

    if (type != null) {
      // TypeScript and Flow get the type as it is written in code; other typed dialects get the
      // resolved type text.
      return dialect.isTypeScript || dialect.isFlow ? type.getTypeText(JSType.TypeTextFormat.CODE) : type.getResolvedTypeText();
    }
    return "";
  }

  private static String buildDeclarationText(@NotNull JSParameterListElement parameterListElement) {
    // Outside ActionScript the rest marker goes on the name, so a rest parameter args becomes
    // "...args". The rest check runs first, so a name never gets both "..." and "?".
    if (!DialectDetector.isActionScript(parameterListElement) && parameterListElement.isRest()) {
      return "..." + parameterListElement.getName();
    } else if (parameterListElement instanceof TypeScriptParameterImpl && ((TypeScriptParameterImpl)parameterListElement).isDeclaredOptional()) {
      // A TypeScript parameter declared optional gets a suffix, so x becomes "x?".
      return parameterListElement.getName() + "?";
    }
    else {
      return parameterListElement.getName();
    }
  }

  public JSParameterInfo(String declarationString, String type, String defaultValue, String callValue, int oldIndex, boolean isOptional, @Nullable DialectOptionHolder dialect) {
    this(declarationString, type, defaultValue, callValue, oldIndex);
    myIsOptional = isOptional;
    myDialect = dialect;
  }

  public JSParameterInfo(String declarationString, String type, String defaultValue, String callValue, int oldIndex, boolean isOptional) {
    this(declarationString, type, defaultValue, callValue, oldIndex);
    myIsOptional = isOptional;
  }

  /**
   * defaultValue is stored as the initializer, while callValue is what getDefaultValue returns.
   * The boolean flags start false and the dialect starts null.
   */
  public JSParameterInfo(String declarationString, String type, String defaultValue, String callValue, int oldIndex) {
    myDeclarationText = declarationString;
    myInitializer = defaultValue;
    myOldIndex = oldIndex;
    myTypeText = type;
    myCallValue = callValue;
  }

  public String getDeclarationText() {
    return myDeclarationText;
  }
  public void setDeclarationText(String value){
    myDeclarationText = value;
  }

  @Override
  public String getName() {
    // The result is the whole declaration text, including any "..." or "?" marker.
    return getDeclarationText();
  }

  public void setName(String name) {
    // This always throws; setDeclarationText is the way to change the name.
    throw new UnsupportedOperationException();
  }

  @Override
  public int getOldIndex() {
    return myOldIndex;
  }

  /** Whether the parameter is added by the change: it has no old index. */
  public boolean isNew() {
    return myOldIndex == -1;
  }

  public String getDefaultValue() {
    // Returns the call value, not the initializer; for an instance made by build it is null until
    // setCallValue is called.
    return myCallValue;
  }

  public void setCallValue(String defaultValue) { myCallValue = defaultValue; }

  public String getTypeText() {
    // Only the stored text "null" is shown as "*"; any other value, including null or "", passes
    // through unchanged.
    return "null".equals(myTypeText) ? "*" : myTypeText;
  }

  public String getModifiersText() {
    return myModifiers;
  }
  public void setModifiersText(String modifiers) {
    myModifiers = modifiers;
  }

  public String getOldModifiers() {
    return myOldModifiers;
  }

  public void setOldModifiers(String oldModifiers) {
    myOldModifiers = oldModifiers;
  }

  public void setTypeText(String type) {
    myTypeText = type;
  }

  public boolean isUseAnySingleVariable() {
    // This is always false, and its setter throws.
    return false;
  }

  public void setUseAnySingleVariable(boolean useAnySingleVariable) {
    throw new UnsupportedOperationException();
  }

  public String getInitializer() {
    return myInitializer;
  }

  public void setInitializer(String initializer) {
    myInitializer = initializer;
  }

  public boolean isOptional() {
    return myIsOptional;
  }
  public void setOptional(boolean value) { myIsOptional = value;}

  public boolean isDestructuringParameter() {
    return myIsDestructuring;
  }

  public boolean isRest() {
    // True when the type text is "..." (the ECMA4 form) or the declaration starts with "...".
    // Calls to setTypeText or setDeclarationText can therefore change the result.
    return StringUtil.equals(myTypeText, "...") || StringUtil.startsWith(myDeclarationText, "...");
  }

  public boolean isParameterProperty() {
    return myIsParameterProperty;
  }

  @Nullable
  public DialectOptionHolder getDialect() {
    return myDialect;
  }
}
