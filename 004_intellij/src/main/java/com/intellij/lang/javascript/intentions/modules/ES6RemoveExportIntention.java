/*
 * Removes an export, either the export modifier on a declaration or an `export default` statement,
 * after warning about references from other files. isAvailable accepts a caret directly inside an
 * export default that declares or references something, or inside a named element that has the
 * export modifier or sits directly under export default. invoke runs outside a write action. It
 * first collects every cross-file reference as a conflict during a cancellable progress search in
 * a read action, then lets the user confirm through processConflicts. Only then does it edit
 * inside WriteAction.run, using replaceExportDefault for the default form or applyExportStatus
 * with false otherwise.
 */
package com.intellij.lang.javascript.intentions.modules;

import com.intellij.codeInsight.intention.LowPriorityAction;
import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.documentation.JSDocumentationUtils;
import com.intellij.lang.javascript.intentions.JavaScriptIntention;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.ElementDescriptionUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.BaseRefactoringProcessor;
import com.intellij.refactoring.util.RefactoringDescriptionLocation;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.MultiMap;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ES6RemoveExportIntention extends JavaScriptIntention implements LowPriorityAction {

  @NotNull
  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  public String getFamilyName() {
    return JavaScriptBundle.message("javascript.intention.remove.export.family.name");
  }

  @NotNull
  @Override
  public String getText() {
    return getFamilyName();
  }

  @Override
  public boolean startInWriteAction() {
    // The modal usage search cannot run inside a write action, so invoke wraps only the edit in
    // WriteAction.run.
    return false;
  }

  @Override
  public @Nullable PsiElement getElementToMakeWritable(@NotNull PsiFile currentFile) {
    // Asks the platform to make the whole current file writable before invoke runs.
    return currentFile;
  }

  @Override
  public boolean isAvailable(@NotNull final Project project, final Editor editor, @NotNull final PsiElement element) {
    if (!super.isAvailable(project, editor, element) || !DialectDetector.hasFeature(element, JSLanguageFeature.EXPORT_DECLARATIONS)) return false;
    // The caret is directly under an export default. It counts when that statement declares
    // something, like `export default function f() {}`, or names a reference, like `export default
    // foo`. `export default 42` gives false.
    if (element.getParent() instanceof ES6ExportDefaultAssignment) {
      ES6ExportDefaultAssignment exportDefaultAssignment = (ES6ExportDefaultAssignment)element.getParent();
      return exportDefaultAssignment.getNamedElement() != null || exportDefaultAssignment.getExpression() instanceof JSReferenceExpression;
    }
    else {
      JSNamedElement parentNamedElement = findParentNamedElement(element, JSNamedElement.class);
      // && binds tighter than ||. This is true when the element has the export modifier, or when
      // the element itself is the direct child of an export default.
      return parentNamedElement instanceof JSAttributeListOwner &&
             JSPsiImplUtils
               .hasModifier((JSAttributeListOwner)parentNamedElement, JSAttributeList.ModifierType.EXPORT) ||
             (parentNamedElement != null && parentNamedElement.getParent() instanceof ES6ExportDefaultAssignment);
    }
  }

  @Override
  public void invoke(@NotNull final Project project, final Editor editor, @NotNull final PsiElement element)
    throws IncorrectOperationException {
    // Any enclosing export default is chosen before a nearer exported declaration inside it.
    ES6ExportDefaultAssignment exportDefaultAssignment = PsiTreeUtil.getParentOfType(element, ES6ExportDefaultAssignment.class);
    if (exportDefaultAssignment != null) {
      // A cancelled search or a declined conflict dialog stops here with no edit.
      if (!checkUsagesOutsideOfFile(new JSElement[] {exportDefaultAssignment})) return;
      WriteAction.run(() -> replaceExportDefault(exportDefaultAssignment));
    }
    else {
      JSAttributeListOwner namedElement = findParentNamedElement(element, JSAttributeListOwner.class);
      if (namedElement == null) return;

      JSElement[] declarations;
      // All variables of the statement are checked, since they share one export keyword. For
      // `export const a = 1, b = 2;` both a and b are searched.
      if (namedElement instanceof JSVariable) {
        JSVarStatement statement = ((JSVariable)namedElement).getStatement();
        // A variable with no statement gives an empty array, which checkUsagesOutsideOfFile
        // accepts as having no conflicts.
        declarations = statement != null ? statement.getVariables() : JSVariable.EMPTY_ARRAY;
      } else {
        declarations = new JSElement[] {namedElement};
      }

      if (!checkUsagesOutsideOfFile(declarations)) return;
      WriteAction.run(() -> UtilKt.applyExportStatus(namedElement, false));
    }
  }

  private static void replaceExportDefault(@NotNull final ES6ExportDefaultAssignment exportDefaultAssignment) {
    // The doc comment is looked up before the replace, while it is still attached to the old
    // statement.
    final PsiComment docComment = JSDocumentationUtils.findDocComment(exportDefaultAssignment);
    final JSNamedElement namedElement = exportDefaultAssignment.getNamedElement();
    if (namedElement != null) {
      // The declaration text is re-parsed into a fresh statement in this context, so `export
      // default class A {}` becomes `class A {}`. The JSDoc is then moved onto the new node.
      JSSourceElement statement = JSPsiElementFactory.createJSSourceElement(namedElement.getText(), exportDefaultAssignment);
      statement = (JSSourceElement)exportDefaultAssignment.replace(statement);
      JSDocumentationUtils.moveJSDoc(docComment, statement);
    }
    else {
      // No declared element means the `export default foo` form, so the whole statement is dropped
      // and the declaration of foo stays.
      exportDefaultAssignment.delete();
    }
  }

  private static boolean checkUsagesOutsideOfFile(JSElement @NotNull [] declarations) {
    JSElement returnElement = ArrayUtil.getFirstElement(declarations);
    // An empty array means nothing to search, so the check passes.
    if(returnElement == null) return true;
    Project project = returnElement.getProject();

    MultiMap<PsiElement, String> conflicts = new MultiMap<>();
    // runProcessWithProgressSynchronously returns false when the user cancels, and the method then
    // returns false. The read action is needed because PSI is read from the progress thread.
    if (!ProgressManager.getInstance().runProcessWithProgressSynchronously(() ->
      ApplicationManager.getApplication().runReadAction(() -> {
        for (JSElement element : declarations) {
          PsiFile containingFile = element.getContainingFile();
          // Each declaration is described once, before its references are scanned, and that
          // description is reused in every conflict message for it.
          String elementDescription = StringUtil.capitalize(ElementDescriptionUtil.getElementDescription(getElementForDescription(element),
                                                                                              RefactoringDescriptionLocation.WITHOUT_PARENT));

          // Each declaration is searched within its own use scope. Only references whose file
          // differs from the declaring file become conflicts, keyed by the referencing element.
          ReferencesSearch.search(element, element.getUseScope()).asIterable().forEach(reference -> {
                                                                                         PsiElement refElement = reference.getElement();
                                                                                         if (refElement.getContainingFile() != containingFile) {
                                                                                           String refFileDescription = ElementDescriptionUtil.getElementDescription(refElement.getContainingFile(),
                                                                                                                                                                    RefactoringDescriptionLocation.WITHOUT_PARENT);
                                                                                           conflicts.putValue(refElement,
                                                                                                              JavaScriptBundle.message(
                                                                                                                "javascript.intention.remove.export.inaccessible.conflict.text",
                                                                                                                elementDescription, refFileDescription));
                                                                                         }
                                                                                       }
          );
        }
      }),
      JavaScriptBundle.message("javascript.refactoring.searching.usages"), true, project)
    ) return false;

    // Hands the collected conflicts to the platform, which lets the user decide whether to
    // proceed; its result becomes this method's answer.
    return BaseRefactoringProcessor.processConflicts(project, conflicts);
  }

  @NotNull
  private static PsiElement getElementForDescription(@NotNull JSElement declaration) {
    if (declaration instanceof ES6ExportDefaultAssignment) {
      if (((ES6ExportDefaultAssignment)declaration).getNamedElement() != null) {
        return ((ES6ExportDefaultAssignment)declaration).getNamedElement();
      }
      JSExpression expression = ((ES6ExportDefaultAssignment)declaration).getExpression();
      if (expression instanceof JSReferenceExpression) {
        PsiElement resolve = ((JSReferenceExpression)expression).resolve();
        if (resolve != null) {
          return resolve;
        }
      }

    }
    return declaration;
  }

}
