/*
 * Plugs the parameter case into the shared introduce flow. The scope and the anchor are the
 * function around the expression, and the dialog or the in-place settings supply the name and the
 * initial value. doRefactoring does the edit: it gathers the calls, inserts the parameter, fixes
 * the calls, adds a default-value statement where the dialect has no parameter initializers,
 * updates JSDoc if asked, then replaces the occurrences. It keeps the parameter name and a pointer
 * to that default statement as instance state, so removeOptionalParameterInitializer and
 * getParameterReferencesFromOptionalInitializer act on this handler's latest doRefactoring. The
 * JSDoc and optional choices are kept per project under two property keys.
 */
package com.intellij.lang.javascript.refactoring.introduceParameter;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.documentation.JSDocumentationUtils;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.javascript.refactoring.introduce.BasicIntroducedEntityInfoProvider;
import com.intellij.lang.javascript.refactoring.introduce.JSBaseInplaceIntroducer;
import com.intellij.lang.javascript.refactoring.introduce.JSBaseIntroduceHandler;
import com.intellij.lang.javascript.refactoring.introduce.JSIntroducedExpressionUtil;
import com.intellij.lang.javascript.validation.fixes.JSParameterInserter;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.introduce.inplace.OccurrencesChooser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Introduces a parameter into a function: the parameter is added (optional with the initial value as
 * its default, where asked), the function's calls pass the initial value, and the occurrences of the
 * expression read the parameter.
 */
