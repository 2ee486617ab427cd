/*
 * Recognizes SystemJS configuration calls such as System.config({...}) or SystemJS.config({...})
 * during JavaScript indexing and decides which parts of them get stubs. Calls are detected in two
 * ways: shouldCreateStubForCallExpression checks raw AST nodes and checkIsSystemConfigCall checks
 * PSI, and both end in isSystemConfigReference. processCallExpression records a user string in the
 * indexing data of each such call. getMarkers tags an object-literal argument with KEY only if its
 * call's indexing data holds a user string under KEY, so that data must be recorded first.
 * Literals get stubs only if they are property values at most one object level below the config
 * argument.
 */
package com.intellij.lang.javascript.frameworks.systemjs;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.index.FrameworkIndexingHandler;
import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;
import com.intellij.lang.javascript.types.JSPropertyElementType;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SystemJSIndexingHandler extends FrameworkIndexingHandler {
  /**
   * Serves both as the marker returned for the config object and as the user-string key looked up
   * in a call's indexing data.
   */
  public static final String KEY = "System.config";
  public static final String SYSTEM_TEXT = "System";
  public static final String SYSTEM_JS_TEXT = "SystemJS";

  @NotNull
  @Override
  public List<String> getMarkers(@NotNull PsiElement element) {
    // A config object literal yields the single KEY marker, and every other element yields an
    // empty list.
    if (isObjectLiteralInSystemConfigCall(element)) {
      return Collections.singletonList(KEY);
    }
    return Collections.emptyList();
  }

  @Override
  public void processCallExpression(JSCallExpression callExpression, @NotNull JSElementIndexingData outData) {
    if (checkIsSystemConfigCall(callExpression)) {
      // The value is empty because the later check only tests whether the key is present.
      putUserString(outData, "");
    }
    super.processCallExpression(callExpression, outData);
  }

  @Override
  public boolean shouldCreateStubForCallExpression(@NotNull ASTNode node) {
    // On the raw tree, for System.config({...}) the method reference's first child is the
    // qualifier System and its last child is the name config.
    ASTNode methodExpression = node.getFirstChildNode();
    if (methodExpression.getElementType() != JSElementTypes.REFERENCE_EXPRESSION) return false;
    ASTNode referencedNameElement = methodExpression.getLastChildNode();
    ASTNode qualifier = methodExpression.getFirstChildNode();
    if (qualifier == null) return false;

    CharSequence qualifierText = qualifier.getChars();
    CharSequence refText = referencedNameElement.getChars();

    return isSystemConfigReference(refText, qualifierText);
  }

  public boolean hasSignificantValue(@NotNull JSLiteralExpression expression) {
    return shouldCreateStubForLiteral(expression.getNode());
  }

  // The literal is a property value either of the config object itself or of an object nested one level inside it
  @Override
  public boolean shouldCreateStubForLiteral(@NotNull ASTNode node) {
    final ASTNode objectLiteral = getLiteralParentNode(node);
    if (objectLiteral == null) return false;
    // Example: in System.config({baseURL: "/"}) the literal "/" is a property value of the object
    // passed directly as the argument, so it matches here.
    if (checkInSystemConfigArgumentList(objectLiteral.getTreeParent())) return true;
    // Example: in System.config({paths: {"a": "b"}}) the literal "b" is one level deeper, so the
    // object holding it must itself sit in an object that is the argument; a literal two objects
    // deep gets no stub.
    final ASTNode grandObjectLiteral = getLiteralParentNode(objectLiteral);
    return grandObjectLiteral != null && checkInSystemConfigArgumentList(grandObjectLiteral.getTreeParent());
  }

  @Nullable
  protected String getJSElementIndexingDataUserStringKey() {
    return KEY;
  }

  private static boolean isObjectLiteralInSystemConfigCall(PsiElement elementToIndex) {
    if (!(elementToIndex instanceof JSObjectLiteralExpression)) {
      return false;
    }

    // The object may sit under an argument list, which is skipped, or directly under the call.
    PsiElement parent = elementToIndex.getParent();

    if (parent instanceof JSArgumentList) {
      parent = parent.getParent();
    }

    if (parent instanceof JSCallExpression) {
      // Depends on processCallExpression having already stored KEY in this call's indexing data;
      // without that entry the config object gets no marker.
      if (checkIndexedDataInCallExpression((JSCallExpression)parent)) return true;
    }
    else {
      return false;
    }

    return false;
  }

  private static boolean checkIndexedDataInCallExpression(JSCallExpression call) {
    final JSElementIndexingData data = call.getIndexingData();
    if (data != null) {
      Map<String, String> strings = data.getUserStrings();
      if (strings != null && strings.containsKey(KEY)) {
        return true;
      }
    }
    return false;
  }

  private static boolean checkIsSystemConfigCall(@NotNull JSCallExpression call) {
    JSExpression expression = call.getMethodExpression();
    if (expression instanceof JSReferenceExpression) {
      JSExpression qualifier = ((JSReferenceExpression)expression).getQualifier();
      // The qualifier must be a bare one-part reference, so a.System.config(...) is not treated as
      // a config call.
      if (qualifier instanceof JSReferenceExpression && ((JSReferenceExpression)qualifier).getQualifier() == null) {
        String text = ((JSReferenceExpression)expression).getReferenceName();
        String qualifierText = ((JSReferenceExpression)qualifier).getReferenceName();
        return isSystemConfigReference(text, qualifierText);
      }
    }

    return false;
  }

  @Nullable
  private static ASTNode getLiteralParentNode(ASTNode node) {
    ASTNode parent = node.getTreeParent();
    // Climbs from a literal through its property node to the object literal holding it, and
    // returns null if either step has another element type.
    if (parent == null ||
        !(parent.getElementType() instanceof JSPropertyElementType)) {
      return null;
    }
    parent = parent.getTreeParent();
    return parent != null && parent.getElementType() == JSElementTypes.OBJECT_LITERAL_EXPRESSION ? parent : null;
  }

  private static boolean isSystemConfigReference(@Nullable CharSequence refText, @Nullable CharSequence qualifierText) {
    // The name must be exactly "config", while the qualifier matches System or SystemJS in any
    // letter case, e.g. system.config or SYSTEMJS.config.
    return StringUtil.equals("config", refText)
           && (StringUtil.equalsIgnoreCase(SYSTEM_TEXT, qualifierText) ||
               StringUtil.equalsIgnoreCase(SYSTEM_JS_TEXT, qualifierText));
  }

  private boolean checkInSystemConfigArgumentList(@Nullable ASTNode parent) {
    // Accepts only an argument list whose parent call passes the same AST check used to decide
    // call stubs.
    if (parent != null && parent.getElementType() == JSElementTypes.ARGUMENT_LIST) {
      ASTNode grandParent = parent.getTreeParent();
      return grandParent != null &&
             grandParent.getElementType() == JSElementTypes.CALL_EXPRESSION &&
             shouldCreateStubForCallExpression(grandParent);
    }
    return false;
  }
}
