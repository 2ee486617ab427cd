package com.intellij.lang.javascript.intentions;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSEmbeddedContent;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.psi.resolve.JSClassResolver;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.javascript.refactoring.convertToClass.JSConvertToClassProcessor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.EmptyRunnable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScopeUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.TestOnly;

public class JSFunctionToES6ClassIntention extends JavaScriptIntention {
  @TestOnly
  public boolean myGenerateTheWholeTree = false;

  public JSFunctionToES6ClassIntention() {
    setText(JavaScriptBundle.message("js.convert.to.es6.class"));
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    if (!super.isAvailable(project, editor, element)) return false;
    // Conversion produces class syntax, so it is offered only in ES6 or JSX.
    if (!DialectDetector.isES6(element) && !DialectDetector.isJSX(element)) return false;
    JSFunction function = getWrappingFunction(element);
    return function != null && function.getName() != null && checkContext(function);
  }

  private static boolean checkContext(@NotNull JSFunction function) {
    //qualified or well-known predefined names are rejected
    PsiElement name = function.getNameIdentifier();
    // An unqualified name that matches a well-known predefined global, such as a built-in
    // constructor, is not offered for conversion.
    if (name != null && name.getParent() instanceof JSReferenceExpression) {
      JSReferenceExpression element = (JSReferenceExpression)name.getParent();
      if (element.getQualifier() != null) return false;
      if (JSChangeUtil.isWellKnownPredefined(StringUtil.notNullize(element.getReferenceName()))) return false;
    }
    //can not work with already converted functions
    if (function.getParent() instanceof JSClass) {
      return false;
    }
    // A function inside an object type that belongs to a class is already in class form.
    if (function.getParent() instanceof TypeScriptObjectType && function.getParent().getParent() instanceof JSClass) {
      return false;
    }
    return hasInstanceProperties(function);
  }

  private static boolean hasInstanceProperties(@NotNull JSFunction function) {
    String qualifiedName = function.getQualifiedName() == null ? function.getName() : function.getQualifiedName();
    if (qualifiedName == null) {
      return false;
    }
    final PsiFile functionFile = function.getContainingFile();
    GlobalSearchScope scope = GlobalSearchScopeUtil.toGlobalSearchScope(function.getUseScope(), function.getProject());
    // The callback returns false to stop the traversal as soon as it finds a static member other
    // than "prototype". Implicit elements, the function itself and class members are skipped.
    boolean result = JSClassResolver.getInstance().processNamespaceMembers(qualifiedName,
                                                                 scope, functionFile, m -> {
      JSPsiElementBase member = (JSPsiElementBase)m;
      if (member instanceof JSImplicitElement || member.equals(function) || JSUtils.isMember(member)) {
        return true;
      }
      if (member.getJSContext() != JSContext.STATIC) return false;
      return !"prototype".equals(member.getName());
    });
    // The processor reports true only if the traversal finished without being stopped. Negating it
    // gives "a qualifying member was found".
    return !result;
  }

  public static JSFunction getWrappingFunction(@NotNull PsiElement element) {
    final PsiFile file = element.getContainingFile();
    // Only JavaScript files, or JavaScript embedded in another file, are handled.
    if (!(file instanceof JSFile) && PsiTreeUtil.getParentOfType(element, JSEmbeddedContent.class) == null) {
      return null;
    }
    // The caret may be on a parameter, on the parameter list, or on the function name. Walking up
    // through these reaches the function itself.
    PsiElement parent = element.getParent();
    if (parent instanceof JSParameter) {
      parent = parent.getParent();
    }
    if (parent instanceof JSParameterList) {
      parent = parent.getParent();
    }
    if (parent instanceof JSFunction) {
      return (JSFunction)parent;
    }
    else if (parent instanceof JSVariable && ((JSVariable)parent).getInitializer() instanceof JSFunction) {
      return (JSFunction)((JSVariable)parent).getInitializer();
    }
    // For "a.b = function(){}" the caret element sits inside the reference or definition. Climbing
    // out of them reaches the assignment whose initializer is the function.
    while (parent instanceof JSReferenceExpression || parent instanceof JSDefinitionExpression) {
      parent = parent.getParent(); //convert to variable case or function expression assigned to var
    }

    JSDefinitionExpression expression = parent instanceof JSAssignmentExpression ? ((JSAssignmentExpression)parent).getDefinitionExpression() : null;
    if (expression != null && expression.getInitializer() instanceof JSFunction) {
      return (JSFunction)expression.getInitializer();
    }
    return null;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    final JSFunction function = getWrappingFunction(element);
    // Availability is checked again, because the PSI may have changed since isAvailable ran.
    if (function == null || function.getName() == null || !checkContext(function)) return;
    JSConvertToClassProcessor processor = new JSConvertToClassProcessor(project, EmptyRunnable.getInstance(), function);
    // Test-only switch that makes the processor generate the whole tree.
    if (myGenerateTheWholeTree) {
      processor.generateTheWholeTree();
    }
    processor.run();
  }

  /**
   * The processor manages its own write actions and may show UI, so it must not start inside a
   * write action.
   */
  @Override
  public boolean startInWriteAction() {
    return false;
  }

  @Override
  @Nls
  @NotNull
  public String getFamilyName() {
    return JavaScriptBundle.message("js.convert.to.es6.class.family.name");
  }
}
