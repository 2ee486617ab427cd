// Stand-in for the JavaScript language core: a type as the members it has, its property and index signatures.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

public interface JSRecordType extends JSType {
  List<PropertySignature> getProperties();

  List<IndexSignature> getIndexSignatures();

  /** The members: the property signatures, then the index signatures. */
  default List<TypeMember> getTypeMembers() {
    List<TypeMember> members = new java.util.ArrayList<>(getProperties());
    members.addAll(getIndexSignatures());
    return members;
  }

  default boolean hasProperty(String name) {
    return findPropertySignature(name) != null;
  }

  /** Whether the type has any member: a property or an index signature. */
  default boolean hasMembers() {
    return !getTypeMembers().isEmpty();
  }

  default boolean hasProperties() {
    return !getProperties().isEmpty();
  }

  default boolean hasIndexers() {
    return !getIndexSignatures().isEmpty();
  }

  /** The property signature named [name], or null. */
  default PropertySignature findPropertySignature(String name) {
    return getProperties().stream().filter(p -> name.equals(p.getMemberName())).findFirst().orElse(null);
  }

  /** The call and construct signatures among the members. */
  default List<CallSignature> getCallSignatures() {
    // Call signatures reach this list only if a property or index signature also implements
    // CallSignature, so it is usually empty in this stub, unlike a real record type, whose members
    // include its call signatures.
    return getTypeMembers().stream().filter(CallSignature.class::isInstance).map(CallSignature.class::cast).toList();
  }

  /** The index signature whose key is of [keyType], or null. */
  default IndexSignature findIndexer(Class<? extends JSType> keyType) {
    return getIndexSignatures().stream().filter(i -> keyType.isInstance(i.getMemberParameterType())).findFirst().orElse(null);
  }

  /** Where a member is declared. */
  interface MemberSource {
    /** The one element that declares the member, or null if there are none or several. */
    PsiElement getSingleElement();

    /** Whether the member comes from the parts of a union type. */
    default boolean isUnion() {
      return false;
    }

    /** All the elements that declare the member: the single one, if any. */
    default java.util.Collection<PsiElement> getAllSourceElements() {
      PsiElement element = getSingleElement();
      return element == null ? List.of() : List.of(element);
    }
  }

  interface TypeMember {
    MemberSource getMemberSource();
  }

  interface PropertySignature extends TypeMember {
    String getMemberName();

    /** A `readonly` member; members keep no modifiers here, so none is. */
    default boolean isConst() {
      return false;
    }

    JSType getJSType();

    /** The property's type as code at [context] sees it: the same as [getJSType] here. */
    default JSType getJSType(PsiElement context) {
      return getJSType();
    }

    /** A class member whose name is private, `#name`. */
    default boolean isPrivateName() {
      String name = getMemberName();
      return name != null && name.startsWith("#");
    }

    boolean isOptional();

    /** The property's type, with `undefined` for an optional one. */
    default JSType getJSTypeWithOptionality() {
      return isOptional() ? com.intellij.lang.javascript.psi.types.guard.JSTypeGuardUtil.wrapWithUndefined(getJSType(), null) : getJSType();
    }
  }

  interface FunctionMember extends PropertySignature {
  }

  /** How the declarations of a member found in several places go together. */
  enum MemberSourceKind { Union, Intersection }

  /** A call or construct signature of the type. */
  interface CallSignature extends TypeMember {
    boolean hasNew();

    JSFunctionType getFunctionType();

    /** The signature's parameters: its function type's. */
    default List<JSParameterTypeDecorator> getParameterTypeDecorators() {
      return getFunctionType().getParameters();
    }
  }

  interface IndexSignature extends TypeMember {
    JSType getMemberParameterType();

    JSType getMemberType();
  }

}
