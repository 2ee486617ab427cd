/*
 * Builds SignatureImpl objects keyed by SignatureObjectProperty: the base factory gets the enum
 * and a constructor for the private map class, and createObject wraps each map it is handed.
 */
package com.intellij.lang.typescript.tsc.gen

private class SignatureObjectDataMap : TscDataMap<SignatureObjectProperty>() {
    override fun getEnumClass(): Class<SignatureObjectProperty> = SignatureObjectProperty::class.java
}

object SignatureObjectFactory : TscObjectFactory<SignatureObjectProperty>(SignatureObjectProperty::class, ::SignatureObjectDataMap) {
    override fun createObject(data: TscDataMap<SignatureObjectProperty>): TscObject<SignatureObjectProperty> = SignatureImpl(data)
}
