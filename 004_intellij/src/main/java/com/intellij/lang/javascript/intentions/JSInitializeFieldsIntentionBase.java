/*
 * A base intention finds a method of a class and gathers the names it assigns on this that the
 * class does not yet declare. The subclass maps these names to named elements, and the chosen ones
 * go to doInvoke inside a write command. isAvailable and invoke each recompute the list from the
 * element under the caret. Subclasses supply the dialect test, the element collection, the texts
 * and the edit itself. They may add option controls whose values persist in the project's
 * properties. computeClassAnchor and addClassMember help place the new members.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.codeInspection.util.IntentionName;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSLanguageDialect;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSThisExpression;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The base of the intentions that declare fields of a class for what a method of it sets on this.
 * Offered on the method's name or parameters; with more than one field, a dialog asks which, with
 * the intention's own options below the list, which are kept between runs.
 */
public abstract class JSInitializeFieldsIntentionBase extends JavaScriptIntention {
  protected static final String TRUE = "true";
  protected static final String FALSE = "false";

  /**
   * Which fields are offered: ONLY_IMPLICIT, those set on this that the class does not declare.
   */
  protected enum ImplicitFields {
    ONLY_IMPLICIT
  }

  /**
   * A control of the dialog whose value is kept under its key.
   */
  protected interface OptionComponent {
    @NotNull String getKey();

    @NotNull String getValue();

    @NotNull String getDefaultValue();

    /**
     * Receives the kept value, or getDefaultValue() when none is kept, before the dialog is shown.
     */
    void init(String state);
  }

  /**
   * Used as the text when exactly one field is found; the family name is used otherwise.
   */
  protected abstract @NotNull @IntentionName String getSingleText();

  protected abstract String getDialogTitle();

  /**
   * Any result other than ONLY_IMPLICIT, null included, leaves the name set empty, so
   * collectNamedElements gets no names.
   */
  protected abstract ImplicitFields includeImplicitFields(PsiElement element);

  protected abstract boolean isPassingDialect(DialectOptionHolder holder);

  /**
   * Only JSNamedElement results are kept, and a repeated name keeps its first element.
   */
  protected abstract @NotNull List<? extends PsiElement> collectNamedElements(JSFunction function, Set<String> names);

  /**
   * Runs inside the write command started by invoke, with the fields the user kept.
   */
  protected abstract void doInvoke(Project project, JSFunction function, List<JSNamedElement> elements);

  /**
   * Only controls that also implement OptionComponent have their values loaded and kept; the
   * others are just shown.
   */
  protected JComponent @Nullable [] getOptionControls() {
    return null;
  }

  /**
   * On the method's name or in its parameter list.
   */
  protected boolean isPassingLocation(@NotNull PsiElement element, JSFunction method, JSParameterList parameterList) {
    // A method without a name identifier can still pass through its parameter list.
    PsiElement name = method.getNameIdentifier();
    return name != null && PsiTreeUtil.isAncestor(name, element, false) ||
           parameterList != null && PsiTreeUtil.isAncestor(parameterList, element, false);
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    if (!super.isAvailable(project, editor, element)) return false;
    JSFunction function = findMethod(element);
    if (function == null) return false;
    DialectOptionHolder holder = DialectDetector.dialectOfElement(function);
    // No known dialect, a dialect the subclass rejects, or a caret outside the name and parameters
    // each make the intention unavailable.
    if (holder == null || !isPassingDialect(holder) || !isPassingLocation(element, function, function.getParameterList())) return false;
    List<JSNamedElement> elements = findElements(function, element);
    if (elements.isEmpty()) return false;
    // A method setting this.x and this.y shows the family text; one setting only this.x shows the
    // single text.
    setText(elements.size() == 1 ? getSingleText() : getFamilyName());
    return true;
  }

  private static @Nullable JSFunction findMethod(@NotNull PsiElement element) {
    JSFunction function = PsiTreeUtil.getParentOfType(element, JSFunction.class, false);
    // Only a function whose direct parent is a class counts; for a caret inside a nested function,
    // the nearest function is the nested one and null is returned.
    return function != null && function.getParent() instanceof JSClass ? function : null;
  }

