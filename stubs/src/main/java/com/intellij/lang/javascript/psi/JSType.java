// Stand-in for the JavaScript language core: a type that the code gives or implies.
package com.intellij.lang.javascript.psi;

public interface JSType {
  /** The type as text that can be parsed again. */
  String getTypeText();

  /** Whether the type comes from a source that states it strictly, such as TypeScript. */
  boolean isSourceStrict();

  /** The element that the type was read from, where one is known. */
  default com.intellij.psi.PsiElement getSourceElement() {
    return null;
  }

  /** The text of the type with its aliases resolved; there is no type evaluation here, so its text. */
  default String getResolvedTypeText() {
    return getTypeText();
  }

  /** The type that [transformer] makes of this one; the types here hold no parts to go through, so just this one's. */
  default JSType transformTypeHierarchy(java.util.function.Function<JSType, JSType> transformer) {
    return transformer.apply(this);
  }

  /** What the type resolves to, to tell types apart: here its text, as types are told apart by their text. */
  default JSResolvedTypeId getResolvedTypeId() {
    return new JSResolvedTypeId(getTypeText());
  }

  /** The type as text for [format]; each is the code text here. */
  default String getTypeText(TypeTextFormat format) {
    return getTypeText();
  }

  /** The type with its type parameters and aliases replaced; there is no type evaluation here, so the type itself. */
  default JSType substitute() {
    return this;
  }

  /** The type as its members: itself if it is a record type, else one without members. */
  default JSRecordType asRecordType() {
    return this instanceof JSRecordType record ? record : new com.intellij.lang.javascript.psi.types.JSNotARecordType(this);
  }

  /** The type as its members, as seen from [context]: the same as [asRecordType] here. */
  default JSRecordType asRecordType(com.intellij.psi.PsiElement context) {
    return asRecordType();
  }

  /** The type as it comes from [source]; the types here keep no source, so the type itself. */
  default JSType withNewSource(com.intellij.lang.javascript.psi.types.JSTypeSource source) {
    return this;
  }

  /** Where the type comes from: TypeScript for a strict type, else JavaScript. */
  default com.intellij.lang.javascript.psi.types.JSTypeSource getSource() {
    return isSourceStrict() ? com.intellij.lang.javascript.psi.types.JSTypeSource.EMPTY_TS : com.intellij.lang.javascript.psi.types.JSTypeSource.EMPTY;
  }

  default boolean isTypeScript() {
    return getSource().isTypeScript();
  }

  default boolean isJavaScript() {
    return !getSource().isTypeScript();
  }

  /** What the text of a type is for: code, a presentation, or a short form. */
  enum TypeTextFormat { CODE, PRESENTABLE, SIMPLE }

  /** Writes the type's text for [format] to [builder]. */
  default void buildTypeText(TypeTextFormat format, JSTypeTextBuilder builder) {
    builder.append(getTypeText(format));
  }

  /** Whether a value of [elementType] may be given where this type is expected: `any` takes all, else the same type. */
  default boolean isDirectlyAssignableType(JSType elementType, com.intellij.util.ProcessingContext context) {
    // Types compare by exact text in this stub, so `string` is not assignable to `string|number`
    // here, unlike the real check.
    return this instanceof com.intellij.lang.javascript.psi.types.JSAnyType || elementType != null && getTypeText().equals(elementType.getTypeText());
  }

  /** The function types that the type stands for: itself if it is one, those of its parts if it is a union. */
  default java.util.stream.Stream<JSType> getFunctionTypes(com.intellij.util.ProcessingContext context, boolean unused) {
    if (this instanceof JSFunctionType) return java.util.stream.Stream.of(this);
    if (this instanceof com.intellij.lang.javascript.psi.types.JSUnionType union) {
      return union.getTypes().stream().flatMap(t -> t.getFunctionTypes(context, unused));
    }
    return java.util.stream.Stream.empty();
  }

  /** The type with its parts resolved in [context]; no context changes what resolves here. */
  default JSType substitute(JSTypeSubstitutionContext context) {
    return substitute();
  }

  /** Whether [type] is the same type, resolving where it needs. */
  default boolean isEquivalentTo(JSType type, com.intellij.util.ProcessingContext context) {
    return isEquivalentTo(type, context, true);
  }

  /** Whether [type] is the same type: one of the same text. */
  default boolean isEquivalentTo(JSType type, com.intellij.util.ProcessingContext context, boolean allowResolve) {
    // Types with the same meaning but different text, such as `A|B` and `B|A`, count as different
    // in this stub.
    return type != null && getTypeText().equals(type.getTypeText());
  }
}
