/*
 * Rewraps a Type's data map as another view type. Each function requires the receiver to be a
 * TypeBase.
 */
@file:JvmName("TypeObjectKt")

package com.intellij.lang.typescript.tsc.gen

fun Type.asResolvedType(): ResolvedType = ResolvedTypeBase((this as TypeBase).data)

fun Type.asDeferredTypeReference(): DeferredTypeReference = DeferredTypeReferenceBase((this as TypeBase).data)

fun Type.asFreshableIntrinsicType(): FreshableIntrinsicType = FreshableIntrinsicTypeBase((this as TypeBase).data)
