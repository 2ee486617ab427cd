/*
 * Runs a language service process and tracks its lifecycle in a volatile state. The state is
 * STARTING until the process reports ready, then STARTED; it becomes ERROR_OR_TIMEOUT on a failed
 * start or a later exit, and DISPOSED at the end. The start is scheduled at most once, from the
 * constructor or from the first command, in commandCoroutineScope. startServiceWithProgress
 * connects, hooks process listeners and blocks until the protocol's ready notification. Failures
 * go through startFailed.
 */
package com.intellij.lang.javascript.service;

import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceConnector;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Starts the service process through its connector, waits for its ready notification and keeps the service state.
 * T is the type of the ready notification.
 */
public abstract class JSLanguageServiceExecutorImpl<T> implements JSLanguageServiceExecutor {
  protected final Project myProject;
  private final JSLanguageServiceConnector<T> myProtocol;
  private final @Nullable JSLanguageServiceQueue.ProcessConnector myConnector;
  protected final JSLanguageServiceQueue.ServiceInfoReporter myReporter;
  final CoroutineScope commandCoroutineScope;
  // held while the service starts and while a request is written to it
  final Mutex serviceStateLock = MutexKt.Mutex(false);
  private final Mutex myStartServiceMutex = MutexKt.Mutex(false);
  private final AtomicBoolean myStartScheduled = new AtomicBoolean();
  private final AtomicBoolean myDisposed = new AtomicBoolean();
  private volatile State myState = State.STARTING;
  private volatile String myStartErrorMessage;
  private volatile ProcessHandler myProcessHandler;

  protected JSLanguageServiceExecutorImpl(@NotNull Project project,
                                          @NotNull JSLanguageServiceConnector<T> protocol,
                                          @Nullable JSLanguageServiceQueue.ProcessConnector connector,
                                          @NotNull JSLanguageServiceQueue.ServiceInfoReporter reporter,
                                          boolean startImmediately) {
    myProject = project;
    myProtocol = protocol;
    myConnector = connector;
    myReporter = reporter;
    CoroutineScope parent = project.getService(JSLanguageServiceService.class).getCs();
    // A supervisor child of the project service's job: a failing command coroutine does not cancel
    // the others, and cancelling the project service's scope cancels this one too.
    commandCoroutineScope = CoroutineScopeKt.CoroutineScope(
      SupervisorKt.SupervisorJob(JobKt.getJob(parent.getCoroutineContext())).plus(Dispatchers.getDefault()));
    if (startImmediately && myStartScheduled.compareAndSet(false, true)) {
      scheduleStartService();
    }
  }

  public JSLanguageServiceConnector<T> getProtocol() {
    return myProtocol;
  }

  @Override
  public @NotNull State getState() {
    return myState;
  }

  void setState(@NotNull State state) {
    myState = state;
  }

  @Override
  public @Nullable String getStartErrorMessage() {
    return myStartErrorMessage;
  }

  @Override
  public boolean isValid() {
    // Read once so both comparisons see the same state; STARTING counts as valid, so callers can
    // send requests while the process comes up.
    State state = myState;
    return state == State.STARTING || state == State.STARTED;
  }

