/*
 * Builds, configures and shows consent and feedback dialogs and starts the requests behind them,
 * handing most steps to Method objects obtained for pairs of long values and invoked reflectively.
 * Most methods follow one shape: derive a key by XORing an incoming id with a constant, obtain an
 * argument array and a Method, invoke it, unwrap InvocationTargetException so the real cause
 * surfaces, and pass any Throwable on unchanged through rethrow$. Some ids travel split into two
 * shorts and an int and are put back together with shifts. Dialog titles come from a string table
 * that the static initializer fills and decodeString decrypts lazily into stringCache.
 */
package com.intellij.ide.consent;

import com.intellij.ide.IdeBundle;
import com.intellij.ide.gdpr.Consent;
import com.intellij.ide.gdpr.ConsentOptions;
import com.intellij.ide.access.dialog.Connection;
import com.intellij.ide.remote2.ClientProject;
import com.intellij.ide.remote2.ClientService;
import com.intellij.ide.remote2.ClientSession;
import com.intellij.ide.remote2.Owner;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.platform.ide.bootstrap.SplashManagerKt;
import com.intellij.ui.JBColor;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Calls between these members go through the reflective dispatcher, which resolves methods and fields by numeric key.
public final class ConsentDialogs {

  /**
   * Forwards a consent string for a host and returns nothing. The key passed along is hostId XORed
   * with a constant, so each host id yields a different key from the same constant. A static value
   * read through get(null) travels with the session and the consent string, and the Method is
   * invoked with a null receiver, so it must be static.
   */
  public static void sendConsent(long hostId, @NotNull @NlsSafe ClientSession providerSession, @NotNull @NlsSafe String consent) {
    try {
      long sessionKey = hostId ^ 0x2584781c712eL;
      Object[] callArgs = com.jetbrains.codeWithMe.model.p.a(providerSession, sessionKey,
                                                             com.jetbrains.codeWithMe.model.p.c(7596530550201796117L, hostId).get(null),
                                                             consent);
      Method method = com.jetbrains.codeWithMe.model.p.d(7596464232077018459L, hostId);
      try {
        // A null receiver works only for a static target; an instance method would make invoke
        // throw NullPointerException.
        method.invoke(null, callArgs);
      }
      catch (InvocationTargetException e) {
        // Unwrapping lets callers see the exception the target itself threw instead of
        // InvocationTargetException; without it every failure would look like a reflection error
        // and catch blocks keyed on the real type would miss it.
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      // rethrow$ never returns normally; the leading throw only tells the compiler this path ends,
      // and checked exceptions pass through without being wrapped in a RuntimeException.
      throw rethrow$(t);
    }
  }

  /**
   * Looks up a Consent for the host and, for a non-negative hostId, turns it into a dialog titled
   * for projectName and shows it. Two keys are derived from hostId with different constants, one
   * for the lookup and one for building the dialog, so the same hostId feeds both calls with
   * distinct values.
   */
  public static void showConsentDialog(@NotNull @NlsSafe String projectName, long hostId) {
    try {
      long consentKey = hostId ^ 0x61437a21c382L;
      long dialogKey = hostId ^ 0x38c783b6a8e8L;
      // consentKey is passed split into its top 16 bits, the next 16 bits and the low 32 bits: for
      // example 0x0001000200000003 becomes the shorts 1 and 2 and the int 3. This is the same
      // layout findEapConsent, createConsentDialog and startAsyncRequest put back together.
      Object[] consentArgs = com.jetbrains.codeWithMe.model.p.a((short) (consentKey >>> 48),
                                                                (short) (consentKey << 16 >>> 48),
                                                                (int) (consentKey << 32 >>> 32));
      Method consentMethod = com.jetbrains.codeWithMe.model.p.d(-1073228926610766420L, hostId);
      Consent cons;
      try {
        // The invoked method may return null, which the non-negative branch below treats as
        // "nothing to show".
        cons = (Consent) consentMethod.invoke(null, consentArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object dialog = cons;
      // With a non-negative hostId a missing consent ends the method early, so no dialog is built
      // and the splash is left as it was.
      if (hostId >= 0L) {
        if (dialog == null) {
          return;
        }
        // The dialog is built from the project name, the consent just found and the second derived
        // key; the result is treated as a DialogWrapper below.
        Object[] dialogArgs = com.jetbrains.codeWithMe.model.p.a(projectName, cons, dialogKey);
        Method dialogMethod = com.jetbrains.codeWithMe.model.p.d(-1073140235452877720L, hostId);
        try {
          dialog = dialogMethod.invoke(null, dialogArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      DialogWrapper wrapper = (DialogWrapper) dialog;
      // hideSplash runs before show, the same order showDialogWithTitle uses.
      SplashManagerKt.hideSplash();
      wrapper.show();
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  /**
   * Performs a two-step call: a static method taking no parameters yields a value, and that value
   * is passed, after the session, the derived sessionKey and the config key, to a second static
   * method. The first call must finish first because its result is one of the second call's
   * arguments.
   */
  public static void dispatchDialog(ClientSession providerSession, long hostId, ConfigKey key) {
    try {
      long sessionKey = hostId ^ 0x56bc7a62a16cL;
      // This array is what the zero-parameter reflective call below receives.
      Object[] noArgs = com.jetbrains.codeWithMe.model.p.d();
      Method resolveMethod = com.jetbrains.codeWithMe.model.p.d(-5106926253857032096L, hostId);
      Object resolved;
      try {
        resolved = resolveMethod.invoke(null, noArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Argument order here has to match the target's parameter list exactly, since Method.invoke
      // matches by position and throws IllegalArgumentException on a mismatch.
      Object[] callArgs = com.jetbrains.codeWithMe.model.p.a(providerSession, sessionKey, key, resolved);
      Method method = com.jetbrains.codeWithMe.model.p.d(-5103004160876899047L, hostId);
      try {
        method.invoke(null, callArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  /**
   * Obtains a DialogWrapper for the requested config key and project name and shows it. The dialog
   * key is providerClientId XORed with a constant, and it is passed before the session in the
   * argument list.
   */
  public static void showDialogWithTitle(ClientSession providerSession, long providerClientId, @NotNull @NlsSafe ConfigKey requestedKey, @NotNull @NlsSafe String projectName) {
    try {
      long dialogKey = providerClientId ^ 0x4ec5eec5b499L;
      Object[] callArgs = com.jetbrains.codeWithMe.model.p.a(dialogKey, providerSession, requestedKey, projectName);
      Method method = com.jetbrains.codeWithMe.model.p.d(1750867502470215133L, providerClientId);
      DialogWrapper dialog;
      try {
        // The cast fails with ClassCastException if the target returns anything but a
        // DialogWrapper; a null result would instead fail at show() below.
        dialog = (DialogWrapper) method.invoke(null, callArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      SplashManagerKt.hideSplash();
      dialog.show();
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  /**
   * Starts a request and returns its CompletableFuture without waiting on it. It always passes
   * true for the readiness flag and null in the fifth slot, so the outcome only arrives when the
   * caller joins or chains on the returned future.
   */
  public static CompletableFuture requestFuture(ClientSession clientProviderSession, ClientProject project, @NotNull @NlsSafe String key, long clientProviderId,
                                                Map args) {
    try {
      long requestKey = clientProviderId ^ 0x3dc69bd62333L;
      // The argument list has the same shape as requestInBackground's parameters: session,
      // project, flag, derived key, hint, key and the args map.
      Object[] callArgs = com.jetbrains.codeWithMe.model.p.a(clientProviderSession, project, true, requestKey, null, key, args);
      Method method = com.jetbrains.codeWithMe.model.p.d(5629785823431138519L, clientProviderId);
      try {
        return (CompletableFuture) method.invoke(null, callArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  /**
   * Same two-step shape as dispatchDialog: a zero-parameter static call produces a value, which is
   * then passed after the config, the reconnection flag, the hint and the derived flagKey.
   */
  public static void runWithFlag(long clientId, ConnectionConfig cfg, @Nullable boolean isReconnection, @Nullable String dialogHint) {
    try {
      long flagKey = clientId ^ 0x36df228f30d6L;
      Object[] noArgs = com.jetbrains.codeWithMe.model.p.d();
      Method resolveMethod = com.jetbrains.codeWithMe.model.p.d(1244831731188666374L, clientId);
      Object resolved;
      try {
        resolved = resolveMethod.invoke(null, noArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] callArgs = com.jetbrains.codeWithMe.model.p.a(cfg, isReconnection, dialogHint, flagKey, resolved);
      Method method = com.jetbrains.codeWithMe.model.p.d(1245740523203870518L, clientId);
      try {
        method.invoke(null, callArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  /**
   * Builds a dialog for the config and id, invokes a method on cfg itself with the notify key, the
   * reconnection flag and the hint, then shows the dialog. Two keys come from clientId with
   * different constants. The call on cfg happens before show(), so its effects are in place before
   * the dialog appears.
   */
  public static void showAndNotify(ConnectionConfig cfg, boolean isReconnection, @Nullable String dialogHint, @NotNull @NlsSafe long clientId, @NotNull @NlsSafe String id) {
    try {
      long dialogKey = clientId ^ 0x1947a1befb8eL;
      long notifyKey = clientId ^ 0x1d25991ba316L;
      // dialogKey is split into 16, 16 and 32 bits as in showConsentDialog; a static value read
      // through get(null) is passed between cfg and id.
      Object[] dialogArgs = com.jetbrains.codeWithMe.model.p.a((short) (dialogKey >>> 48),
                                                               (short) (dialogKey << 16 >>> 48),
                                                               (int) (dialogKey << 32 >>> 32),
                                                               cfg,
                                                               com.jetbrains.codeWithMe.model.p.c(2422535782758654007L, clientId).get(null),
                                                               id);
      Method dialogMethod = com.jetbrains.codeWithMe.model.p.d(2422228608956745845L, clientId);
      DialogWrapper dialog;
      try {
        dialog = (DialogWrapper) dialogMethod.invoke(null, dialogArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] notifyArgs = com.jetbrains.codeWithMe.model.p.a(notifyKey, isReconnection, dialogHint);
      Method notifyMethod = com.jetbrains.codeWithMe.model.p.d(2422595919077106640L, clientId);
      try {
        // Unlike the other calls here, this one uses cfg as the receiver, so the resolved Method
        // must be an instance method of cfg's class.
        notifyMethod.invoke(cfg, notifyArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      dialog.show();
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  /**
   * Obtains a ClientService from the owner session, then hands a Supplier of its Owner together
   * with the shared application executor to a static method and returns the future that method
   * produces.
   */
  public static CompletableFuture startAsyncRequest(@Nullable String dialogHint, ClientSession clientOwnerSession, short hw, ClientProject project, Map args,
                                                    short hx, int ln) {
    try {
      // Rebuilds the 64-bit id from its parts: hw fills bits 48 to 63, (long) hx << 48 >>> 16 puts
      // hx in bits 32 to 47 while the left shift drops its sign extension, and (long) ln << 32 >>>
      // 32 zero-extends ln into the low 32 bits. For example hw 1, hx 2, ln 3 give
      // 0x0001000200000003.
      long clientProviderId = (long) hw << 48 | (long) hx << 48 >>> 16 | (long) ln << 32 >>> 32;
      Object[] requestArgs = com.jetbrains.codeWithMe.model.p.a(clientProviderId ^ 0x2997d8fe840bL, dialogHint, project, args);
      Method requestMethod = com.jetbrains.codeWithMe.model.p.d(8541546063916907475L, clientProviderId);
      ClientService service;
      try {
        // This call uses clientOwnerSession as its receiver; its result is the service the
        // supplier below reads from.
        service = (ClientService) requestMethod.invoke(clientOwnerSession, requestArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The Supplier body runs only when someone calls get(), possibly on another thread, so the
      // Owner is fetched later rather than here; service is captured effectively final.
      Object[] callArgs = com.jetbrains.codeWithMe.model.p.a((Supplier<Owner>) () -> {
        try {
          // A fixed key is used inside the supplier, so this lookup does not depend on the
          // caller's id.
          long ownerKey = 118826096491483L;
          Object[] noArgs = com.jetbrains.codeWithMe.model.p.d();
          Method ownerMethod = com.jetbrains.codeWithMe.model.p.d(8842526918196650705L, ownerKey);
          Object owner;
          try {
            owner = ownerMethod.invoke(service, noArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          return (Owner) owner;
        }
        catch (Throwable t) {
          throw rethrow$(t);
        }
      }, AppExecutorUtil.getAppExecutorService());
      Method method = com.jetbrains.codeWithMe.model.p.d(8498715201636949785L, clientProviderId);
      try {
        return (CompletableFuture) method.invoke(null, callArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  /**
   * Returns a fresh CompletableFuture at once and does the real work later on the Swing event
   * thread. There a ProxyBridge for the session and project first receives a FutureCallback
   * wrapping the future, and only then is the request issued through a static method with the
   * bridge, the readiness flag, the hint, a derived key and the key string.
   */
  private static CompletableFuture requestInBackground(ClientSession clientProviderSession, ClientProject project, boolean isConnectionReady, @Nullable long clientProviderId, @Nullable @NotNull @NlsSafe String dialogHint,
                                                       @NotNull @NlsSafe String key, Map args) {
    // Nothing in this method completes the future directly; it is only reached through the
    // FutureCallback handed to the bridge.
    CompletableFuture future = new CompletableFuture<>();
    // invokeLater queues the block and returns immediately, so the caller gets the future before
    // the bridge even exists.
    SwingUtilities.invokeLater(() -> {
      try {
        // All three keys below come from one fixed base value with different constants, so they do
        // not depend on clientProviderId.
        long bridgeKey = 29717584932131L;
        long callbackKey = bridgeKey ^ 0x1c5e73580538L;
        long subscribeKey = bridgeKey ^ 0x116d17a5a8a5L;
        long requestKey = bridgeKey ^ 0xb1e5f8bceabL;
        ProxyBridge bridge = new ProxyBridge(clientProviderSession, project);
        // The callback goes in first so it is already attached to the bridge when the request runs
        // below; reversing the two calls could let a result arrive with no callback attached.
        Object[] subscribeArgs = com.jetbrains.codeWithMe.model.p.a(new FutureCallback(future, callbackKey),
                                                                    (short) (subscribeKey >>> 48),
                                                                    (short) (subscribeKey << 16 >>> 48),
                                                                    (int) (subscribeKey << 32 >>> 32));
        Method subscribeMethod = com.jetbrains.codeWithMe.model.p.d(-1210149859422250817L, bridgeKey);
        try {
          subscribeMethod.invoke(bridge, subscribeArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] requestArgs = com.jetbrains.codeWithMe.model.p.a(bridge, isConnectionReady, dialogHint, requestKey, key);
        Method requestMethod = com.jetbrains.codeWithMe.model.p.d(-1210061308559048373L, bridgeKey);
        try {
          requestMethod.invoke(null, requestArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      catch (Throwable t) {
        // An exception here is rethrown on the event thread, not to the caller, and this code does
        // not complete the future in that case.
        throw rethrow$(t);
      }
    });
    return future;
  }

  /**
   * Reads the application's version name from the shadow ApplicationInfoImpl instance.
   */
  @NlsSafe
  private static String getAppVersion() {
    return ApplicationInfoImpl.getShadowInstance().getVersionName();
  }

  /**
   * Decides whether consent must still be asked for the owner: a null owner, a null intermediate
   * value or a null consent string each returns true. Otherwise the answer is the Boolean produced
   * by a method invoked on the owner with a key derived from providerId.
   */
  private static boolean isConsentRequired(Owner owner, long providerId) {
    try {
      long consentKey = providerId ^ 0x32696263a1f8L;
      // The bypass flag skips the null checks and the first lookups on the owner below.
      boolean bypassed = StringKeys.isBypassed();
      Object value = owner;
      if (!bypassed) {
        // A null owner means nothing is known yet, so consent is treated as required.
        if (value == null) {
          return true;
        }
        Object[] noArgs = com.jetbrains.codeWithMe.model.p.d();
        Method method = com.jetbrains.codeWithMe.model.p.d(-1574864039348460072L, providerId);
        try {
          value = method.invoke(owner, noArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // Only a positive providerId goes on to read a Connection and a second value from it; zero
      // or negative ids keep the value from the first lookup.
      if (providerId > 0L) {
        if (!bypassed) {
          if (value == null) {
            return true;
          }
          Object[] noArgs = com.jetbrains.codeWithMe.model.p.d();
          Method method = com.jetbrains.codeWithMe.model.p.d(-1574864039348460072L, providerId);
          try {
            value = method.invoke(owner, noArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        // The value from the owner is taken as a Connection here, and the next call reads the
        // consent string from it.
        Connection provider = (Connection) value;
        Object[] noArgs = com.jetbrains.codeWithMe.model.p.d();
        Method method = com.jetbrains.codeWithMe.model.p.d(-1611985267437767792L, providerId);
        try {
          value = method.invoke(provider, noArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      String consent = (String) value;
      // A missing consent string also counts as "consent required".
      if (consent == null) {
        return true;
      }
      // The derived consentKey is the only argument of the final check.
      Object[] checkArgs = com.jetbrains.codeWithMe.model.p.a(consentKey);
      Method checkMethod = com.jetbrains.codeWithMe.model.p.d(-1574940398416974157L, providerId);
      Object result;
      try {
        result = checkMethod.invoke(owner, checkArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The target must return a Boolean; a null result would throw NullPointerException when
      // unboxed.
      return (Boolean) result;
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  /**
   * Finds the first EAP feedback consent: the consent list is taken from ConsentOptions, iterated
   * reflectively, and the first element is returned, or null when the list has none. Only the
   * first element is ever read.
   */
  @Nullable
  static Consent findEapConsent(short gw, short gx, int ln) {
    try {
      // Rebuilds the id with the same 16/16/32-bit layout as startAsyncRequest.
      long providerClientId = (long) gw << 48 | (long) gx << 48 >>> 16 | (long) ln << 32 >>> 32;
      boolean enabled = StringKeys.isEnabled();
      // getConsents returns a pair; its first element is taken as the List of consents.
      List feedbackVersions = (List) ConsentOptions.getInstance().getConsents(ConsentOptions.condEAPFeedbackConsent())
        .getFirst();
      Object[] noArgs = com.jetbrains.codeWithMe.model.p.d();
      Method iteratorMethod = com.jetbrains.codeWithMe.model.p.d(3591878591562132115L, providerClientId);
      Iterator iterator;
      try {
        iterator = (Iterator) iteratorMethod.invoke(feedbackVersions, noArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object value = iterator;
      // hasNext is only consulted when gx is positive and the enabled flag is set.
      if (gx > 0) {
        if (!enabled) {
          return (Consent) value;
        }
        Object[] hasNextArgs = com.jetbrains.codeWithMe.model.p.d();
        Method hasNextMethod = com.jetbrains.codeWithMe.model.p.d(3592639632555631524L, providerClientId);
        try {
          value = hasNextMethod.invoke(value, hasNextArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // An empty list makes hasNext false, and the method returns null instead of calling next.
      if (!((Boolean) value)) {
        return null;
      }
      Object[] nextArgs = com.jetbrains.codeWithMe.model.p.d();
      Method nextMethod = com.jetbrains.codeWithMe.model.p.d(3591756071787673700L, providerClientId);
      try {
        // next is called on the saved iterator, not on value, because value was overwritten by the
        // hasNext result.
        return (Consent) nextMethod.invoke(iterator, nextArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }


  /**
   * Wraps construction of a ConsentViewDialog in a Supplier and passes it with clientId and a
   * derived presenterKey to a static method, returning the DialogWrapper that method gives back.
   * The dialog is only constructed if and when the supplier is called.
   */
  private static DialogWrapper createConsentDialog(short gw, short gx, @NotNull @NlsSafe int ln, ConnectionConfig cfg, ConfigKey key, @NotNull @NlsSafe String clientId) {
    try {
      // Same 16/16/32-bit reassembly as findEapConsent.
      long providerId = (long) gw << 48 | (long) gx << 48 >>> 16 | (long) ln << 32 >>> 32;
      long presenterKey = providerId ^ 0x63b4b511692fL;
      Object[] callArgs = com.jetbrains.codeWithMe.model.p.a(clientId,
                                                             (Supplier<DialogWrapper>) () -> new ConsentViewDialog(cfg, key, clientId, 0x1f1b30de51f6L ^ 0x43dda652d583L),
                                                             presenterKey);
      Method method = com.jetbrains.codeWithMe.model.p.d(-2729644390418730920L, providerId);
      try {
        return (DialogWrapper) method.invoke(null, callArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  /**
   * Like createConsentDialog but for a ConsentDialog built from the username and consent, with the
   * key derived from ownerId instead of reassembled parts. The Supplier defers construction until
   * the receiving method asks for it.
   */
  private static DialogWrapper createFeedbackDialog(@NotNull @NlsSafe String username, Consent consent, long ownerId) {
    try {
      long presenterKey = ownerId ^ 0x4bbff2b7eacdL;
      Object[] callArgs = com.jetbrains.codeWithMe.model.p.a(username,
                                                             (Supplier<DialogWrapper>) () -> new ConsentDialog(username, 0x3233abbfdae4L ^ 0x61fddf5ae31aL, consent),
                                                             presenterKey);
      Method method = com.jetbrains.codeWithMe.model.p.d(6484183908128830394L, ownerId);
      try {
        return (DialogWrapper) method.invoke(null, callArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  /**
   * Builds a dialog through a static method from a split provider key, a new ProxyBridge, the
   * config key and the username. The bridge combines the caller's session with a ClientProject
   * read through get(null), not one passed by the caller.
   */
  private static DialogWrapper createDialog(long clientProviderId, ClientSession clientProviderSession, @NotNull @NlsSafe ConfigKey key, @NotNull @NlsSafe String username) {
    try {
      long providerId = clientProviderId ^ 0x3d9d198876cbL;
      // providerId is split into 16, 16 and 32 bits, the layout that createConsentDialog
      // reassembles from its first three parameters.
      Object[] callArgs = com.jetbrains.codeWithMe.model.p.a((short) (providerId >>> 48),
                                                             (short) (providerId << 16 >>> 48),
                                                             (int) (providerId << 32 >>> 32),
                                                             new ProxyBridge(clientProviderSession,
                                                                             (ClientProject) com.jetbrains.codeWithMe.model.p.c(-5788887538914664530L, clientProviderId).get(null)),
                                                             key,
                                                             username);
      Method method = com.jetbrains.codeWithMe.model.p.d(-5991941668309220048L, clientProviderId);
      try {
        return (DialogWrapper) method.invoke(null, callArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }


  /**
   * Obtains a dialog from the supplier when the enabled flag is set and then gives it a fixed
   * look: 600 by 500, non-resizable, theme background on content and root panes, a localized title
   * carrying the username and a close listener. The same object is returned after these changes.
   */
  private static DialogWrapper createSuppliedDialog(@NotNull @NlsSafe String username,
                                                    @NotNull Supplier dialogSupplier,
                                                    long ownerId) {
    try {
      boolean enabled = StringKeys.isEnabled();
      Object dialog = dialogSupplier;
      if (enabled) {
        Object[] noArgs = com.jetbrains.codeWithMe.model.p.d();
        Method method = com.jetbrains.codeWithMe.model.p.d(-5716907554561750223L, ownerId);
        try {
          // The call goes to the supplier object itself, so the resolved Method must be applicable
          // to the supplier's class.
          dialog = method.invoke(dialogSupplier, noArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      DialogWrapper dialogWrapper = (DialogWrapper) dialog;
      // Size is set before the title and listener; setResizable(false) follows so the fixed size
      // is kept.
      dialogWrapper.setSize(600, 500);
      // JBColor.background() follows the current IDE theme, so both panes match it rather than a
      // fixed color.
      dialogWrapper.getContentPanel().setBackground(JBColor.background());
      dialogWrapper.getRootPane().setBackground(JBColor.background());
      dialogWrapper.setResizable(false);
      // The bundle key comes from the string table; ownerId, cut to an int, is the third
      // decodeString argument, so the entry chosen depends on it. The username fills the message's
      // first parameter.
      dialogWrapper.setTitle(IdeBundle.message(decodeString(1630772940 - 1804, 1630772940 + 17771, (int) ownerId), new Object[]{username}));
      // getWindow must already return the dialog's window here; the listener receives the wrapper
      // it belongs to.
      dialogWrapper.getWindow().addWindowListener(new DialogCloseListener(dialogWrapper));
      return dialogWrapper;
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  /**
   * Asks the service for its Owner with a bound of 30000 milliseconds, 30 seconds, passed as value
   * and unit. What happens on timeout depends on the invoked method; any exception it throws
   * reaches the caller unchanged.
   */
  private static Owner awaitResult(ClientService service) {
    try {
      long waitKey = 31961998597824L;
      Object[] callArgs = com.jetbrains.codeWithMe.model.p.a(30000L, TimeUnit.MILLISECONDS);
      Method method = com.jetbrains.codeWithMe.model.p.d(-6940671290072260453L, waitKey);
      Object owner;
      try {
        owner = method.invoke(service, callArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return (Owner) owner;
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  /**
   * Returns a stage that yields the request result when the enabled flag is set and the check says
   * consent is required; otherwise it returns the stage built from the owner alone. The required
   * branch reads a hint from the owner and issues a request with the readiness flag set to false.
   */
  private static CompletionStage sendWhenReady(ClientSession clientOwnerSession, ClientProject project, String dialogHint, Map args, Owner owner) {
    try {
      // The three keys are fixed values, not derived from the arguments, so every call uses the
      // same lookups.
      long ownerId = 102430427984318L;
      long providerId = ownerId ^ 0x1673da75d98fL;
      long clientProviderId = ownerId ^ 0x15a6d9395eb8L;
      boolean enabled = StringKeys.isEnabled();
      if (enabled) {
        // The owner and providerId are passed in the order of isConsentRequired's parameters, and
        // the Boolean result is unboxed below.
        Object[] checkArgs = com.jetbrains.codeWithMe.model.p.a(owner, providerId);
        Method checkMethod = com.jetbrains.codeWithMe.model.p.d(3723046187020264491L, ownerId);
        boolean required;
        try {
          required = (Boolean) checkMethod.invoke(null, checkArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // When no consent is needed the code falls through to the completion call at the end, the
        // same path a disabled flag takes.
        if (required) {
          Object[] noArgs = com.jetbrains.codeWithMe.model.p.d();
          Method hintMethod = com.jetbrains.codeWithMe.model.p.d(3722871375838922740L, ownerId);
          Object hint;
          try {
            hint = hintMethod.invoke(owner, noArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // This list has requestInBackground's parameter shape: session, project, false, key, the
          // owner's hint, then dialogHint and args.
          Object[] requestArgs = com.jetbrains.codeWithMe.model.p.a(clientOwnerSession, project, false, clientProviderId, hint, dialogHint, args);
          Method requestMethod = com.jetbrains.codeWithMe.model.p.d(3722836423268360540L, ownerId);
          try {
            return (CompletableFuture) requestMethod.invoke(null, requestArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      // The owner is the only argument; the returned future is used as the result stage.
      Object[] completeArgs = com.jetbrains.codeWithMe.model.p.a(owner);
      Method completeMethod = com.jetbrains.codeWithMe.model.p.d(3723840146625395050L, ownerId);
      try {
        return (CompletableFuture) completeMethod.invoke(null, completeArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  /**
   * Holds the table entries as read by the static initializer, still in encrypted form;
   * decodeString reads them by index.
   */
  private static final String[] strings;
  /**
   * Same length as strings; each slot stays null until decodeString first decrypts that entry,
   * then keeps the interned plain text.
   */
  private static final String[] stringCache;

  // Decodes the two blocks of the string table; each chunk is preceded by its length.
  static {
    // Fifteen slots, so both blocks together must hold at most fifteen chunks or count runs past
    // the array.
    String[] decoded = new String[15];
    int count = 0;
    String data = "";
    int length = data.length();
    // The first chunk's length is fixed here; every later length is read from the character just
    // after the previous chunk.
    int chunkLen = 18;
    int cursor = -1;
    // Each block has its own seed; the second block switches it below.
    int seed = 78;
    boolean lastBlock = false;
    while (true) {
      // cursor starts at -1, so the first chunk begins at 0; later, this step moves past the
      // length character. For example with length 18: chars 0 to 17, cursor becomes 18, the char
      // there gives the next length L, and the next chunk spans 19 to 18 + L.
      cursor++;
      char[] chars = data.substring(cursor, cursor + chunkLen).toCharArray();
      int pos = 0;
      do {
        int mask;
        // The per-character mask cycles through seven values by position, so positions 0, 7 and 14
        // share one mask.
        switch (pos % 7) {
          case 0:
            mask = 121;
            break;
          case 1:
            mask = 112;
            break;
          case 2:
            mask = 77;
            break;
          case 3:
            mask = 118;
            break;
          case 4:
            mask = 5;
            break;
          case 5:
            mask = 85;
            break;
          default:
            mask = 42;
            break;
        }
        // Each character is XORed with the block seed combined with its position's mask; this only
        // removes the per-block layer, and decodeString removes the rest.
        chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
        pos++;
      }
      while (pos < chars.length);
      // Interning makes equal entries share one String instance.
      decoded[count++] = new String(chars).intern();
      cursor += chunkLen;
      // While characters remain in the block, the one at cursor is read as the next chunk length.
      if (cursor < length) {
        chunkLen = data.charAt(cursor);
        continue;
      }
      // After the second block the loop ends; after the first it switches blocks below.
      if (lastBlock) {
        break;
      }
      // The second block restarts with its own initial length and seed and cursor back at -1, and
      // lastBlock makes its end stop the loop.
      data = "";
      length = data.length();
      chunkLen = 20;
      cursor = -1;
      seed = 112;
      lastBlock = true;
    }
    strings = decoded;
    // Nothing is decrypted yet; entries are filled on demand by decodeString.
    stringCache = new String[15];
  }

  /**
   * Returns table entry index in plain text, decrypting it once and caching it. The index is bits
   * ^ shift ^ 0x26E9 kept to 16 bits and must fall within 0 to 14, or array access throws. key ^
   * shift supplies two starting bytes that, with a value picked by the entry's first character,
   * seed two alternating key chains.
   */
  private static String decodeString(int bits, int key, int shift) {
    int index = (bits ^ shift ^ 0x26E9) & 0xFFFF;
    // A cached entry is returned without decrypting again, so the work below happens at most once
    // per entry per cache fill.
    if (stringCache[index] == null) {
      char[] arr = strings[index].toCharArray();

      int seed;
      // The first character's low byte picks one value from a fixed 256-entry table; the lookup
      // has to happen before the loop, which overwrites arr[0].
      switch (arr[0] & 0xFF) {
        case 0:
          seed = 185;
          break;
        case 1:
          seed = 186;
          break;
        case 2:
          seed = 63;
          break;
        case 3:
          seed = 215;
          break;
        case 4:
          seed = 244;
          break;
        case 5:
          seed = 4;
          break;
        case 6:
          seed = 235;
          break;
        case 7:
          seed = 24;
          break;
        case 8:
          seed = 175;
          break;
        case 9:
          seed = 226;
          break;
        case 10:
          seed = 168;
          break;
        case 11:
          seed = 94;
          break;
        case 12:
          seed = 223;
          break;
        case 13:
          seed = 89;
          break;
        case 14:
          seed = 71;
          break;
        case 15:
          seed = 3;
          break;
        case 16:
          seed = 221;
          break;
        case 17:
          seed = 222;
          break;
        case 18:
          seed = 92;
          break;
        case 19:
          seed = 189;
          break;
        case 20:
          seed = 118;
          break;
        case 21:
          seed = 171;
          break;
        case 22:
          seed = 155;
          break;
        case 23:
          seed = 225;
          break;
        case 24:
          seed = 212;
          break;
        case 25:
          seed = 132;
          break;
        case 26:
          seed = 206;
          break;
        case 27:
          seed = 60;
          break;
        case 28:
          seed = 88;
          break;
        case 29:
          seed = 38;
          break;
        case 30:
          seed = 43;
          break;
        case 31:
          seed = 121;
          break;
        case 32:
          seed = 2;
          break;
        case 33:
          seed = 28;
          break;
        case 34:
          seed = 85;
          break;
        case 35:
          seed = 136;
          break;
        case 36:
          seed = 9;
          break;
        case 37:
          seed = 55;
          break;
        case 38:
          seed = 46;
          break;
        case 39:
          seed = 117;
          break;
        case 40:
          seed = 114;
          break;
        case 41:
          seed = 162;
          break;
        case 42:
          seed = 14;
          break;
        case 43:
          seed = 26;
          break;
        case 44:
          seed = 218;
          break;
        case 45:
          seed = 159;
          break;
        case 46:
          seed = 139;
          break;
        case 47:
          seed = 253;
          break;
        case 48:
          seed = 12;
          break;
        case 49:
          seed = 82;
          break;
        case 50:
          seed = 11;
          break;
        case 51:
          seed = 31;
          break;
        case 52:
          seed = 138;
          break;
        case 53:
          seed = 27;
          break;
        case 54:
          seed = 6;
          break;
        case 55:
          seed = 76;
          break;
        case 56:
          seed = 17;
          break;
        case 57:
          seed = 96;
          break;
        case 58:
          seed = 191;
          break;
        case 59:
          seed = 134;
          break;
        case 60:
          seed = 51;
          break;
        case 61:
          seed = 129;
          break;
        case 62:
          seed = 7;
          break;
        case 63:
          seed = 183;
          break;
        case 64:
          seed = 30;
          break;
        case 65:
          seed = 112;
          break;
        case 66:
          seed = 230;
          break;
        case 67:
          seed = 115;
          break;
        case 68:
          seed = 153;
          break;
        case 69:
          seed = 174;
          break;
        case 70:
          seed = 173;
          break;
        case 71:
          seed = 78;
          break;
        case 72:
          seed = 133;
          break;
        case 73:
          seed = 204;
          break;
        case 74:
          seed = 167;
          break;
        case 75:
          seed = 54;
          break;
        case 76:
          seed = 93;
          break;
        case 77:
          seed = 216;
          break;
        case 78:
          seed = 241;
          break;
        case 79:
          seed = 227;
          break;
        case 80:
          seed = 149;
          break;
        case 81:
          seed = 140;
          break;
        case 82:
          seed = 245;
          break;
        case 83:
          seed = 22;
          break;
        case 84:
          seed = 58;
          break;
        case 85:
          seed = 151;
          break;
        case 86:
          seed = 103;
          break;
        case 87:
          seed = 163;
          break;
        case 88:
          seed = 113;
          break;
        case 89:
          seed = 130;
          break;
        case 90:
          seed = 232;
          break;
        case 91:
          seed = 182;
          break;
        case 92:
          seed = 5;
          break;
        case 93:
          seed = 142;
          break;
        case 94:
          seed = 207;
          break;
        case 95:
          seed = 86;
          break;
        case 96:
          seed = 255;
          break;
        case 97:
          seed = 169;
          break;
        case 98:
          seed = 239;
          break;
        case 99:
          seed = 131;
          break;
        case 100:
          seed = 188;
          break;
        case 101:
          seed = 52;
          break;
        case 102:
          seed = 201;
          break;
        case 103:
          seed = 77;
          break;
        case 104:
          seed = 243;
          break;
        case 105:
          seed = 45;
          break;
        case 106:
          seed = 194;
          break;
        case 107:
          seed = 184;
          break;
        case 108:
          seed = 157;
          break;
        case 109:
          seed = 200;
          break;
        case 110:
          seed = 165;
          break;
        case 111:
          seed = 111;
          break;
        case 112:
          seed = 238;
          break;
        case 113:
          seed = 120;
          break;
        case 114:
          seed = 25;
          break;
        case 115:
          seed = 37;
          break;
        case 116:
          seed = 246;
          break;
        case 117:
          seed = 233;
          break;
        case 118:
          seed = 91;
          break;
        case 119:
          seed = 15;
          break;
        case 120:
          seed = 251;
          break;
        case 121:
          seed = 34;
          break;
        case 122:
          seed = 79;
          break;
        case 123:
          seed = 147;
          break;
        case 124:
          seed = 210;
          break;
        case 125:
          seed = 106;
          break;
        case 126:
          seed = 0;
          break;
        case 127:
          seed = 50;
          break;
        case 128:
          seed = 124;
          break;
        case 129:
          seed = 178;
          break;
        case 130:
          seed = 208;
          break;
        case 131:
          seed = 23;
          break;
        case 132:
          seed = 231;
          break;
        case 133:
          seed = 211;
          break;
        case 134:
          seed = 107;
          break;
        case 135:
          seed = 219;
          break;
        case 136:
          seed = 195;
          break;
        case 137:
          seed = 196;
          break;
        case 138:
          seed = 80;
          break;
        case 139:
          seed = 29;
          break;
        case 140:
          seed = 254;
          break;
        case 141:
          seed = 123;
          break;
        case 142:
          seed = 179;
          break;
        case 143:
          seed = 56;
          break;
        case 144:
          seed = 81;
          break;
        case 145:
          seed = 110;
          break;
        case 146:
          seed = 158;
          break;
        case 147:
          seed = 8;
          break;
        case 148:
          seed = 72;
          break;
        case 149:
          seed = 146;
          break;
        case 150:
          seed = 137;
          break;
        case 151:
          seed = 203;
          break;
        case 152:
          seed = 105;
          break;
        case 153:
          seed = 21;
          break;
        case 154:
          seed = 122;
          break;
        case 155:
          seed = 247;
          break;
        case 156:
          seed = 148;
          break;
        case 157:
          seed = 125;
          break;
        case 158:
          seed = 59;
          break;
        case 159:
          seed = 197;
          break;
        case 160:
          seed = 75;
          break;
        case 161:
          seed = 62;
          break;
        case 162:
          seed = 176;
          break;
        case 163:
          seed = 190;
          break;
        case 164:
          seed = 40;
          break;
        case 165:
          seed = 252;
          break;
        case 166:
          seed = 166;
          break;
        case 167:
          seed = 41;
          break;
        case 168:
          seed = 154;
          break;
        case 169:
          seed = 1;
          break;
        case 170:
          seed = 181;
          break;
        case 171:
          seed = 205;
          break;
        case 172:
          seed = 67;
          break;
        case 173:
          seed = 150;
          break;
        case 174:
          seed = 228;
          break;
        case 175:
          seed = 16;
          break;
        case 176:
          seed = 104;
          break;
        case 177:
          seed = 65;
          break;
        case 178:
          seed = 69;
          break;
        case 179:
          seed = 240;
          break;
        case 180:
          seed = 141;
          break;
        case 181:
          seed = 13;
          break;
        case 182:
          seed = 236;
          break;
        case 183:
          seed = 10;
          break;
        case 184:
          seed = 39;
          break;
        case 185:
          seed = 160;
          break;
        case 186:
          seed = 192;
          break;
        case 187:
          seed = 220;
          break;
        case 188:
          seed = 237;
          break;
        case 189:
          seed = 102;
          break;
        case 190:
          seed = 68;
          break;
        case 191:
          seed = 19;
          break;
        case 192:
          seed = 70;
          break;
        case 193:
          seed = 135;
          break;
        case 194:
          seed = 49;
          break;
        case 195:
          seed = 156;
          break;
        case 196:
          seed = 98;
          break;
        case 197:
          seed = 116;
          break;
        case 198:
          seed = 97;
          break;
        case 199:
          seed = 64;
          break;
        case 200:
          seed = 152;
          break;
        case 201:
          seed = 48;
          break;
        case 202:
          seed = 47;
          break;
        case 203:
          seed = 144;
          break;
        case 204:
          seed = 101;
          break;
        case 205:
          seed = 128;
          break;
        case 206:
          seed = 44;
          break;
        case 207:
          seed = 66;
          break;
        case 208:
          seed = 172;
          break;
        case 209:
          seed = 145;
          break;
        case 210:
          seed = 224;
          break;
        case 211:
          seed = 18;
          break;
        case 212:
          seed = 61;
          break;
        case 213:
          seed = 177;
          break;
        case 214:
          seed = 202;
          break;
        case 215:
          seed = 73;
          break;
        case 216:
          seed = 234;
          break;
        case 217:
          seed = 180;
          break;
        case 218:
          seed = 108;
          break;
        case 219:
          seed = 213;
          break;
        case 220:
          seed = 20;
          break;
        case 221:
          seed = 248;
          break;
        case 222:
          seed = 198;
          break;
        case 223:
          seed = 35;
          break;
        case 224:
          seed = 170;
          break;
        case 225:
          seed = 214;
          break;
        case 226:
          seed = 90;
          break;
        case 227:
          seed = 209;
          break;
        case 228:
          seed = 36;
          break;
        case 229:
          seed = 33;
          break;
        case 230:
          seed = 119;
          break;
        case 231:
          seed = 250;
          break;
        case 232:
          seed = 84;
          break;
        case 233:
          seed = 95;
          break;
        case 234:
          seed = 199;
          break;
        case 235:
          seed = 53;
          break;
        case 236:
          seed = 187;
          break;
        case 237:
          seed = 74;
          break;
        case 238:
          seed = 109;
          break;
        case 239:
          seed = 42;
          break;
        case 240:
          seed = 127;
          break;
        case 241:
          seed = 32;
          break;
        case 242:
          seed = 87;
          break;
        case 243:
          seed = 161;
          break;
        case 244:
          seed = 99;
          break;
        case 245:
          seed = 249;
          break;
        case 246:
          seed = 100;
          break;
        case 247:
          seed = 242;
          break;
        case 248:
          seed = 193;
          break;
        case 249:
          seed = 229;
          break;
        case 250:
          seed = 83;
          break;
        case 251:
          seed = 57;
          break;
        case 252:
          seed = 143;
          break;
        case 253:
          seed = 164;
          break;
        case 254:
          seed = 126;
          break;
        default:
          seed = 217;
          break;
      }

      // Bits 8 to 15 of mixed feed the odd-position chain and bits 0 to 7 the even-position chain,
      // each offset by the table value.
      int mixed = key ^ shift;
      // Subtraction wraps into 0 to 255: for example a high byte of 10 minus a table value of 20
      // gives -10, corrected to 246.
      int mult = ((mixed & 0xFFFF) >>> 8) - seed;
      if (mult < 0) {
        mult += 256;
      }
      // The table value is reused for the even chain before seed is overwritten, so the odd chain
      // must be computed first, as it is.
      seed = (mixed & 0xFF) - seed;
      if (seed < 0) {
        seed += 256;
      }
      // Even positions use the seed chain and odd positions the mult chain, so neighbouring
      // characters are decrypted independently of each other.
      for (int i = 0; i < arr.length; i++) {
        if (i % 2 == 0) {
          arr[i] = (char) (arr[i] ^ seed);
          // With the mask that follows, this is an 8-bit rotate right by 3: 0x01 becomes 0x20.
          // Mixing in the just-decrypted character makes each key depend on the plain text before
          // it.
          seed = (seed >>> 3 | seed << 5);
          seed ^= arr[i];
          seed = seed & 0xFF;
        }
        else {
          arr[i] = (char) (arr[i] ^ mult);
          mult = (mult >>> 3 | mult << 5);
          mult ^= arr[i];
          mult = mult & 0xFF;
        }
      }

      // Interned so repeated lookups of one entry hand out the same String instance.
      stringCache[index] = new String(arr).intern();
    }

    return stringCache[index];
  }

  /**
   * Throws any Throwable without wrapping or declaring it: the cast to T is unchecked and erased,
   * so checked exceptions pass the compiler unnoticed. The RuntimeException return type lets
   * callers write throw rethrow$(t) so the compiler sees the path end; nothing is ever returned.
   */
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
