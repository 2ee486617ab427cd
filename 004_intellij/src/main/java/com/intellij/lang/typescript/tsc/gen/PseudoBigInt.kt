/*
 * Exposes a big integer's sign and base-10 digits from its data map, casting on each read, so a
 * wrongly typed entry throws.
 */
package com.intellij.lang.typescript.tsc.gen

class PseudoBigInt(data: TscDataMap<PseudoBigIntProperty>) : TscObject<PseudoBigIntProperty>(data) {
    val negative: Boolean
        get() = data[PseudoBigIntProperty.negative] as Boolean
    val base10Value: String
        get() = data[PseudoBigIntProperty.base10Value] as String
}
