// Stand-in for the JavaScript language core: where the members of a record type are declared.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.function.Supplier;

public final class JSRecordMemberSourceFactory {
  private JSRecordMemberSourceFactory() {
  }

  public static final class EmptyMemberSource implements JSRecordType.MemberSource {
    public static final EmptyMemberSource INSTANCE = new EmptyMemberSource();

    @Override
    public PsiElement getSingleElement() {
      return null;
    }
  }

  public record SingleMemberSource(PsiElement getSingleElement) implements JSRecordType.MemberSource {
  }

  /** The declarations that [elements] finds once they are first asked for. */
  public static final class LazyMemberSource implements JSRecordType.MemberSource {
    private final Supplier<? extends Collection<? extends PsiElement>> myElements;
    private final JSRecordType.MemberSourceKind myKind;
    private Collection<? extends PsiElement> myComputed;

    public LazyMemberSource(JSRecordType.MemberSourceKind kind, Supplier<? extends Collection<? extends PsiElement>> elements) {
      myElements = elements;
      myKind = kind;
    }

    @Override
    public boolean isUnion() {
      return myKind == JSRecordType.MemberSourceKind.Union;
    }

    @Override
    public synchronized PsiElement getSingleElement() {
      if (myComputed == null) myComputed = myElements.get();
      return myComputed.size() == 1 ? myComputed.iterator().next() : null;
    }

    @Override
    public synchronized Collection<PsiElement> getAllSourceElements() {
      if (myComputed == null) myComputed = myElements.get();
      return java.util.List.copyOf(myComputed);
    }
  }
}
