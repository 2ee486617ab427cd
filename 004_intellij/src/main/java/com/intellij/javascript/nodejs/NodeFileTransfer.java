/*
 * Declares, with no behavior of its own, a set of operations on files between a local side and a
 * remote side: listing, copying, fetching, deleting, creating directories, and mapping paths.
 */
package com.intellij.javascript.nodejs;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.util.ThrowableConsumer;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface NodeFileTransfer {
  List<String> listDirectoryContents(final @NotNull String sourceFilePath) throws IOException;

  void copy(final @NotNull String targetPath, @NotNull Set<String> directPacksToCopy, @NotNull String remoteOutputDirPath)
    throws IOException;

  /**
   * Overload of fetch that also takes an explicit set of source paths.
   */
  void fetch(final @NotNull String localPath, final @NotNull Set<String> sourcePaths, final @NotNull String bindingRelativePath) throws IOException;

  void fetch(final @NotNull String localPath, final @NotNull String bindingRelativePath) throws IOException;

  String copyToRemoteTmpFile(
    final @NotNull String text,
    final String preferredPath,
    final String preferredName
  ) throws IOException;

  String getPathForTempFile(
    @NotNull String localFile,
    final String remoteTmpDir
  ) throws IOException;

  /**
   * The consumer receives a NodeFileTransfer to run its operations under one progress title. Any
   * IOException it throws can pass through this method.
   */
  void grouped(
    final @NotNull @NlsContexts.ProgressTitle String title,
    final @NotNull ThrowableConsumer<NodeFileTransfer, IOException> consumer
  ) throws IOException;

  void deleteRemote(
    final @NotNull String targetPath
  ) throws IOException;

  /**
   * Unlike the other set parameters, this one must be a HashSet rather than any Set.
   */
  void delete(
    final @NotNull String localFile,
    final @NotNull HashSet<String> remoteFile
  ) throws IOException;

  boolean mkDir(final @NotNull String remoteRoot, final String remoteHash) throws IOException;

  boolean isLocal();

  boolean hasInternalMapping();

  /**
   * This is the only method here that declares ExecutionException instead of IOException.
   */
  String getMappingFor(@NotNull final String remotePath) throws ExecutionException;
}
