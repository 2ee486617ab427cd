/*
 * Holds the child suites and specs of one node, both grouped by type and in insertion order, and
 * finds a child by name. addChild collects children while the tree is built. postProcess then
 * fills the name map for this node and for every descendant suite. Lookups depend on that map:
 * they try the exact name first and then fall back to the name patterns of children whose pattern
 * is not simply their own literal name.
 */
package com.intellij.javascript.testFramework.jasmine;

import com.intellij.javascript.testFramework.util.JSTestNamePattern;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class JasmineSuiteNode {
  private final List<JasmineSuiteStructure> mySuiteChildren = new ArrayList<>();
  private final List<JasmineSpecStructure> mySpecChildren = new ArrayList<>();
  /**
   * Filled only by fillNameMap. When two children share a name, the later one overwrites the
   * earlier.
   */
  private final Map<String, AbstractJasmineElement> myChildByNameMap = new HashMap<>();
  private final List<AbstractJasmineElement> myChildren = new ArrayList<>();
  /**
   * Built lazily from myChildByNameMap on the first lookup and never reset, so it reflects the map
   * as it stood at that moment.
   */
  private List<AbstractJasmineElement> myChildrenWithNonLiteralNamePattern;

  void addChild(@NotNull AbstractJasmineElement child) {
    if (child instanceof JasmineSuiteStructure) {
      mySuiteChildren.add((JasmineSuiteStructure)child);
    }
    else if (child instanceof JasmineSpecStructure){
      mySpecChildren.add((JasmineSpecStructure)child);
    }
    else {
      // Only suites and specs are allowed; any other type fails immediately.
      throw new IllegalStateException("Unknown type: " + child.getClass());
    }
    myChildren.add(child);
  }

  @Nullable
  public JasmineSuiteStructure findChildSuiteByName(@NotNull String childSuiteName) {
    // Returns null when the name resolves to a spec, without searching further for a suite that
    // might also match.
    return ObjectUtils.tryCast(findChild(childSuiteName), JasmineSuiteStructure.class);
  }

  public JasmineSpecStructure findChildSpecByName(@NotNull String childSpecName) {
    // Returns null when nothing matches or when the matched child is a suite.
    return ObjectUtils.tryCast(findChild(childSpecName), JasmineSpecStructure.class);
  }

  @Nullable
  private AbstractJasmineElement findChild(@NotNull String childName) {
    AbstractJasmineElement element = myChildByNameMap.get(childName);
    if (element != null) {
      return element;
    }
    // Fallback for children whose name pattern may match strings other than their own literal
    // name; the first match in map iteration order wins.
    for (AbstractJasmineElement value : getChildrenWithNonLiteralNamePattern()) {
      if (value.getNamePattern().matches(childName)) {
        return value;
      }
    }
    return null;
  }

  @NotNull
  private List<AbstractJasmineElement> getChildrenWithNonLiteralNamePattern() {
    List<AbstractJasmineElement> children = myChildrenWithNonLiteralNamePattern;
    if (children == null) {
      // A child is kept unless its pattern is a single literal equal to its own name, because such
      // a child is already found by the exact map lookup.
      children = ContainerUtil.filter(myChildByNameMap.values(), it -> {
        JSTestNamePattern.Literal singleLiteralRange = it.getNamePattern().getSingleLiteralRange();
        return singleLiteralRange == null ||
               !singleLiteralRange.getLiteral().equals(it.getName());
      });
      myChildrenWithNonLiteralNamePattern = children;
    }
    return children;
  }

  @NotNull
  public List<JasmineSpecStructure> getChildSpecs() {
    return mySpecChildren;
  }

  @NotNull
  public List<JasmineSuiteStructure> getChildSuites() {
    return mySuiteChildren;
  }

  @NotNull
  public List<AbstractJasmineElement> getChildren() {
    return myChildren;
  }

  void fillNameMap() {
    for (AbstractJasmineElement jasmineElement : myChildren) {
      myChildByNameMap.put(jasmineElement.getName(), jasmineElement);
    }
  }

  void postProcess() {
    fillNameMap();
    // Descendant suites fill their own maps through the recursive walk, and no spec consumer is
    // passed because specs hold no map.
    iterateChildrenRecursively(jasmineSuiteStructure -> jasmineSuiteStructure.getNode().fillNameMap(), null);
  }

  /**
   * Walks in post-order: each child suite's subtree is visited first, then the consumers run on
   * this node's suites and then on its specs. Every descendant therefore reaches a consumer, with
   * the deepest levels first.
   */
  public void iterateChildrenRecursively(@Nullable Consumer<JasmineSuiteStructure> suiteConsumer,
                                         @Nullable Consumer<JasmineSpecStructure> specConsumer) {
    for (JasmineSuiteStructure suite : mySuiteChildren) {
      suite.getNode().iterateChildrenRecursively(suiteConsumer, specConsumer);
    }
    if (suiteConsumer != null) {
      mySuiteChildren.forEach(suiteConsumer);
    }
    if (specConsumer != null) {
      mySpecChildren.forEach(specConsumer);
    }
  }
}
