// Stand-in for the host platform: a member entry of the member chooser, shown under its parent's entry.
package com.intellij.codeInsight.generation;

public interface ClassMember extends MemberChooserObject {
  MemberChooserObject getParentNodeDelegate();
}
