/*
 * Runs the JavaScript introduce-parameter refactoring inline in the editor. An options panel with
 * two checkboxes writes project-level flags through JSIntroduceParameterHandler, and each toggle
 * restarts the inplace template so it is rebuilt with the new flags. Each template run gets an
 * inner settings object that reads those flags live, keeps the name it was given, and passes
 * function and type queries to the initial settings. Deleting the template field also removes the
 * optional initializer and matching JSDoc @param tags. After introduction completes, the
 * constructor's callback runs.
 */
package com.intellij.lang.javascript.refactoring.introduceParameter;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.JavaScriptFileType;
import com.intellij.lang.javascript.documentation.JSDocumentationUtils;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.jsdoc.JSDocBlockTags;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.jsdoc.JSDocTag;
import com.intellij.lang.javascript.refactoring.introduce.JSBaseInplaceIntroducer;
import com.intellij.lang.javascript.refactoring.introduce.JSBaseIntroduceDialog;
import com.intellij.lang.javascript.refactoring.introduce.JSBaseIntroduceHandler;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class JSParameterInplaceIntroducer extends JSBaseInplaceIntroducer<JSIntroduceParameterSettings> {
  private static final char GENERATE_JSDOC_MNEMONIC = 'g';
  private static final char OPTIONAL_PARAMETER_MNEMONIC = 'o';

  /**
   * Initial value read from the initial settings at construction; every inner settings object
   * returns this same value.
   */
  private final String myInitialInitialValue;
  /**
   * Runs once the base class has finished its post-introduce tasks.
   */
  private final Runnable myCallback;

  public JSParameterInplaceIntroducer(Editor editor, Project project, JSExpression[] occurrences,
                                      JSBaseIntroduceHandler<JSElement, JSIntroduceParameterSettings, ? extends JSBaseIntroduceDialog> handler,
                                      JSBaseIntroduceHandler.BaseIntroduceContext<JSIntroduceParameterSettings> context, Runnable callback) {
    super(project, editor, context.expressionDescriptor.first, occurrences, JavaScriptFileType.INSTANCE, handler, context);
    myCallback = callback;
    myInitialInitialValue = myInitialSettings.getInitialValue();
  }

  @Override
  protected JSIntroduceParameterSettings getInplaceIntroduceSettings(String name) {
    // Builds a new settings object per call; only the name is fixed, and the optional and JSDoc
    // flags are read from the project when queried.
    return new JSInplaceIntroduceParameterSettings(name);
  }

  protected JComponent getComponent() {
    final JPanel panel = new JPanel();
    panel.setBorder(null);
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    // Both checkboxes start from the stored project flags, so a choice made in an earlier run is
    // shown again here.
    final JCheckBox addJsDoc = new JCheckBox(JavaScriptBundle.message("javascript.introduce.parameter.generate.jsdoc"));
    addJsDoc.setMnemonic(GENERATE_JSDOC_MNEMONIC);
    // Not focusable, so clicking the box leaves keyboard focus where it was.
    addJsDoc.setFocusable(false);
    addJsDoc.setSelected(JSIntroduceParameterHandler.isAddJSDoc(myProject));
    addJsDoc.addActionListener(e -> setAddJsDoc(addJsDoc.isSelected()));
    panel.add(addJsDoc);

    final JCheckBox optional = new JCheckBox(JavaScriptBundle.message("javascript.introduce.parameter.optional.parameter"));
    optional.setMnemonic(OPTIONAL_PARAMETER_MNEMONIC);
    optional.setFocusable(false);
    optional.setSelected(JSIntroduceParameterHandler.isGenerateOptional(myProject));
    optional.addActionListener(e -> setGenerateOptional(optional.isSelected()));
    panel.add(optional);

    return panel;
  }

  public void setGenerateOptional(boolean isOptional) {
    JSIntroduceParameterHandler.setGenerateOptional(myProject, isOptional);
    // Restarting rebuilds the template, whose settings read the flag just stored through
    // addOptionalParameter.
    restartInplaceIntroduceTemplate();
  }

  public void setAddJsDoc(boolean addJsDoc) {
    JSIntroduceParameterHandler.setAddJSDoc(myProject, addJsDoc);
    restartInplaceIntroduceTemplate();
  }

  @Override
  protected void deleteTemplateField(JSVariable psiField) {
    JSFunction fun = myInitialSettings.functionForIntroduceParameter();
    // If no target function is recorded yet, the field's enclosing function is used and stored, so
    // the inner settings, which pass this query to the initial settings, see it too; the assert
    // requires the field to lie inside a function.
    if (fun == null) {
      fun = PsiTreeUtil.getParentOfType(psiField, JSFunction.class);
      assert fun != null;
      myInitialSettings.setFunctionToIntroduceParameter(fun);
    }
    ((JSIntroduceParameterHandler)myIntroduceHandler).removeOptionalParameterInitializer();
    final PsiComment comment = JSDocumentationUtils.findDocComment(fun);
    if (comment instanceof JSDocComment) {
      // Collects the indices of @param tags whose name path equals the variable name; for tags
      // [@param a, @param x, @returns] and name x the set is {1}.
      Set<Integer> set = new HashSet<>();
      final String name = myInitialSettings.getVariableName();
      final JSDocTag[] tags = ((JSDocComment)comment).getTags();
      for (int i = 0; i < tags.length; i++) {
        final JSDocTag tag = tags[i];
        if (tag.is(JSDocBlockTags.PARAM) && StringUtil.equals(name, tag.getNamepathText())) {
          set.add(i);
        }
      }
      // Passes no new tags, only the indices gathered above.
      JSDocumentationUtils.createOrUpdateTagsInDocComment(fun, null, null, set);
    }
    super.deleteTemplateField(psiField);
    restoreRangesForSubexpression();
  }

  /**
   * Adds nothing, so no reference at the caret is collected.
   */
  protected void addReferenceAtCaret(Collection<? super PsiReference> refs) {
  }

  @Override
  protected void collectAdditionalElementsToRename(@NotNull final List<? super Pair<PsiElement, TextRange>> stringUsages) {
    super.collectAdditionalElementsToRename(stringUsages);
    // Parameter references inside the optional initializer are added with a range covering their
    // whole text, so renaming in the template also renames them.
    for (final JSReferenceExpression occurence: ((JSIntroduceParameterHandler) myIntroduceHandler).getParameterReferencesFromOptionalInitializer()) {
      stringUsages.add(Pair.create(occurence, new TextRange(0, occurence.getTextLength())));
    }
  }

  @Override
  protected void performPostIntroduceTasks() {
    super.performPostIntroduceTasks();
    // Runs only after the base class's post-introduce tasks.
    myCallback.run();
  }

  /**
   * Per-run settings: the name is fixed at creation, the two flags come from the project, and
   * function and type queries go to the initial settings.
   */
  private final class JSInplaceIntroduceParameterSettings implements JSIntroduceParameterSettings {
    private final String myName;

    private JSInplaceIntroduceParameterSettings(String name) {
      myName = name;
    }

    @Override
    public boolean addOptionalParameter() {
      // Read on every call, so a checkbox change counts from the next template restart.
      return JSIntroduceParameterHandler.isGenerateOptional(myProject);
    }

    @Override
    public boolean addJsDoc() {
      return JSIntroduceParameterHandler.isAddJSDoc(myProject);
    }

    @Override
    public String getInitialValue() {
      return myInitialInitialValue;
    }

    @Override
    public JSFunction functionForIntroduceParameter() {
      // Returns what deleteTemplateField may have stored in the initial settings.
      return ((JSIntroduceParameterSettings)myInitialSettings).functionForIntroduceParameter();
    }

    @Override
    public void setFunctionToIntroduceParameter(JSFunction function) {
      ((JSIntroduceParameterSettings)myInitialSettings).setFunctionToIntroduceParameter(function);
    }

    @Override
    public boolean isReplaceAllOccurrences() {
      // Uses whatever the enclosing introducer currently reports.
      return JSParameterInplaceIntroducer.this.isReplaceAllOccurrences();
    }

    @Override
    public String getVariableName() {
      return myName;
    }

    @Override
    public String getVariableType() {
      return ((JSIntroduceParameterSettings)myInitialSettings).getVariableType();
    }
  }
}
