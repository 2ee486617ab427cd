/*
 * Quick fix offered on an object literal that initializes a variable: it adds the literal's chosen
 * entries as members of one class named in the variable's type. getJSClasses turns the variable's
 * type into a list of candidate classes. The fix stores an index into that list together with the
 * class name. invoke rebuilds the list, checks that both still match, and then inserts each
 * selected entry into a writable copy of the class.
 */
package com.intellij.lang.javascript.highlighting;

import com.intellij.codeInsight.intention.PriorityAction;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.ecmascript6.TypeScriptMemberInfo;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeAlias;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.types.JSGenericTypeImpl;
import com.intellij.lang.javascript.psi.types.JSResolvableType;
import com.intellij.lang.javascript.psi.types.JSUnionOrIntersectionType;
import com.intellij.lang.javascript.validation.fixes.TypeScriptImplementMemberUtil;
import com.intellij.modcommand.ActionContext;
import com.intellij.modcommand.ModPsiUpdater;
import com.intellij.modcommand.Presentation;
import com.intellij.modcommand.PsiUpdateModCommandAction;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class JSAddTypeMembersByLiteralFix extends PsiUpdateModCommandAction<JSObjectLiteralExpression> {
  /**
   * These fields hold the names of the literal's entries to add, the expected class name, and the
   * class's position in the list from getJSClasses. invoke uses the name to confirm that this
   * position still points at the same class.
   */
  private final List<String> myNamesToAdd;
  private final String myClassName;
  private final int myClassIndex;

  /**
   * Splits a union or intersection into its parts and unwraps generic types to their base type. A
   * part is kept only if it resolves to exactly one named class that is not a type alias. For a
   * variable typed A | Alias where only A resolves to a class, the result is [A], so index 0 means
   * A.
   */
  static List<JSClass> getJSClasses(JSVariable varDeclaration) {
    final JSType jsType = JSTypeUtils.getValuableType(varDeclaration.getJSType(), varDeclaration);

    if (jsType == null) return List.of();

    List<JSType> types = jsType instanceof JSUnionOrIntersectionType ? ((JSUnionOrIntersectionType)jsType).getTypes() : List.of(jsType);

    return types.stream().map(type1 -> {
      if (type1 instanceof JSGenericTypeImpl) {
        type1 = ((JSGenericTypeImpl)type1).getType();
      }
      if (type1 instanceof JSResolvableType) {
        Collection<JSClass> clazzes = ((JSResolvableType)type1).resolveType().getDeclarationsOfType(JSClass.class);
        if (clazzes.size() == 1) {
          JSClass clazz = clazzes.iterator().next();
          if (clazz instanceof TypeScriptTypeAlias || clazz.getName() == null) {
            return null;
          }
          return clazz;
        }
      }
      return null;
    }).filter(Objects::nonNull).collect(Collectors.toList());
  }

  /**
   * classIndex must be a position in the list getJSClasses returns for this literal's variable,
   * not in the raw union members.
   */
  JSAddTypeMembersByLiteralFix(JSObjectLiteralExpression literal, List<String> namesToAdd, String className, int classIndex) {
    super(literal);
    myNamesToAdd = namesToAdd;
    myClassName = className;
    myClassIndex = classIndex;
  }

  @NotNull
  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  public String getFamilyName() {
    return JavaScriptBundle.message("js.add.members.to.type.desc");
  }

  @Override
  protected @Nullable Presentation getPresentation(@NotNull ActionContext context, @NotNull JSObjectLiteralExpression element) {
    // Names are quoted and comma-joined, so [x, y] shows as 'x', 'y' beside the class name, and
    // the fix is ranked with high priority.
    return Presentation.of(
      JavaScriptBundle.message("js.add.members.to.type", StringUtil.join(myNamesToAdd, name -> "'" + name + "'", ", "), myClassName)
    ).withPriority(PriorityAction.Priority.HIGH);
  }

  @Override
  protected void invoke(@NotNull ActionContext context, @NotNull JSObjectLiteralExpression initializerLiteral, @NotNull ModPsiUpdater updater) {
    final PsiElement parent = initializerLiteral.getParent();

    // The fix only works when the literal is directly a variable's initializer; otherwise nothing
    // changes.
    if (parent instanceof JSVariable) {
      final JSVariable jsVariable = (JSVariable)parent;
      List<JSClass> jsClasses = getJSClasses(jsVariable);

      // The type may have changed since the fix was built. An out-of-range index, or a different
      // class name at that index, makes the fix do nothing.
      if (myClassIndex >= jsClasses.size()) return;

      JSClass clazz = jsClasses.get(myClassIndex);

      if (!myClassName.equals(clazz.getName())) return;

      // Edits go to the writable copy the updater provides, not to the original class.
      clazz = updater.getWritable(clazz);

      for (JSProperty property : initializerLiteral.getProperties()) {
        final String name = property.getName();

        // Entries are visited in literal order, and unnamed ones and those not chosen are skipped.
        if (name == null || !myNamesToAdd.contains(name)) continue;
        final TypeScriptMemberInfo info = new TypeScriptMemberInfo(null, property, TypeScriptMemberInfo.Kind.UNIMPLEMENTED);

        // The left brace that opens the class body is where new members go, so each added member ends up
        // just after it.
        final LeafPsiElement leaf = (LeafPsiElement)clazz.getNode().findChildByType(JSTokenTypes.LBRACE);

        // Literal entries that are functions are added as class functions and all others as class
        // properties, each described as an unimplemented member taken from the literal entry.
        if (property instanceof JSFunction) {
          TypeScriptImplementMemberUtil
            .addDistinctFunctionToClass(info, name, clazz, leaf, Collections.emptyMap(), false);
        }
        else {
          TypeScriptImplementMemberUtil
            .addPropertyToClass(clazz, leaf, name, Collections.singletonList(info), Collections.emptyMap(), false);
        }
      }
    }
  }
}