  /**
   * Returns once the start coroutine holds serviceStateLock, so requests sent afterwards wait for the start.
   */
  private void scheduleStartService() {
    // Created locked, so a lock on it suspends until it is unlocked; the blocking wait below
    // relies on that.
    Mutex coroutineStarted = MutexKt.Mutex(true);
    BuildersKt.launch(commandCoroutineScope, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                      new JSLanguageServiceExecutorImplScheduleStartServiceClosure1x1(this, coroutineStarted, myStartServiceMutex));
    try {
      BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new JSLanguageServiceExecutorImplScheduleStartServiceClosure1x2(coroutineStarted));
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  void startServiceWithProgress() {
    try {
      ProcessHandler handler = myProtocol.connect();
      if (handler == null) {
        // A null handler means the protocol could not launch the process; the protocol's own
        // initialize error, if any, becomes the message.
        startFailed(myProtocol.getInitializeError());
        return;
      }
      // Stored before the disposal check: a dispose that ran earlier found no handler to destroy,
      // so the process is destroyed here instead.
      myProcessHandler = handler;
      if (myDisposed.get()) {
        if (!handler.isProcessTerminated()) handler.destroyProcess();
        return;
      }
      registerProcessListeners(handler);
      if (myConnector != null) {
        myConnector.connectToProcessHandler(handler);
      }
      // Blocks this thread until the ready notification arrives; a failure is rethrown unchecked
      // so the catch below passes its message to startFailed.
      T ready = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> {
        try {
          return myProtocol.awaitReadyNotification(handler, continuation);
        }
        catch (Exception e) {
          throw new IllegalStateException(e.getMessage(), e);
        }
      });
      if (ready == null) {
        startFailed(myProtocol.getInitializeError());
        return;
      }
      // Only a start still in progress becomes STARTED; a service that was disposed or failed
      // meanwhile keeps its state, and no process is reported.
      if (myState == State.STARTING) {
        setState(State.STARTED);
        myReporter.setProcess(myReporter.getPresentableServiceName());
      }
    }
    catch (Exception e) {
      JSLanguageServiceQueue.Holder.LOGGER.warn("Cannot start " + myReporter.getPresentableServiceName(), e);
      startFailed(e.getMessage());
    }
  }

  private void startFailed(@Nullable String error) {
    // A null error yields the service's presentable name followed by " did not start".
    String message = error != null ? error : myReporter.getPresentableServiceName() + " did not start";
    myStartErrorMessage = message;
    // DISPOSED is final, so a start that fails after dispose does not turn the service back into
    // an error state.
    if (myState != State.DISPOSED) setState(State.ERROR_OR_TIMEOUT);
    myReporter.startingError(message);
    ProcessHandler handler = myProcessHandler;
    if (handler != null && !handler.isProcessTerminated()) handler.destroyProcess();
  }

  /**
   * A process that ends while the service is in use leaves the service in the error state with its exit code;
   * one that ends while it starts is reported by the start.
   */
  protected void registerProcessListeners(@NotNull ProcessHandler processHandler) {
    processHandler.addProcessListener(new ProcessListener() {
      @Override
      public void processTerminated(@NotNull ProcessEvent event) {
        State state = myState;
        // Exits during STARTING are reported by the start's own failure path, and exits after an
        // error or dispose change nothing.
        if (state != State.STARTED) return;
        // For example, exit code 1 gives "<name> terminated with exit code 1", which
        // getStartErrorMessage then returns.
        myStartErrorMessage = myReporter.getPresentableServiceName() + " terminated with exit code " + event.getExitCode();
        setState(State.ERROR_OR_TIMEOUT);
        myReporter.setProcess(null);
        JSLanguageServiceQueue.Holder.LOGGER.info(myStartErrorMessage);
      }
    });
  }

  /**
   * The command itself is not used; the constructor and this method share myStartScheduled, so
   * whichever sets it first schedules the only start.
   */
  void startAction(@NotNull JSLanguageServiceCommand command) {
    // a service created with startImmediately = false starts with its first command
    if (myStartScheduled.compareAndSet(false, true)) {
      scheduleStartService();
    }
  }

  void endAction() {
    if (JSLanguageServiceQueue.Holder.LOGGER.isTraceEnabled()) {
      JSLanguageServiceQueue.Holder.LOGGER.trace(myReporter.getPresentableServiceName() + ": action finished in state " + myState);
    }
  }

  @Override
  public final void dispose() {
    // Concurrent or repeated calls run doDispose once; startServiceWithProgress also reads this
    // flag to destroy a process connected after disposal.
    if (myDisposed.compareAndSet(false, true)) {
      doDispose();
    }
  }

  protected void doDispose() {
    // Set first, so isValid turns false and a start still in progress neither marks the service
    // STARTED nor overwrites DISPOSED.
    setState(State.DISPOSED);
    // Cancels the start coroutine and any command coroutines still running in this scope.
    CoroutineScopeKt.cancel(commandCoroutineScope, null);
    if (myConnector != null) {
      myConnector.disconnectFromProcessHandler(false);
    }
    if (myProtocol instanceof Disposable disposable) {
      Disposer.dispose(disposable);
    }
    ProcessHandler handler = myProcessHandler;
    if (handler != null && !handler.isProcessTerminated()) {
      handler.destroyProcess();
    }
    myReporter.setProcess(null);
  }
}