public class JSIntroduceParameterHandler
  extends JSBaseIntroduceHandler<JSElement, JSIntroduceParameterSettings, JSIntroduceParameterDialog> {
  /**
   * Project property key for the JSDoc choice; isAddJSDoc reads it with a default of false.
   */
  private static final String ADD_JSDOC = "js.introduce.parameter.add.jsdoc";
  /**
   * Project property key for the optional choice; isGenerateOptional reads it with a default of
   * true, so parameters are optional until the user turns that off.
   */
  private static final String GENERATE_OPTIONAL = "js.introduce.parameter.generate.optional";

  /**
   * Set by doRefactoring only when it adds a body statement for the default; otherwise null. A
   * smart pointer is used so the statement can still be found after later edits to the file.
   */
  private @Nullable SmartPsiElementPointer<JSStatement> myOptionalParameterInitializer;
  /**
   * Name of the last introduced parameter; it is used to pick that parameter's references out of
   * the default-value statement.
   */
  private @Nullable String myParameterName;

  public JSIntroduceParameterHandler() {
  }

  /**
   * Gives false when the project has never stored the choice.
   */
  public static boolean isAddJSDoc(@NotNull Project project) {
    return PropertiesComponent.getInstance(project).getBoolean(ADD_JSDOC, false);
  }

  public static void setAddJSDoc(@NotNull Project project, boolean addJsDoc) {
    PropertiesComponent.getInstance(project).setValue(ADD_JSDOC, addJsDoc);
  }

  /**
   * Gives true when the project has never stored the choice.
   */
  public static boolean isGenerateOptional(@NotNull Project project) {
    return PropertiesComponent.getInstance(project).getBoolean(GENERATE_OPTIONAL, true);
  }

  public static void setGenerateOptional(@NotNull Project project, boolean generateOptional) {
    PropertiesComponent.getInstance(project).setValue(GENERATE_OPTIONAL, generateOptional);
  }

  /**
   * Gives the optional parameter [name] of [function] the value [defaultValue] when a call leaves it
   * out, by a statement in the body (for dialects without parameter initializers): before [anchor], or
   * first in the body. Returns the statement, or null when the function has no body.
   */
  public static @Nullable JSStatement addOptionalParameterInitializer(@NotNull JSFunction function, @NotNull String name, @NotNull String defaultValue,
                                                                      @Nullable JSStatement anchor) {
    JSBlockStatement block = function.getBlock();
    if (block == null) return null;
    // For name "x" and default "0" the statement is "if (x === undefined) x = 0;", created in the
    // context of the function.
    JSStatement statement = JSPsiElementFactory.createJSStatement("if (" + name + " === undefined) " + name + " = " + defaultValue + ";", function);
    if (anchor != null) {
      return (JSStatement)block.addBefore(statement, anchor);
    }
    // With no anchor, the statement goes right after the opening brace so that it runs before
    // every existing statement. If there is no brace token, it goes before the block's first child
    // instead.
    ASTNode lBrace = block.getNode().findChildByType(JSTokenTypes.LBRACE);
    if (lBrace != null) {
      return (JSStatement)block.addAfter(statement, lBrace.getPsi());
    }
    else {
      return (JSStatement)block.addBefore(statement, block.getFirstChild());
    }
  }

  /** Removes the statement that gave the last introduced parameter its default value, if one was added. */
  public void removeOptionalParameterInitializer() {
    // The pointer yields null when the statement is already gone. The field is cleared either way,
    // so a second call does nothing.
    JSStatement statement = myOptionalParameterInitializer != null ? myOptionalParameterInitializer.getElement() : null;
    if (statement != null) statement.delete();
    myOptionalParameterInitializer = null;
  }

  /** The references to the last introduced parameter in the statement that gives it its default value. */
  public @NotNull Collection<JSReferenceExpression> getParameterReferencesFromOptionalInitializer() {
    List<JSReferenceExpression> result = new ArrayList<>();
    JSStatement statement = myOptionalParameterInitializer != null ? myOptionalParameterInitializer.getElement() : null;
    // Gives an empty list when no default statement was added or no parameter has been introduced
    // yet.
    if (statement == null || myParameterName == null) return result;
    for (JSReferenceExpression reference : PsiTreeUtil.findChildrenOfType(statement, JSReferenceExpression.class)) {
      // Only unqualified references with the parameter's name count, so a qualified reference with
      // that name, such as obj.x, is left out.
      if (reference.getQualifier() == null && myParameterName.equals(reference.getReferenceName())) result.add(reference);
    }
    return result;
  }

  @Override
  protected @NotNull String getRefactoringName() {
    return JavaScriptBundle.message("javascript.introduce.parameter.title");
  }

  @Override
  protected String getCannotIntroduceMessagePropertyKey() {
    return "javascript.introduce.parameter.error.no.expression.selected";
  }

  @Override
  protected String getCannotIntroduceVoidExpressionTypeMessagePropertyKey() {
    return "javascript.introduce.parameter.error.expression.has.void.type";
  }

  @Override
  protected @Nullable PsiElement findIntroducedScope(@NotNull JSExpression expression) {
    // The scope is the nearest enclosing function; it is null when the expression is outside any
    // function.
    return PsiTreeUtil.getParentOfType(expression, JSFunction.class);
  }

  @Override
  protected @Nullable JSElement findAnchor(@NotNull BaseIntroduceContext<JSIntroduceParameterSettings> context,
                                           JSExpression @NotNull [] occurrences) {
    JSFunction function = context.settings.functionForIntroduceParameter();
    // The function already stored in the settings takes precedence. doRefactoring stores it, so
    // later anchor lookups return the same function.
    return function != null ? function : PsiTreeUtil.getParentOfType(context.expressionDescriptor.first, JSFunction.class);
  }

  /** `name[:type]`, the type only where the dialect has types. */
  @Override
  protected String getDeclText(BaseIntroduceContext<JSIntroduceParameterSettings> context, JSElement anchor) {
    String type = context.settings.getVariableType();
    DialectOptionHolder dialect = DialectDetector.dialectOfElement(anchor);
    // The type is added only when it is non-empty and the dialect has types. Name "count" with
    // type "number" gives "count:number" in a typed dialect and "count" in plain JavaScript.
    boolean typed = type != null && !type.isEmpty() && dialect != null && dialect.hasFeature(JSLanguageFeature.TYPES);
    return context.settings.getVariableName() + (typed ? ":" + type : "");
  }

  @Override
  protected JSIntroduceParameterDialog createDialog(Project project, JSExpression initializer, JSExpression[] occurrences, PsiElement scope) {
    // The dialog's initial value is the text of the whole initializer; the pair has no text range.
    String initialValue = JSIntroducedExpressionUtil.createReplacer(Pair.create(initializer, null)).getIntroducedExpressionText();
    return new JSIntroduceParameterDialog(project, occurrences, initializer, initialValue, (JSFunction)scope);
  }

  @Override
  protected InplaceSettings<JSIntroduceParameterSettings> getInplaceSettings(Pair<JSExpression, TextRange> expr,
                                                                            JSExpression[] occurrences,
                                                                            PsiElement scope,
                                                                            OccurrencesChooser.ReplaceChoice choice) {
    String[] suggestions = new BasicIntroducedEntityInfoProvider(expr.first, occurrences, scope).suggestCandidateNames();
    // The first suggested name is used, or "param" when there are no suggestions.
    String name = suggestions.length > 0 ? suggestions[0] : "param";
    String initialValue = JSIntroducedExpressionUtil.createReplacer(expr).getIntroducedExpressionText();
    Project project = scope.getProject();
    // In-place settings have a null type, so getDeclText writes no type annotation. Optional
    // follows the project choice, and all occurrences are replaced only when the chooser picked
    // ALL.
    JSIntroduceParameterSettings settings = new JSIntroduceParameterSettings.Base(expr) {
      @Override
      public boolean addOptionalParameter() {
        return isGenerateOptional(project);
      }

      @Override
      public String getInitialValue() {
        return initialValue;
      }

      @Override
      public boolean isReplaceAllOccurrences() {
        return choice == OccurrencesChooser.ReplaceChoice.ALL;
      }

      @Override
      public String getVariableName() {
        return name;
      }

      @Override
      public String getVariableType() {
        return null;
      }
    };
    return new InplaceSettings<>() {
      @Override
      public String[] getSuggestedNames() {
        return suggestions;
      }

      @Override
      public JSIntroduceParameterSettings getSettings() {
        return settings;
      }
    };
  }

  @Override
  protected JSBaseInplaceIntroducer<JSIntroduceParameterSettings> createInplaceIntroducer(BaseIntroduceContext<JSIntroduceParameterSettings> context,
                                                                                          PsiElement scope,
                                                                                          Editor editor,
                                                                                          Project project,
                                                                                          JSExpression[] occurrences,
                                                                                          Runnable cleanup) {
    return new JSParameterInplaceIntroducer(editor, project, occurrences, this, context, cleanup);
  }

  @Override
  public @Nullable JSVariable doRefactoring(@NotNull BaseIntroduceContext<JSIntroduceParameterSettings> context,
                                           @NotNull Project project,
                                           @Nullable Editor editor) {
    JSIntroduceParameterSettings settings = context.settings;
    // Without replace-all, only the selected expression is replaced.
    JSExpression[] occurrences = settings.isReplaceAllOccurrences() ? context.occurrences : new JSExpression[]{context.expressionDescriptor.first};
    // If the anchor is not a function, nothing is changed and the result is null.
    if (!(findAnchor(context, occurrences) instanceof JSFunction function)) return null;
    // Stores the function in the settings so that later anchor lookups return this same function.
    settings.setFunctionToIntroduceParameter(function);
    JSParameterInserter inserter = JSParameterInserter.build(function);
    // A null inserter aborts the refactoring before any edit.
    if (inserter == null) return null;
    String name = settings.getVariableName();
    String initialValue = settings.getInitialValue();
    // The parameter is optional when the user asked for it or when the inserter requires it.
    boolean optional = settings.addOptionalParameter() || inserter.mustBeOptional();
    // Decides whether the default can be written in the parameter list or needs a statement in the
    // body.
    boolean initializers = DialectDetector.hasFeature(function, JSLanguageFeature.PARAMETER_INITIALIZERS);
    List<JSCallExpression> calls = new ArrayList<>();
    // The calls are gathered before any edit, and only where the reference is the callee. f(1) is
    // kept, but f passed as a value, as in g(f), is not fixed.
    for (PsiReference reference : ReferencesSearch.search(function).findAll()) {
      if (reference.getElement().getParent() instanceof JSCallExpression call && call.getMethodExpression() == reference.getElement()) {
        calls.add(call);
      }
    }
    // The replacer is built from the original expression descriptor before the file changes.
    JSIntroducedExpressionUtil.Replacer replacer = JSIntroducedExpressionUtil.createReplacer(context.expressionDescriptor);
    // For name "count", type "number", initial value "0", an optional parameter and a dialect with
    // initializers, the text is "count:number = 0". Otherwise it is only the declaration.
    String text = getDeclText(context, function) + (optional && initializers ? " = " + initialValue : "");
    JSVariable parameter = inserter.doInsert(text, optional, initialValue);
    for (JSCallExpression call : calls) {
      // A call that earlier edits made invalid is skipped.
      if (call.isValid()) inserter.fixCall(call);
    }
    // Resets the state for this run; the pointer stays null unless a statement is added below.
    myParameterName = name;
    myOptionalParameterInitializer = null;
    // Only an optional parameter in a dialect without initializer syntax gets the body statement.
    // For a bodiless function no statement is added and the pointer stays null.
    if (optional && !initializers) {
      JSStatement statement = addOptionalParameterInitializer(function, name, initialValue, null);
      if (statement != null) myOptionalParameterInitializer = SmartPointerManager.createPointer(statement);
    }
    if (settings.addJsDoc()) {
      // Adds or updates a "param name" tag in the function's doc comment.
      JSDocumentationUtils.createOrUpdateTagsInDocComment(function, List.of("param " + name), null, null);
    }
    for (JSExpression occurrence : occurrences) {
      // Only occurrences that are still valid and lie strictly inside the function are replaced;
      // any others are left as they are.
      if (occurrence.isValid() && PsiTreeUtil.isAncestor(function, occurrence, true)) {
        replacer.replaceOccurrence(occurrence, JSPsiElementFactory.createJSExpression(name, occurrence));
      }
    }
    return parameter;
  }
}