  /**
   * The fields to offer, one per name, in the order the method sets them.
   */
  private @NotNull List<JSNamedElement> findElements(@NotNull JSFunction function, @NotNull PsiElement element) {
    JSClass clazz = (JSClass)function.getParent();
    Set<String> names = new LinkedHashSet<>();
    if (includeImplicitFields(element) == ImplicitFields.ONLY_IMPLICIT) {
      for (JSDefinitionExpression definition : PsiTreeUtil.findChildrenOfType(function, JSDefinitionExpression.class)) {
        // Only writes qualified by this itself count: this.x = 1 gives x, while a.x = 1 and
        // this.a.x = 1 give nothing.
        if (definition.getExpression() instanceof JSReferenceExpression reference && reference.getQualifier() instanceof JSThisExpression) {
          String name = reference.getReferenceName();
          // Names the class already has as a field or function are dropped; the LinkedHashSet
          // keeps each name once in first-write order, so this.x = 1; this.y = 2; this.x = 3 gives
          // x, y.
          if (name != null && clazz.findFieldByName(name) == null && clazz.findFunctionByName(name) == null) {
            names.add(name);
          }
        }
      }
    }
    Map<String, JSNamedElement> elements = new LinkedHashMap<>();
    for (PsiElement named : collectNamedElements(function, names)) {
      if (named instanceof JSNamedElement) {
        // putIfAbsent keeps the first element per name, dropping repeats while keeping order.
        elements.putIfAbsent(((JSNamedElement)named).getName(), (JSNamedElement)named);
      }
    }
    return new ArrayList<>(elements.values());
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    JSFunction function = findMethod(element);
    if (function == null) return;
    List<JSNamedElement> elements = findElements(function, element);
    if (elements.isEmpty()) return;
    // The dialog appears only for two or more fields and never in unit test mode, where every
    // found field is used.
    if (elements.size() > 1 && !ApplicationManager.getApplication().isUnitTestMode()) {
      elements = chooseElements(project, elements);
      // A cancelled dialog gives null and unchecking every box gives an empty list; both end
      // without a change.
      if (elements == null || elements.isEmpty()) return;
    }
    List<JSNamedElement> chosen = elements;
    // The write command is opened here because startInWriteAction returns false, which keeps the
    // modal dialog outside any write action.
    WriteCommandAction.runWriteCommandAction(project, getFamilyName(), null, () -> doInvoke(project, function, chosen));
  }

  /**
   * One check box per field, all checked, and the option controls, set from their kept values;
   * the options are kept again on OK. Null when cancelled.
   */
  private @Nullable List<JSNamedElement> chooseElements(@NotNull Project project, @NotNull List<JSNamedElement> elements) {
    Map<JSNamedElement, JCheckBox> boxes = new LinkedHashMap<>();
    for (JSNamedElement element : elements) {
      boxes.put(element, new JCheckBox(element.getName(), true));
    }
    JComponent[] controls = getOptionControls();
    PropertiesComponent properties = PropertiesComponent.getInstance(project);
    if (controls != null) {
      for (JComponent control : controls) {
        if (control instanceof OptionComponent option) {
          // Each option is set from its project-level stored value, falling back to its default.
          option.init(properties.getValue(option.getKey(), option.getDefaultValue()));
        }
      }
    }
    DialogWrapper dialog = new DialogWrapper(project) {
      {
        setTitle(getDialogTitle());
        // init() builds the dialog and calls createCenterPanel, which reads the boxes and controls
        // already filled above, so both must exist before this runs.
        init();
      }

      @Override
      protected JComponent createCenterPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        boxes.values().forEach(panel::add);
        if (controls != null) {
          for (JComponent control : controls) {
            panel.add(control);
          }
        }
        return panel;
      }
    };
    // showAndGet is true only on OK; any other close returns null and leaves the stored options
    // untouched.
    if (!dialog.showAndGet()) return null;
    if (controls != null) {
      for (JComponent control : controls) {
        if (control instanceof OptionComponent option) {
          // Passing the default as the third argument removes the key when the value equals the
          // default, so only options differing from it stay stored.
          properties.setValue(option.getKey(), option.getValue(), option.getDefaultValue());
        }
      }
    }
    // The selected entries come back in the order the fields were found, since the map is a
    // LinkedHashMap.
    return boxes.entrySet().stream().filter(e -> e.getValue().isSelected()).map(Map.Entry::getKey).toList();
  }

  @Override
  public boolean startInWriteAction() {
    return false;
  }

  /**
   * Where the first new field goes: after the class's last field statement, else after its
   * opening brace.
   */
  protected static PsiElement computeClassAnchor(@NotNull JSFunction function) {
    JSClass clazz = (JSClass)function.getParent();
    PsiElement anchor = null;
    for (JSElement member : clazz.getMembers()) {
      // The loop keeps overwriting, so the last field statement in member order wins.
      if (member instanceof JSVarStatement) anchor = member;
    }
    if (anchor != null) return anchor;
    ASTNode brace = clazz.getNode().findChildByType(JSTokenTypes.LBRACE);
    // Null when the class has neither a field statement nor a left brace.
    return brace == null ? null : brace.getPsi();
  }

  /**
   * Adds the class member of text in dialect after anchor; returns the member as added.
   */
  protected static PsiElement addClassMember(@NotNull Project project, @NotNull PsiElement anchor, JSLanguageDialect dialect,
                                             @NotNull String text) {
    // The member is parsed from text for the dialect and added as a sibling after anchor, so
    // anchor must have a parent, as the brace or field statement from computeClassAnchor does.
    ASTNode member = JSChangeUtil.createClassMemberFromText(project, text, dialect);
    // addAfter returns the element actually placed in the tree, so further edits should use the
    // returned value rather than the parsed one.
    return anchor.getParent().addAfter(member.getPsi(), anchor);
  }
}
