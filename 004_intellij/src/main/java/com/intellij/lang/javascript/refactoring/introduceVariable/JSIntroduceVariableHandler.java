/*
 * Implements the JavaScript introduce-variable refactoring on top of the generic introduce
 * handler, choosing between var, let and const declarations and supplying the in-place introducer,
 * the dialog and extra validation. The last chosen declaration kind is stored per project in
 * PropertiesComponent under one key. getLastIntroduceType reads it back and falls back to let or
 * var when the element's dialect lacks the stored kind. invoke first offers the action to
 * registered custom handlers; otherwise the base handler runs and calls the hooks overridden here,
 * with prepareDeclaration adjusting the inserted declaration. Subclasses can replace the
 * introducer through createIntroducer.
 */
package com.intellij.lang.javascript.refactoring.introduceVariable;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSLanguageDialect;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.names.JSNameSuggestionsUtil;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSElvisOwner;
import com.intellij.lang.javascript.psi.JSExecutionScope;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.lang.javascript.psi.JSThisExpression;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.javascript.refactoring.JSIntroduceTargetChooser;
import com.intellij.lang.javascript.refactoring.introduce.BaseIntroduceSettings;
import com.intellij.lang.javascript.refactoring.introduce.BasicIntroducedEntityInfoProvider;
import com.intellij.lang.javascript.refactoring.introduce.IntroducedEntityInfoProvider;
import com.intellij.lang.javascript.refactoring.introduce.JSBaseInplaceIntroducer;
import com.intellij.lang.javascript.refactoring.introduce.JSBaseIntroduceHandler;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.xml.XmlElement;
import com.intellij.refactoring.introduce.inplace.OccurrencesChooser;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.HashSet;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSIntroduceVariableHandler
  extends JSBaseIntroduceHandler<JSSourceElement, BaseIntroduceSettings, JSIntroduceVariableDialog> {
  /**
   * Project property key holding the enum name of the last chosen declaration kind, written by
   * setLastIntroduceType and parsed by getLastIntroduceType.
   */
  private static final String LAST_INTRODUCE = "js.last.introduce.type";

  @Nullable
  @Override
  @NonNls
  public String getRefactoringId() {
    return "refactoring.javascript.introduceVariable";
  }

  public JSIntroduceVariableHandler(@NotNull JSIntroduceTargetChooser<JSExpression> introducedExpressionChooser) {
    super(introducedExpressionChooser);
  }

  public JSIntroduceVariableHandler() {
  }

  /**
   * let and const are allowed only when a dialect is known and reports the matching feature, so a
   * null dialect permits only var; any kind other than LET and CONST is always enabled.
   */
  public static boolean varTypeEnabled(@Nullable final DialectOptionHolder dialect, @NotNull Settings.IntroducedVarType type) {
    if (type == Settings.IntroducedVarType.LET) {
      return dialect != null && dialect.hasFeature(JSLanguageFeature.LET_DEFINITIONS);
    }
    else if (type == Settings.IntroducedVarType.CONST) {
      return dialect != null && dialect.hasFeature(JSLanguageFeature.CONST_DEFINITIONS);
    }

    return true;
  }

  public static Settings.IntroducedVarType getLastIntroduceType(final Project project, @Nullable final DialectOptionHolder dialect) {
    // The fallback is let where the dialect supports it and var otherwise.
    Settings.IntroducedVarType defaultType = varTypeEnabled(dialect, Settings.IntroducedVarType.LET)
                                             ?
                                             Settings.IntroducedVarType.LET
                                             : Settings.IntroducedVarType.VAR;
    final String defaultValue = defaultType.name();

    // On first use nothing is stored, so the default's name comes back and the default kind
    // results.
    final String lastValue = PropertiesComponent.getInstance(project).getValue(LAST_INTRODUCE, defaultValue);

    Settings.IntroducedVarType theValue = Settings.IntroducedVarType.valueOf(lastValue);
    // A stored kind the current dialect cannot express is replaced by the default, e.g. stored
    // CONST in a dialect with let but no const definitions yields LET.
    return varTypeEnabled(dialect, theValue) ? theValue : defaultType;
  }

  public static void setLastIntroduceType(final Project project, final Settings.IntroducedVarType value) {
    // Stored by enum name, the same form getLastIntroduceType parses with valueOf.
    PropertiesComponent.getInstance(project).setValue(LAST_INTRODUCE, value.name());
  }

  protected String getProductivityFeatureId() {
    return "refactoring.introduceVariable";
  }

  @Override
  @NotNull
  protected String getRefactoringName() {
    return JavaScriptBundle.message("javascript.introduce.variable.title");
  }

  protected String getCannotIntroduceVoidExpressionTypeMessagePropertyKey() {
    return "javascript.introduce.variable.error.expression.has.void.type";
  }

  protected String getCannotIntroduceMessagePropertyKey() {
    return "javascript.introduce.variable.error.no.expression.selected";
  }

  /**
   * The declaration keyword is the lowercased string form of the chosen kind, e.g. a kind printing
   * as LET gives let; the settings must be a Settings instance for the cast to succeed.
   */
  protected String getDeclText(BaseIntroduceContext<BaseIntroduceSettings> baseIntroduceContext, JSSourceElement anchor) {
    return calcDeclText(
      baseIntroduceContext,
      StringUtil.toLowerCase(((Settings)baseIntroduceContext.settings).getIntroducedVarType().toString()),
      anchor
    );
  }

  protected JSElement getElementForContextTypeCheck(BaseIntroduceContext<BaseIntroduceSettings> baseIntroduceContext, JSSourceElement anchor) {
    // ActionScript keeps the base class's choice of element for the context type check; every
    // other dialect checks the anchor itself.
    return DialectDetector.isActionScript(anchor) ? super.getElementForContextTypeCheck(baseIntroduceContext, anchor):anchor;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file, DataContext dataContext) {
    // Custom handlers are consulted only when an editor is present; the first that reports itself
    // available takes over the whole action and the base flow is skipped.
    if (editor != null) {
      for (final JSCustomIntroduceVariableHandler handler : JSCustomIntroduceVariableHandler.EP_NAME.getExtensionList()) {
        if (handler.isAvailableOnEditorAndFile(editor, file)) {
          handler.invoke(editor, file);
          return;
        }
      }
    }
    super.invoke(project, editor, file, dataContext);
  }

  protected JSBaseInplaceIntroducer<BaseIntroduceSettings> createInplaceIntroducer(BaseIntroduceContext<BaseIntroduceSettings> context,
                                                                                   PsiElement scope,
                                                                                   Editor editor,
                                                                                   Project project,
                                                                                   JSExpression[] occurrences, final Runnable cleanup) {
    final JSExpression initializer = context.expressionDescriptor.first;
    // When the selection is a whole expression statement, prepareDeclaration replaces that
    // statement with the declaration, so the initializer itself is dropped from the occurrences
    // the in-place introducer will replace; only its first identical entry is removed.
    if(initializer.getParent() instanceof JSExpressionStatement ) {
      for(int i = 0; i < occurrences.length; ++i) {
        if (occurrences[i] == initializer) {
          occurrences = ArrayUtil.remove(occurrences, i);
          break;
        }
      }
    }
    return createIntroducer(context, scope, editor, project, occurrences, cleanup);
  }

  @NotNull
  protected JSBaseInplaceIntroducer<BaseIntroduceSettings> createIntroducer(BaseIntroduceContext<BaseIntroduceSettings> context,
                                                                           PsiElement scope,
                                                                           Editor editor,
                                                                           Project project,
                                                                           JSExpression[] occurrences,
                                                                           Runnable cleanup) {
    return new JSVariableInplaceIntroducer(project, editor, occurrences, this, context, cleanup, isSilent());
  }

  protected JSIntroduceVariableDialog createDialog(final Project project,
                                                   final JSExpression initializer,
                                                   final JSExpression[] occurrences,
                                                   final PsiElement scope) {
    // The dialog opens with the default declaration kind for the scope preselected.
    return new JSIntroduceVariableDialog(project, occurrences, initializer, scope, getDefaultIntroduceType(scope));
  }

  protected InplaceSettings<BaseIntroduceSettings> getInplaceSettings(final Pair<JSExpression, TextRange> expr,
                                                                      final JSExpression[] occurrences,
                                                                      final PsiElement scope,
                                                                      final OccurrencesChooser.ReplaceChoice choice) {
    // The suggested names and the chosen name are computed once, when the settings are requested,
    // not each time getSettings is called.
    final IntroducedEntityInfoProvider infoProvider = new BasicIntroducedEntityInfoProvider(expr.first, occurrences, scope);
    final String[] suggestions = infoProvider.suggestCandidateNames();
    // Uses the first suggestion, trimmed; with no suggestions it falls back to a variant of newVar
    // made unique within the scope, with an empty set of extra names to avoid.
    final String myIntroducedName = suggestions.length > 0
                                    ? suggestions[0].trim()
                                    : JSNameSuggestionsUtil.ensureUniqueVariableName("newVar",
                                                    scope,
                                                    new HashSet<String>(),
                                                    false
                                    );

    return new InplaceSettings<BaseIntroduceSettings>() {
      public String[] getSuggestedNames() {
        return suggestions;
      }

      public Settings getSettings() {
        return new Settings() {
          public boolean isReplaceAllOccurrences() {
            // Replace every occurrence only when the user picked ALL in the occurrences chooser;
            // any other choice replaces just the selection.
            return choice == OccurrencesChooser.ReplaceChoice.ALL;
          }

          public String getVariableName() {
            return myIntroducedName;
          }

          public String getVariableType() {
            // No explicit type is given for the introduced variable.
            return null;
          }

          public Settings.IntroducedVarType getIntroducedVarType() {
            // Re-evaluated on each call, so it reflects the stored project property at that
            // moment.
            return getDefaultIntroduceType(scope);
          }
        };
      }
    };
  }

  protected JSExecutionScope getScopeWhenHavingAwait(JSExecutionScope scope) {
    // Keeps the scope unchanged when the expression contains await; subclasses may pick a
    // different scope.
    return scope;
  }

  protected Settings.IntroducedVarType getDefaultIntroduceType(PsiElement scope) {
    return getDefaultVariableType(scope);
  }

  static Settings.IntroducedVarType getDefaultVariableType(final PsiElement scope) {
    // Resolves the dialect from the scope element, then reads the remembered kind for it.
    final DialectOptionHolder dialect = DialectDetector.dialectOfElement(scope);
    final Settings.IntroducedVarType lastType = getLastIntroduceType(scope.getProject(), dialect);
    // let is downgraded to var when a known dialect lacks let definitions.
    if (lastType == Settings.IntroducedVarType.LET && dialect != null && !dialect.hasFeature(JSLanguageFeature.LET_DEFINITIONS)) {
      return Settings.IntroducedVarType.VAR;
    }
    return lastType;
  }

  @Override
  protected Pair<JSVarStatement, Boolean> prepareDeclaration(String varDeclText,
                                                             BaseIntroduceContext<BaseIntroduceSettings> introduceContext,
                                                             Project _project,
                                                             @Nullable JSLanguageDialect dialect,
                                                             JSSourceElement anchor, Editor editor) throws IncorrectOperationException {
    // The base class builds the declaration; the steps below adjust it for whole-statement
    // selections and optional chains.
    final Pair<JSVarStatement, Boolean> r = super
      .prepareDeclaration(varDeclText, introduceContext, _project, dialect, anchor, editor);
    JSVarStatement newDeclaration  = r.first;

    // For a whole expression statement the anchor statement itself becomes the declaration, the
    // caret moves to its end, and the flag is returned as true instead of the base's value.
    if (isForExpressionStatement(introduceContext.expressionDescriptor, anchor)) {
      newDeclaration = (JSVarStatement)anchor.replace(newDeclaration);
      editor.getCaretModel().moveToOffset(newDeclaration.getTextRange().getEndOffset());
      return Pair.create(newDeclaration, Boolean.TRUE);
    }
    JSExpression initializer = introduceContext.expressionDescriptor.first;
    // When the initializer is an elvis or optional-chain expression, each occurrence is passed to
    // setElvisAfter.
    if (initializer instanceof JSElvisOwner && JSPsiImplUtils.isElvisOrInOptChain((JSElvisOwner)initializer)) {
      for (JSExpression occurrence : introduceContext.occurrences) {
        JSChangeUtil.setElvisAfter(occurrence);
      }
    }
    return r;
  }

  @Override
  protected boolean validateSelectedExpression(@NotNull final PsiFile file,
                                               @Nullable final Editor editor,
                                               @NotNull final Pair<JSExpression, TextRange> expressionDescriptor) {
    // Extra checks run only after the base validation passes and only for non-ActionScript
    // expressions.
    if (super.validateSelectedExpression(file, editor, expressionDescriptor)) {
      JSExpression expr = expressionDescriptor.first;
      if (!DialectDetector.isActionScript(expr)) {
        // Extraction is refused in a file whose context is an XML element, such as a script
        // embedded in markup.
        if (file.getContext() instanceof XmlElement) {
          showErrorHint(
                  editor,
                  file,
                  JavaScriptBundle.message("javascript.introduce.variable.xml.embedded")
          );
          return false;
        }
        // A non-arrow function binds its own this, so it is skipped both as the selection and
        // during the search; arrow functions are traversed because they use the enclosing this.
        if (!skipFunction(expr)) {
          boolean hasThis = SyntaxTraverser.psiTraverser(expr)
                                           .forceIgnore(e -> skipFunction(e))
                                           .filter(JSThisExpression.class)
                                           .isNotEmpty();
          if (hasThis) {
            JSSourceElement anchor = JSUtils.findSourceAnchor(expr, false);
            // An expression using this whose nearest source anchor is a class is rejected, since
            // the declaration would be placed at class level.
            if (anchor instanceof JSClass) {
              showErrorHint(
                      editor,
                      file,
                      JavaScriptBundle.message("javascript.introduce.incorrect.context")
              );
              return false;
            }
          }
        }
      }
      return true;
    } 
    return false;
  }

  @Override
  protected boolean canInplaceIntroduceForSubexpression() {
    return true;
  }
  
  /**
   * True only for non-arrow functions, i.e. the functions that have their own this binding.
   */
  private static boolean skipFunction(PsiElement e) {
    return e instanceof JSFunction && !((JSFunction)e).isArrowFunction();
  }
}
