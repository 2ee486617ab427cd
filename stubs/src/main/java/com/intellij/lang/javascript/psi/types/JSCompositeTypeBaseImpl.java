// Stand-in for the JavaScript language core: what unions and intersections share: their text and their function types.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.util.ProcessingContext;

import java.util.List;
import java.util.stream.Stream;

public final class JSCompositeTypeBaseImpl {
  private JSCompositeTypeBaseImpl() {
  }

  /** The function types of the parts of [type]. */
  public static Stream<JSType> getFunctionTypesImpl(JSUnionOrIntersectionType type, ProcessingContext context, boolean newCallSignatures) {
    return type.getTypes().stream().flatMap(t -> t instanceof JSTypeBaseImpl base ? base.getFunctionTypes(context, newCallSignatures)
                                                 : t instanceof com.intellij.lang.javascript.psi.JSFunctionType ? Stream.of(t) : Stream.empty());
  }

  /** The parts of [type] as its text shows them: its types, as they are here. */
  public static List<JSType> getPresentableTypes(JSUnionOrIntersectionType type, JSType.TypeTextFormat format) {
    return type.getTypes();
  }

  /** What goes between the parts of [type] in its text. */
  public static String getTypeSeparator(JSUnionOrIntersectionType type, JSType.TypeTextFormat format) {
    return type instanceof JSIntersectionType ? " & " : " | ";
  }

  /** Writes the parts of [type] with [delimiter] between them. */
  public static void buildTypeTextImpl(JSUnionOrIntersectionType type, JSType.TypeTextFormat format, String delimiter, JSTypeTextBuilder builder) {
    List<JSType> types = type.getTypes();
    for (int i = 0; i < types.size(); i++) {
      if (i > 0) builder.append(delimiter);
      types.get(i).buildTypeText(format, builder);
    }
  }
}
