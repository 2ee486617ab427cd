/*
 * Implements a consent property whose own fields and methods are reached at run time. Each
 * operation asks ReflectionHelper for a field or method by a numeric id plus a long key, calls it
 * through invoke, and rethrows any failure unchanged through sneakyThrow. Keys arrive either as
 * one long or as a short, short, int triple packed into 64 bits, and many branches test the key's
 * sign or a StringKeys flag. Change notifications fan out over listener and subscriber collections
 * held in fields, and setLabel and refresh cancel an unfinished task in a field before storing a
 * newly scheduled one. Display text comes from IdeBundle messages whose keys are drawn from an
 * 18-slot string table built in the static initializer and decoded lazily by decryptString.
 */
package com.intellij.ide.consent;

import com.intellij.ide.IdeBundle;
import com.intellij.ide.access.dialog.Connection;
import com.intellij.ide.remote2.ClientService;
import com.intellij.ide.remote2.FutureHandle;
import com.intellij.ide.remote2.Owner;
import com.intellij.ide.remote2.PropertyException;
import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Extends ConsentClient and overrides its setProperty, isActive, refresh and fireUpdate hooks. The
 * superclass receives the ProxyBridge, and the fields set by the constructor are final, so they
 * never change after construction.
 */
public class RemoteProperty extends ConsentClient {
    @NotNull
    private final FutureHandle<Connection> listeners;
    private final boolean enabled;
    @Nullable
    private final String name;
    private boolean initialized;
    private Future<?> pendingTask;

    /**
     * Passes proxyBridge to ConsentClient before anything else, as Java requires, then keeps
     * listeners, enabled and name in the final fields.
     */
    public RemoteProperty(ProxyBridge proxyBridge, @NotNull short namedef, @NotNull FutureHandle listeners, @Nullable boolean enabled, @Nullable String name, short config, int version) {
        super(proxyBridge);
        this.listeners = listeners;
        this.enabled = enabled;
        this.name = name;
    }

