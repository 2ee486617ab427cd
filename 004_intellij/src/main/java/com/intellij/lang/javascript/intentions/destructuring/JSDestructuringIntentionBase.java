package com.intellij.lang.javascript.intentions.destructuring;

import com.intellij.lang.javascript.intentions.JavaScriptIntention;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;

import it.unimi.dsi.fastutil.doubles.DoubleList;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The base of the intentions that turn several reads of one value into one destructuring: it writes
 * an array pattern from the indices that the reads take.
 */
public abstract class JSDestructuringIntentionBase extends JavaScriptIntention {
  /** The value of a number literal, such as {@code 1} or {@code 1.0}; not a number for another literal. */
  protected static double toDouble(@NotNull JSLiteralExpression literal) {
    // A string literal such as "1" gives NaN, which fails every comparison, so indexOf returns -1.
    return literal.getValue() instanceof Number number ? number.doubleValue() : Double.NaN;
  }

  /**
   * Writes the array pattern that puts each name at its index, leaving holes between them:
   * indices 0 and 2 of a and b give {@code [a, , b]}.
   */
  protected static void appendDestructuringArrayInitializer(@NotNull DoubleList indices,
                                                            @NotNull List<String> leftHandSides,
                                                            @NotNull StringBuilder builder) {
    int max = -1;
    // The indices are whole numbers from indexOf, so the cast loses nothing. An empty list leaves
    // max at -1 and writes "[]".
    for (int i = 0; i < indices.size(); i++) max = Math.max(max, (int)indices.getDouble(i));
    builder.append("[");
    for (int position = 0; position <= max; position++) {
      if (position > 0) builder.append(", ");
      // Positions without a name are left as holes. A repeated index takes its first name.
      int item = indices.indexOf((double)position);
      if (item >= 0) builder.append(leftHandSides.get(item));
    }
    builder.append("]");
  }

  /** The array that an index access with a non-negative whole number index reads, such as {@code arr} of {@code arr[1]}. */
  protected static @Nullable JSExpression checkValidIndexerExpressionInValue(@Nullable JSExpression initializer) {
    if (!(initializer instanceof JSIndexedPropertyAccessExpression indexer)) return null;
    return indexOf(indexer) >= 0 ? indexer.getQualifier() : null;
  }

  /** Whether [indexer] reads a non-negative whole number index, which an array pattern can take. */
  public static boolean isValidIndexer(@NotNull JSIndexedPropertyAccessExpression indexer) {
    return indexOf(indexer) >= 0;
  }

  /** The index that [indexer] reads, or -1 when it is no non-negative whole number literal. */
  public static double indexOf(@NotNull JSIndexedPropertyAccessExpression indexer) {
    if (!(indexer.getIndexExpression() instanceof JSLiteralExpression literal)) return -1;
    double index = toDouble(literal);
    // NaN and negatives fail the first test. 1.5 fails the rint test.
    return index >= 0 && index == Math.rint(index) ? index : -1;
  }
}
