package com.intellij.javascript.nodejs.interpreter;

import com.intellij.execution.ExecutionException;
import com.intellij.util.text.SemVer;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;

/**
 * A Node.js runtime that runs commands; its version is fetched once and then cached.
 */
public abstract class NodeJsInterpreter {
  private volatile CompletableFuture<SemVer> myVersion;

  public abstract @NotNull String getReferenceName();

  public abstract @NotNull String getPresentableName();

  public @NotNull NodeJsInterpreterRef toRef() {
    return NodeJsInterpreterRef.create(getReferenceName());
  }

  /**
   * @return an error message, or null if the interpreter can run
   */
  public abstract @Nullable String validate();

  /** Runs the interpreter to learn its version; called at most once for each instance. */
  protected abstract @Nullable SemVer fetchVersion() throws ExecutionException;

  public @Nullable SemVer getCachedVersion() {
    CompletableFuture<SemVer> version = myVersion;
    return version != null && version.isDone() && !version.isCompletedExceptionally() ? version.getNow(null) : null;
  }

  public @NotNull Promise<SemVer> provideCachedVersionOrFetch() {
    AsyncPromise<SemVer> promise = new AsyncPromise<>();
    versionFuture().whenComplete((v, e) -> {
      if (e != null) promise.setError(e);
      else promise.setResult(v);
    });
    return promise;
  }

  public void provideCachedVersionOrFetch(@NotNull Consumer<? super SemVer> consumer) {
    versionFuture().whenComplete((v, e) -> consumer.accept(e == null ? v : null));
  }

  private synchronized @NotNull CompletableFuture<SemVer> versionFuture() {
    if (myVersion == null) {
      myVersion = CompletableFuture.supplyAsync(() -> {
        try {
          return fetchVersion();
        }
        catch (ExecutionException e) {
          throw new IllegalStateException(e.getMessage(), e);
        }
      });
    }
    return myVersion;
  }

  @Override
  public String toString() {
    return getPresentableName();
  }
}
