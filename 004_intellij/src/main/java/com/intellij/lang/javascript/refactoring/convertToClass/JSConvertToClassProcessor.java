/*
 * Converts a JavaScript function, and optionally related functions in its inheritance tree, into
 * class declarations as a refactoring. findUsages collects usages from the root
 * ClassInheritanceNode. preprocessUsages then processes the tree, lets the user pick nodes,
 * narrows the usages to those nodes and gathers their conflicts in a fixed display order.
 * performRefactoring converts each picked node and puts the generated class in place of its
 * function, and execute afterwards lists the usages that were not converted. mySelectedNodes is
 * set during preprocessing and read by the usage view descriptor, the preview and the conversion,
 * so it must be filled before any of them run.
 */
package com.intellij.lang.javascript.refactoring.convertToClass;

import com.intellij.find.findUsages.PsiElement2UsageTargetAdapter;
import com.intellij.icons.AllIcons;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.presentable.JSFormatUtil;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSCommaExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.BaseRefactoringProcessor;
import com.intellij.refactoring.ui.ConflictsDialog;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.scale.JBUIScale;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;
import com.intellij.usages.Usage;
import com.intellij.usages.UsageInfo2UsageAdapter;
import com.intellij.usages.UsageTarget;
import com.intellij.usages.UsageView;
import com.intellij.usages.UsageViewManager;
import com.intellij.usages.UsageViewPresentation;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;
import com.intellij.util.ui.StartupUiUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSConvertToClassProcessor extends BaseRefactoringProcessor {
  public static final String DEFINE_PROPERTY = "defineProperty";
  public static final String DEFINE_PROPERTIES = "defineProperties";
  public static final String CREATE = "create";
  public static final String SET_PROTOTYPE = "setPrototypeOf";

  /**
   * All four Object method names above in one set, for membership checks.
   */
  public static final Set<String> OBJECT_METHODS = Set.of(DEFINE_PROPERTIES, DEFINE_PROPERTY, CREATE, SET_PROTOTYPE);
  private final ClassInheritanceNode myRoot;
  /**
   * Nodes chosen for conversion; null until selectNodes runs inside preprocessUsages.
   */
  private ClassInheritanceNode[] mySelectedNodes;
  /**
   * Set only through generateTheWholeTree and read only in unit test mode, where it is the only
   * way to get nodes beyond the root selected.
   */
  private boolean myGenerateTheWholeTree;
  /**
   * Index of each conflicting element in the order the sorted nodes report them, so the conflicts
   * dialog can list descriptions in that order rather than in hash order.
   */
  private final Map<PsiElement, Integer> myConflictsOrder;
  /**
   * This and myReplaced are filled by performRefactoring and stay null until then; execute shows
   * the result view only when both are set.
   */
  private List<UsageInfo> myNotConvertedUsages;
  private List<PsiElement> myReplaced;


  public JSConvertToClassProcessor(@NotNull Project project,
                                   @Nullable Runnable prepareSuccessfulCallback,
                                   @NotNull JSFunction function) {
    super(project, prepareSuccessfulCallback);
    myRoot = new ClassInheritanceNode(function);
    myConflictsOrder = new HashMap<>();
  }

  @Override
  protected @NotNull UsageViewDescriptor createUsageViewDescriptor(UsageInfo @NotNull [] usageInfos) {
    return new JSConvertToClassUsageViewDescriptor(mySelectedNodes);
  }

  @Override
  protected UsageInfo @NotNull [] findUsages() {
    myRoot.findUsages(myRefactoringScope);
    return myRoot.getInfos();
  }

  @Override
  protected boolean preprocessUsages(@NotNull Ref<UsageInfo []> refUsages) {
    MultiMap<PsiElement,String> conflicts = new MultiMap<>();
    // The tree is processed before selectNodes, which reads the root's parent, descendants and
    // inheritance conflicts.
    myRoot.process(myRefactoringScope, null, true, new HashSet<>());
    if (!selectNodes(refUsages)) {
      return false;
    }

    // conflicts are not collected in unit test mode
    if (!ApplicationManager.getApplication().isUnitTestMode()) {
      // Sorting by qualified name fixes the numbering: with nodes B and A, A's elements get 0, 1,
      // … and B's follow; an element reported twice keeps its later index because put overwrites.
      Arrays.sort(mySelectedNodes, Comparator.comparing(o -> o.getFunction().getQualifiedName()));
      for (ClassInheritanceNode node : mySelectedNodes) {
        conflicts.putAllValues(node.getConflicts());
        for (PsiElement element : node.getConflictShowOrder()) {
          myConflictsOrder.put(element, myConflictsOrder.size());
        }
      }
    }

    // In unit test mode the map stays empty, so no conflicts are reported.
    return showConflicts(conflicts, refUsages.get());
  }

  @Override
  protected @NotNull ConflictsDialog createConflictsDialog(@NotNull MultiMap<PsiElement, String> conflicts, UsageInfo @Nullable [] usages){
    // The dialog's continue action runs execute on the same usages; with null usages it gets no
    // action.
    return new ConflictsDialog(myProject, conflicts, usages == null ? null : () -> execute(usages), false, true) {
      @Override
      protected void init() {
        // Maps each description text back to its element; if two elements share a text, the last
        // one iterated wins.
        Map<String, PsiElement> map = new HashMap<>();
        for (Map.Entry<PsiElement, Collection<String>> entry : myElementConflictDescription.entrySet()) {
          for (String s : entry.getValue()) {
            map.put(s, entry.getKey());
          }
        }
        // Descriptions with no known element, or an element missing from myConflictsOrder, sort as
        // 0 and so come first; sorting must happen before super.init builds the dialog content
        // from this array.
        Arrays.sort(myConflictDescriptions, Comparator.comparing(o -> {
          PsiElement key = map.get(o);
          return key == null ? 0 : myConflictsOrder.getOrDefault(key, 0);
        }));

        super.init();
      }
    };
  }

  private boolean selectNodes(@NotNull Ref<UsageInfo[]> refUsages) {
    // Returns before filterUsages, so in this test path refUsages is left as findUsages produced
    // it.
    if (ApplicationManager.getApplication().isUnitTestMode() && !myGenerateTheWholeTree) {
      mySelectedNodes = new ClassInheritanceNode[]{myRoot};
      return true;
    }
    // A lone function with no parent and no descendants needs no choice.
    if (myRoot.getParent() == null && myRoot.getDescendants().isEmpty()) {
      mySelectedNodes = new ClassInheritanceNode[]{myRoot};
    }
    else {
      SelectTargetsToConvertToClass selector = new SelectTargetsToConvertToClass(myRoot);
      // All nodes start checked when the root has inheritance conflicts.
      selector.setSelectAll(myRoot.hasInheritanceConflicts());
      selector.process();
      mySelectedNodes = selector.getCheckedNodes();
      // Null means the selection dialog was cancelled, which makes preprocessUsages return false
      // and stops the refactoring.
      if (mySelectedNodes == null) {
        return false;
      }
    }

    filterUsages(refUsages);
    return true;
  }

  /**
   * Replaces refUsages with the infos of the selected nodes, dropping those the node's conversion
   * reports as not converted and those whose enclosing source element contains one of its
   * inheritance assignments.
   */
  private void filterUsages(@NotNull Ref<UsageInfo[]> refUsages) {
    List<UsageInfo> filteredUsages = new ArrayList<>();
    for (ClassInheritanceNode node : mySelectedNodes) {
      Set<JSExpression> assignments = node.getDataProcessor().getInheritanceBuilder().getInheritanceAssignments();
      List<UsageInfo> notConvertedWithoutDuplicates = node.getDataProcessor().getConversionResults().getNotConvertedWithoutDuplicates();
      List<UsageInfo> list = ContainerUtil.filter(node.getInfos(),
                                                  info -> {
                                                      if (notConvertedWithoutDuplicates.contains(info)) {
                                                          return false;
                                                      }
                                                      JSSourceElement sourceElement = PsiTreeUtil.getParentOfType(info.getElement(), JSSourceElement.class);
                                                      // Usages outside any source element are always kept.
                                                      if (sourceElement == null) return true;
                                                      for (JSExpression assignment : assignments) {
                                                          // Passing false makes the check non-strict, so a
                                                          // source element that is itself the assignment also
                                                          // drops the usage.
                                                          if (PsiTreeUtil.isAncestor(sourceElement, assignment, false)) {
                                                              return false;
                                                          }
                                                      }
                                                      return true;
                                                  });
      filteredUsages.addAll(list);
    }

    refUsages.set(filteredUsages.toArray(UsageInfo.EMPTY_ARRAY));
  }

  @Override
  protected boolean isPreviewUsages(UsageInfo @NotNull [] usages) {
    return usages.length > 0;
  }

  @Override
  protected void customizeUsagesView(@NotNull UsageViewDescriptor viewDescriptor, @NotNull UsageView usageView) {
    super.customizeUsagesView(viewDescriptor, usageView);
    UsageViewPresentation presentation = usageView.getPresentation();
    presentation.setShowCancelButton(true);
    presentation.setTargetsNodeText(JavaScriptBundle.message("list.item.function.to.be.converted.to.class"));
    presentation.setCodeUsagesString(JavaScriptBundle.message("list.item.declarations.function.members.to.be.converted.to.class.members"));
    presentation.setToolwindowTitle(JavaScriptBundle.message("tab.title.convert.to.class"));
    presentation.setTabText(JavaScriptBundle.message("tab.title.refactoring.preview"));

    // The warning row puts the icon at its own size in the first column and gives the wrapping
    // text all remaining width through weightx 1.
    if (containsReflectionProperties()) {
      JPanel panel = new JPanel(new GridBagLayout());

      JTextArea area = new JTextArea(JavaScriptBundle.message("javascript.refactoring.function.to.es6.class.defineProperty.warning.text"));
      area.setFont(StartupUiUtil.getLabelFont());
      area.setLineWrap(true);
      area.setOpaque(false);

      JBLabel label = new JBLabel(AllIcons.General.BalloonWarning, SwingConstants.LEFT);

      GridBagConstraints gbc = new GridBagConstraints();
      gbc.ipadx = JBUIScale.scale(5);
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.gridx = 0;
      gbc.gridy = 0;
      panel.add(label, gbc);
      gbc.gridx++;
      gbc.weightx = 1.0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      panel.add(area, gbc);
      panel.setBackground(MessageType.WARNING.getPopupBackground());
      usageView.setAdditionalComponent(panel);
    }
  }

  /**
   * True when a statement around any reference usage of a selected node contains a call to
   * Object.defineProperty, Object.defineProperties or Object.create; Object.setPrototypeOf alone
   * does not trigger the warning.
   */
  private boolean containsReflectionProperties() {
    for (ClassInheritanceNode node : mySelectedNodes) {
      for (UsageInfo info : node.getInfos()) {
        PsiReference reference = info.getReference();
        if (reference instanceof JSReferenceExpression) {
          JSSourceElement sourceElement = PsiTreeUtil.getParentOfType((JSReferenceExpression)reference, JSSourceElement.class);
          if (sourceElement == null) continue;
          Collection<JSCallExpression> expressions = PsiTreeUtil.findChildrenOfType(sourceElement, JSCallExpression.class);
          for (JSCallExpression expression : expressions) {
            if (expression.getMethodExpression() != null && checkForObjectMethod(expression.getMethodExpression(), Set.of(DEFINE_PROPERTY, DEFINE_PROPERTIES, CREATE))) {
              return true;
            }
          }
        }
      }
    }
    return false;
  }

  @Override
  protected void performRefactoring(UsageInfo @NotNull [] usages) {
    // Both lists are rebuilt on each run, so results of a previous run are not reused.
    myReplaced = new ArrayList<>();
    myNotConvertedUsages = new ArrayList<>();

    for (ClassInheritanceNode node : mySelectedNodes) {
      JSItemToClassDataProcessor processor = node.getDataProcessor();
      JSItemToClassConvertor convertor = new JSItemToClassConvertor(processor);
      // Each node's convertor receives the elements of all usages, not just its own; usages
      // without an element are dropped.
      myNotConvertedUsages.addAll(convertor.process(ContainerUtil.mapNotNull(usages, u -> u.getElement())));
      myReplaced.add(replaceWithClassElement(convertor, node.getFunction()));
    }
    // Keeps only not-converted usages whose element still exists and is not one of the inserted
    // class elements.
    myNotConvertedUsages = ContainerUtil.filter(myNotConvertedUsages, u-> u.getElement() != null && !myReplaced.contains(u.getElement()));
  }

  @Override
  public void execute(UsageInfo @NotNull [] usages) {
    super.execute(usages);
    if (myNotConvertedUsages != null && myReplaced != null) {
      // Deferred with invokeLater so the result view opens after the refactoring command has
      // finished.
      ApplicationManager.getApplication().invokeLater(() -> showNotConverted(myNotConvertedUsages, myReplaced));
    }
  }

  /**
   * Takes effect only when called before preprocessUsages.
   */
  public void generateTheWholeTree() {
    myGenerateTheWholeTree = true;
  }

  /**
   * For a declaration like var A = function(){} or an assignment like A = function(){}, the class
   * is inserted before the enclosing statement and the declaration or assignment is removed;
   * otherwise, or when no enclosing statement exists, the function is replaced in place. Returns
   * the inserted class element.
   */
  private static PsiElement replaceWithClassElement(JSItemToClassConvertor convertor, JSFunction function) {
    PsiElement replace = null;
    if (function.getParent() instanceof JSVariable) {
      JSStatement statement = PsiTreeUtil.getParentOfType(function, JSStatement.class);
      if (statement != null) {
        replace = statement.getParent().addBefore(convertor.getClazz(), statement);
        JSVariable parent = (JSVariable)function.getParent();
        parent.delete();
      }
    }
    else if (function.getParent() instanceof JSAssignmentExpression) {
      JSStatement statement = PsiTreeUtil.getParentOfType(function, JSStatement.class);
      if (statement != null) {
        replace = statement.getParent().addBefore(convertor.getClazz(), statement);
        // The name is null here and the expression is an assignment, so removeExpression skips its
        // Object-call branch and simply removes the assignment.
        removeExpression(null, (JSAssignmentExpression)function.getParent());
      }
    }
    if (replace == null) {
      replace = JSChangeUtil.replaceElement(function, convertor.getClazz());
    }

    return replace;
  }

  private void showNotConverted(List<UsageInfo> list, Collection<PsiElement> replace) {
    // Nothing is shown when every usage was converted.
    if (list.isEmpty()) return;
    UsageViewPresentation presentation = new UsageViewPresentation();
    presentation.setShowCancelButton(false);
    presentation.setTargetsNodeText(JavaScriptBundle.message("list.item.function.converted.to.class"));
    presentation.setCodeUsagesString(JavaScriptBundle.message("list.item.declarations.that.were.not.converted"));
    presentation.setToolwindowTitle(JavaScriptBundle.message("tab.title.convert.to.class"));
    presentation.setTabText(JavaScriptBundle.message("tab.title.refactoring.result"));
    List<Usage> usages = ContainerUtil.map(list, info -> new UsageInfo2UsageAdapter(info));
    UsageViewManager.getInstance(myProject).showUsages(ContainerUtil.map2Array(replace, UsageTarget.class,
                                                                               item -> new PsiElement2UsageTargetAdapter(item)),
                                                       usages.toArray(Usage.EMPTY_ARRAY),
                                                       presentation);
  }

  /**
   * For Object.defineProperties(o, {...}) or Object.create(o, {...}) with a literal second
   * argument, only the named property is deleted, and the call stays while any property remains:
   * removing "a" from {a: …, b: …} leaves {b: …}. Otherwise the whole expression is removed.
   */
  public static void removeExpression(@Nullable String name, @NotNull JSExpression expression) {
    if (expression instanceof JSCallExpression && checkForObjectMethod(
      ((JSCallExpression)expression).getMethodExpression(), Set.of(DEFINE_PROPERTIES, CREATE))) {
      JSExpression[] arguments = ((JSCallExpression)expression).getArguments();
      if (arguments.length == 2 && arguments[1] instanceof JSObjectLiteralExpression) {
        JSProperty property = ((JSObjectLiteralExpression)arguments[1]).findProperty(name);
        if (property != null) {
          property.delete();
        }
        if (((JSObjectLiteralExpression)arguments[1]).getProperties().length != 0) {
          return;
        }
      }
    }

    if (expression.getParent() instanceof JSCommaExpression) {
      JSCommaExpression parent = (JSCommaExpression)expression.getParent();
      // In a, b removing a leaves b, and removing b leaves a.
      PsiElement other = parent.getLOperand() == expression ? parent.getROperand() : parent.getLOperand();
      parent.replace(other);
    }
    else if (expression.getParent() instanceof JSExpressionStatement) {
      // When the expression is a whole statement, the statement goes with it.
      expression.getParent().delete();
    }
    else {
      expression.getParent().deleteChildRange(expression, expression);
    }
  }

  /**
   * Climbs a qualified chain to its outermost reference: for a in a.b.c the result is a.b.c.
   * Returns null when the reference is not a PSI element or not a JSReferenceExpression, or when
   * the chain reaches a parent reference of another kind.
   */
  static PsiReference getTopReference(@NotNull PsiReference reference) {
    if (reference instanceof PsiElement) {
      PsiElement current = (PsiElement)reference;
      while (current instanceof JSReferenceExpression) {
        if (current.getParent() instanceof PsiReference) {
          current = current.getParent();
        }
        else {
          return (PsiReference)current;
        }
      }
    }
    return null;
  }

  static boolean checkForObjectMethod(@NotNull JSExpression methodExpression, @NotNull String name) {
    return checkForObjectMethod(methodExpression, Set.of(name));
  }
  /**
   * Matches only a qualified reference whose name is in the set and whose qualifier text is
   * exactly Object: Object.create matches, while a bare create or window.Object.create does not.
   */
  static boolean checkForObjectMethod(@NotNull JSExpression methodExpression, @NotNull Set<String> names) {
    return methodExpression instanceof JSReferenceExpression && names.contains(((JSReferenceExpression)methodExpression).getReferenceName()) &&
           ((JSReferenceExpression)methodExpression).getQualifier() != null &&
           "Object".equals(((JSReferenceExpression)methodExpression).getQualifier().getText());
  }

  @Override
  protected @NotNull String getCommandName() {
    // The command is named after the root function, whichever nodes were selected.
    return JavaScriptBundle.message("javascript.refactoring.function.to.es6.class.command",
                                    JSFormatUtil.formatMethod(myRoot.getFunction(), 1, 0));
  }
}
