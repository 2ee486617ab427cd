/*
 * Shared base for inspections that convert var declarations to let or const. It supplies the
 * statement eligibility check, which excludes exported and declared statements, and a
 * highlight-level gate. It also provides an options pane for the conservative flag. Scope analysis
 * comes in three parts: getScopeInformation walks ancestors to find the nearest block-like parent
 * and scope owner, getBlockScope finds a single element's block, and findDuplicates collects
 * same-named variables in a scope and decides whether any let or const one would collide, by
 * block, with var ones.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.codeInspection.options.OptPane;
import com.intellij.codeInspection.options.OptRegularComponent;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.inspections.JSInspection;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSEmbeddedContent;
import com.intellij.lang.javascript.psi.JSForInStatement;
import com.intellij.lang.javascript.psi.JSIfStatement;
import com.intellij.lang.javascript.psi.JSLoopStatement;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSSwitchStatement;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.JSVariableDeclaringScope;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.util.JSTreeUtil;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

public abstract class ES6ConvertVarToLetConstInspectionBase extends JSInspection {

  protected static boolean isAvailableForStatement(@NotNull JSVarStatement node) {
    JSAttributeList attributeList = node.getAttributeList();
    if (attributeList == null) {
      return true;
    }
    //do not suggest for exported or declared statements
    if (attributeList.hasModifier(JSAttributeList.ModifierType.EXPORT)) return false;
    if (attributeList.hasModifier(JSAttributeList.ModifierType.DECLARE)) return false;
    return true;
  }

  /**
   * In unit test mode, myEmulateDoNotShow forces true; otherwise the result is whether the
   * inspection's profile level at node is the information level.
   */
  protected boolean checkHighlightLevel(@NotNull JSVarStatement node) {
    if (myEmulateDoNotShow && ApplicationManager.getApplication().isUnitTestMode()) {
      return true;
    }
    return InspectionProjectProfileManager.isInformationLevel(getShortName(), node);
  }

  /**
   * Defaults to true outside unit tests and false inside them; the "myConservativeOption" string
   * in getOptionsPane must match this field name, because the checkbox is bound to it by name.
   */
  public boolean myConservativeOption = !ApplicationManager.getApplication().isUnitTestMode();

  @Override
  public @NotNull OptPane getOptionsPane() {
    return OptPane.pane(
      OptPane.checkbox("myConservativeOption",
               JavaScriptBundle.message("js.convert.var.to.let.or.const.inspection.conservative.option"),
               new OptRegularComponent[0])
        .description(JavaScriptBundle.message("js.convert.var.to.let.or.const.inspection.conservative.option.description"))
    );
  }

  @TestOnly
  public boolean myEmulateBatch = false;

  @TestOnly
  public boolean myEmulateDoNotShow = false;;

  /**
   * An element counts only if its class is a JSStatement and is assignable to one of
   * ourBlockLikeTypes, so subclasses and implementations of those types also count.
   */
  private static boolean isBlockLike(@NotNull PsiElement element) {
    Class<? extends PsiElement> aClass = element.getClass();
    if (!JSStatement.class.isAssignableFrom(aClass)) return false;
    for (Class<?> ourBlockLikeType : ourBlockLikeTypes) {
      if (ourBlockLikeType.isAssignableFrom(aClass)) return true;
    }
    return false;
  }

  /**
   * Filled once by the static initializer below and only read afterwards.
   */
  private static final Set<Class<?>> ourBlockLikeTypes = new HashSet<>();

  static {
    Collections.addAll(ourBlockLikeTypes, JSBlockStatement.class, JSIfStatement.class, JSForInStatement.class, JSLoopStatement.class, JSSwitchStatement.class);
  }

  /**
   * Results of getScopeInformation. topLevel is set when the walk reached a PsiFile or
   * JSEmbeddedContent, and isEmbedded tells which of the two; wrappingBlockParent falls back to
   * blockParent.
   */
  static class ScopeInfo {
    boolean isEmbedded;

    boolean topLevel = false;

    PsiElement blockParent = null;
    PsiElement wrappingBlockParent = null;
    JSNamedElement functionParent = null;
  }

  /**
   * Walks up from element until both a scope owner and a block-like ancestor are known, or until
   * the top is reached. A scope owner is never taken as blockParent. A later scope owner replaces
   * functionParent while blockParent is still unset.
   */
  static ScopeInfo getScopeInformation(PsiElement element) {
    ScopeInfo info = new ScopeInfo();
    PsiElement parent = element.getParent();
    while (parent != null && (info.functionParent == null || info.blockParent == null)) {
      if (JSUtils.isScopeOwner(parent)) {
        info.functionParent = (JSNamedElement)parent;
      }
      else if (info.blockParent == null && isBlockLike(parent)) {
        // A block-like ancestor with a var declaration becomes wrappingBlockParent. If element
        // lies inside that declaration, the construct is not its block, and the walk moves past it
        // without reaching the top-level check.
        if (info.wrappingBlockParent == null && parent instanceof JSVariableDeclaringScope) {
          PsiElement varDecl = ((JSVariableDeclaringScope)parent).getVarDeclaration();
          if (varDecl != null) {
            info.wrappingBlockParent = parent;
            if (PsiTreeUtil.isAncestor(varDecl, element, false)) {
              parent = parent.getParent();
              continue;
            }
          }
        }
        info.blockParent = parent;
      }
      // The assignment runs only when parent is not a PsiFile, so isEmbedded ends true only for a
      // stop at JSEmbeddedContent and stays false at a file.
      if (parent instanceof PsiFile || (info.isEmbedded = parent instanceof JSEmbeddedContent)) {
        info.topLevel = true;
        break;
      }
      parent = parent.getParent();
    }
    if (info.wrappingBlockParent == null) {
      info.wrappingBlockParent = info.blockParent;
    }
    return info;
  }

  /**
   * Gathers elements named like variable from the scope's root usages and every block's usages,
   * and keeps JSVariables inside variableScopeElement other than variable itself. A duplicate
   * whose parent has no var keyword counts as let or const; the rest, including those with a null
   * parent, count as var. The Boolean is false only when a let or const duplicate conflicts.
   */
  static Pair<List<JSVariable>, Boolean> findDuplicates(@NotNull JSVariable variable, @NotNull PsiElement variableScopeElement, @Nullable PsiElement variableBlockScope) {
    List<JSVariable> varDuplicates = new ArrayList<>();
    List<JSVariable> letConstDuplicates = new ArrayList<>();
    Ref<Boolean> success = new Ref<>(true);

    final JSTreeUtil.JSScopeNamesUsages usages = JSTreeUtil.getScopeNamesUsages((CompositeElement)variableScopeElement.getNode());
    Stream.concat(Stream.of(usages.rootUsages.get(variable.getName())),
                  usages.blockUsages.values().stream().map(it -> it.get(variable.getName())))
      .flatMap(it -> it != null ? it.getElements().stream() : Stream.empty())
      .forEach(compositeElement -> {
        final PsiElement element = compositeElement.getPsi();
        PsiElement duplicate = element;
        if (!PsiTreeUtil.isAncestor(variableScopeElement, duplicate, false)) {
          return;
        }
        if (duplicate instanceof JSVariable && duplicate != variable) {
          if (duplicate.getParent() != null
              && duplicate.getParent().getNode().findChildByType(JSTokenTypes.VAR_KEYWORD) == null) { // Let or const usage
            letConstDuplicates.add((JSVariable) duplicate);
          }
          else {
            varDuplicates.add((JSVariable)duplicate); // Assume implicit 'var'
          }
        }
      });
    // The block set holds variable's own block (or the scope when there is none) plus each var
    // duplicate's block. A let or const duplicate conflicts if its block is one of these or is an
    // ancestor of one. For example, `let x` declared directly in the scope while `var x` sits in a
    // nested if block gives a block that contains the if, so success becomes false.
    if (!letConstDuplicates.isEmpty()) {
      boolean conflicting = false;
      Set<PsiElement> varDuplicatesBlocks = new HashSet<>();

      if (variableBlockScope == null) {
        varDuplicatesBlocks.add(variableScopeElement);
      } else {
        varDuplicatesBlocks.add(variableBlockScope);
      }

      for (JSVariable duplicate : varDuplicates) {
        varDuplicatesBlocks.add(getBlockScope(duplicate, variableScopeElement));
      }

      OUT :
      for(JSVariable duplicate: letConstDuplicates) {
        PsiElement declarationBlock = getBlockScope(duplicate, variableScopeElement);
        if (varDuplicatesBlocks.contains(declarationBlock)) {
          conflicting = true;
          break;
        } else {
          for (PsiElement block : varDuplicatesBlocks) {
            if (PsiTreeUtil.isAncestor(declarationBlock, block, false)) {
              conflicting = true;
              break OUT;
            }
          }
        }
      }
      success.set(!conflicting);
    }
    return Pair.create(varDuplicates, success.get());
  }

  // parent scope
  static PsiElement getBlockScope(PsiElement element, PsiElement stopElement){
    PsiElement parent = element.getParent();
    while (parent != null && !isBlockLike(parent) && parent != stopElement ) {
       parent = parent.getParent();
    }
    return parent;
  }
}
