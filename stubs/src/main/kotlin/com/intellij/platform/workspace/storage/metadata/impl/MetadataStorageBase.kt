// Stand-in for the host platform: holds the entity metadata and hashes that a part registers.
package com.intellij.platform.workspace.storage.metadata.impl

import com.intellij.platform.workspace.storage.metadata.model.StorageTypeMetadata

abstract class MetadataStorageBase {
  private val metadata = HashMap<String, StorageTypeMetadata>()
  private val hashes = HashMap<String, Int>()

  protected abstract fun initializeMetadata()

  protected abstract fun initializeMetadataHash()

  protected fun addMetadata(typeMetadata: StorageTypeMetadata) {
    metadata[typeMetadata.fqName] = typeMetadata
  }

  protected fun addMetadataHash(typeFqn: String, metadataHash: Int) {
    hashes[typeFqn] = metadataHash
  }
}
