// Stand-in for the JavaScript language core: the base of the types, which writes their text and compares them through the
// parts a type overrides.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeSubstitutionContext;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.util.ProcessingContext;

import java.util.stream.Stream;

public abstract class JSTypeBaseImpl implements JSType {
  /** Set in a comparison's context when the types are to be compared in their evaluated forms. */
  public static final com.intellij.openapi.util.Key<Boolean> EQ_EVALUATED = com.intellij.openapi.util.Key.create("JSTypeBaseImpl.EQ_EVALUATED");

  private final JSTypeSource mySource;

  protected JSTypeBaseImpl(JSTypeSource source) {
    mySource = source;
  }

  @Override
  public JSTypeSource getSource() {
    return mySource;
  }

  @Override
  public boolean isSourceStrict() {
    return mySource.isTypeScript();
  }

  @Override
  public String getTypeText() {
    return getTypeText(TypeTextFormat.CODE);
  }

  @Override
  public String getTypeText(TypeTextFormat format) {
    JSTypeTextBuilder builder = new JSTypeTextBuilder();
    buildTypeText(format, builder);
    return builder.toString();
  }

  @Override
  public void buildTypeText(TypeTextFormat format, JSTypeTextBuilder builder) {
    buildTypeTextImpl(format, builder);
  }

  protected abstract void buildTypeTextImpl(TypeTextFormat format, JSTypeTextBuilder builder);

  /** The type with its parts resolved: what [substituteImpl] gives, or the type itself when that is null. */
  @Override
  public JSType substitute() {
    JSType result = substituteImpl(new JSTypeSubstitutionContext(null));
    return result != null ? result : this;
  }

  protected JSType substituteImpl(JSTypeSubstitutionContext context) {
    return this;
  }

  @Override
  public JSType withNewSource(JSTypeSource source) {
    return copyWithNewSource(source);
  }

  protected abstract JSType copyWithNewSource(JSTypeSource source);

  @Override
  public JSRecordType asRecordType() {
    return asRecordTypeNoCache();
  }

  protected JSRecordType asRecordTypeNoCache() {
    return new JSNotARecordType(this);
  }

  /** The function types that the type stands for. */
  public Stream<JSType> getFunctionTypes(ProcessingContext context, boolean newCallSignatures) {
    return getFunctionTypesImpl(context, newCallSignatures);
  }

  /** The type itself if it is a function type, else none. */
  protected Stream<JSType> getFunctionTypesImpl(ProcessingContext context, boolean newCallSignatures) {
    return this instanceof com.intellij.lang.javascript.psi.JSFunctionType ? Stream.of(this) : Stream.empty();
  }

  @Override
  public boolean isDirectlyAssignableType(JSType elementType, ProcessingContext context) {
    return isDirectlyAssignableTypeImpl(elementType, context);
  }

  /** Whether a value of [elementType] may be given where this type is expected: here, when both are the same type. */
  protected boolean isDirectlyAssignableTypeImpl(JSType elementType, ProcessingContext context) {
    return isEquivalentTo(elementType, context, false);
  }

  /** As the three-argument form, resolving where it needs. */
  @Override
  public boolean isEquivalentTo(JSType type, ProcessingContext context) {
    return isEquivalentTo(type, context, true);
  }

  /** Whether [type] is the same type: of this type's class, and the same by [isEquivalentToWithSameClass]. */
  @Override
  public boolean isEquivalentTo(JSType type, ProcessingContext context, boolean allowResolve) {
    return type == this || type != null && type.getClass() == getClass() && isEquivalentToWithSameClass(type, context, allowResolve);
  }

  /** Whether [type], of this type's class, is the same type: here, when it has the same text. */
  protected boolean isEquivalentToWithSameClass(JSType type, ProcessingContext context, boolean allowResolve) {
    return getTypeText().equals(type.getTypeText());
  }

  protected int hashCodeImpl() {
    return getTypeText().hashCode();
  }

  @Override
  public final boolean equals(Object obj) {
    return obj instanceof JSType type && isEquivalentTo(type, null, false);
  }

  @Override
  public final int hashCode() {
    return hashCodeImpl();
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + ": " + getTypeText();
  }
}
