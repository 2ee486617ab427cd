package com.intellij.lang.typescript.tsc.gen

/**
 * An interface representing a type that cannot be expressed using any other primitive type in the TypeScript type system.
 *
 *
 * ## TYPESCRIPT MANUAL
 * Intrinsic types are `any`, `unknown`, `string`, `number`, `bigint`, `boolean`, `symbol`, `void`, `undefined`, `null`, `never`, and `object`.
 */
interface IntrinsicType: Type {
    /**
     * A name this intrinsic type is given.
     */
    val intrinsicName: String
    /**
     * Nullable, unlike intrinsicName, so callers must handle its absence.
     */
    val debugIntrinsicName: String?

    val objectFlags: Int;
}
