package com.intellij.javascript.nodejs.interpreter;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.target.TargetEnvironmentType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.util.NullableConsumer;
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
  /**
   * Set once under the lock in versionFuture and never cleared, so the fetch runs at most once per
   * instance. Volatile lets getCachedVersion read it without the lock.
   */
  private volatile CompletableFuture<SemVer> myVersion;

  public abstract @NotNull NodeJsInterpreterType<? extends NodeJsInterpreter> getType();

  public abstract @NotNull String getReferenceName();

  public abstract @NotNull String getPresentableName();

  public @NotNull NodeJsInterpreterRef toRef() {
    return NodeJsInterpreterRef.create(getReferenceName());
  }

  /** Where this interpreter's runs happen; fails when that can't be told. */
  public @NotNull TargetEnvironmentType<?> getTargetEnvironmentType() {
    throw new IllegalStateException("No run target for " + getPresentableName());
  }

  /**
   * @return an error message, or null if the interpreter can run
   */
  public abstract @Nullable String validate(@Nullable Project project);

  /** Runs the interpreter to learn its version; called at most once for each instance. */
  protected @Nullable SemVer doFetchVersion() throws ExecutionException {
    return null;
  }

  /** The version once it is known: null while it is not fetched yet, a Ref to null when it can't be. */
  public @Nullable Ref<SemVer> getCachedVersion() {
    CompletableFuture<SemVer> version = myVersion;
    // A fetch still running counts as not known, the same as one never started.
    if (version == null || !version.isDone()) return null;
    // A failed fetch is cached as a Ref to null, the same as one that found no version. It is not
    // retried.
    return Ref.create(version.isCompletedExceptionally() ? null : version.getNow(null));
  }

  public void fetchVersion(@NotNull NullableConsumer<? super SemVer> consumer) {
    // Failures reach the consumer as null. The consumer runs on the thread that completes the
    // future, or at once when it is already done.
    versionFuture().whenComplete((v, e) -> consumer.consume(e == null ? v : null));
  }

  public @NotNull Promise<SemVer> provideCachedVersionOrFetch() {
    AsyncPromise<SemVer> promise = new AsyncPromise<>();
    // Never rejected: a failed fetch resolves the promise with null.
    fetchVersion(promise::setResult);
    return promise;
  }

  public void provideCachedVersionOrFetch(@NotNull Consumer<? super SemVer> consumer) {
    fetchVersion(consumer::accept);
  }

  private synchronized @NotNull CompletableFuture<SemVer> versionFuture() {
    if (myVersion == null) {
      // No executor is given, so this runs on the common fork-join pool and the version call
      // blocks one of its threads.
      myVersion = CompletableFuture.supplyAsync(() -> {
        try {
          return doFetchVersion();
        }
        catch (ExecutionException e) {
          // Wrapped because the supplier can't throw a checked exception. fetchVersion turns it
          // into null.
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
