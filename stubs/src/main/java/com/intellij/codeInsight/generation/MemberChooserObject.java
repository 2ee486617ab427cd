// Stand-in for the host platform: an entry of the member chooser.
package com.intellij.codeInsight.generation;

public interface MemberChooserObject {
  String getText();
}
