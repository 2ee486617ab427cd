// Stand-in for the JavaScript language core: lets framework support add index keys for stubs. The
// handlers are the extensions registered under the language core's extension point.
package com.intellij.lang.javascript.index;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.stubs.JSClassStub;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElementStructure;
import com.intellij.lang.javascript.psi.stubs.impl.JSFileCachedData;
import com.intellij.psi.stubs.IndexSink;
import launcher.Host;

import java.util.List;

public abstract class FrameworkIndexingHandler {
  public static final String EP_NAME = "JavaScript.frameworkIndexingHandler";

  public static List<FrameworkIndexingHandler> getIndexingHandlers() {
    return Host.INSTANCE.extensionInstances(EP_NAME).stream()
      .filter(FrameworkIndexingHandler.class::isInstance).map(FrameworkIndexingHandler.class::cast).toList();
  }

  /** The handlers that may add to the stubs of this node: all registered ones. */
  public static List<FrameworkIndexingHandler> getExtensions(ASTNode node) {
    return getIndexingHandlers();
  }

  /** Adds what the framework finds in a JavaScript file to the data that the file's stub keeps. */
  public void processFile(JSFile file, JSFileCachedData data) {
  }

  public void indexClassStub(JSClassStub<?> stub, IndexSink sink) {
  }

  /** Indexes an implicit element in the framework's own way; true when the usual keys are not wanted. */
  public boolean indexImplicitElement(JSImplicitElementStructure element, IndexSink sink) {
    return false;
  }

  public boolean shouldCreateStubForLiteral(ASTNode node) {
    return false;
  }

  public boolean shouldCreateStubForCallExpression(ASTNode node) {
    return false;
  }

  public boolean shouldCreateStubForArrayLiteral(ASTNode node) {
    return false;
  }

  /** The handlers that may add to the indexing data of this element: all registered ones. */
  public static List<FrameworkIndexingHandler> getExtensions(com.intellij.psi.PsiElement element) {
    return getIndexingHandlers();
  }

  /** Adds to or replaces the indexing data of a class; [data] is null while no handler gave any. */
  public com.intellij.lang.javascript.psi.stubs.JSElementIndexingData processClass(
    com.intellij.lang.javascript.psi.ecmal4.JSClass jsClass, com.intellij.lang.javascript.psi.stubs.JSElementIndexingData data) {
    return data;
  }

  public com.intellij.lang.javascript.psi.stubs.JSElementIndexingData processDecorator(
    com.intellij.lang.javascript.psi.ecma6.ES6Decorator decorator, com.intellij.lang.javascript.psi.stubs.JSElementIndexingData data) {
    return data;
  }

  /** Adds what the framework finds in a property named [name] to [outData]; false stops the generic property pass. */
  public boolean processProperty(String name, com.intellij.lang.javascript.psi.JSProperty property,
                                 com.intellij.lang.javascript.psi.stubs.JSElementIndexingData outData) {
    return true;
  }

  /** Adds to or replaces the indexing data of any property; [data] is null while no handler gave any. */
  public com.intellij.lang.javascript.psi.stubs.JSElementIndexingData processAnyProperty(
    com.intellij.lang.javascript.psi.JSProperty property, com.intellij.lang.javascript.psi.stubs.JSElementIndexingData data) {
    return data;
  }

  public com.intellij.lang.javascript.psi.stubs.JSElementIndexingData processJSDocComment(
    com.intellij.lang.javascript.psi.jsdoc.JSDocComment comment, com.intellij.lang.javascript.psi.stubs.JSElementIndexingData data) {
    return data;
  }

  /** Whether framework handlers may index [element]: only while some handler is registered. */
  public static boolean allowsHandlers(com.intellij.psi.PsiElement element) {
    return !getIndexingHandlers().isEmpty();
  }

  /** Adds what the framework finds in a call or new expression to [outData]. */
  public void processCallExpression(com.intellij.lang.javascript.psi.JSCallLikeExpression callExpression,
                                    com.intellij.lang.javascript.psi.stubs.JSElementIndexingData outData) {
    if (callExpression instanceof com.intellij.lang.javascript.psi.JSCallExpression call) processCallExpression(call, outData);
  }

  /** Adds what the framework finds in a call expression to [outData]. */
  public void processCallExpression(com.intellij.lang.javascript.psi.JSCallExpression callExpression,
                                    com.intellij.lang.javascript.psi.stubs.JSElementIndexingData outData) {
  }

  /** The markers under which [element] is indexed for the framework; none by default. */
  public List<String> getMarkers(com.intellij.psi.PsiElement element) {
    return List.of();
  }

  /** The key under which the handler stores its user string in indexing data; none by default. */
  protected String getJSElementIndexingDataUserStringKey() {
    return null;
  }

  /** Stores [value] in [data] under the handler's user-string key. */
  protected void putUserString(com.intellij.lang.javascript.psi.stubs.JSElementIndexingData data, String value) {
    data.getUserStrings().put(getJSElementIndexingDataUserStringKey(), value);
  }

  /** The type text of a JSDoc tag on [element] as the framework reads it; as written, unless a handler changes it. */
  public String adjustTypeFromJSDoc(com.intellij.psi.PsiElement element, com.intellij.lang.javascript.psi.jsdoc.JSDocComment comment, String type) {
    return type;
  }
}
