// Stand-in for the JavaScript language core: makes unions, intersections and tuples of types.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;

import java.util.List;

public final class JSCompositeTypeFactory {
  private JSCompositeTypeFactory() {
  }

  /** [types] with those whose text repeats an earlier one's left out. */
  public static List<JSType> collapseTypesForUnion(List<JSType> types, boolean isJavaScript) {
    java.util.Set<String> texts = new java.util.HashSet<>();
    return types.stream().filter(type -> texts.add(type.getTypeText())).toList();
  }

  /** The union of [types]; one type is itself. */
  public static JSType createUnionType(JSTypeSource source, List<? extends JSType> types) {
    return types.size() == 1 ? types.get(0) : new Union(source, List.copyOf(types));
  }

  /** The intersection of [types]; one type is itself. */
  public static JSType createIntersectionType(List<? extends JSType> types, JSTypeSource source) {
    return types.size() == 1 ? types.get(0) : new Intersection(source, List.copyOf(types));
  }

  /** The tuple of [types], such as `[string, number]`. */
  public static JSType createTupleType(JSTypeSource source, List<? extends JSType> types, boolean isReadonly, int minLength, boolean isVariadic) {
    // In this stub isReadonly, minLength and isVariadic are ignored, so `readonly [string,
    // number?]` and `[string, number]` give the same tuple with the same text, unlike the core's
    // tuple type, which keeps them.
    return new Tuple(source, List.copyOf(types));
  }

  private abstract static class Composite extends JSTypeBaseImpl implements JSUnionOrIntersectionType {
    private final List<JSType> myTypes;

    Composite(JSTypeSource source, List<JSType> types) {
      super(source);
      myTypes = types;
    }

    @Override
    public List<JSType> getTypes() {
      return myTypes;
    }

    @Override
    protected void buildTypeTextImpl(TypeTextFormat format, JSTypeTextBuilder builder) {
      JSCompositeTypeBaseImpl.buildTypeTextImpl(this, format, JSCompositeTypeBaseImpl.getTypeSeparator(this, format), builder);
    }

    @Override
    protected boolean isEquivalentToWithSameClass(JSType type, com.intellij.util.ProcessingContext context, boolean allowResolve) {
      return myTypes.equals(((Composite)type).myTypes);
    }
  }

  private static final class Union extends Composite implements JSUnionType {
    Union(JSTypeSource source, List<JSType> types) {
      super(source, types);
    }

    @Override
    protected JSType copyWithNewSource(JSTypeSource source) {
      return new Union(source, getTypes());
    }
  }

  private static final class Intersection extends Composite implements JSIntersectionType {
    Intersection(JSTypeSource source, List<JSType> types) {
      super(source, types);
    }

    @Override
    protected JSType copyWithNewSource(JSTypeSource source) {
      return new Intersection(source, getTypes());
    }
  }

  private static final class Tuple extends Composite {
    Tuple(JSTypeSource source, List<JSType> types) {
      super(source, types);
    }

    @Override
    protected void buildTypeTextImpl(TypeTextFormat format, JSTypeTextBuilder builder) {
      builder.append("[");
      JSCompositeTypeBaseImpl.buildTypeTextImpl(this, format, ", ", builder);
      builder.append("]");
    }

    @Override
    protected JSType copyWithNewSource(JSTypeSource source) {
      return new Tuple(source, getTypes());
    }
  }

  /** [type] with its union or intersection simplified; the composite types here are kept as they were made. */
  public static JSType optimizeTypeIfComposite(JSType type) {
    return type;
  }

  /** [type] simplified as [kind] says: with [OptimizedKind.OPTIMIZED_REMOVED_NULL_UNDEFINED], a union without its `null` and `undefined` parts. */
  public static JSType optimizeTypeIfComposite(JSType type, JSUnionOrIntersectionType.OptimizedKind kind) {
    if (kind != JSUnionOrIntersectionType.OptimizedKind.OPTIMIZED_REMOVED_NULL_UNDEFINED || type == null) return optimizeTypeIfComposite(type);
    return com.intellij.lang.javascript.psi.JSTypeUtils.removeNullableComponents(type);
  }
}
