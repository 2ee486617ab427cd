// Stand-in for the host platform: hears refactorings start, end, and be undone or redone.
package com.intellij.refactoring.listeners;

import com.intellij.util.messages.Topic;

public interface RefactoringEventListener {
  Topic<RefactoringEventListener> REFACTORING_EVENT_TOPIC = new Topic<>("REFACTORING_EVENT_TOPIC", RefactoringEventListener.class);

  default void refactoringStarted(String refactoringId, RefactoringEventData beforeData) {
  }

  default void refactoringDone(String refactoringId, RefactoringEventData afterData) {
  }

  default void undoRefactoring(String refactoringId) {
  }

  default void redoRefactoring(String refactoringId) {
  }
}
