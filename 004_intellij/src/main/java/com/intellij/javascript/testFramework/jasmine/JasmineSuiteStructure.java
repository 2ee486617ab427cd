/*
 * A Jasmine suite keeps its call, name expression, name and parent in AbstractJasmineElement, and
 * its own declaring function here. Its children live in one JasmineSuiteNode. Builders add
 * children through addChild, and every getter and name lookup reads from that node, so a suite
 * reports only the children added so far.
 */
package com.intellij.javascript.testFramework.jasmine;

import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunctionExpression;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A suite: `describe(...)` and its kin, with the suites and specs that its function declares. */
public class JasmineSuiteStructure extends AbstractJasmineElement {
  /**
   * May be null and is returned as passed, so callers of getSpecDefinitions must handle null.
   */
  private final JSFunctionExpression mySpecDefinitions;
  private final JasmineSuiteNode myNode = new JasmineSuiteNode();

  public JasmineSuiteStructure(@NotNull JSCallExpression callExpression, @Nullable JSFunctionExpression specDefinitions,
                               @NotNull JSExpression nameExpression, @NotNull String name, @Nullable JasmineSuiteStructure parent) {
    super(callExpression, nameExpression, name, parent);
    mySpecDefinitions = specDefinitions;
  }

  public @Nullable JSFunctionExpression getSpecDefinitions() {
    return mySpecDefinitions;
  }

  /**
   * Package-private, so only same-package builders reach the node directly.
   */
  @NotNull JasmineSuiteNode getNode() {
    return myNode;
  }

  /**
   * The child shows up in getSuites or getSpecs by its kind, and in getChildren.
   */
  void addChild(@NotNull AbstractJasmineElement child) {
    myNode.addChild(child);
  }

  public @NotNull List<JasmineSuiteStructure> getSuites() {
    return myNode.getChildSuites();
  }

  public @NotNull List<JasmineSpecStructure> getSpecs() {
    return myNode.getChildSpecs();
  }

  public @Nullable JasmineSuiteStructure findChildSuiteByName(@NotNull String name) {
    return myNode.findChildSuiteByName(name);
  }

  public @Nullable JasmineSpecStructure findChildSpecByName(@NotNull String name) {
    return myNode.findChildSpecByName(name);
  }

  @Override
  public boolean isSuite() {
    return true;
  }

  @Override
  public @NotNull List<AbstractJasmineElement> getChildren() {
    return myNode.getChildren();
  }
}
