/*
 * Adds a new class that extends or implements the named JavaScript or TypeScript class or
 * interface under the caret, placed right after it. isAvailable inspects the target and stores the
 * action text, two implement flags and the base name in fields, and invoke reads them later, so
 * invoke depends on isAvailable having run first on the same instance. invoke builds the heritage
 * clause, including the base's type parameters, and inserts the new class in a write action. It
 * generates member stubs when needed, then either runs a live template so the user can fill in the
 * generic arguments or goes straight to caret placement and a rename suggestion.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateEditingAdapter;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInsight.template.impl.ConstantNode;
import com.intellij.codeInsight.template.impl.MacroCallNode;
import com.intellij.codeInsight.template.impl.TemplateImpl;
import com.intellij.codeInsight.template.macro.CompleteMacro;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.ide.util.PsiNavigationSupport;
import com.intellij.lang.ecmascript6.psi.JSClassExpression;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.editing.JSSmartEnterProcessor;
import com.intellij.lang.javascript.generation.BaseJSGenerateHandler;
import com.intellij.lang.javascript.generation.TypeScriptImplementMembersHandler;
import com.intellij.lang.javascript.names.JSNameSuggestionsUtil;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnum;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptSingleType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeAlias;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterList;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.javascript.refactoring.FormatFixer;
import com.intellij.lang.javascript.refactoring.util.JSRefactoringUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class JSCreateSubclassIntention extends JavaScriptIntention{
  @NotNull
  @IntentionName
  private String myText = JavaScriptBundle.message("js.create.derived.type.class");
  /**
   * True for interfaces and abstract classes; it makes invoke generate member implementations in
   * the new class.
   */
  private boolean myIsImplement = false;
  /**
   * True only for interfaces; it chooses "implements" rather than "extends" in the generated
   * heritage clause.
   */
  private boolean myIsImplementClause = false;
  /**
   * Base class name captured by isAvailable; invoke uses it without checking it again.
   */
  private String myName;

  @Override
  public boolean isAvailable(final @NotNull Project project,
                             final Editor editor,
                             final @NotNull PsiElement element) {

    // The caret element is resolved to its named declaration, and tryCast turns anything that is
    // not a JSClass into null.
    final JSClass clazz = ObjectUtils.tryCast(JSFileNameMismatchIntentionBase.findNamedElement(element), JSClass.class);

    // Enums, type aliases, class expressions and declarations outside the JavaScript dialect
    // family are rejected.
    if (clazz == null || clazz instanceof TypeScriptEnum || clazz instanceof TypeScriptTypeAlias || clazz instanceof JSClassExpression ||
        !DialectDetector.isJavaScriptFamily(clazz)) {
      return false;
    }

    myName = clazz.getName();
    if (myName == null) return false;

    // Example: interface Foo gives "implements" plus stubs, an abstract class gives "extends" plus
    // stubs, and a plain class gives "extends" only.
    if (clazz.isInterface()) {
      myText = JavaScriptBundle.message("js.create.derived.type.interface");
      myIsImplement = myIsImplementClause = true;
    } else {
      myIsImplementClause = false;
      if (JSRefactoringUtil.isAbstract(clazz, clazz)) {
        myText = JavaScriptBundle.message("js.create.derived.type.abstract.class");
        myIsImplement = true;
      } else {
        myText = JavaScriptBundle.message("js.create.derived.type.class");
        myIsImplement = false;
      }
    }

    return true;
  }

  @NotNull
  @Override
  public String getText() {
    //noinspection ConstantConditions
    return myText;
  }

  @Override
  public @Nls @NotNull String getFamilyName() {
    return JavaScriptBundle.message("js.create.derived.type.family");
  }

  @Override
  public boolean startInWriteAction() {
    // invoke wraps only its PSI edits in write actions and runs the writable check, member
    // generation and template start outside them.
    return false;
  }

  @Override
  public void invoke(@NotNull final Project project, final Editor editor, @NotNull final PsiElement element) throws IncorrectOperationException {
    // The cast relies on isAvailable having accepted the same element, so the result is a JSClass.
    final JSClass baseClass = (JSClass)JSFileNameMismatchIntentionBase.findNamedElement(element);

    assert baseClass != null;

    // Stops without any change if the base class's file cannot be made writable.
    if (!ReadonlyStatusHandler.ensureFilesWritable(project, baseClass.getContainingFile().getVirtualFile())) {
      return;
    }

    // Carries the inserted class out of the write-action lambda for the steps that follow it.
    final Ref<JSClass> subClassRef = Ref.create(null);

    // Example: for interface Foo<T, U> the buffer becomes "implements Foo<T, U>" and
    // finalGenericArgs becomes {T, U} in declaration order.
    final StringBuilder classRefBuff = new StringBuilder(myIsImplementClause ? "implements " : "extends ").append(myName);

    LinkedHashSet<String> finalGenericArgs = null;
    if (baseClass instanceof TypeScriptTypeParameterListOwner) {
      final TypeScriptTypeParameterList list = ((TypeScriptTypeParameterListOwner)baseClass).getTypeParameterList();

      // Without type parameters finalGenericArgs stays null, and that later selects the plain
      // rename path instead of the template path.
      if (list != null && list.getTypeParameters().length > 0) {
        finalGenericArgs = new LinkedHashSet<>();
        classRefBuff.append("<");

        final TypeScriptTypeParameter[] typeParameters = list.getTypeParameters();
        for (int i = 0; i < typeParameters.length; i++) {
          final String tp = typeParameters[i].getName();
          classRefBuff.append(tp);
          finalGenericArgs.add(tp);
          if (i != typeParameters.length - 1) {
            classRefBuff.append(", ");
          }
        }
        classRefBuff.append(">");
      }
    }

    // Appends the project's implementation suffix to the base name, then ensureUniqueVariableName
    // adjusts it against names already used in the base's parent.
    final String safeClazzName = myName + JSNameSuggestionsUtil.getImplSuffix(project);
    final String clazzName = JSNameSuggestionsUtil.ensureUniqueVariableName(safeClazzName, baseClass.getParent(), ContainerUtil.emptyList(), false);

    ApplicationManager.getApplication().runWriteAction(() -> {
      final JSClass clazz = JSPsiElementFactory.createJSClass("class " + clazzName + " " + classRefBuff + "{}", baseClass);

      final PsiElement holder = baseClass.getParent();
      // Fixes the base class's braces and commits the document before addAfter, so the PSI
      // insertion works on a tree that matches the editor text.
      JSSmartEnterProcessor.fixClassLikeBraces(editor, baseClass);
      PsiDocumentManager.getInstance(project).commitDocument(editor.getDocument());
      // addAfter returns the inserted copy rather than the factory-made clazz, and only that copy
      // is used afterwards.
      final PsiElement addedClassObject = holder.addAfter(clazz, baseClass);

      assert addedClassObject instanceof JSClass;

      subClassRef.set((JSClass)addedClassObject);
      moveCaretToClassName(project, addedClassObject);
    });

    final JSClass subClass = subClassRef.get();

    // For interfaces and abstract classes, the handler adds the members to implement to the new
    // class's file.
    if (subClass != null && myIsImplement) {
      new TypeScriptImplementMembersHandler(false, BaseJSGenerateHandler.ElementsToSelect.All, false).invoke(project, editor, subClass.getContainingFile());
    }

    if (subClass != null) {
      // Type names such as T in the class text become $T$ template variables, the class is
      // reformatted and its text is taken as the template body. The PSI class is then deleted and
      // the template inserts it again interactively.
      if (finalGenericArgs != null) {
        final String refactoredClassName = subClass.getName();
        // The name is read before deletion because it is how the re-created class is found once
        // the template finishes.
        if (refactoredClassName == null) return;

        final boolean isTest = ApplicationManager.getApplication().isUnitTestMode();
        final TemplateManager templateManager = TemplateManager.getInstance(project);
        replaceGenericsWithTemplateVariables(subClass, finalGenericArgs);
        ApplicationManager.getApplication().runWriteAction(() -> {
          FormatFixer.create(subClass, FormatFixer.Mode.Reformat). fixFormat();
        });
        final TemplateImpl template = new TemplateImpl("", subClass.getText(), "");
        for(String tp:finalGenericArgs) {
          //noinspection deprecation
          Expression expr = isTest ? new ConstantNode("SUBST_"+tp) : new MacroCallNode(new CompleteMacro());
          // Variable names equal the generic names, matching the $T$ markers written by
          // replaceGenericsWithTemplateVariables.
          template.addVariable(tp, expr, true);
        }
        template.setToReformat(true);

        final PsiElement parentOfClass = subClass.getParent();
        ApplicationManager.getApplication().runWriteAction(() -> {
          subClass.delete();
        });
        templateManager.startTemplate(editor, template, new TemplateEditingAdapter() {
          @Override
          public void templateFinished(@NotNull Template _template, boolean brokenOff) {

            // Runs even when the template is broken off; the first JSClass under the saved parent
            // with the original name gets the caret and the rename suggestion.
            final Collection<JSClass> jsClasses = PsiTreeUtil.findChildrenOfType(parentOfClass, JSClass.class);

            for(JSClass jsClass:jsClasses) {
              if (refactoredClassName.equals(jsClass.getName())) {
                moveCaretToClassName(project, jsClass);
                renameCreatedClass(editor, jsClass);
                break;
              }
            }
          }
          
        });
      } else  {
        moveCaretToClassName(project, subClass);
        renameCreatedClass(editor, subClass);
      }

    }
  }

  /**
   * Offers the in-file rename suggestion for the new class, starting from its current name.
   */
  private static void renameCreatedClass(Editor editor, JSClass subClass) {
    JSRefactoringUtil.suggestSameFileRename(subClass.getContainingFile(), editor, subClass, subClass.getName());
  }


  /**
   * Replaces each type reference in clazz that names one of the base's type parameters with
   * "$name$", unless it is shadowed. Example: in class FooImpl implements Foo<T> { m<T>(x: T) {}
   * }, the T in x: T stays because the method declares its own T.
   */
  private static void replaceGenericsWithTemplateVariables(final @NotNull JSClass clazz, final @NotNull LinkedHashSet<String> finalGenericArgs) {
    ApplicationManager.getApplication().runWriteAction(() -> {
      final Collection<TypeScriptSingleType> singleTypes = PsiTreeUtil.findChildrenOfType(clazz, TypeScriptSingleType.class);

      for (TypeScriptSingleType singleType : singleTypes) {
        final String singleTypeText = singleType.getQualifiedTypeName();
        if (singleTypeText == null || !finalGenericArgs.contains(singleTypeText)) continue;

        boolean skip = false;
        TypeScriptTypeParameterListOwner owner = PsiTreeUtil.getParentOfType(singleType, TypeScriptTypeParameterListOwner.class, true);
        // The walk stops at clazz, so only owners nested inside the new class can shadow a name.
        while (owner != null && owner != clazz) {
          final TypeScriptTypeParameterList typeParameterList = owner.getTypeParameterList();
          if (typeParameterList != null && Arrays.stream(typeParameterList.getTypeParameters()).anyMatch(p -> singleTypeText.equals(p.getName()))) {
            skip = true;
            break;
          }

          owner = PsiTreeUtil.getParentOfType(owner, TypeScriptTypeParameterListOwner.class, true);
        }

        if (skip) continue;

        singleType.replace(JSPsiElementFactory.createTypeScriptType("$" + singleTypeText + "$", singleType.getParent()));
      }
    });
  }

  private static void moveCaretToClassName(final @NotNull Project project, final PsiElement subClass) {

    // The caller must pass a JSClass that has a name identifier; the cast and assert enforce this.
    final PsiElement psiElement = ((JSClass)subClass).getNameIdentifier();
    assert psiElement != null;

    // Navigates to the name identifier's offset in the class's file, requesting focus.
    PsiNavigationSupport.getInstance()
      .createNavigatable(project, subClass.getContainingFile().getVirtualFile(), psiElement.getTextOffset()).navigate(true);
  }
}
