/*
 * Offers function-literal completions when the caret is on an unqualified reference whose expected
 * type resolves to a function type. fillCompletionVariants filters by dialect and position, gets
 * the function type through getFunctionTypeOrNull, and builds unique parameter names with
 * getParameterNames. It then calls addSignature once for each prefix of that name list.
 * addSignature chooses arrow or anonymous-function text from the dialect and code style settings,
 * and createLookupElement tags each item with the priority that myWeigher later sorts by.
 * Anonymous-function items get an insert handler that moves the caret inside the braces.
 */
package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionSorter;
import com.intellij.codeInsight.completion.CompletionUtilCoreImpl;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.LookupElementWeigher;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.names.JSNameSuggestionsUtil;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.types.JSFunctionTypeImpl;
import com.intellij.lang.javascript.psi.types.JSGenericTypeImpl;
import com.intellij.lang.javascript.psi.types.JSUnionType;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.ui.IconManager;
import com.intellij.ui.PlatformIcons;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final public class JSFunctionCompletionContributor extends CompletionContributor {
  JSFunctionCompletionContributor() {}

  /**
   * Read once when the contributor is built; createLookupElement uses it to mark every element
   * with TEST_MARKER in unit-test mode.
   */
  private final boolean isUnitTest = ApplicationManager.getApplication().isUnitTestMode();
  public static final Key<Boolean> TEST_MARKER = Key.create("JSFunctionCompletionContributor.tests.marker");

  @Override
  public void fillCompletionVariants(@NotNull final CompletionParameters parameters, @NotNull CompletionResultSet result) {
    DialectOptionHolder dialect = DialectDetector.dialectOfElement(parameters.getPosition());
    // For TypeScript without the contributor's own providers enabled, the method returns before
    // super, so registered providers are skipped as well as the function variants.
    if (dialect != null && dialect.isTypeScript && !JSCompletionContributor.isOwnContributorsEnabledForTypeScript()) {
      return;
    }
    super.fillCompletionVariants(parameters, result);

    PsiElement parent = JSUtils.getParentSkipParentheses(parameters.getPosition());
    JSExpression contextExpression = parent instanceof JSExpression ? (JSExpression) parent : null;
    // Only a bare reference such as `foo` qualifies; a qualified one such as `a.foo` returns with
    // no function variants.
    if (!(contextExpression instanceof JSReferenceExpression)
        || ((JSReferenceExpression)contextExpression).getQualifier() != null) return;

    PsiElement firstParent = parameters.getPosition().getParent();

    // An arrow-function parameter still being typed is left to parameter completion, so no
    // function literals are offered there.
    if ((firstParent instanceof JSReferenceExpression &&
        JSParameterCompletionProvider.isIncompleteArrowFunctionParameter(((JSReferenceExpression)firstParent)))) {
      return;
    }

    // getOriginalOrSelf maps the element from the completion copy back to the original where one
    // exists, so the expected type is found against the real file.
    JSType expectedType = JSDialectSpecificHandlersFactory.findExpectedType(
      (JSExpression)CompletionUtilCoreImpl.getOriginalOrSelf(contextExpression));

    // Only source-strict types or unions go on; any other expected type, or none, gives no
    // variants.
    if (expectedType == null || !(expectedType.isSourceStrict() || (expectedType instanceof JSUnionType))) return;

    JSFunctionTypeImpl jsFunctionType = getFunctionTypeOrNull(expectedType, contextExpression);
    if (jsFunctionType == null) return;

    // From here on, items are ordered only by myWeigher, that is by the localOrder priority set in
    // createLookupElement.
    result = result.withRelevanceSorter(CompletionSorter.emptySorter().weigh(myWeigher));
    if (JSCompletionUtil.isUnparsedContextBeforeGenerics(parent.getParent())) return;
    CommonCodeStyleSettings commonSettings = JSCodeStyleSettings.getCommonSettings(parameters.getPosition());
    JSCodeStyleSettings jsCodeStyleSettings = JSCodeStyleSettings.getSettings(parameters.getPosition());

    // With a null dialect or no arrow-function support, the anonymous `function` form is produced
    // instead.
    boolean generateArrowFunction = dialect != null && dialect.hasFeature(JSLanguageFeature.ARROW_FUNCTIONS);

    List<String> functionParams = getParameterNames(contextExpression, jsFunctionType);

    // one variant per parameter-list prefix, from the shortest to the full list
    for (int i = functionParams.isEmpty() ? 0 : 1, end = functionParams.size(); i <= end; ++i) {
      addSignature(result, functionParams.subList(0, i), commonSettings, jsCodeStyleSettings, generateArrowFunction, i);
    }
  }

  /**
   * The weight is the priority stored on the element, so variants with longer parameter lists get
   * higher values.
   */
  LookupElementWeigher myWeigher = new LookupElementWeigher("priority") {
    @NotNull
    @Override
    public Double weigh(@NotNull LookupElement element) {
      return JSCompletionUtil.getLookupElementPriority(element);
    }
  };

  /**
   * Names come back in declaration order. A named parameter is made unique against the scope and
   * the names picked so far. An unnamed one with a simple type takes the first name suggested from
   * that type, or "p" plus its 1-based position. For example, an unnamed second parameter with no
   * suggestion becomes "p2". An unnamed parameter without a simple type is dropped, so the list
   * can be shorter than the signature.
   */
  @NotNull
  private static List<String> getParameterNames(@NotNull PsiElement scope, @NotNull JSFunctionTypeImpl functionType) {
    HashSet<String> usedParameterNames = new HashSet<>();
    ArrayList<String> parameters = new ArrayList<>();
    int index = 0;

    for (Pair<String, JSParameterTypeDecorator> pair : functionType.getParametersWithName()) {
      // Incremented for every parameter, including dropped ones, so fallback names keep the
      // parameter's real position.
      ++index;

      if (!StringUtil.isEmpty(pair.first)) {
        String variableName = JSNameSuggestionsUtil.ensureUniqueVariableName(pair.first, scope, usedParameterNames, false);

        usedParameterNames.add(variableName);
        parameters.add(variableName);
      }
      else if (pair.second.getSimpleType() != null) {
        Collection<String> candidates =
          JSNameSuggestionsUtil.generateVariableNamesFromType(pair.second.getSimpleType(), scope, usedParameterNames);

        String usedName = ContainerUtil.getFirstItem(candidates);

        usedName = !StringUtil.isEmpty(usedName) ? usedName : "p" + index;
        usedParameterNames.add(usedName);
        parameters.add(usedName);
      }
    }
    return parameters;
  }

  /**
   * The arrow item inserts text ending at the arrow and only displays a trailing "{}". The
   * anonymous item inserts the full text with braces, and its handler then places the caret in the
   * body.
   */
  private void addSignature(@NotNull final CompletionResultSet result,
                            @NotNull List<String> parameterNames,
                            final CommonCodeStyleSettings commonSettings, final JSCodeStyleSettings jsCodeStyleSettings,
                            boolean generateArrowFunction, int localOrder) {
    if (generateArrowFunction) {
      String signature = getLambdaSignature(parameterNames, jsCodeStyleSettings);
      result.addElement(createLookupElement(signature,
                                            (lookup) -> lookup.withPresentableText(lookup.getLookupString() + "{}"),
                                            localOrder));
    }
    else {
      String signature = getAnonymousFunctionSignature(parameterNames, commonSettings, jsCodeStyleSettings);
      result.addElement(createLookupElement(signature,
                                            (lookup) -> lookup.withInsertHandler(FUNCTION_EXPRESSION_INSERT_HANDLER),
                                            localOrder));
    }
  }


  /**
   * Only the first function type is used, so for a union with several function members the rest
   * are ignored. A generic wrapper is unwrapped to its base type, and anything that is not then a
   * JSFunctionTypeImpl yields null.
   */
  @Nullable
  private static JSFunctionTypeImpl getFunctionTypeOrNull(@Nullable JSType expectedType, PsiElement context) {
    List<JSType> functionTypes =
      JSTypeUtils.getFunctionType(expectedType, false, context).toList();
    JSType functionType = ContainerUtil.getFirstItem(functionTypes);

    if (functionType == null) {
      return null;
    }

    JSGenericTypeImpl genericType = functionType instanceof JSGenericTypeImpl ? ((JSGenericTypeImpl)functionType) : null;

    if (genericType != null) {
      functionType = genericType.getType();
    }
    return functionType instanceof JSFunctionTypeImpl ? (JSFunctionTypeImpl)functionType : null;
  }

  @NotNull
  private LookupElement createLookupElement(@NotNull String signature,
                                            @NotNull Function<? super LookupElementBuilder, ? extends LookupElementBuilder> configureBuilder,
                                            int localOrder) {
    // Every variant shows the platform function icon; the caller's configureBuilder then adds the
    // presentation or insert handler before the priority wrapper is applied.
    LookupElementBuilder elementBuilder =
      LookupElementBuilder.create(signature)
        .withIcon(IconManager.getInstance().getPlatformIcon(PlatformIcons.Function));
    LookupElement element = configureBuilder.fun(elementBuilder);
    element = PrioritizedLookupElement.withPriority(element, localOrder);
    if (isUnitTest) element.putUserData(TEST_MARKER, Boolean.TRUE);

    return element;
  }

  /**
   * Example: names [a, b] with all three spacing options on give "function (a, b) {  }"; with all
   * off, "function(a,b){  }".
   */
  @NotNull
  private static String getAnonymousFunctionSignature(@NotNull List<String> parameterNames,
                                                      @NotNull CommonCodeStyleSettings commonCodeStyleSettings,
                                                      @NotNull JSCodeStyleSettings jsCodeStyleSettings) {
    StringBuilder builder = new StringBuilder("function");
    if (jsCodeStyleSettings.SPACE_BEFORE_FUNCTION_LEFT_PARENTH) {
      builder.append(' ');
    }
    builder.append('(');
    String separator = commonCodeStyleSettings.SPACE_AFTER_COMMA ? ", " : ",";
    String parametersStr = StringUtil.join(parameterNames, separator);
    builder.append(parametersStr);
    builder.append(')');
    if (commonCodeStyleSettings.SPACE_BEFORE_METHOD_LBRACE) {
      builder.append(' ');
    }
    // The two spaces leave a gap inside the body where the insert handler puts the caret.
    builder.append("{  }");
    return builder.toString();
  }

  @NotNull
  private static String getLambdaSignature(@NotNull List<String> parameterNames, @NotNull JSCodeStyleSettings codeStyleSettings) {
    // The separator is always ", ", regardless of the comma spacing setting that the anonymous
    // form honours.
    String parametersStr = StringUtil.join(parameterNames, ", ");

    StringBuilder builder = new StringBuilder();

    // A single parameter is written bare, so [a] gives "a => ". Zero or several are wrapped,
    // giving "() => " or "(a, b) => ".
    if (parameterNames.size() != 1) {
      builder.append('(');
    }

    builder.append(parametersStr);

    if (parameterNames.size() != 1) {
      builder.append(')');
    }
    builder.append(codeStyleSettings.SPACE_AROUND_ARROW_FUNCTION_OPERATOR ? " => " : "=>");
    return builder.toString();
  }

  // places the caret inside the inserted function body braces
  private static final InsertHandler<LookupElement> FUNCTION_EXPRESSION_INSERT_HANDLER = (context, item) -> {
    String lookupString = item.getLookupString();
    int lBraceIndex = lookupString.indexOf('{');

    if (lBraceIndex < 0) return;

    // Trace: "function (a) {  }" has its brace at 13 and a space at 14, so the caret goes to 15,
    // between the two spaces. With no whitespace after the brace, it goes just past the brace.
    int caretPosition = lBraceIndex + (lBraceIndex < lookupString.length() - 1 && Character.isWhitespace(lookupString.charAt(lBraceIndex + 1
    )) ? 2 : 1);
    // A target at or past the end of the text leaves the caret where insertion put it.
    if (caretPosition < lookupString.length()) {
      CaretModel caretModel = context.getEditor().getCaretModel();
      // After insertion the caret sits at the end of the inserted text, so subtracting the length
      // finds its start. In the trace above, the caret ends up 2 characters back from the end.
      caretModel.moveToOffset(caretModel.getOffset() - lookupString.length() + caretPosition);
    }
  };
}
