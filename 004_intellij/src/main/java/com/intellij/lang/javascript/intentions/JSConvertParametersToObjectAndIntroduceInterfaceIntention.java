/*
 * Turns a function's parameters into a single object parameter, then extracts an interface from
 * that parameter's type. invoke first runs the wrapped conversion intention, then finds the sole
 * parameter around the caret and places the caret on its type. It then runs the TypeScript
 * extract-interface handler, which proposes a name guessed from the function's name. The intention
 * is offered only where the wrapped intention is available and the dialect supports types and is
 * not ActionScript.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.names.JSNameSuggestionsUtil;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.typescript.refactoring.TypeScriptExtractInterfaceFromTypeHandler;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.PostprocessReformattingAspect;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class JSConvertParametersToObjectAndIntroduceInterfaceIntention extends JavaScriptIntention {

  /**
   * Wrapped conversion intention, whose simple-parameter test is redirected to
   * isValidSimpleParameter.
   */
  private final JSConvertParametersToObjectIntention myIntention;

  public JSConvertParametersToObjectAndIntroduceInterfaceIntention() {
    setText(getFamilyName());
    myIntention = new JSConvertParametersToObjectIntention() {
      @Override
      protected boolean isSimpleParameter(JSParameterListElement element) {
        return isValidSimpleParameter(element);
      }
    };
  }

  @Override
  public void invoke(@NotNull final Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    final PsiFile file = element.getContainingFile();
    // The conversion runs with post-process formatting suppressed; the lookup below then relies on
    // the caret still lying inside the rewritten parameter list.
    PostprocessReformattingAspect.getInstance(project).disablePostprocessFormattingInside(() -> myIntention.invoke(project, editor, element));

    final PsiElement typeElement = findTypeElement(editor, file);
    // Null when the caret is outside a parameter list, when the list holds other than one
    // parameter, or when that parameter has no type; an error hint is shown and nothing more is
    // done.
    if (typeElement == null) {
      CommonRefactoringUtil
        .showErrorHint(project, editor, JavaScriptBundle.message("dialog.message.cannot.infer.type.new.parameter"),
                       JavaScriptBundle.message("dialog.title.cannot.introduce.new.interface"), null);
      return;
    }

    // The selection is cleared and the caret moved to the type, because the handler below is
    // invoked on the file and editor rather than on an element.
    editor.getSelectionModel().removeSelection();
    editor.getCaretModel().moveToOffset(typeElement.getTextOffset());
    final JSFunction function = PsiTreeUtil.getParentOfType(typeElement, JSFunction.class);
    final String name = function == null ? null : function.getName();

    new TypeScriptExtractInterfaceFromTypeHandler() {

      @Override
      protected @NotNull List<String> getNameCandidates(@NotNull JSElement scope, JSType context) {
        // With a function name, the only candidate is the parameter name guessed from it,
        // capitalized and made unique in the scope; without one, the handler's default candidates
        // are used.
        if (name != null) {
          return Collections.singletonList(JSNameSuggestionsUtil.ensureUniqueVariableName(
            StringUtil.capitalize(JSNameSuggestionsUtil.guessParameterNameByFunctionName(name)), scope, new HashSet<>(), false));
        }
        return super.getNameCandidates(scope, context);
      }
    }.invoke(editor, file);
  }

  /**
   * Returns the type element of the single parameter in the parameter list enclosing the caret, or
   * null otherwise.
   */
  private static PsiElement findTypeElement(Editor editor, PsiFile file) {
    final PsiElement elementAtCaret = file.findElementAt(editor.getCaretModel().getOffset());
    final JSParameterList list = PsiTreeUtil.getParentOfType(elementAtCaret, JSParameterList.class);
    if (list == null) return null;
    final JSParameterListElement[] parameters = list.getParameters();
    if (parameters.length != 1) return null;
    return parameters[0].getTypeElement();
  }


  @Override
  public boolean startInWriteAction() {
    // invoke is not started in a write action, since it shows hints and runs a refactoring handler
    // itself.
    return false;
  }

  @NotNull
  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  public String getFamilyName() {
    return JavaScriptBundle.message("js.convert.parameters.to.object.with.interface.intention.name");
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    // ActionScript is excluded even though it has types; the wrapped intention's own checks come
    // last.
    return !DialectDetector.isActionScript(element) &&
           DialectDetector.hasFeature(element, JSLanguageFeature.TYPES) &&
           myIntention.isAvailable(project, editor, element);
  }
}
