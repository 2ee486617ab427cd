/*
 * Adds an export modifier to a top-level variable, class or function in an ES6 module, a
 * TypeScript module or an embedded module, both as an editor intention and as a quick fix.
 * isAvailable first checks the dialect supports export declarations, then finds the enclosing
 * named element and passes it to isAcceptableElement. That method requires one of the three kinds,
 * a module parent from getModuleIfTopLevel, and no existing export by name, default or assignment.
 * The intention's invoke and Fix.invoke both hand the element to UtilKt.applyExportStatus with
 * true.
 */
package com.intellij.lang.javascript.intentions.modules;

import com.intellij.codeInsight.intention.LowPriorityAction;
import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.lang.ecmascript6.resolve.ES6ImportHandler;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.intentions.JavaScriptIntention;
import com.intellij.lang.javascript.presentable.JSNamedElementPresenter;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSModuleStatusOwner;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ES6AddExportModifierIntention extends JavaScriptIntention implements LowPriorityAction {

  @NotNull
  @Override
  public String getText() {
    // The text never depends on the element, so it reuses the family name.
    return getFamilyName();
  }

  @NotNull
  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  public String getFamilyName() {
    return JavaScriptBundle.message("javascript.intention.add.export.family.name");
  }

  @Override
  public boolean isAvailable(@NotNull final Project project, final Editor editor, @NotNull final PsiElement element) {
    // The && chain short-circuits, so the named-element lookup runs only after the base checks
    // pass and the dialect supports exports.
    return super.isAvailable(project, editor, element) &&
           DialectDetector.hasFeature(element, JSLanguageFeature.EXPORT_DECLARATIONS) &&
           isAcceptableElement(findParentNamedElement(element, JSNamedElement.class));
  }

  @Nullable
  static PsiElement getModuleIfTopLevel(@Nullable JSNamedElement namedElement) {
    // A variable sits inside its var statement, so the statement's parent is the one tested. For
    // `let a = 1, b = 2;` both a and b lead to the same statement. A class or function is its own
    // statement, and anything else gives null.
    JSSourceElement statement = namedElement instanceof JSVariable ? ((JSVariable)namedElement).getStatement()
                                                                   : ObjectUtils.tryCast(namedElement, JSSourceElement.class);
    if (statement == null) return null;

    PsiElement parent = statement.getParent();
    // The parent is returned only when it is an ES6-status module owner, a TypeScript module or an
    // embedded module. Any other parent, such as a block or function body, gives null, so nested
    // declarations are rejected.
    return parent instanceof JSModuleStatusOwner && ((JSModuleStatusOwner)parent).getModuleStatus() == JSModuleStatusOwner.ModuleStatus.ES6 ||
           parent instanceof TypeScriptModule ||
           ES6PsiUtil.isEmbeddedModule(parent)
           ? parent : null;
  }

  static boolean isAcceptableElement(@Nullable final JSNamedElement namedElement) {
    // A null element fails every instanceof test, so the result is false without calling the later
    // checks.
    return (namedElement instanceof JSVariable ||
            namedElement instanceof JSClass ||
            namedElement instanceof JSFunction) &&
           (getModuleIfTopLevel(namedElement) != null) &&
           !ES6ImportHandler.isExportedWithNameOrDefaultOrAssignment(namedElement);
  }

  @Override
  public void invoke(@NotNull final Project project, final Editor editor, @NotNull final PsiElement element)
    throws IncorrectOperationException {
    // The element is looked up as a JSAttributeListOwner, the type applyExportStatus takes. The
    // true argument requests adding the export.
    JSAttributeListOwner namedElement = findParentNamedElement(element, JSAttributeListOwner.class);
    UtilKt.applyExportStatus(namedElement, true);
  }

  @NotNull
  public static LocalQuickFixOnPsiElement createFixForElement(@NotNull final JSNamedElement element) {
    // Lets a caller holding a named element offer the same edit as a quick fix. The intention's
    // availability checks are not applied here.
    return new Fix(element);
  }

  /**
   * The base class keeps the element and passes it back to invoke as startElement.
   */
  private static final class Fix extends LocalQuickFixOnPsiElement {
    @IntentionName
    @NotNull private final String myMessage;

    private Fix(@NotNull PsiElement element) {
      super(element);
      PsiFile file = element.getContainingFile();
      // The message is built once, at construction, from the element's short description and its
      // file name, and getText returns it unchanged.
      myMessage = JavaScriptBundle.message(
        "javascript.intention.add.export.fix.text",
        new JSNamedElementPresenter(element).describeWithShortName(), file.getName()
      );
    }

    @NotNull
    @IntentionName
    @Override
    public String getText() {
      return myMessage;
    }

    @IntentionFamilyName
    @NotNull
    @Override
    public String getFamilyName() {
      return JavaScriptBundle.message("javascript.intention.add.export.family.name");
    }

    @Override
    public void invoke(
      @NotNull final Project project,
      @NotNull final PsiFile file,
      @NotNull final PsiElement startElement,
      @NotNull final PsiElement endElement
    ) {
      // tryCast yields null when the start element is not a JSAttributeListOwner.
      UtilKt.applyExportStatus(ObjectUtils.tryCast(startElement, JSAttributeListOwner.class), true);
    }
  }
}
