/*
 * Infers types for a function's parameters from how the function is used and writes them into the
 * code: as ": type" annotations when the dialect has types, otherwise as JSDoc @param tags.
 * isAvailable and invoke both locate the target function from the caret element through
 * findSignature, which works from a parameter list, a function, an initializer holding a function,
 * or (in typed dialects) a call or new expression. invoke runs the inference in a read action
 * under a cancellable progress dialog and then edits the tree in a single write action through
 * setInferredTypes. isAvailable also rewrites the shared myText field that getText returns.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.codeInsight.intention.LowPriorityAction;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.documentation.JSDocumentationUtils;
import com.intellij.lang.javascript.psi.JSCallLikeExpression;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSInitializerOwner;
import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.evaluation.JSParameterTypeInferrer;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.typescript.TSSymbolDeclaration;
import com.intellij.lang.javascript.refactoring.changeSignature.JSChangeSignatureUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSInferParametersIntention extends JavaScriptIntention implements LowPriorityAction {
  /**
   * Menu text. Each isAvailable call overwrites it with the typed or JSDoc wording, so getText
   * reflects the element checked last.
   */
  @IntentionName
  private String myText = JavaScriptBundle.message("js.infer.parameter.types.intention");

  /**
   * The inference runs under a progress dialog first, and invoke opens its own write action only
   * for the final edit.
   */
  @Override
  public boolean startInWriteAction() {
    return false;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element)
    throws IncorrectOperationException {
    // Stops with an error hint if the file cannot be made writable.
    if (!CommonRefactoringUtil.checkReadOnlyStatus(project, element.getContainingFile())) {
      CommonRefactoringUtil.showErrorHint(
        project, editor, JavaScriptBundle.message("js.infer.parameter.types.intention.failure.readonly.text"),
        JavaScriptBundle.message("js.infer.parameter.types.intention.failure.title"),
        null);

      return;
    }
    // The assert relies on isAvailable having already found a signature for this same element.
    Pair<JSFunction, JSCallLikeExpression> pair = findSignature(element);
    assert pair != null;
    JSFunction signature = pair.first;

    // The Ref carries the result out of the progress lambda. If the user cancels, it stays null
    // and the null check below returns without changes.
    final Ref<Map<JSParameterListElement, JSParameterTypeInferrer.JSInferredParameterType>> inferredTypesRef = Ref.create();
    ProgressManager.getInstance().runProcessWithProgressSynchronously(() -> ApplicationManager.getApplication().runReadAction(() -> {
      inferredTypesRef.set(JSParameterTypeInferrer.inferTypes(signature));
    }), JavaScriptBundle.message("js.infer.parameter.types.intention.progress.text"), true, project);
    Map<JSParameterListElement, JSParameterTypeInferrer.JSInferredParameterType> inferredTypes = inferredTypesRef.get();
    if (inferredTypes == null) return;

    // Proceeds only if at least one parameter got a non-null type that is not any. If every
    // inferred type is any, nothing useful would be written, so a failure hint is shown instead.
    boolean hasAny = false;
    for (JSParameterTypeInferrer.JSInferredParameterType type : inferredTypes.values()) {
      if (type != null && !(type.type instanceof JSAnyType)) {
        hasAny = true;
        break;
      }
    }
    if (!hasAny) {
      CommonRefactoringUtil.showErrorHint(
        project, editor, JavaScriptBundle.message("js.infer.parameter.types.intention.failure.text"),
        JavaScriptBundle.message("js.infer.parameter.types.intention.failure.title"),
        null);
      return;
    }

    ApplicationManager.getApplication().runWriteAction(() -> setInferredTypes(signature, inferredTypes));
  }

  private static void setInferredTypes(@NotNull JSFunction signature,
                                       @NotNull Map<JSParameterListElement, JSParameterTypeInferrer.JSInferredParameterType> inferredTypes) {
    boolean hasTypes = DialectDetector.hasFeature(signature, JSLanguageFeature.TYPES);
    JSParameterListElement[] parameters = signature.getParameters();
    // The map is keyed by the original parameter elements, so types are looked up before the list
    // may be replaced. The array index then pairs each type with the parameter at the same
    // position in the new list.
    JSParameterTypeInferrer.JSInferredParameterType[] inferredTypesArray =
      ContainerUtil.map2Array(parameters, JSParameterTypeInferrer.JSInferredParameterType.class,
                              (candidate) -> inferredTypes.get(candidate));
    JSParameterList oldList = signature.getParameterList();
    // The list may be replaced with a parenthesized copy, and then the parameters are re-read so
    // edits go into the live tree. When the list is null, both values are null, so the re-read is
    // skipped.
    JSParameterList newList = oldList == null ? null : JSChangeSignatureUtil.addParenthesesIfNeeded(oldList);
    if (newList != oldList) {
      parameters = newList.getParameters();
    }
    for (int i = 0; i < inferredTypesArray.length; i++) {
      JSParameterTypeInferrer.JSInferredParameterType inferredType = inferredTypesArray[i];
      if (inferredType == null) continue;
      JSType type = inferredType.type;
      JSParameter parameter = (JSParameter)parameters[i];
      // By default the type is inserted after the parameter name. When a "?" follows the name, it
      // is inserted after the "?" instead, giving "x?: T".
      PsiElement typeAnchor = parameter.getNameIdentifier();
      PsiElement nextOne = PsiTreeUtil.skipWhitespacesAndCommentsForward(typeAnchor);
      if (PsiUtilCore.getElementType(nextOne) == JSTokenTypes.QUEST) {
        typeAnchor = nextOne;
      }

      // With too many candidate types, any is used, keeping the original type source.
      if (inferredType.tooManyOptions) {
        type = JSAnyType.get(type.getSource()); // too many candidate types: fall back to any
      } else if (!hasTypes) {
        // For plain JavaScript, nested any types from another language are swapped for the
        // JavaScript any, so the printed text uses JavaScript syntax.
        type = type.transformTypeHierarchy(candidate -> candidate instanceof JSAnyType && !candidate.isJavaScript()
                                                        ? JSAnyType.getWithLanguage(JSTypeSource.SourceLanguage.JS)
                                                        : candidate);
      }
      String typeText = type.getTypeText(JSType.TypeTextFormat.CODE);
      // Inserts the colon after the anchor and then the type after the colon. requireNonNull
      // throws if the type text cannot be parsed into a type element.
      if (hasTypes) {
        PsiElement colon =
          parameter.addAfter(JSChangeUtil.createTokenElement(signature, JSTokenTypes.COLON, ":"), typeAnchor);
        parameter.addAfter(Objects.requireNonNull(JSChangeUtil.tryCreateTypeElement(typeText, signature)), colon);
      } else {
        // For example, a type text "number" and a parameter named x give the tag "param {number}
        // x", which is added to or updated in the function's doc comment.
        String tagText = "param {" + typeText + "} " + parameter.getName();
        JSDocumentationUtils.createOrUpdateTagsInDocComment(signature, Collections.singletonList(tagText),
                                                            Collections.emptyMap(),
                                                            Collections.emptySet());
      }
    }
  }

  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  public String getFamilyName() {
    // Always uses the typed-dialect wording, whatever the element's dialect.
    String s = JavaScriptBundle.message("js.infer.parameter.types.intention");
    return s;
  }

  @Override
  @NotNull
  public String getText() {
    String myText = this.myText;
    return myText;
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    if (!super.isAvailable(project, editor, element)) {
      return false;
    }
    // Picks the annotation or JSDoc wording from the element's dialect before any early return
    // below, so the text is set even when the intention turns out unavailable.
    myText = DialectDetector.hasFeature(element, JSLanguageFeature.TYPES) ? JavaScriptBundle.message("js.infer.parameter.types.intention")
                                                                          : JavaScriptBundle.message(
                                                                            "js.infer.parameter.types.intention.jsdoc");
    Pair<JSFunction, JSCallLikeExpression> signature = findSignature(element);
    if (signature == null) {
      return false;
    }

    // Unavailable when every parameter already has a type element. An empty parameter array also
    // satisfies this check, so a function without parameters is excluded.
    if (ContainerUtil.and(signature.getFirst().getParameters(),
                          (p) -> JSParameterTypeInferrer.hasTypeElement(p))) {
      return false;
    }

    // Every parameter must have a local use scope. A single wider scope hides the intention.
    for (JSParameterListElement parameter : signature.first.getParameters()) {
      SearchScope scope = parameter.getUseScope();
      if (!(scope instanceof LocalSearchScope)) {
        return false;
      }
    }
    return true;
  }

  @Nullable
  private static Pair<JSFunction, JSCallLikeExpression> findSignature(@NotNull PsiElement element) {
    PsiElement parent = findParent(element);
    // From a parameter, it climbs once more to the parameter's enclosing list or function.
    if (parent instanceof JSParameter) {
      parent = findParent(parent);
    }
    if (parent instanceof JSFunction) {
      // The strict ancestor check means only elements inside the block or expression body count,
      // not the block itself.
      if (PsiTreeUtil.isAncestor(((JSFunction)parent).getBlock(), element, true)) {
        return null;
      }
      if (PsiTreeUtil.isAncestor(JSPsiImplUtils.tryGetArrowFunctionReturnExpression((JSFunction)parent), element, true)) {
        return null;
      }
    }
    if (parent instanceof JSParameterList) {
      return getForParameterList((JSParameterList)parent);
    }
    else if (parent instanceof JSCallLikeExpression && DialectDetector.hasFeature(parent, JSLanguageFeature.TYPES)) {
      JSExpression methodExpression = ((JSCallLikeExpression)parent).getMethodExpression();
      if (methodExpression instanceof JSReferenceExpression) {
        PsiElement resolve = ((JSReferenceExpression)methodExpression).resolve();
        // A TypeScript symbol declaration is unwrapped to the element it explicitly declares
        // before the checks below.
        if (resolve instanceof TSSymbolDeclaration) {
          resolve = ((TSSymbolDeclaration)resolve).getExplicitElement();
        }

        if (resolve instanceof JSFunction) {
          return Pair.create((JSFunction)resolve, ((JSCallLikeExpression)parent));
        }
        else if (resolve instanceof JSInitializerOwner) {
          JSExpression initializer = ((JSInitializerOwner)resolve).getInitializerOrStub();
          if (initializer instanceof JSFunction) {
            return Pair.create(((JSFunction)initializer), ((JSCallLikeExpression)parent));
          }
        }
        else if (parent instanceof JSNewExpression && resolve instanceof JSClass) {
          JSFunction constructor = ((JSClass)resolve).getConstructor();
          if (constructor != null) {
            return Pair.create(constructor, ((JSCallLikeExpression)parent));
          }
        }
      }
    }
    else if (parent instanceof JSFunction) {
      return getForParameterList(((JSFunction)parent).getParameterList());
    }
    else if (parent instanceof JSInitializerOwner) {
      JSExpression initializer = ((JSInitializerOwner)parent).getInitializerOrStub();
      if (initializer instanceof JSFunction) {
        return getForParameterList(((JSFunction)initializer).getParameterList());
      }
    }
    return null;
  }

  @Nullable
  private static JSElement findParent(@NotNull PsiElement element) {
    return (JSElement)PsiTreeUtil.getParentOfType(element, new Class[]{JSParameterList.class,
                                                                       JSCallLikeExpression.class,
                                                                       JSFunction.class,
                                                                       JSInitializerOwner.class});
  }

  @Nullable
  private static Pair<JSFunction, JSCallLikeExpression> getForParameterList(@Nullable JSParameterList parent) {
    if (parent == null) {
      return null;
    }
    final boolean hasTypes = DialectDetector.hasFeature(parent, JSLanguageFeature.TYPES);
    for (JSParameterListElement parameter : parent.getParameters()) {
      if (parameter instanceof JSParameter &&
        !JSParameterTypeInferrer.hasTypeElement(parameter) &&
          (hasTypes || JSDocumentationUtils.getParameterTypeFromPrecedingComment((JSParameter)parameter) == null)) {
        final JSFunction function = ObjectUtils.tryCast(parent.getParent(), JSFunction.class);
        if (function != null) {
          return Pair.create(function, null);
        }
      }
    }
    return null;
  }
}
