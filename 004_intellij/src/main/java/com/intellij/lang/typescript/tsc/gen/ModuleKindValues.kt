package com.intellij.lang.typescript.tsc.gen

/**
 * Values for [ModuleKind][com.intellij.lang.typescript.tsc.TscModuleKind].
 *
 * @ignore
 */
object ModuleKindValues {
    var None: Int = 0
        private set
    val CommonJS: Int = 1
    val AMD: Int = 2
    val UMD: Int = 3
    val System: Int = 4

    // NOTE: ES module kinds should be contiguous to more easily check whether a module kind is *any* ES module kind.
    val ES2015: Int = 5
    val ES2020: Int = 6
    val ES2022: Int = 7
    val ESNext: Int = 99

    // Node16+ is an amalgam of commonjs (albeit updated) and es2022+, and represents a distinct module system from es2020/esnext
    val Node16: Int = 100
    val NodeNext: Int = 199

    // Emit as written
    val Preserve: Int = 200
}
