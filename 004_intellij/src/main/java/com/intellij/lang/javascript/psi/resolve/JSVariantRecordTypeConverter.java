/*
 * Turns a JSType into a JSRecordType, a flat list of members, so that members can be looked up.
 * The type is first expanded; a record type is returned directly, and a type whose source is ECMA
 * yields null. Union types are merged by converting each part recursively. TypeScript contexts or
 * types use asRecordType, and JSDoc or TypeScript-typed JavaScript is accepted only when it has
 * properties. Otherwise, name-only signatures are gathered from the TypeScript interfaces found
 * for the type in a JavaScript context.
 */
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.types.JSContextualUnionType;
import com.intellij.lang.javascript.psi.types.JSRecordTypeImpl;
import com.intellij.lang.javascript.psi.types.JSUnionOrIntersectionType;
import com.intellij.lang.javascript.psi.types.JSUnionType;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.lang.javascript.psi.types.recordImpl.PropertySignatureImpl;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSVariantRecordTypeConverter {

  /**
   * A null context skips both the TypeScript branch and the JSDoc branch, so such types go
   * straight to the interface fallback.
   */
  @Nullable 
  public static JSRecordType getTypeAsRecord(@Nullable JSType type, @Nullable final PsiElement context) {
    if (type == null) return null;
    type = TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(type, context);
    if (type instanceof JSRecordType) return (JSRecordType)type;
    if (type.getSource().isEcma()) return null;
    if (type instanceof JSUnionType || type instanceof JSContextualUnionType) {
      JSRecordType mergedMembers = mergeMappedRecordTypes(type, context, ((JSUnionOrIntersectionType)type).getTypes());
      // If no union part gives any member, the merge returns null and the union continues through
      // the later checks as a whole.
      if (mergedMembers != null) return mergedMembers;
    }
    if (context != null && (DialectDetector.isTypeScript(context) || type.isTypeScript())) {
      return type.asRecordType();
    }
    if (context != null && type.isJavaScript()) {
      PsiElement e = type.getSource().getSourceElement();
      // Since && binds tighter than ||, this reads as (e not null and from JSDoc) or e is a
      // TypeScriptType; a null e fails both halves.
      if (e != null && JSQualifiedNameResolver.isFromJSDoc(e) || e instanceof TypeScriptType) {
        JSRecordType recordType = type.asRecordType();
        // A record with no properties is not returned here; the code falls through to the
        // interface fallback instead.
        if (recordType.hasProperties()) return recordType;
      }
    }
    Collection<TypeScriptInterface> classTypes = JSTypeUtils.getTypeScriptInterfaceInJavaScriptContext(type);
    return buildSimpleRecordType(type, classTypes);
  }

  /**
   * Concatenates the members of every part without removing duplicates, so A|B where both declare
   * x yields two x members. The record is built with context set as the type-evaluation location.
   * The method returns null when no part contributes a member.
   */
  @Nullable
  private static JSRecordType mergeMappedRecordTypes(@NotNull final JSType type,
                                                     @Nullable final PsiElement context,
                                                     @NotNull List<? extends JSType> types) {
    List<JSRecordType.TypeMember> typeMembers = new ArrayList<>();
    for (JSType jsType : types) {
      JSRecordType record = getTypeAsRecord(jsType, context);
      if (record != null) {
        typeMembers.addAll(record.getTypeMembers());
      }
    }
    if (!typeMembers.isEmpty()) {
      return JSTypeEvaluationLocationProvider.withTypeEvaluationLocation(
        context,
        (Function0<JSRecordType>)() -> new JSRecordTypeImpl(type.getSource(), typeMembers));
    }

    return null;
  }

  /**
   * An empty interface collection yields null. Non-empty input always yields a record, which may
   * be empty. For each interface, every class from getNonStrictParents contributes one signature
   * per named function, property or property signature. Each signature has a null type and both
   * flags false, and duplicates across parents are kept.
   */
  @Nullable
  public static JSRecordType buildSimpleRecordType(@NotNull JSType type, Collection<? extends TypeScriptInterface> types) {
    if (types.isEmpty()) return null;
    ArrayList<JSRecordType.TypeMember> list = new ArrayList<>();
    for (TypeScriptInterface interface_ : types) {
      final Collection<JSClass> supers = TypeScriptUtil.getNonStrictParents(interface_, true);
      for (JSClass jsClass : supers) {
        for (JSElement element : jsClass.getMembers()) {
          if ((element instanceof JSFunction || element instanceof JSProperty || element instanceof TypeScriptPropertySignature) &&
              element.getName() != null) {
            list.add(new PropertySignatureImpl(element.getName(), null, false, false));
          }
        }
      }
    }

    return new JSRecordTypeImpl(type.getSource(), list);
  }
}