    /**
     * Fetches the object in the field the first id selects. It then calls the method the second id
     * selects on that object, passing a key XOR-derived from the same key, and returns the result
     * cast to String. A non-String result fails with ClassCastException, and a null result is
     * returned as null.
     */
    @Nullable
    public String getName(long key) {
        try {
            Object connection = ReflectionHelper.field(-666040452399124596L, key).get(this);
            return (String) invoke(ReflectionHelper.method(-681710969350361745L, key), connection,
                    ReflectionHelper.args(key ^ 0x44d70dea1656L));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Overrides the ConsentClient hook by packing its three small arguments into one key. It then
     * forwards newValue, with a false flag, to the method that key resolves on this object.
     * Exceptions from that method surface unwrapped.
     */
    @Override
    protected void setProperty(@NotNull short propertyDef, @NotNull Owner newValue, short config, int version) {
        try {
            // the three parameters carry the parts of one 64-bit key
            long key = (long) propertyDef << 48 | (long) config << 48 >>> 16 | (long) version << 32 >>> 32;
            invoke(ReflectionHelper.method(6135999720733924873L, key), this,
                    ReflectionHelper.args(key ^ 0x65211506a50aL, newValue, false));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Reports a change of owner. It reads a boolean state from owner, may first push a value to
     * each subscriber, and then passes owner to each listener. It re-reads the state, and when
     * that state is false it sets a boolean field to true and tells each listener about flag. The
     * key parameter only picks members and branches, while the lambdas use their own fixed keys.
     */
    private void fireChange(@NotNull long key, @NotNull Owner owner, boolean flag) {
        try {
            // Derived once and reused for both reads of the owner's state, so the two reads call
            // the same method with the same argument.
            long ownerKey = key ^ 0x56b126bfbd8aL;
            // When StringKeys.skipChecks() is true the whole block below is skipped, and only the
            // single state read decides whether listeners hear about flag.
            boolean bypass = StringKeys.skipChecks();
            // Unboxing throws NullPointerException if the resolved method returns null, and the
            // outer catch rethrows it unchanged.
            boolean state = (Boolean) invoke(ReflectionHelper.method(-696135080733723967L, key), owner,
                    ReflectionHelper.args(ownerKey));
            if (!bypass) {
                // Subscribers are fed only while the first state read is false.
                if (!state) {
                    ((Collection) ReflectionHelper.field(-626326595760274517L, key).get(this))
                            .forEach((Consumer<PropertySubscriber>) subscriber -> {
                        try {
                            long lambdaKey = 133598904438890L;
                            // Each subscriber triggers a fresh read of the source field and a
                            // fresh call for the value, so subscribers can receive different
                            // values if the source changes during the loop.
                            Object source = ReflectionHelper.field(-3169343175147769777L, lambdaKey).get(this);
                            Object value = invoke(ReflectionHelper.method(-3304078700414029930L, lambdaKey), source,
                                    ReflectionHelper.args(lambdaKey ^ 0x15da783daea4L));
                            // The value goes in as the only argument, with no key before it,
                            // unlike the listener calls in this method.
                            invoke(ReflectionHelper.method(-3208250839186262300L, lambdaKey), subscriber,
                                    ReflectionHelper.args(value));
                        } catch (Throwable t) {
                            throw sneakyThrow(t);
                        }
                    });
                }
                // The same collection id is used again after the state check, so both listener
                // passes walk the same collection.
                Collection collection = (Collection) ReflectionHelper.field(-626381254823759069L, key).get(this);
                Consumer consumer = (Consumer<PropertyListener>) listener -> {
                    try {
                        long lambdaKey = 84863173021716L;
                        // Passes owner after the lambda's derived key, so each listener is told
                        // which owner changed.
                        invoke(ReflectionHelper.method(6081070066687566058L, lambdaKey), listener,
                                ReflectionHelper.args(lambdaKey ^ 0x3a915152df0fL, owner));
                    } catch (Throwable t) {
                        throw sneakyThrow(t);
                    }
                };
                collection.forEach(consumer);
                // With a negative key the method stops right after the listener pass, so neither
                // the second state read nor the flag notification happens.
                if (key < 0L) {
                    return;
                }
                // The state is read a second time after the listeners ran, and this later value,
                // not the first, decides whether the flag pass below runs.
                state = (Boolean) invoke(ReflectionHelper.method(-696135080733723967L, key), owner,
                        ReflectionHelper.args(ownerKey));
            }
            // A true state ends the method with no boolean field write and no flag notification.
            if (state) {
                return;
            }
            // The boolean field is written before the listeners are told, so a listener reading
            // that field during its callback already sees true.
            ReflectionHelper.field(-1139731621065226547L, key).setBoolean(this, true);
            ((Collection) ReflectionHelper.field(-626381254823759069L, key).get(this))
                    .forEach((Consumer<PropertyListener>) listener -> {
                try {
                    long lambdaKey = 2759573327291L;
                    // Each listener receives flag after the lambda's own derived key.
                    invoke(ReflectionHelper.method(5320125384206070495L, lambdaKey), listener,
                            ReflectionHelper.args(lambdaKey ^ 0x3cf4c735b090L, flag));
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            });
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Builds a localized description from the name that the keyed method returns. It chooses among
     * IdeBundle message templates by the sign of time, by StringKeys.isDetailed(), and by whether
     * the name or a label field is null. A final status check then picks between two name-based
     * templates.
     */
    @NotNull
    @Nls
    public String getDescription(long time) {
        try {
            // The status call needs the short, short, int triple, so the key is split back out.
            // For example, a statusKey of 0x0001_0002_0000_0003 yields statusHigh 1, statusMiddle
            // 2 and statusLow 3, which reverses the packing in setProperty.
            long statusKey = time ^ 0x7fc271f8ecaL;
            int statusHigh = (int) (statusKey >>> 48);
            int statusMiddle = (int) (statusKey << 16 >>> 48);
            int statusLow = (int) (statusKey << 32 >>> 32);
            // Read once, so every branch below sees the same value.
            boolean detailed = StringKeys.isDetailed();
            String name = (String) invoke(ReflectionHelper.method(6162788636983777208L, time), this,
                    ReflectionHelper.args(time ^ 0x41b906e0a345L));
            String suffix = null;
            boolean showStatus;
            // A non-negative time in detailed mode with a known name goes straight to the status
            // check, with no fallback text prepared.
            if (time >= 0L && detailed && name != null) {
                showStatus = true;
            } else {
                String label = name;
                // In that same mode but with a null name, the label field is tried in place of the
                // name. In any other mode, label stays the name.
                if (time >= 0L && detailed) {
                    label = (String) ReflectionHelper.field(6162852154636472865L, time).get(this);
                }
                String text;
                // The field is read again rather than reusing label. A non-null field value is
                // used as the text directly, with no IdeBundle lookup.
                if (time >= 0L && detailed && label != null) {
                    text = (String) ReflectionHelper.field(6162852154636472865L, time).get(this);
                } else {
                    // Only in the non-negative detailed mode does label become a key from the
                    // string table. Outside that mode the name itself, possibly null, is looked up
                    // as the message key.
                    if (time >= 0L && detailed) {
                        label = decryptString(1168751190 + 6566, -1168751190 - -7239, (int) time);
                    }
                    text = IdeBundle.message(label, new Object[0]);
                }
                // The fallback wraps text between two more table strings, in a template also taken
                // from the table. Every lookup here passes the low 32 bits of time as the last
                // decryptString argument.
                suffix = IdeBundle.message(decryptString(1168751190 + 6567, -1168751190 - 15183, (int) time),
                        new Object[]{text, decryptString(1168751190 + 6568, 1168751190 + 218, (int) time),
                        decryptString(1168751190 + 6569, 1168751190 - 9561, (int) time)});
                // Only a strictly positive time outside detailed mode still runs the status check
                // after the fallback. With time 0, or a negative time, the fallback text is
                // returned.
                showStatus = time > 0L && !detailed;
            }
            if (showStatus) {
                // The status method receives the unpacked triple, and a null result fails on
                // unboxing.
                boolean status = (Boolean) invoke(ReflectionHelper.method(6162942427663769429L, time), this,
                        ReflectionHelper.args((short) statusHigh, (short) statusMiddle, statusLow));
                if (status) {
                    // A true status builds the first name template.
                    suffix = IdeBundle.message(decryptString(1168751190 + 6562, -1168751190 - -11317, (int) time), new Object[]{name});
                    // showStatus is true only for non-negative time, so this returns exactly when
                    // detailed is true. On the positive, non-detailed path the template is
                    // replaced below.
                    if (time < 0L || detailed) {
                        return suffix;
                    }
                }
                // Reached when status is false or when the positive, non-detailed path falls
                // through. It overwrites any earlier suffix with the second name template.
                suffix = IdeBundle.message(decryptString(1168751190 + 6563, -1168751190 - 2260, (int) time), new Object[]{name});
            }
            // suffix has been assigned on every path that reaches this return, either by the
            // fallback branch or inside the status block.
            return suffix;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Same pattern as getName, but returns a Boolean from the method called on the field's object.
     * A null result throws NullPointerException on unboxing, and a non-Boolean one throws
     * ClassCastException.
     */
    public boolean isEnabled(long key) {
        try {
            Object connection = ReflectionHelper.field(-1823399934170316804L, key).get(this);
            return (Boolean) invoke(ReflectionHelper.method(-2163216369652740509L, key), connection,
                    ReflectionHelper.args(key ^ 0x41edc8cf952aL));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Replaces the pending scheduled task. Unless checks are skipped for a positive reason, it may
     * cancel an unfinished task held in a field. It then obtains a ClientService for token, or
     * keeps this when no request is made, schedules through a method on this, and stores the
     * returned handle in that field. A PropertyException from requesting or scheduling is turned
     * into an error object and reported instead.
     */
    public void setLabel(@NotNull long reason, @NotNull String token) {
        try {
            // Four keys are XOR-derived from reason so each reflective call gets its own argument.
            // reportKey is also split into a triple for the error report.
            long requestKey = reason ^ 0x66e4a87a5c2L;
            long scheduleKey = reason ^ 0x6301bb0f76a7L;
            long errorKey = reason ^ 0x8a5a6f7e68fL;
            long reportKey = reason ^ 0x1c38ad34939dL;
            // Split with the same shifts as getDescription's statusKey: top 16 bits, next 16 bits,
            // low 32 bits.
            int enableByDefault = (int) (reportKey >>> 48);
            int windowId = (int) (reportKey << 16 >>> 48);
            int sessionId = (int) (reportKey << 32 >>> 32);
            boolean flag = StringKeys.skipChecks();
            Object target = this;
            boolean request = true;
            // When reason is positive and checks are skipped, the whole cancel step is bypassed
            // and target stays this.
            if (!(reason > 0L && flag)) {
                if (reason > 0L) {
                    // Only a positive reason reads the pending-task field. Otherwise the null test
                    // below is made on this, which is never null.
                    target = ReflectionHelper.field(-4127203318527671682L, reason).get(target);
                }
                // For a positive reason, a null pending task skips cancellation, but the request
                // step below still runs.
                if ((Future<?>) target != null) {
                    target = this;
                    // A negative reason skips cancellation and also turns off the request step, so
                    // target stays this and is what gets cast to ClientService below.
                    if (reason < 0L) {
                        request = false;
                    } else if (!flag) {
                        // cancel the previous task if it is still running
                        Object previous = ReflectionHelper.field(-4127203318527671682L, reason).get(target);
                        // The done check and the cancel are separate reflective calls, and the
                        // field is read again for the cancel, so the task cancelled is whatever
                        // the field holds at that moment.
                        boolean done = (Boolean) invoke(ReflectionHelper.method(-4343693346039279022L, reason), previous,
                                ReflectionHelper.noArgs());
                        if (!done) {
                            // Cancels with a true argument only when the task reports it is not
                            // done. A finished task is left in place until the store below
                            // overwrites it.
                            invoke(ReflectionHelper.method(-4341592885799967735L, reason),
                                    ReflectionHelper.field(-4127203318527671682L, reason).get(this),
                                    ReflectionHelper.args(true));
                        }
                    }
                }
                // target is reset so that the request step and the no-request path both start from
                // this.
                target = this;
            }
            // Holds the caught exception so the error report can run after the try block.
            PropertyException failure;
            try {
                // The catch below works only because invoke unwraps InvocationTargetException.
                // Without that, a PropertyException thrown by a reflected method would arrive
                // wrapped and miss this catch.
                if (request) {
                    Object source = ReflectionHelper.field(-4127348609410752523L, reason).get(target);
                    // The request passes requestKey and token, and its result replaces target,
                    // becoming the service handed to scheduling.
                    target = invoke(ReflectionHelper.method(-4470037139382549757L, reason), source,
                            ReflectionHelper.args(requestKey, token));
                }
                // A result that is not a ClientService fails here with ClassCastException. That is
                // not a PropertyException, so it skips the inner catch and reaches the outer
                // rethrow.
                ClientService service = (ClientService) target;
                // The scheduling method runs on this with the service and scheduleKey, and its
                // return value becomes the new pending handle.
                Object pending = invoke(ReflectionHelper.method(-4127268767903690680L, reason), this,
                        ReflectionHelper.args(service, scheduleKey));
                // The new handle is stored only after scheduling succeeds, so a failure leaves the
                // previous, possibly cancelled, task in the field.
                ReflectionHelper.field(-4127203318527671682L, reason).set(this, pending);
                return;
            } catch (PropertyException e) {
                failure = e;
            }
            // Only a PropertyException reaches this path. A static method builds an error object
            // from errorKey and the exception, and the report call passes that object between the
            // unpacked parts of reportKey.
            Object error = invoke(ReflectionHelper.method(-4471547393025486694L, reason), null,
                    ReflectionHelper.args(errorKey, failure));
            invoke(ReflectionHelper.method(-4127001269475008024L, reason), this,
                    ReflectionHelper.args((short) enableByDefault, error, (short) windowId, sessionId));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Packs the triple exactly as setProperty does and returns the boolean field that key selects.
     * No method is called and no state changes.
     */
    public boolean isReady(short namedef, short config, int version) {
        try {
            return ReflectionHelper.field(-2644321835884732474L,
                    (long) namedef << 48 | (long) config << 48 >>> 16 | (long) version << 32 >>> 32).getBoolean(this);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Same packing as isReady but a different field id, so the same triple reads a separate flag.
     */
    @Override
    public boolean isActive(short namedef, short config, int version) {
        try {
            return ReflectionHelper.field(-7159316856599090617L,
                    (long) namedef << 48 | (long) config << 48 >>> 16 | (long) version << 32 >>> 32).getBoolean(this);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Cancels an unfinished task in the field when checks are not skipped. It then fetches a value
     * from a no-argument static method and hands it, with a true flag and a derived key, to a
     * method on this. Unlike setLabel, the sign of plugin plays no part here.
     */
    @Override
    public void refresh(long plugin) {
        try {
            boolean bypass = StringKeys.skipChecks();
            // A null field means there is nothing to cancel. Otherwise the field is read again for
            // the done check and a third time for the cancel.
            if (!bypass && (Future<?>) ReflectionHelper.field(-6983299108143293487L, plugin).get(this) != null) {
                Object previous = ReflectionHelper.field(-6983299108143293487L, plugin).get(this);
                boolean done = (Boolean) invoke(ReflectionHelper.method(-7343271004999742467L, plugin), previous,
                        ReflectionHelper.noArgs());
                if (!done) {
                    // Only an unfinished task is cancelled, with a true argument, and the field is
                    // not cleared afterwards.
                    invoke(ReflectionHelper.method(-7345093628033827418L, plugin),
                            ReflectionHelper.field(-6983299108143293487L, plugin).get(this),
                            ReflectionHelper.args(true));
                }
            }
            // Runs whether or not a task was cancelled, and also when checks are skipped.
            Object value = invoke(ReflectionHelper.method(-7364633209265710907L, plugin), null,
                    ReflectionHelper.noArgs());
            invoke(ReflectionHelper.method(-6983672332183137221L, plugin), this,
                    ReflectionHelper.args(plugin ^ 0x151eb1bb6f38L, value, true));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Tells each listener in the collection field that this object was updated, passing this after
     * the lambda's own derived key. The namedef key only picks the collection.
     */
    @Override
    void fireUpdate(long namedef) {
        try {
            ((Collection) ReflectionHelper.field(543467401399878631L, namedef).get(this))
                    .forEach((Consumer<PropertyListener>) listener -> {
                try {
                    long lambdaKey = 26021567726183L;
                    invoke(ReflectionHelper.method(434757002598852337L, lambdaKey), listener,
                            ReflectionHelper.args(lambdaKey ^ 0x25b0993a0530L, this));
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            });
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static Exception passThrough(Exception ex) {
        return ex;
    }

    // Calls the method and rethrows whatever the called method threw.
    private static Object invoke(Method method, Object target, Object[] arguments) throws Throwable {
        // Reflection wraps anything the target throws in InvocationTargetException. Taking the
        // cause out lets callers, including setLabel's PropertyException catch, see the original
        // exception type. Access and argument errors raised by Method.invoke itself are not
        // unwrapped and propagate as they are.
        try {
            return method.invoke(target, arguments);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    /**
     * Throws thrown unchanged while declaring only a type parameter, which Java infers as
     * RuntimeException at each call site. This lets checked exceptions pass through methods that
     * do not declare them. The return type only lets callers write throw sneakyThrow(t), so the
     * compiler treats that path as ended; the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Decodes the string at the packed index once and caches it.
    private static String decryptString(int argKey1, int argKey3, int argKey4) {
        // The slot index is argKey1 XOR argKey4 XOR a constant, cut to 16 bits. It must land in
        // 0–17, the array size, or the array access throws ArrayIndexOutOfBoundsException.
        int stringIdDecoded = (argKey1 ^ argKey4 ^ 0xffff8214) & 0xffff;

        // A slot is decoded only on its first request. Later calls return the cached interned
        // string whatever argKey3 is, so only the first call's argKey3 and argKey4 shape the
        // result.
        if (decodedStrings[stringIdDecoded] == null) {
            char[] encryptChars = encodedStrings[stringIdDecoded].toCharArray();
            int switchOffset52;
            // The low byte of the first encoded character selects one of 256 fixed start offsets.
            // Each byte value from 0 to 254 has its own case, and 255 uses the default.
            switch (encryptChars[0] & 0xff) {
                case 0:
                    switchOffset52 = 98;
                    break;
                case 1:
                    switchOffset52 = 222;
                    break;
                case 2:
                    switchOffset52 = 110;
                    break;
                case 3:
                    switchOffset52 = 250;
                    break;
                case 4:
                    switchOffset52 = 168;
                    break;
                case 5:
                    switchOffset52 = 213;
                    break;
                case 6:
                    switchOffset52 = 139;
                    break;
                case 7:
                    switchOffset52 = 0;
                    break;
                case 8:
                    switchOffset52 = 183;
                    break;
                case 9:
                    switchOffset52 = 84;
                    break;
                case 10:
                    switchOffset52 = 214;
                    break;
                case 11:
                    switchOffset52 = 1;
                    break;
                case 12:
                    switchOffset52 = 209;
                    break;
                case 13:
                    switchOffset52 = 79;
                    break;
                case 14:
                    switchOffset52 = 10;
                    break;
                case 15:
                    switchOffset52 = 77;
                    break;
                case 16:
                    switchOffset52 = 188;
                    break;
                case 17:
                    switchOffset52 = 198;
                    break;
                case 18:
                    switchOffset52 = 113;
                    break;
                case 19:
                    switchOffset52 = 6;
                    break;
                case 20:
                    switchOffset52 = 184;
                    break;
                case 21:
                    switchOffset52 = 167;
                    break;
                case 22:
                    switchOffset52 = 241;
                    break;
                case 23:
                    switchOffset52 = 26;
                    break;
                case 24:
                    switchOffset52 = 46;
                    break;
                case 25:
                    switchOffset52 = 11;
                    break;
                case 26:
                    switchOffset52 = 35;
                    break;
                case 27:
                    switchOffset52 = 191;
                    break;
                case 28:
                    switchOffset52 = 89;
                    break;
                case 29:
                    switchOffset52 = 236;
                    break;
                case 30:
                    switchOffset52 = 102;
                    break;
                case 31:
                    switchOffset52 = 171;
                    break;
                case 32:
                    switchOffset52 = 54;
                    break;
                case 33:
                    switchOffset52 = 36;
                    break;
                case 34:
                    switchOffset52 = 229;
                    break;
                case 35:
                    switchOffset52 = 232;
                    break;
                case 36:
                    switchOffset52 = 133;
                    break;
                case 37:
                    switchOffset52 = 225;
                    break;
                case 38:
                    switchOffset52 = 80;
                    break;
                case 39:
                    switchOffset52 = 146;
                    break;
                case 40:
                    switchOffset52 = 202;
                    break;
                case 41:
                    switchOffset52 = 112;
                    break;
                case 42:
                    switchOffset52 = 59;
                    break;
                case 43:
                    switchOffset52 = 201;
                    break;
                case 44:
                    switchOffset52 = 78;
                    break;
                case 45:
                    switchOffset52 = 151;
                    break;
                case 46:
                    switchOffset52 = 67;
                    break;
                case 47:
                    switchOffset52 = 88;
                    break;
                case 48:
                    switchOffset52 = 60;
                    break;
                case 49:
                    switchOffset52 = 230;
                    break;
                case 50:
                    switchOffset52 = 148;
                    break;
                case 51:
                    switchOffset52 = 47;
                    break;
                case 52:
                    switchOffset52 = 122;
                    break;
                case 53:
                    switchOffset52 = 144;
                    break;
                case 54:
                    switchOffset52 = 94;
                    break;
                case 55:
                    switchOffset52 = 138;
                    break;
                case 56:
                    switchOffset52 = 38;
                    break;
                case 57:
                    switchOffset52 = 178;
                    break;
                case 58:
                    switchOffset52 = 174;
                    break;
                case 59:
                    switchOffset52 = 71;
                    break;
                case 60:
                    switchOffset52 = 82;
                    break;
                case 61:
                    switchOffset52 = 63;
                    break;
                case 62:
                    switchOffset52 = 244;
                    break;
                case 63:
                    switchOffset52 = 152;
                    break;
                case 64:
                    switchOffset52 = 96;
                    break;
                case 65:
                    switchOffset52 = 149;
                    break;
                case 66:
                    switchOffset52 = 162;
                    break;
                case 67:
                    switchOffset52 = 219;
                    break;
                case 68:
                    switchOffset52 = 224;
                    break;
                case 69:
                    switchOffset52 = 114;
                    break;
                case 70:
                    switchOffset52 = 153;
                    break;
                case 71:
                    switchOffset52 = 159;
                    break;
                case 72:
                    switchOffset52 = 7;
                    break;
                case 73:
                    switchOffset52 = 243;
                    break;
                case 74:
                    switchOffset52 = 210;
                    break;
                case 75:
                    switchOffset52 = 58;
                    break;
                case 76:
                    switchOffset52 = 16;
                    break;
                case 77:
                    switchOffset52 = 21;
                    break;
                case 78:
                    switchOffset52 = 131;
                    break;
                case 79:
                    switchOffset52 = 132;
                    break;
                case 80:
                    switchOffset52 = 234;
                    break;
                case 81:
                    switchOffset52 = 108;
                    break;
                case 82:
                    switchOffset52 = 207;
                    break;
                case 83:
                    switchOffset52 = 37;
                    break;
                case 84:
                    switchOffset52 = 117;
                    break;
                case 85:
                    switchOffset52 = 181;
                    break;
                case 86:
                    switchOffset52 = 74;
                    break;
                case 87:
                    switchOffset52 = 23;
                    break;
                case 88:
                    switchOffset52 = 126;
                    break;
                case 89:
                    switchOffset52 = 118;
                    break;
                case 90:
                    switchOffset52 = 76;
                    break;
                case 91:
                    switchOffset52 = 170;
                    break;
                case 92:
                    switchOffset52 = 187;
                    break;
                case 93:
                    switchOffset52 = 221;
                    break;
                case 94:
                    switchOffset52 = 143;
                    break;
                case 95:
                    switchOffset52 = 52;
                    break;
                case 96:
                    switchOffset52 = 197;
                    break;
                case 97:
                    switchOffset52 = 22;
                    break;
                case 98:
                    switchOffset52 = 217;
                    break;
                case 99:
                    switchOffset52 = 68;
                    break;
                case 100:
                    switchOffset52 = 103;
                    break;
                case 101:
                    switchOffset52 = 123;
                    break;
                case 102:
                    switchOffset52 = 245;
                    break;
                case 103:
                    switchOffset52 = 212;
                    break;
                case 104:
                    switchOffset52 = 99;
                    break;
                case 105:
                    switchOffset52 = 175;
                    break;
                case 106:
                    switchOffset52 = 156;
                    break;
                case 107:
                    switchOffset52 = 218;
                    break;
                case 108:
                    switchOffset52 = 111;
                    break;
                case 109:
                    switchOffset52 = 254;
                    break;
                case 110:
                    switchOffset52 = 9;
                    break;
                case 111:
                    switchOffset52 = 161;
                    break;
                case 112:
                    switchOffset52 = 137;
                    break;
                case 113:
                    switchOffset52 = 140;
                    break;
                case 114:
                    switchOffset52 = 173;
                    break;
                case 115:
                    switchOffset52 = 116;
                    break;
                case 116:
                    switchOffset52 = 238;
                    break;
                case 117:
                    switchOffset52 = 237;
                    break;
                case 118:
                    switchOffset52 = 253;
                    break;
                case 119:
                    switchOffset52 = 235;
                    break;
                case 120:
                    switchOffset52 = 97;
                    break;
                case 121:
                    switchOffset52 = 119;
                    break;
                case 122:
                    switchOffset52 = 136;
                    break;
                case 123:
                    switchOffset52 = 227;
                    break;
                case 124:
                    switchOffset52 = 205;
                    break;
                case 125:
                    switchOffset52 = 145;
                    break;
                case 126:
                    switchOffset52 = 13;
                    break;
                case 127:
                    switchOffset52 = 18;
                    break;
                case 128:
                    switchOffset52 = 4;
                    break;
                case 129:
                    switchOffset52 = 125;
                    break;
                case 130:
                    switchOffset52 = 55;
                    break;
                case 131:
                    switchOffset52 = 121;
                    break;
                case 132:
                    switchOffset52 = 185;
                    break;
                case 133:
                    switchOffset52 = 44;
                    break;
                case 134:
                    switchOffset52 = 51;
                    break;
                case 135:
                    switchOffset52 = 200;
                    break;
                case 136:
                    switchOffset52 = 39;
                    break;
                case 137:
                    switchOffset52 = 215;
                    break;
                case 138:
                    switchOffset52 = 204;
                    break;
                case 139:
                    switchOffset52 = 29;
                    break;
                case 140:
                    switchOffset52 = 120;
                    break;
                case 141:
                    switchOffset52 = 109;
                    break;
                case 142:
                    switchOffset52 = 15;
                    break;
                case 143:
                    switchOffset52 = 194;
                    break;
                case 144:
                    switchOffset52 = 157;
                    break;
                case 145:
                    switchOffset52 = 5;
                    break;
                case 146:
                    switchOffset52 = 107;
                    break;
                case 147:
                    switchOffset52 = 134;
                    break;
                case 148:
                    switchOffset52 = 32;
                    break;
                case 149:
                    switchOffset52 = 246;
                    break;
                case 150:
                    switchOffset52 = 193;
                    break;
                case 151:
                    switchOffset52 = 3;
                    break;
                case 152:
                    switchOffset52 = 14;
                    break;
                case 153:
                    switchOffset52 = 190;
                    break;
                case 154:
                    switchOffset52 = 86;
                    break;
                case 155:
                    switchOffset52 = 43;
                    break;
                case 156:
                    switchOffset52 = 93;
                    break;
                case 157:
                    switchOffset52 = 233;
                    break;
                case 158:
                    switchOffset52 = 70;
                    break;
                case 159:
                    switchOffset52 = 62;
                    break;
                case 160:
                    switchOffset52 = 150;
                    break;
                case 161:
                    switchOffset52 = 95;
                    break;
                case 162:
                    switchOffset52 = 240;
                    break;
                case 163:
                    switchOffset52 = 53;
                    break;
                case 164:
                    switchOffset52 = 106;
                    break;
                case 165:
                    switchOffset52 = 69;
                    break;
                case 166:
                    switchOffset52 = 83;
                    break;
                case 167:
                    switchOffset52 = 177;
                    break;
                case 168:
                    switchOffset52 = 115;
                    break;
                case 169:
                    switchOffset52 = 20;
                    break;
                case 170:
                    switchOffset52 = 228;
                    break;
                case 171:
                    switchOffset52 = 160;
                    break;
                case 172:
                    switchOffset52 = 199;
                    break;
                case 173:
                    switchOffset52 = 165;
                    break;
                case 174:
                    switchOffset52 = 73;
                    break;
                case 175:
                    switchOffset52 = 2;
                    break;
                case 176:
                    switchOffset52 = 8;
                    break;
                case 177:
                    switchOffset52 = 155;
                    break;
                case 178:
                    switchOffset52 = 12;
                    break;
                case 179:
                    switchOffset52 = 33;
                    break;
                case 180:
                    switchOffset52 = 158;
                    break;
                case 181:
                    switchOffset52 = 105;
                    break;
                case 182:
                    switchOffset52 = 72;
                    break;
                case 183:
                    switchOffset52 = 85;
                    break;
                case 184:
                    switchOffset52 = 129;
                    break;
                case 185:
                    switchOffset52 = 81;
                    break;
                case 186:
                    switchOffset52 = 91;
                    break;
                case 187:
                    switchOffset52 = 206;
                    break;
                case 188:
                    switchOffset52 = 57;
                    break;
                case 189:
                    switchOffset52 = 41;
                    break;
                case 190:
                    switchOffset52 = 189;
                    break;
                case 191:
                    switchOffset52 = 64;
                    break;
                case 192:
                    switchOffset52 = 34;
                    break;
                case 193:
                    switchOffset52 = 176;
                    break;
                case 194:
                    switchOffset52 = 27;
                    break;
                case 195:
                    switchOffset52 = 90;
                    break;
                case 196:
                    switchOffset52 = 101;
                    break;
                case 197:
                    switchOffset52 = 104;
                    break;
                case 198:
                    switchOffset52 = 28;
                    break;
                case 199:
                    switchOffset52 = 154;
                    break;
                case 200:
                    switchOffset52 = 164;
                    break;
                case 201:
                    switchOffset52 = 127;
                    break;
                case 202:
                    switchOffset52 = 180;
                    break;
                case 203:
                    switchOffset52 = 248;
                    break;
                case 204:
                    switchOffset52 = 92;
                    break;
                case 205:
                    switchOffset52 = 56;
                    break;
                case 206:
                    switchOffset52 = 30;
                    break;
                case 207:
                    switchOffset52 = 231;
                    break;
                case 208:
                    switchOffset52 = 25;
                    break;
                case 209:
                    switchOffset52 = 223;
                    break;
                case 210:
                    switchOffset52 = 186;
                    break;
                case 211:
                    switchOffset52 = 226;
                    break;
                case 212:
                    switchOffset52 = 195;
                    break;
                case 213:
                    switchOffset52 = 251;
                    break;
                case 214:
                    switchOffset52 = 141;
                    break;
                case 215:
                    switchOffset52 = 203;
                    break;
                case 216:
                    switchOffset52 = 166;
                    break;
                case 217:
                    switchOffset52 = 208;
                    break;
                case 218:
                    switchOffset52 = 128;
                    break;
                case 219:
                    switchOffset52 = 66;
                    break;
                case 220:
                    switchOffset52 = 45;
                    break;
                case 221:
                    switchOffset52 = 24;
                    break;
                case 222:
                    switchOffset52 = 142;
                    break;
                case 223:
                    switchOffset52 = 17;
                    break;
                case 224:
                    switchOffset52 = 100;
                    break;
                case 225:
                    switchOffset52 = 169;
                    break;
                case 226:
                    switchOffset52 = 61;
                    break;
                case 227:
                    switchOffset52 = 239;
                    break;
                case 228:
                    switchOffset52 = 172;
                    break;
                case 229:
                    switchOffset52 = 247;
                    break;
                case 230:
                    switchOffset52 = 124;
                    break;
                case 231:
                    switchOffset52 = 50;
                    break;
                case 232:
                    switchOffset52 = 75;
                    break;
                case 233:
                    switchOffset52 = 65;
                    break;
                case 234:
                    switchOffset52 = 130;
                    break;
                case 235:
                    switchOffset52 = 31;
                    break;
                case 236:
                    switchOffset52 = 211;
                    break;
                case 237:
                    switchOffset52 = 147;
                    break;
                case 238:
                    switchOffset52 = 48;
                    break;
                case 239:
                    switchOffset52 = 182;
                    break;
                case 240:
                    switchOffset52 = 216;
                    break;
                case 241:
                    switchOffset52 = 249;
                    break;
                case 242:
                    switchOffset52 = 19;
                    break;
                case 243:
                    switchOffset52 = 40;
                    break;
                case 244:
                    switchOffset52 = 179;
                    break;
                case 245:
                    switchOffset52 = 255;
                    break;
                case 246:
                    switchOffset52 = 49;
                    break;
                case 247:
                    switchOffset52 = 192;
                    break;
                case 248:
                    switchOffset52 = 252;
                    break;
                case 249:
                    switchOffset52 = 220;
                    break;
                case 250:
                    switchOffset52 = 242;
                    break;
                case 251:
                    switchOffset52 = 87;
                    break;
                case 252:
                    switchOffset52 = 42;
                    break;
                case 253:
                    switchOffset52 = 163;
                    break;
                case 254:
                    switchOffset52 = 135;
                    break;
                default:
                    switchOffset52 = 196;
                    break;
            }
            int offset52 = switchOffset52;
            // offset1 starts from the low byte of argKey3 XOR argKey4, minus the table offset,
            // modulo 256. For example, 10 - 200 = -190, which the wrap below turns into 66. One
            // addition of 256 suffices because both operands lie in 0–255.
            int key3Neg = (argKey3 ^ argKey4) & 0xff;
            int offset1 = key3Neg - offset52;
            if (offset1 < 0 ) {
                offset1 += 256;
            }

            // (x & 0xffff) >>> 8 takes bits 8–15 of the same XOR, so only the low 16 bits of
            // argKey3 and argKey4 affect either offset.
            int offset2 = ((argKey3 ^ argKey4) & 0xffff) >>> 8;
            offset2 = offset2 - offset52;
            if (offset2 < 0 ) {
                offset2 += 256;
            }

            // Even positions, including the first character that chose the table offset, use
            // offset1, and odd positions use offset2, so the two streams interleave.
            for (int index = 0; index < encryptChars.length; index++) {
                if (index % 2 == 0) {
                    encryptChars[index] = (char) (encryptChars[index] ^ offset1);
                    // Each stream rotates its 8-bit value left by 5 (<< 5 | >>> 3, masked
                    // afterwards) and mixes in the character just decoded. Every output therefore
                    // depends on all earlier outputs in that stream. For example, 0x81 becomes
                    // 0x1030 here, and the mask then keeps 0x30 XOR the character's low byte.
                    offset1 = (offset1 << 5 | offset1 >>> 3);
                    offset1 = (offset1 ^ encryptChars[index]) & 0xff;
                } else {
                    encryptChars[index] = (char) (encryptChars[index] ^ offset2);
                    offset2 = (offset2 << 5 | offset2 >>> 3);
                    offset2 = (offset2 ^ encryptChars[index]) & 0xff;
                }
            }
            // The slot is written only after the whole array has been processed, so a non-null
            // slot always holds a fully decoded string.
            decodedStrings[stringIdDecoded] = new String(encryptChars).intern();
        }
        return decodedStrings[stringIdDecoded];
    }

    /**
     * Filled once by the static initializer with the parts it extracts, in extraction order, and
     * indexed by decryptString's slot number.
     */
    private static final String[] encodedStrings;
    /**
     * Same length as the table, and each slot stays null until decryptString first decodes that
     * index.
     */
    private static final String[] decodedStrings;

    static {
        // Room for 18 entries, which nextString fills in order across both passes.
        String[] strings = new String[18];
        int nextString = 0;
        String fullString = "";
        int length = ""
                .length();
        // The first part's length is given by this constant, and each later part's length is the
        // character stored just before that part in the packed string.
        char partLength = '$';
        int idx = -1;
        int key = 24;
        boolean secondPart = false;
        while (true) {
            // The pre-increment steps over the length character. Starting idx at -1 makes the
            // first part begin at 0, and after each part idx points at the next length character.
            idx++;
            String encoded = fullString.substring(idx, idx + partLength);
            char[] chars = encoded.toCharArray();
            int position = 0;
            // the first character is always decoded
            do {
                int mask;
                // Each character is XORed with key XOR a mask that repeats every 7 positions,
                // restarting at position 0 for each part.
                switch (position % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 109;
                        break;
                    case 2:
                        mask = 19;
                        break;
                    case 3:
                        mask = 10;
                        break;
                    case 4:
                        mask = 49;
                        break;
                    case 5:
                        mask = 93;
                        break;
                    default:
                        mask = 123;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            // Parts are interned and stored in order, and the second pass continues at the next
            // free slot, so its parts follow those of the first pass.
            strings[nextString++] = new String(chars).intern();
            // If characters remain after this part, the next length is read and the loop
            // continues; otherwise the current pass ends.
            if ((idx += partLength) < length) {
                partLength = fullString.charAt(idx);
                continue;
            }
            // The end of the second pass ends the loop, while the end of the first pass falls
            // through to reset the state.
            if (secondPart) {
                break;
            }
            fullString = "";
            length = ""
                    .length();
            // The second pass starts with its own first-part length and XOR key, and secondPart
            // makes it the last pass.
            partLength = '\u0011';
            idx = -1;
            key = 116;
            secondPart = true;
        }
        // The encoded parts are published to the static field only after both passes, and
        // decodedStrings gets a matching set of null slots.
        encodedStrings = strings;
        decodedStrings = new String[18];
    }
}
