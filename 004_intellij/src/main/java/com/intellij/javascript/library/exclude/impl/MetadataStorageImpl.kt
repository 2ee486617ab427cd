/*
 * Registers, in a single object, a static description of six workspace entity types and six
 * entity-source object types, plus a table of int hashes keyed by the same fully qualified names.
 * initializeMetadata builds each description from a few shared value-type instances and hands it
 * to addMetadata. initializeMetadataHash hands each name with its hash literal to addMetadataHash.
 * Both are overrides of MetadataStorageBase hooks, and the object keeps no fields of its own.
 * Every class and property name is a plain string that the compiler never checks, so renaming a
 * class or property means editing these strings by hand in both methods.
 */
package com.intellij.javascript.library.exclude.impl

import com.intellij.platform.workspace.storage.metadata.impl.MetadataStorageBase
import com.intellij.platform.workspace.storage.metadata.model.EntityMetadata
import com.intellij.platform.workspace.storage.metadata.model.FinalClassMetadata
import com.intellij.platform.workspace.storage.metadata.model.OwnPropertyMetadata
import com.intellij.platform.workspace.storage.metadata.model.ValueTypeMetadata

// Metadata of the JavaScript workspace entities and their entity sources, with their hashes.
object MetadataStorageImpl : MetadataStorageBase() {
  /**
   * Builds 12 descriptions. The six source objects come first, each with a single virtualFileUrl
   * property and EntitySource as its only supertype. The six entities follow, each listing
   * entitySource as its first property and WorkspaceEntity as its only supertype.
   */
  override fun initializeMetadata() {
    // The three primitive types are created once and shared by every property that needs them; the
    // local names read the false argument as "not nullable". This List instance is reused for four
    // properties: roots and excludedRoots of two entities.
    val primitiveTypeListNotNullable = ValueTypeMetadata.SimpleType.PrimitiveType("List", false)
    // String serves both as the type of workspaceLocation and as the element type inside the
    // unexcluded set.
    val primitiveTypeStringNotNullable = ValueTypeMetadata.SimpleType.PrimitiveType("String", false)
    // Set is used once, for PackageJsonEntity.unexcluded.
    val primitiveTypeSetNotNullable = ValueTypeMetadata.SimpleType.PrimitiveType("Set", false)

    // ${'$'} is a Kotlin string template that yields a literal dollar sign, so the name becomes
    // the JVM binary name JsExcludeEntity$MyEntitySource of a nested object. Its virtualFileUrl is
    // a custom VirtualFileUrl type with the flag set to true, while every entity property below
    // passes false.
    addMetadata(FinalClassMetadata.ObjectMetadata(
      "com.intellij.javascript.library.exclude.JsExcludeEntity${'$'}MyEntitySource",
      listOf(
        OwnPropertyMetadata("virtualFileUrl",
                            ValueTypeMetadata.SimpleType.CustomType(FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"), true),
                            false, false, false, false)
      ),
      listOf("com.intellij.platform.workspace.storage.EntitySource"),
    ))

    // Same shape as the previous source; only the nested name differs (ExcludeEntitySource rather
    // than MyEntitySource), and that exact spelling appears again in the hash table.
    addMetadata(FinalClassMetadata.ObjectMetadata(
      "com.intellij.javascript.nodejs.library.node_modules.workspaceModel.NodeModulesDirectoryExcludeEntity${'$'}ExcludeEntitySource",
      listOf(
        OwnPropertyMetadata("virtualFileUrl",
                            ValueTypeMetadata.SimpleType.CustomType(FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"), true),
                            false, false, false, false)
      ),
      listOf("com.intellij.platform.workspace.storage.EntitySource"),
    ))

    // Source for NodeModulesDirectoryLibraryEntity, nested under the name LibraryEntitySource.
    addMetadata(FinalClassMetadata.ObjectMetadata(
      "com.intellij.javascript.nodejs.library.node_modules.workspaceModel.NodeModulesDirectoryLibraryEntity${'$'}LibraryEntitySource",
      listOf(
        OwnPropertyMetadata("virtualFileUrl",
                            ValueTypeMetadata.SimpleType.CustomType(FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"), true),
                            false, false, false, false)
      ),
      listOf("com.intellij.platform.workspace.storage.EntitySource"),
    ))

    // Nested inside YarnPnpFileEntity. The next source is also called MyEntitySource but sits
    // under a different outer class, so the two full names stay distinct.
    addMetadata(FinalClassMetadata.ObjectMetadata(
      "com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel.YarnPnpFileEntity${'$'}MyEntitySource",
      listOf(
        OwnPropertyMetadata("virtualFileUrl",
                            ValueTypeMetadata.SimpleType.CustomType(FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"), true),
                            false, false, false, false)
      ),
      listOf("com.intellij.platform.workspace.storage.EntitySource"),
    ))

    // Source for YarnPnpWorkspaceLibraryEntity, in the same package as the YarnPnpFileEntity
    // source above.
    addMetadata(FinalClassMetadata.ObjectMetadata(
      "com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel.YarnPnpWorkspaceLibraryEntity${'$'}MyEntitySource",
      listOf(
        OwnPropertyMetadata("virtualFileUrl",
                            ValueTypeMetadata.SimpleType.CustomType(FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"), true),
                            false, false, false, false)
      ),
      listOf("com.intellij.platform.workspace.storage.EntitySource"),
    ))

    // Last of the six sources; all six are identical apart from their names.
    addMetadata(FinalClassMetadata.ObjectMetadata(
      "com.intellij.javascript.nodejs.packageJson.workspaceModel.PackageJsonEntity${'$'}MyEntitySource",
      listOf(
        OwnPropertyMetadata("virtualFileUrl",
                            ValueTypeMetadata.SimpleType.CustomType(FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"), true),
                            false, false, false, false)
      ),
      listOf("com.intellij.platform.workspace.storage.EntitySource"),
    ))

    // The entitySource property is typed as the general EntitySource class, not as one of the
    // specific source objects above. After the supertype list come an empty list, the name of the
    // matching Data class in an impl package, and a false flag. JsExcludeEntity's only own field
    // is excludeUrl.
    addMetadata(EntityMetadata(
      "com.intellij.javascript.library.exclude.JsExcludeEntity",
      listOf(
        OwnPropertyMetadata("entitySource",
                            ValueTypeMetadata.SimpleType.CustomType(FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.EntitySource"), false),
                            false, false, false, false),
        OwnPropertyMetadata("excludeUrl",
                            ValueTypeMetadata.SimpleType.CustomType(FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"), false),
                            false, false, false, false),
      ),
      listOf("com.intellij.platform.workspace.storage.WorkspaceEntity"),
      emptyList(),
      "com.intellij.javascript.library.exclude.impl.JsExcludeEntityData",
      false,
    ))

    // Mirrors JsExcludeEntity, but its path field is named excludedPath. Its Data class lives in
    // workspaceModel.impl, not in exclude.impl.
    addMetadata(EntityMetadata(
      "com.intellij.javascript.nodejs.library.node_modules.workspaceModel.NodeModulesDirectoryExcludeEntity",
      listOf(
        OwnPropertyMetadata("entitySource",
                            ValueTypeMetadata.SimpleType.CustomType(FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.EntitySource"), false),
                            false, false, false, false),
        OwnPropertyMetadata("excludedPath",
                            ValueTypeMetadata.SimpleType.CustomType(FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"), false),
                            false, false, false, false),
      ),
      listOf("com.intellij.platform.workspace.storage.WorkspaceEntity"),
      emptyList(),
      "com.intellij.javascript.nodejs.library.node_modules.workspaceModel.impl.NodeModulesDirectoryExcludeEntityData",
      false,
    ))

    // Has four properties: nodeModulesDirectoryPath and two lists. Each list is built from the
    // shared List type with one VirtualFileUrl type argument flagged false, so roots and
    // excludedRoots get identical descriptions.
    addMetadata(EntityMetadata(
      "com.intellij.javascript.nodejs.library.node_modules.workspaceModel.NodeModulesDirectoryLibraryEntity",
      listOf(
        OwnPropertyMetadata("entitySource",
                            ValueTypeMetadata.SimpleType.CustomType(FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.EntitySource"), false),
                            false, false, false, false),
        OwnPropertyMetadata("nodeModulesDirectoryPath",
                            ValueTypeMetadata.SimpleType.CustomType(FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"), false),
                            false, false, false, false),
        OwnPropertyMetadata("roots",
                            ValueTypeMetadata.ParameterizedType(primitiveTypeListNotNullable, listOf(ValueTypeMetadata.SimpleType.CustomType(FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"), false))),
                            false, false, false, false),
        OwnPropertyMetadata("excludedRoots",
                            ValueTypeMetadata.ParameterizedType(primitiveTypeListNotNullable, listOf(ValueTypeMetadata.SimpleType.CustomType(FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"), false))),
                            false, false, false, false),
      ),
      listOf("com.intellij.platform.workspace.storage.WorkspaceEntity"),
      emptyList(),
      "com.intellij.javascript.nodejs.library.node_modules.workspaceModel.impl.NodeModulesDirectoryLibraryEntityData",
      false,
    ))

    // Besides entitySource, holds a single URL, pnpJsFileDirUrl.
    addMetadata(EntityMetadata(
      "com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel.YarnPnpFileEntity",
      listOf(
        OwnPropertyMetadata("entitySource",
                            ValueTypeMetadata.SimpleType.CustomType(FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.EntitySource"), false),
                            false, false, false, false),
        OwnPropertyMetadata("pnpJsFileDirUrl",
                            ValueTypeMetadata.SimpleType.CustomType(FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"), false),
                            false, false, false, false),
      ),
      listOf("com.intellij.platform.workspace.storage.WorkspaceEntity"),
      emptyList(),
      "com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel.impl.YarnPnpFileEntityData",
      false,
    ))

    // The widest entity here, with five properties. workspaceLocation is the only plain String
    // field among all six entities. The roots lists reuse the same parameterized shape as in
    // NodeModulesDirectoryLibraryEntity.
    addMetadata(EntityMetadata(
      "com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel.YarnPnpWorkspaceLibraryEntity",
      listOf(
        OwnPropertyMetadata("entitySource",
                            ValueTypeMetadata.SimpleType.CustomType(FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.EntitySource"), false),
                            false, false, false, false),
        OwnPropertyMetadata("pnpJsFileUrl",
                            ValueTypeMetadata.SimpleType.CustomType(FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"), false),
                            false, false, false, false),
        OwnPropertyMetadata("workspaceLocation",
                            primitiveTypeStringNotNullable,
                            false, false, false, false),
        OwnPropertyMetadata("roots",
                            ValueTypeMetadata.ParameterizedType(primitiveTypeListNotNullable, listOf(ValueTypeMetadata.SimpleType.CustomType(FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"), false))),
                            false, false, false, false),
        OwnPropertyMetadata("excludedRoots",
                            ValueTypeMetadata.ParameterizedType(primitiveTypeListNotNullable, listOf(ValueTypeMetadata.SimpleType.CustomType(FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"), false))),
                            false, false, false, false),
      ),
      listOf("com.intellij.platform.workspace.storage.WorkspaceEntity"),
      emptyList(),
      "com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel.impl.YarnPnpWorkspaceLibraryEntityData",
      false,
    ))

    // unexcluded is a Set of String, built as a ParameterizedType from the shared Set and String
    // instances. It is the only collection among the entities that is not a List.
    addMetadata(EntityMetadata(
      "com.intellij.javascript.nodejs.packageJson.workspaceModel.PackageJsonEntity",
      listOf(
        OwnPropertyMetadata("entitySource",
                            ValueTypeMetadata.SimpleType.CustomType(FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.EntitySource"), false),
                            false, false, false, false),
        OwnPropertyMetadata("packageJsonParentDirUrl",
                            ValueTypeMetadata.SimpleType.CustomType(FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"), false),
                            false, false, false, false),
        OwnPropertyMetadata("unexcluded",
                            ValueTypeMetadata.ParameterizedType(primitiveTypeSetNotNullable, listOf(primitiveTypeStringNotNullable)),
                            false, false, false, false),
      ),
      listOf("com.intellij.platform.workspace.storage.WorkspaceEntity"),
      emptyList(),
      "com.intellij.javascript.nodejs.packageJson.workspaceModel.impl.PackageJsonEntityData",
      false,
    ))

  }

  /**
   * Records one int per name, 13 entries in all: the six entities, then the general EntitySource
   * interface, then the six sources. EntitySource gets a hash here even though initializeMetadata
   * adds no description for it; above, it appears only as a KnownClass reference and as a
   * supertype name.
   */
  override fun initializeMetadataHash() {
    addMetadataHash("com.intellij.javascript.library.exclude.JsExcludeEntity", -1819254207)
    addMetadataHash("com.intellij.javascript.nodejs.library.node_modules.workspaceModel.NodeModulesDirectoryExcludeEntity", 778953341)
    addMetadataHash("com.intellij.javascript.nodejs.library.node_modules.workspaceModel.NodeModulesDirectoryLibraryEntity", 790882511)
    addMetadataHash("com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel.YarnPnpFileEntity", 1826985161)
    addMetadataHash("com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel.YarnPnpWorkspaceLibraryEntity", 1739969741)
    addMetadataHash("com.intellij.javascript.nodejs.packageJson.workspaceModel.PackageJsonEntity", -1684384750)
    // This is the only key outside the plugin's own packages. Every entity's entitySource property
    // and every source's supertype list point to this name.
    addMetadataHash("com.intellij.platform.workspace.storage.EntitySource", -923579579)
    // Source keys use the same ${'$'} form as in initializeMetadata, so they produce the same
    // binary names, such as JsExcludeEntity$MyEntitySource.
    addMetadataHash("com.intellij.javascript.library.exclude.JsExcludeEntity${'$'}MyEntitySource", -1058066604)
    addMetadataHash("com.intellij.javascript.nodejs.library.node_modules.workspaceModel.NodeModulesDirectoryExcludeEntity${'$'}ExcludeEntitySource", -896155060)
    addMetadataHash("com.intellij.javascript.nodejs.library.node_modules.workspaceModel.NodeModulesDirectoryLibraryEntity${'$'}LibraryEntitySource", 1001542764)
    addMetadataHash("com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel.YarnPnpFileEntity${'$'}MyEntitySource", 1215618470)
    addMetadataHash("com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel.YarnPnpWorkspaceLibraryEntity${'$'}MyEntitySource", 1843025660)
    // The hashes are opaque literals; nothing in this object computes them or compares them with
    // the descriptions registered above.
    addMetadataHash("com.intellij.javascript.nodejs.packageJson.workspaceModel.PackageJsonEntity${'$'}MyEntitySource", 176887079)
  }
}
