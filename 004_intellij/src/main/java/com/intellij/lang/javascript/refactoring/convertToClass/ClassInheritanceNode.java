package com.intellij.lang.javascript.refactoring.convertToClass;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A constructor function that the refactoring turns into a class, as a node of the inheritance
 * tree that the conversion walks.
 */
public class ClassInheritanceNode {
  private final JSFunction myFunction;
  private final JSItemToClassDataProcessor myDataProcessor;
  private ClassInheritanceNode myParent;
  private final List<ClassInheritanceNode> myDescendants = new ArrayList<>();
  /**
   * Not final: findUsages replaces the list, and so does process with the usages the data
   * processor keeps.
   */
  private List<UsageInfo> myInfos = new ArrayList<>();
  private final MultiMap<PsiElement, String> myConflicts = MultiMap.createLinked();

  public ClassInheritanceNode(@NotNull JSFunction function) {
    myFunction = function;
    myDataProcessor = new JSItemToClassDataProcessor(function, null);
  }

  public @NotNull JSFunction getFunction() {
    return myFunction;
  }

  public @NotNull JSItemToClassDataProcessor getDataProcessor() {
    return myDataProcessor;
  }

  public @Nullable ClassInheritanceNode getParent() {
    return myParent;
  }

  public @NotNull List<ClassInheritanceNode> getDescendants() {
    return myDescendants;
  }

  /**
   * The references to the function in scope. A function held in a variable or assigned is found
   * through the variable or the definition, which its references resolve to.
   */
  public void findUsages(@NotNull SearchScope scope) {
    PsiElement parent = myFunction.getParent();
    PsiElement target = myFunction;
    // References resolve to the variable or the definition, so searching the function itself would
    // miss them.
    if (parent instanceof JSVariable) {
      target = parent;
    }
    else if (parent instanceof JSAssignmentExpression && ((JSAssignmentExpression)parent).getDefinitionExpression() != null) {
      target = ((JSAssignmentExpression)parent).getDefinitionExpression();
    }
    List<UsageInfo> infos = new ArrayList<>();
    for (PsiReference reference : ReferencesSearch.search(target, scope).findAll()) {
      infos.add(new UsageInfo(reference));
    }
    // Replaces any earlier usages rather than adding to them.
    myInfos = infos;
  }

  public UsageInfo @NotNull [] getInfos() {
    // Returns a copy, so callers can't change the node's usages.
    return myInfos.toArray(UsageInfo.EMPTY_ARRAY);
  }

  /**
   * Sorts the usages into the declarations the conversion moves, then builds the tree: the base
   * function as parent (when processAncestors is set) and the functions inheriting from this one as
   * descendants. Each function is processed once.
   */
  public void process(@NotNull SearchScope scope, @Nullable ClassInheritanceNode parent, boolean processAncestors,
                      @NotNull Set<JSFunction> processed) {
    // The set is shared by the whole walk. It stops cycles and makes each function's conversion
    // data be built once.
    if (!processed.add(myFunction)) return;
    myParent = parent;
    // Usages found before the walk are kept. The search runs only when there are none.
    if (myInfos.isEmpty()) {
      findUsages(scope);
    }
    myInfos = myDataProcessor.processUsages(myInfos);

    InheritanceBuilder builder = myDataProcessor.getInheritanceBuilder();
    // Only non-duplicate unconverted usages become conflicts. Second declarations of a name are
    // not reported here.
    for (UsageInfo info : myDataProcessor.getConversionResults().getNotConvertedWithoutDuplicates()) {
      PsiElement element = info.getElement();
      if (element != null) {
        myConflicts.putValue(element, JavaScriptBundle.message("javascript.refactoring.function.to.es6.class.not.converted.conflict",
                                                                 element.getText()));
      }
    }
    // Several different ancestors found for one function can't all become its extends clause.
    if (builder.getAllAncestors().values().stream().distinct().count() > 1) {
      myConflicts.putValue(myFunction, JavaScriptBundle.message("javascript.refactoring.function.to.es6.class.several.bases.conflict",
                                                                  myFunction.getName()));
    }

    JSFunction ancestor = builder.getAncestor();
    if (processAncestors && ancestor != null && !processed.contains(ancestor)) {
      ClassInheritanceNode ancestorNode = new ClassInheritanceNode(ancestor);
      // The ancestor climbs further up, with no parent of its own and ancestor processing still
      // on.
      ancestorNode.process(scope, null, true, processed);
      // This function is already in processed, so the ancestor's own descendant loop skipped it.
      // It is linked in here instead.
      ancestorNode.myDescendants.add(this);
      myParent = ancestorNode;
    }
    for (JSFunction descendant : builder.getDescendants()) {
      if (processed.contains(descendant)) continue;
      ClassInheritanceNode node = new ClassInheritanceNode(descendant);
      // Descendants don't climb to ancestors, since their ancestor is this node.
      node.process(scope, this, false, processed);
      myDescendants.add(node);
    }
  }

  public @NotNull MultiMap<PsiElement, String> getConflicts() {
    return myConflicts;
  }

  /**
   * The elements with conflicts, in the order their conflicts were found.
   */
  public @NotNull List<PsiElement> getConflictShowOrder() {
    // The linked multimap keeps the insertion order, and the copy leaves the conflicts unchanged.
    return new ArrayList<>(myConflicts.keySet());
  }

  /**
   * Functions that inherit from this one call it as Base.call(this), which a class constructor
   * refuses, so they have to be converted with it.
   */
  public boolean hasInheritanceConflicts() {
    return !myDescendants.isEmpty();
  }

  /**
   * Node's util.inherits(Child, Base): a call of inherits, unqualified or on util or on
   * require("util").
   */
  public static boolean isNodeJSInheritsCall(@NotNull JSCallExpression call) {
    JSExpression methodExpression = call.getMethodExpression();
    if (!(methodExpression instanceof JSReferenceExpression) ||
        !"inherits".equals(((JSReferenceExpression)methodExpression).getReferenceName())) {
      return false;
    }
    JSExpression qualifier = ((JSReferenceExpression)methodExpression).getQualifier();
    // Any unqualified inherits(...) call counts, whatever it resolves to.
    if (qualifier == null) return true;
    if (qualifier instanceof JSReferenceExpression) return "util".equals(((JSReferenceExpression)qualifier).getReferenceName());
    if (qualifier instanceof JSCallExpression) {
      JSCallExpression require = (JSCallExpression)qualifier;
      JSExpression[] arguments = require.getArguments();
      return require.getMethodExpression() instanceof JSReferenceExpression &&
             "require".equals(((JSReferenceExpression)require.getMethodExpression()).getReferenceName()) &&
             arguments.length == 1 && arguments[0] instanceof JSLiteralExpression lit && "util".equals(lit.getStringValue());
    }
    return false;
  }
}
