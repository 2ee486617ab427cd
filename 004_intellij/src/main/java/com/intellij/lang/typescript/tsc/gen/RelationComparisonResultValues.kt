/*
 * Bit values for the result of a relation check; the composites each join two bits.
 */
package com.intellij.lang.typescript.tsc.gen

object RelationComparisonResultValues {
    val None = 0;
    val Succeeded = 1 shl 0; // Should be truthy
    val Failed = 1 shl 1;
    /**
     * No constant here uses value 4; ReportsMask is 8 or 16 = 24, and Overflow is 32 or 64 = 96.
     */
    val ReportsUnmeasurable = 1 shl 3;
    val ReportsUnreliable = 1 shl 4;
    val ReportsMask = ReportsUnmeasurable or ReportsUnreliable;
    val ComplexityOverflow = 1 shl 5;
    val StackDepthOverflow = 1 shl 6;
    val Overflow = ComplexityOverflow or StackDepthOverflow;
}
