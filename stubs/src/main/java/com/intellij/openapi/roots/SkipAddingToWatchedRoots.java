// Stand-in for the host platform: marks a file-index contributor whose roots are not watched for changes.
package com.intellij.openapi.roots;

public interface SkipAddingToWatchedRoots {
}
