/*
 * Ties PseudoBigIntProperty keys to a private data map class: the base factory gets the enum and
 * the map constructor, and createObject wraps each map it is given in a PseudoBigInt.
 */
package com.intellij.lang.typescript.tsc.gen

private class PseudoBigIntPropertyDataMap : TscDataMap<PseudoBigIntProperty>() {
    override fun getEnumClass(): Class<PseudoBigIntProperty> = PseudoBigIntProperty::class.java
}

object PseudoBigIntPropertyFactory :
    TscObjectFactory<PseudoBigIntProperty>(PseudoBigIntProperty::class, ::PseudoBigIntPropertyDataMap) {
    override fun createObject(data: TscDataMap<PseudoBigIntProperty>): TscObject<PseudoBigIntProperty> = PseudoBigInt(data)
}
