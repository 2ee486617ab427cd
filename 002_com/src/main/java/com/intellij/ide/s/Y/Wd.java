/*
 * Implements the V interface from com.intellij.ide.s by reflective delegation: each public method
 * folds its key arguments into one long, resolves a Method or Field through p.d or p.c from a
 * constant plus that key, and invokes it. Most methods first invoke a resolved method on this,
 * passing the action target and a per-method XOR of the key, to obtain a delegate. They then call
 * the matching method on that delegate with their own arguments and the unchanged key. s_3 walks
 * entries reached through fields of this, matches their targets against the action target and
 * falls back to a field cast to E; the private s(Z,long) repeats its lookup with the flag set when
 * Z.G() is true and that fallback came back. Several @NotNull methods pass an index to a resolved
 * static method on a null result, and the private static s(int) throws using strings that
 * decodeString unpacks lazily from the table filled in the static block.
 */
package com.intellij.ide.s.Y;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import com.intellij.ide.s.M.E;
import com.intellij.ide.s.M.sj;
import com.intellij.ide.s.O;
import com.intellij.ide.s.k;
import com.jetbrains.codeWithMe.model.p;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Forwards every interface method to a delegate found at call time; beyond the static string
 * tables, its only state is the two final fields set in the constructor.
 */
class Wd implements com.intellij.ide.s.V {
    // both instance fields are also read reflectively
    final E val$defaultMessages;
    /**
     * The service passed to the constructor; like the other field it is assigned once, and the
     * shown code writes it nowhere else.
     */
    final V this$0;

    /**
     * Both arguments are stored exactly as given; no null check is made here.
     */
    Wd(V service, E defaultMessages) {
        this$0 = service;
        val$defaultMessages = defaultMessages;
    }

    @Override
    public O s(long key, com.intellij.ide.s.Z actionTarget, boolean flag, boolean extraFlag) {
        // The outer try catches every Throwable, including those unwrapped from reflection below,
        // and passes it to rethrow, so the interface method needs no throws clause for checked
        // exceptions.
        try {
            // lookupKey is the caller's key XORed with a constant used only by this method, and it
            // is passed only to the lookup step.
            long lookupKey = key ^ 0x4dad38504965L;
            // XOR with zero leaves the key unchanged, so the delegate receives exactly the key
            // this method was given.
            long callKey = key ^ 0L;
            // p.a packs the values into the Object[] that Method.invoke expects; the lookup
            // receives the target, the mixed key and the flag, but not extraFlag.
            Object[] args = p.a(actionTarget, lookupKey, flag);
            // The lookup method is resolved from a fixed constant together with the caller's key
            // and then invoked with this as receiver; its result becomes the receiver of the
            // second call.
            Method method = p.d(-3837732144905240425L, key);
            Object delegate;
            try {
                // The result is kept as a plain Object because it is only ever used as the
                // receiver of the next reflective invoke.
                delegate = method.invoke(this, args);
            } catch (InvocationTargetException e) {
                // InvocationTargetException only wraps what the invoked method threw; unwrapping
                // it keeps the original exception type visible to callers instead of the
                // reflective wrapper.
                throw e.getTargetException();
            }
            // The delegate gets this method's own argument order, with callKey in place of key, so
            // the same operation is repeated one level down.
            Object[] delegateArgs = p.a(callKey, actionTarget, flag, extraFlag);
            Method delegateMethod = p.d(-3836160593998032588L, key);
            try {
                // The cast to O follows the interface return type; a delegate that returns another
                // type fails here with ClassCastException.
                return (O) delegateMethod.invoke(delegate, delegateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            // rethrow always throws, so this throw statement never executes; it only lets the
            // compiler treat the catch block as ending the method.
            throw rethrow(thrown);
        }
    }

    /**
     * Receives its key split into a short, a short and an int; it rebuilds the 64-bit value and
     * hands the delegate the same three pieces recomputed from callKey.
     */
    @Override
    public boolean s(com.intellij.ide.s.Z actionTarget, boolean flag, short keyHigh, boolean extraFlag, short keyMid,
            int keyLow) {
        try {
            // keyHigh fills bits 48 to 63, keyMid bits 32 to 47 and keyLow bits 0 to 31, and the
            // shift pairs strip sign extension. For keyHigh 1, keyMid -1 and keyLow 3, (long) -1
            // << 48 >>> 16 is 0x0000FFFF00000000, so key becomes 0x0001FFFF00000003.
            long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
            // The lookup works on the rebuilt long, so callers that split the same key differently
            // still reach the same lookup.
            long lookupKey = key ^ 0x16966be3fa40L;
            long callKey = key ^ 0L;
            // These lines undo the packing. >>> 48 yields the top 16 bits, << 16 >>> 48 the next
            // 16, and << 32 >>> 32 the low 32; for 0x0001FFFF00000003 that gives 1, 0xFFFF and 3,
            // and the short cast below turns 0xFFFF back into -1.
            int callHigh = (int) (callKey >>> 48);
            int callMid = (int) (callKey << 16 >>> 48);
            int callLow = (int) (callKey << 32 >>> 32);
            // Only the target, mixed key and flag reach the lookup; extraFlag and the split pieces
            // are kept for the delegate.
            Object[] args = p.a(actionTarget, lookupKey, flag);
            // These constants differ from the previous method's, so each interface method resolves
            // its own pair of lookup and delegate methods.
            Method method = p.d(8762027720296166322L, key);
            Object delegate;
            try {
                delegate = method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The two shorts and the int are passed in the same interleaved positions as this
            // method's parameters, so the delegate sees the identical signature.
            Object[] delegateArgs = p.a(actionTarget, flag, (short) callHigh, extraFlag, (short) callMid, callLow);
            Method delegateMethod = p.d(8790179056021570957L, key);
            try {
                // The Boolean result is unboxed on return, so a null from the delegate raises
                // NullPointerException at this point.
                return (Boolean) delegateMethod.invoke(delegate, delegateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Same two-step delegation with no result; the delegate call is made only for its effect, and
     * its return value is discarded.
     */
    @Override
    public void s(com.intellij.ide.s.Z actionTarget, long key, boolean flag, boolean extraFlag) {
        try {
            long lookupKey = key ^ 0x57cd7e8d4ca1L;
            long callKey = key ^ 0L;
            // Here the target comes first in the lookup arguments even though the key precedes the
            // flag in this method's own parameters.
            Object[] args = p.a(actionTarget, lookupKey, flag);
            Method method = p.d(-3496560695232805549L, key);
            Object delegate;
            try {
                delegate = method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // callKey sits second, matching this method's parameter order rather than the first
            // method's key-first order.
            Object[] delegateArgs = p.a(actionTarget, callKey, flag, extraFlag);
            Method delegateMethod = p.d(-3521937350036872096L, key);
            try {
                // Any value the delegate returns is ignored, because the interface method is void.
                delegateMethod.invoke(delegate, delegateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Variant without booleans; its lookup takes only the target and the mixed key, two values
     * instead of three.
     */
    @Override
    public void s(com.intellij.ide.s.Z actionTarget, short keyHigh, short keyMid, int keyLow) {
        try {
            // Same packing as in the boolean-returning s; for keyHigh 0, keyMid 2 and keyLow -1
            // the result is 0x00000002FFFFFFFF, because keyLow is zero-extended rather than
            // sign-extended.
            long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
            long lookupKey = key ^ 0x204e219a8569L;
            long callKey = key ^ 0L;
            int callHigh = (int) (callKey >>> 48);
            int callMid = (int) (callKey << 16 >>> 48);
            int callLow = (int) (callKey << 32 >>> 32);
            // Only two values are packed, so the lookup resolved here has a different parameter
            // list from the three-argument lookups above.
            Object[] args = p.a(actionTarget, lookupKey);
            Method method = p.d(9168192088669102651L, key);
            Object delegate;
            try {
                delegate = method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The rebuilt pieces go to the delegate in the original order: the target, then the
            // high short, the middle short and the low int.
            Object[] delegateArgs = p.a(actionTarget, (short) callHigh, (short) callMid, callLow);
            Method delegateMethod = p.d(9170606950545253088L, key);
            try {
                delegateMethod.invoke(delegate, delegateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Forwards an h value to the delegate untouched; only the target and mixed key are used to
     * find that delegate.
     */
    @Override
    public void s(long key, com.intellij.ide.s.Z actionTarget, h exception) {
        try {
            long lookupKey = key ^ 0x5972cb497e53L;
            long callKey = key ^ 0L;
            // The h value plays no part in choosing the delegate.
            Object[] args = p.a(actionTarget, lookupKey);
            Method method = p.d(-8934702827528726271L, key);
            Object delegate;
            try {
                delegate = method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The key leads the delegate's arguments here, matching this method's own parameter
            // order.
            Object[] delegateArgs = p.a(callKey, actionTarget, exception);
            Method delegateMethod = p.d(-8919185919812778144L, key);
            try {
                delegateMethod.invoke(delegate, delegateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the delegate's result as a raw List, and no copy is made in this method.
     */
    @Override
    public List s(com.intellij.ide.s.Z actionTarget, long key, com.intellij.s.X.s component) {
        try {
            long lookupKey = key ^ 0x50c9b8e2b422L;
            long callKey = key ^ 0L;
            // The component argument is not part of the lookup, so the same delegate is chosen for
            // any component given the same target and key.
            Object[] args = p.a(actionTarget, lookupKey);
            Method method = p.d(5652165583040615280L, key);
            Object delegate;
            try {
                delegate = method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] delegateArgs = p.a(actionTarget, callKey, component);
            Method delegateMethod = p.d(5634729506352137280L, key);
            try {
                // The cast is unchecked on element type; only the List type itself is checked at
                // runtime.
                return (List) delegateMethod.invoke(delegate, delegateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The flag goes only to the delegate, not to the lookup, so the delegate choice depends on the
     * target and key alone.
     */
    @Override
    public String W(com.intellij.ide.s.Z actionTarget, boolean flag, long key) {
        try {
            long lookupKey = key ^ 0x44cdd42407bdL;
            long callKey = key ^ 0L;
            // Two-value lookup, in contrast with the flag-carrying lookups of the boolean methods.
            Object[] args = p.a(actionTarget, lookupKey);
            Method method = p.d(-148739034706501393L, key);
            Object delegate;
            try {
                delegate = method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The delegate receives the flag in the middle position, mirroring this method's
            // signature.
            Object[] delegateArgs = p.a(actionTarget, flag, callKey);
            Method delegateMethod = p.d(-175355418857557062L, key);
            try {
                return (String) delegateMethod.invoke(delegate, delegateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Combines split-key handling with a flag that goes to both the lookup and the delegate.
     */
    @Override
    public String X(com.intellij.ide.s.Z actionTarget, boolean flag, short keyHigh, short keyMid, int keyLow) {
        try {
            // Rebuilds the key from the three parts as in the other split-key methods before any
            // XOR is applied.
            long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
            long lookupKey = key ^ 0x58ecc6e01e3fL;
            long callKey = key ^ 0L;
            int callHigh = (int) (callKey >>> 48);
            int callMid = (int) (callKey << 16 >>> 48);
            int callLow = (int) (callKey << 32 >>> 32);
            // The flag is passed to the lookup as its third value, like the boolean-returning s.
            Object[] args = p.a(actionTarget, lookupKey, flag);
            Method method = p.d(-7068479108671137843L, key);
            Object delegate;
            try {
                delegate = method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The delegate receives the flag first, then the three pieces recomputed from callKey.
            Object[] delegateArgs = p.a(actionTarget, flag, (short) callHigh, (short) callMid, callLow);
            Method delegateMethod = p.d(-7097325268697062646L, key);
            try {
                return (String) delegateMethod.invoke(delegate, delegateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Both the lookup and the delegate receive the target, a key and the flag in the same order;
     * only the key value differs between the two calls.
     */
    @Override
    public String s(com.intellij.ide.s.Z actionTarget, long key, boolean flag) {
        try {
            long lookupKey = key ^ 0x4f711220bdc7L;
            long callKey = key ^ 0L;
            // The lookup gets the mixed key, while the delegate at the next step gets the
            // unchanged one.
            Object[] args = p.a(actionTarget, lookupKey, flag);
            Method method = p.d(4476472676971689013L, key);
            Object delegate;
            try {
                delegate = method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // callKey equals key, so apart from the receiver the delegate call repeats this
            // method's arguments exactly.
            Object[] delegateArgs = p.a(actionTarget, callKey, flag);
            Method delegateMethod = p.d(4475454923893656472L, key);
            try {
                return (String) delegateMethod.invoke(delegate, delegateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Skips the lookup step: the delegate is a field of this read through p.c, so the action
     * target does not influence which object handles the call.
     */
    @Override
    public String M(com.intellij.ide.s.Z actionTarget, long key, boolean flag) {
        try {
            long callKey = key ^ 0L;
            // p.c resolves a Field from the constant and key, and get(this) reads its current
            // value from this instance.
            Object delegate = p.c(5233885000772299939L, key).get(this);
            Object[] delegateArgs = p.a(actionTarget, callKey, flag);
            Method delegateMethod = p.d(5233400095934861991L, key);
            try {
                return (String) delegateMethod.invoke(delegate, delegateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Same field-based delegation as M, but the key arrives split and leads the argument list; it
     * is rebuilt and split again for the delegate.
     */
    @Override
    public String p(short keyHigh, short keyMid, int keyLow, com.intellij.ide.s.Z actionTarget, boolean flag) {
        try {
            // The rebuilt key is used only to resolve the field and method and to produce the
            // pieces below; it is never XORed with a lookup constant here.
            long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
            long callKey = key ^ 0L;
            int callHigh = (int) (callKey >>> 48);
            int callMid = (int) (callKey << 16 >>> 48);
            int callLow = (int) (callKey << 32 >>> 32);
            Object delegate = p.c(-4164606195969514955L, key).get(this);
            // The three pieces go first, then the target and flag, matching this method's own
            // parameters.
            Object[] delegateArgs = p.a((short) callHigh, (short) callMid, callLow, actionTarget, flag);
            Method delegateMethod = p.d(-4163947218370052946L, key);
            try {
                return (String) delegateMethod.invoke(delegate, delegateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Takes only a key, reads the delegate from a field and returns its sj result unchanged.
     */
    @Override
    public sj s(long key) {
        try {
            long callKey = key ^ 0L;
            // No action target is involved, so the same field value serves every call that
            // resolves to it.
            Object delegate = p.c(-4886571184096618450L, key).get(this);
            // The delegate receives just the key, packed as a one-element argument array.
            Object[] delegateArgs = p.a(callKey);
            Method delegateMethod = p.d(-4888005763137654291L, key);
            try {
                return (sj) delegateMethod.invoke(delegate, delegateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    @NotNull
    public String W(@Nullable long key, @Nullable com.intellij.ide.s.Z actionTarget) {
        try {
            long lookupKey = key ^ 0x448de6a342e6L;
            long callKey = key ^ 0L;
            Object[] args = p.a(actionTarget, lookupKey);
            Method method = p.d(-5137319771761351244L, key);
            Object delegate;
            try {
                delegate = method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The key leads the delegate arguments, matching this method's parameter order.
            Object[] delegateArgs = p.a(callKey, actionTarget);
            Method delegateMethod = p.d(-5136606920294427711L, key);
            String result;
            try {
                result = (String) delegateMethod.invoke(delegate, delegateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The report is skipped for negative keys; with key 0 this method still reports,
            // whereas the following p requires key > 0.
            if (key >= 0L && result == null) {
                Object[] reportArgs = p.a(0);
                Method reportMethod = p.d(-5136414671871992858L, key);
                try {
                    // The receiver is null, so the resolved method must be static; if it returns
                    // normally, the null result is still returned below.
                    reportMethod.invoke(null, reportArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            return result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Same shape as the preceding W, but the null report uses index 1 and needs a strictly
     * positive key.
     */
    @Override
    @NotNull
    public String p(@Nullable long key, @Nullable com.intellij.ide.s.Z actionTarget) {
        try {
            long lookupKey = key ^ 0x38a25550f0ecL;
            long callKey = key ^ 0L;
            Object[] args = p.a(actionTarget, lookupKey);
            Method method = p.d(774318751555344318L, key);
            Object delegate;
            try {
                delegate = method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] delegateArgs = p.a(callKey, actionTarget);
            Method delegateMethod = p.d(774008550550780368L, key);
            String result;
            try {
                result = (String) delegateMethod.invoke(delegate, delegateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Example: key 0 with a null result skips the report here and returns null, while key
            // 5 with a null result reports index 1.
            if (key > 0L && result == null) {
                Object[] reportArgs = p.a(1);
                Method reportMethod = p.d(773975090194065900L, key);
                try {
                    reportMethod.invoke(null, reportArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            return result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The target comes first; a null result is reported with index 2 when the key is positive.
     */
    @Override
    @NotNull
    public String M(@Nullable com.intellij.ide.s.Z actionTarget, long key) {
        try {
            long lookupKey = key ^ 0x25d67b30e7d3L;
            long callKey = key ^ 0L;
            Object[] args = p.a(actionTarget, lookupKey);
            Method method = p.d(2126248477120872577L, key);
            Object delegate;
            try {
                delegate = method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The delegate receives the target and unchanged key in the same order as this method.
            Object[] delegateArgs = p.a(actionTarget, callKey);
            Method delegateMethod = p.d(2126562299448567717L, key);
            String result;
            try {
                result = (String) delegateMethod.invoke(delegate, delegateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Index 2 distinguishes this method's report from those of W (0) and p (1).
            if (key > 0L && result == null) {
                Object[] reportArgs = p.a(2);
                Method reportMethod = p.d(2126450309502123731L, key);
                try {
                    reportMethod.invoke(null, reportArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            return result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Z.G() decides whether the message is routed through a delegate at all; either way, a null
     * outcome with a nonnegative key is reported with index 4.
     */
    @Override
    @NotNull
    public String s(@Nullable long key, @Nullable com.intellij.ide.s.@NotNull Z actionTarget, @NotNull String message) {
        try {
            long lookupKey = key ^ 0x6a554db96a7fL;
            long callKey = key ^ 0L;
            // Z.G() is read once at entry, and this single value governs the whole call.
            boolean checkEnabled = Z.G();
            String result = message;
            // without the check the message itself is returned
            if (checkEnabled) {
                // A null message is reported with index 3 before any delegation; if that report
                // returns normally, delegation still proceeds with the null message.
                if (result == null) {
                    Object[] reportArgs = p.a(3);
                    Method reportMethod = p.d(-8057251129417976961L, key);
                    try {
                        reportMethod.invoke(null, reportArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                // The lookup happens only inside the enabled branch, so with the check off no
                // delegate is resolved at all.
                Object[] args = p.a(actionTarget, lookupKey);
                Method method = p.d(-8057577199768122067L, key);
                Object delegate;
                try {
                    delegate = method.invoke(this, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The message is forwarded as the last argument, and the delegate's return value
                // replaces it as the result.
                Object[] delegateArgs = p.a(callKey, actionTarget, message);
                Method delegateMethod = p.d(-8057209322317304989L, key);
                try {
                    result = (String) delegateMethod.invoke(delegate, delegateArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            // This check covers both paths: a null message returned unchanged when the check is
            // off, and a null delegate result when it is on.
            if (key >= 0L && result == null) {
                Object[] reportArgs = p.a(4);
                Method reportMethod = p.d(-8057251129417976961L, key);
                try {
                    reportMethod.invoke(null, reportArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            return result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Field-based delegation like M, but the text leads the arguments and a null result with a
     * nonnegative key is reported with index 5.
     */
    @Override
    @NotNull
    public String s(String text, long key) {
        try {
            long callKey = key ^ 0L;
            // The delegate comes from a field rather than a lookup, so the text does not influence
            // which object handles it.
            Object delegate = p.c(-668706996194471239L, key).get(this);
            Object[] delegateArgs = p.a(text, callKey);
            Method delegateMethod = p.d(-667317544945024486L, key);
            String result;
            try {
                result = (String) delegateMethod.invoke(delegate, delegateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Same nonnegative-key rule as W and the message-taking s; key 0 with a null result is
            // reported.
            if (key >= 0L && result == null) {
                Object[] reportArgs = p.a(5);
                Method reportMethod = p.d(-667716884233038358L, key);
                try {
                    reportMethod.invoke(null, reportArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            return result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Two-pass lookup. It first calls the resolved method with the flag false. When Z.G() is true
     * and that result is the very object held in a field read through p.c, it calls the same
     * method again with the flag true and returns that second result whatever it is.
     */
    private com.intellij.ide.s.V s(com.intellij.ide.s.Z actionTarget, long key) {
        try {
            long lookupKey = key ^ 0x6e777247798aL;
            boolean checkEnabled = Z.G();
            // The first pass always uses false, which in s_3 selects matching on each entry's
            // single object.
            Object[] args = p.a(actionTarget, lookupKey, false);
            Method method = p.d(-409122603886415752L, key);
            com.intellij.ide.s.V channel;
            try {
                channel = (com.intellij.ide.s.V) method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // With Z.G() false no retry happens, even if the first result is the field value.
            if (!checkEnabled) {
                return channel;
            }
            // The cast to E only affects the static type; != compares references, so an equal but
            // distinct object does not trigger the retry.
            if (channel != (E) p.c(-409261233840808365L, key).get(this)) {
                return channel;
            }
            // only the default messages were found: look again with the flag set
            Object[] retryArgs = p.a(actionTarget, lookupKey, true);
            // The constant is the same as in the first pass, so only the boolean differs between
            // the two calls.
            Method retryMethod = p.d(-409122603886415752L, key);
            try {
                return (com.intellij.ide.s.V) retryMethod.invoke(this, retryArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Searches the entries for one matching the target; falls back to the default messages.
    private com.intellij.ide.s.V s_3(com.intellij.ide.s.Z actionTarget, long key, boolean flag) {
        // The search below returns a channel taken from the first matching entry, or the field
        // value cast to E when nothing matches or the target is null.
        try {
            // Four keys, each the caller's key XORed with its own constant, go to the reflective
            // calls on entries and items: itemsKey for the item list, targetKey for each target,
            // channelKey for the returned channel and entryKey for the single object.
            long itemsKey = key ^ 0x2725c9c24720L;
            long targetKey = key ^ 0x1a6f173c796aL;
            long channelKey = key ^ 0x24afcc183833L;
            long entryKey = key ^ 0x6a4367b2c19eL;
            // The common path is Z.B() false with a positive key: the first entry whose target
            // equals actionTarget supplies the channel, and if none does the field value is
            // returned. Other combinations take the jumps out of compare and done instead.
            boolean alternateFlow = Z.B();
            // A null target returns at once, so the equals calls below always run on a non-null
            // actionTarget.
            if (actionTarget == null) {
                return (E) p.c(-8946280379433359399L, key).get(this);
            }
            // The entries are reached through two field hops, from this to outer and from outer to
            // holder. A resolved no-argument method on holder then returns them, and another
            // resolved method yields their iterator.
            Object outer = p.c(-8946377700575561677L, key).get(this);
            Object holder = p.c(-8942691464632306352L, key).get(outer);
            // p.d() with no arguments supplies the empty argument array for the no-argument calls.
            Object[] args = p.d();
            Method method = p.d(-8942586973164213446L, key);
            Object entries;
            try {
                entries = method.invoke(holder, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] iteratorArgs = p.d();
            Method iteratorMethod = p.d(-8978276187768375204L, key);
            Iterator iterator;
            try {
                iterator = (Iterator) iteratorMethod.invoke(entries, iteratorArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            fetchLoop:
            while (true) {
                // Each pass of fetchLoop asks the iterator, through a resolved method, whether
                // another entry exists; the same constant is used later on the item iterator.
                Object[] hasNextArgs = p.d();
                Method hasNextMethod = p.d(-8976616007958376173L, key);
                boolean state;
                try {
                    state = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                entryLoop:
                while (true) {
                    Object current = null;
                    boolean exhausted;
                    // When another entry exists it is fetched; otherwise exhausted is set, and
                    // checkLoop returns the field value for a positive key.
                    if (state) {
                        Object[] nextArgs = p.d();
                        Method nextMethod = p.d(-8975881980705502509L, key);
                        try {
                            current = nextMethod.invoke(iterator, nextArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        exhausted = false;
                    } else {
                        exhausted = true;
                    }
                    checkLoop:
                    while (true) {
                        if (exhausted) {
                            // For a zero or negative key the field value is not returned here:
                            // exhausted is cleared and checkLoop continues with that object as the
                            // current entry.
                            current = (E) p.c(-8946280379433359399L, key).get(this);
                            if (key > 0L) {
                                return (com.intellij.ide.s.V) current;
                            }
                            exhausted = false;
                            continue;
                        }
                        // state is reused as a scratch flag. It starts as the caller's flag, which
                        // chooses whether the entry is matched through its item list (true) or
                        // through a single object (false).
                        Z entry = (Z) current;
                        state = flag;
                        matchLoop:
                        while (true) {
                            done:
                            {
                                noMatch:
                                {
                                    compare:
                                    {
                                        itemsCheck:
                                        {
                                            // A negative key or Z.B() true jumps past both
                                            // matching paths to the tail, where state still holds
                                            // the caller's flag.
                                            if (key < 0L || alternateFlow) {
                                                break compare;
                                            }
                                            // When the flag is false, the item list is skipped and
                                            // the entry is matched on the single object read with
                                            // entryKey below.
                                            if (!state) {
                                                break itemsCheck;
                                            }
                                            Object[] itemsArgs = p.a(itemsKey);
                                            Method itemsMethod = p.d(-8955189414902325230L, key);
                                            Iterable items;
                                            try {
                                                items = (Iterable) itemsMethod.invoke(entry, itemsArgs);
                                            } catch (InvocationTargetException e) {
                                                throw e.getTargetException();
                                            }
                                            // The item list is walked with its own iterator()
                                            // call, but the per-item checks and fetches still go
                                            // through p.d with the same constants as the outer
                                            // loop.
                                            Iterator itemIterator = items.iterator();
                                            while (true) {
                                                Object[] hasItemArgs = p.d();
                                                Method hasItemMethod = p.d(-8976616007958376173L, key);
                                                boolean hasItem;
                                                try {
                                                    hasItem = (Boolean) hasItemMethod.invoke(itemIterator, hasItemArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                                if (hasItem) {
                                                    Object[] nextItemArgs = p.d();
                                                    Method nextItemMethod = p.d(-8975881980705502509L, key);
                                                    Object nextItem;
                                                    try {
                                                        nextItem = nextItemMethod.invoke(itemIterator, nextItemArgs);
                                                    } catch (InvocationTargetException e) {
                                                        throw e.getTargetException();
                                                    }
                                                    // Each item is cast to k before its target is read
                                                    // with targetKey.
                                                    k item = (k) nextItem;
                                                    Object[] targetArgs = p.a(targetKey);
                                                    Method targetMethod = p.d(-8988132846670126860L, key);
                                                    com.intellij.ide.s.Z itemTarget;
                                                    try {
                                                        itemTarget = (com.intellij.ide.s.Z) targetMethod.invoke(item,
                                                                targetArgs);
                                                    } catch (InvocationTargetException e) {
                                                        throw e.getTargetException();
                                                    }
                                                    // equals is called on the non-null actionTarget, so
                                                    // a null item target simply fails to match.
                                                    state = actionTarget.equals(itemTarget);
                                                    if (alternateFlow) {
                                                        continue entryLoop;
                                                    }
                                                    if (key <= 0L) {
                                                        continue matchLoop;
                                                    }
                                                    // The first matching item ends the whole search; the
                                                    // channel is read from the entry that owns the item,
                                                    // not from the item itself.
                                                    if (state) {
                                                        Object[] channelArgs = p.a(channelKey);
                                                        Method channelMethod = p.d(-8953946122892000004L, key);
                                                        try {
                                                            return (com.intellij.ide.s.V) channelMethod.invoke(entry,
                                                                    channelArgs);
                                                        } catch (InvocationTargetException e) {
                                                            throw e.getTargetException();
                                                        }
                                                    }
                                                    // With Z.B() false, a non-matching item goes back to
                                                    // check the next item of the same entry.
                                                    if (!alternateFlow) {
                                                        continue;
                                                    }
                                                }
                                                // The item list is exhausted without a match, so
                                                // state becomes Z.B(). For a positive key with state
                                                // false, control breaks out of noMatch, state stays
                                                // false, and fetchLoop moves on to the next entry.
                                                state = alternateFlow;
                                                if (key > 0L) {
                                                    if (key >= 0L) {
                                                        if (state) {
                                                            break;
                                                        }
                                                        break noMatch;
                                                    }
                                                    break done;
                                                }
                                                continue entryLoop;
                                            }
                                        }
                                        // Single-object path: one object is read from the entry
                                        // with entryKey, and its target is read with the same
                                        // constant used for items and then compared with
                                        // actionTarget.
                                        Object[] entryArgs = p.a(entryKey);
                                        Method entryMethod = p.d(-8955104475641960879L, key);
                                        Object single;
                                        try {
                                            single = entryMethod.invoke(entry, entryArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        // targetKey is shared by both paths, so items and single
                                        // objects expose their target through the same resolved
                                        // method.
                                        Object[] singleArgs = p.a(targetKey);
                                        Method singleMethod = p.d(-8988132846670126860L, key);
                                        com.intellij.ide.s.Z singleTarget;
                                        try {
                                            singleTarget = (com.intellij.ide.s.Z) singleMethod.invoke(single,
                                                    singleArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        state = actionTarget.equals(singleTarget);
                                    }
                                    // Reached from both the single-object path and the early jump
                                    // at the top; a zero or negative key skips the channel read.
                                    if (key <= 0L) {
                                        break done;
                                    }
                                    // Worked case: flag false, two entries whose single targets
                                    // are B then A, and actionTarget A. The first entry leaves
                                    // state false and falls to the tail; fetchLoop then fetches
                                    // the second, state becomes true and its channel is returned.
                                    if (state) {
                                        Object[] channelArgs = p.a(channelKey);
                                        Method channelMethod = p.d(-8953946122892000004L, key);
                                        try {
                                            return (com.intellij.ide.s.V) channelMethod.invoke(entry, channelArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                    }
                                }
                                // After a miss state takes the value of Z.B(); when that is false,
                                // fetchLoop fetches the next entry.
                                state = alternateFlow;
                            }
                            // true sends control to the exhausted branch of checkLoop, which for a
                            // positive key returns the field value without looking at further
                            // entries.
                            if (state) {
                                exhausted = true;
                                continue checkLoop;
                            }
                            continue fetchLoop;
                        }
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Builds the error message for the given case and throws it.
    private static void s(int index) {
        // Builds a message with String.format from strings decoded by decodeString, then throws
        // it. With Z.B() false, index 3 yields an IllegalArgumentException with three arguments,
        // and any other index an IllegalStateException with two; for example, index 4 takes the
        // default format and first argument, the case-4 second argument and no third. Only the low
        // 32 bits of this key reach decodeString as the salt.
        long key = 54463147187874L;
        // With Z.B() true, the array size becomes index itself and each case of the
        // second-argument switch falls through to the later ones, so the shape of args depends on
        // this value.
        boolean alternateFlow = Z.B();
        String format;
        switch (index) {
            case 3:
                format = decodeString(1333112970 - 22593, -1333112970 - -22992, (int) key);
                break;
            default:
                format = decodeString(1333112970 - 22594, 1333112970 - 28981, (int) key);
                break;
        }
        // The array has 3 slots for index 3 so the extra argument at position 2 fits, and 2 slots
        // otherwise.
        int size = index;
        if (!alternateFlow) {
            switch (size) {
                case 3:
                    size = 3;
                    break;
                default:
                    size = 2;
                    break;
            }
        }
        Object[] args = new Object[size];
        // The first argument depends only on whether the index is 3, like the format.
        if (!alternateFlow) {
            switch (index) {
                case 3:
                    args[0] = decodeString(1333112970 - 22591, -1333112970 - -(char) -31758, (int) key);
                    break;
                default:
                    args[0] = decodeString(1333112970 - 22592, -1333112970 - -(char) -30591, (int) key);
                    break;
            }
        }
        // in the alternate flow each case falls through to the next one
        switch (index) {
            // Index 0 has no case of its own and lands here, as does any value outside 0 to 5.
            default:
                args[1] = decodeString(1333112970 - 22590, -1333112970 - -(char) -28930, (int) key);
                if (!alternateFlow) {
                    break;
                }
            case 1:
                args[1] = decodeString(1333112970 - 22589, -1333112970 - -(char) -31297, (int) key);
                if (!alternateFlow) {
                    break;
                }
            case 2:
                args[1] = decodeString(1333112970 - 22588, -1333112970 - -20610, (int) key);
                if (!alternateFlow) {
                    break;
                }
            case 3:
                args[1] = decodeString(1333112970 - 22587, -1333112970 - -(char) -29464, (int) key);
                if (!alternateFlow) {
                    break;
                }
            case 4:
                args[1] = decodeString(1333112970 - 22602, -1333112970 - -(char) -31905, (int) key);
                if (!alternateFlow) {
                    break;
                }
            case 5:
                args[1] = decodeString(1333112970 - 22601, 1333112970 - 22842, (int) key);
                break;
        }
        // The third argument is filled only for index 3 in the normal flow, matching the
        // three-slot array made for it.
        if (index == 3 || alternateFlow) {
            args[2] = decodeString(1333112970 - 22600, -1333112970 - -31411, (int) key);
        }
        // String.format ignores extra arguments but throws when one is missing, so the chosen
        // format must use no more placeholders than args holds.
        String message = String.format(format, args);
        RuntimeException exception;
        // Only index 3 maps to IllegalArgumentException; indices 0, 1, 2, 4 and 5 all map to
        // IllegalStateException.
        switch (index) {
            case 3:
                exception = new IllegalArgumentException(message);
                break;
            default:
                exception = new IllegalStateException(message);
                break;
        }
        // Every path ends in this throw, so the method never returns normally.
        throw exception;
    }

    /**
     * Returns the string at a table slot derived from counter and salt, decoding and interning it
     * on first use and returning the cached copy afterwards; key and salt together seed the
     * character streams used for decoding.
     */
    private static String decodeString(int counter, int key, int salt) {
        // The slot is the low 16 bits of counter XOR salt XOR a constant; both tables hold 11
        // entries, so any slot of 11 or more throws ArrayIndexOutOfBoundsException.
        int index = (counter ^ salt ^ 0xffffc6ea) & 0xffff;
        // The cache is keyed by slot only, so the key passed on the first call for a slot decides
        // the cached text, and later calls with another key get that same string.
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int offset;
            // The low byte of the first character picks one of the offsets in this switch, and the
            // chosen value only shifts the two starting key bytes below.
            switch (chars[0] & 0xff) {
                case 0:
                    offset = 38;
                    break;
                case 1:
                    offset = 172;
                    break;
                case 2:
                    offset = 199;
                    break;
                case 3:
                    offset = 208;
                    break;
                case 4:
                    offset = 109;
                    break;
                case 5:
                    offset = 98;
                    break;
                case 6:
                    offset = 71;
                    break;
                case 7:
                    offset = 78;
                    break;
                case 8:
                    offset = 21;
                    break;
                case 9:
                    offset = 17;
                    break;
                case 10:
                    offset = 28;
                    break;
                case 11:
                    offset = 179;
                    break;
                case 12:
                    offset = 80;
                    break;
                case 13:
                    offset = 155;
                    break;
                case 14:
                    offset = 216;
                    break;
                case 15:
                    offset = 2;
                    break;
                case 16:
                    offset = 128;
                    break;
                case 17:
                    offset = 187;
                    break;
                case 18:
                    offset = 74;
                    break;
                case 19:
                    offset = 227;
                    break;
                case 20:
                    offset = 250;
                    break;
                case 21:
                    offset = 91;
                    break;
                case 22:
                    offset = 14;
                    break;
                case 23:
                    offset = 203;
                    break;
                case 24:
                    offset = 77;
                    break;
                case 25:
                    offset = 43;
                    break;
                case 26:
                    offset = 251;
                    break;
                case 27:
                    offset = 23;
                    break;
                case 28:
                    offset = 62;
                    break;
                case 29:
                    offset = 93;
                    break;
                case 30:
                    offset = 39;
                    break;
                case 31:
                    offset = 202;
                    break;
                case 32:
                    offset = 243;
                    break;
                case 33:
                    offset = 137;
                    break;
                case 34:
                    offset = 145;
                    break;
                case 35:
                    offset = 215;
                    break;
                case 36:
                    offset = 11;
                    break;
                case 37:
                    offset = 238;
                    break;
                case 38:
                    offset = 249;
                    break;
                case 39:
                    offset = 127;
                    break;
                case 40:
                    offset = 235;
                    break;
                case 41:
                    offset = 50;
                    break;
                case 42:
                    offset = 31;
                    break;
                case 43:
                    offset = 16;
                    break;
                case 44:
                    offset = 188;
                    break;
                case 45:
                    offset = 37;
                    break;
                case 46:
                    offset = 110;
                    break;
                case 47:
                    offset = 205;
                    break;
                case 48:
                    offset = 240;
                    break;
                case 49:
                    offset = 140;
                    break;
                case 50:
                    offset = 210;
                    break;
                case 51:
                    offset = 166;
                    break;
                case 52:
                    offset = 226;
                    break;
                case 53:
                    offset = 201;
                    break;
                case 54:
                    offset = 75;
                    break;
                case 55:
                    offset = 152;
                    break;
                case 56:
                    offset = 99;
                    break;
                case 57:
                    offset = 104;
                    break;
                case 58:
                    offset = 213;
                    break;
                case 59:
                    offset = 186;
                    break;
                case 60:
                    offset = 157;
                    break;
                case 61:
                    offset = 217;
                    break;
                case 62:
                    offset = 220;
                    break;
                case 63:
                    offset = 169;
                    break;
                case 64:
                    offset = 234;
                    break;
                case 65:
                    offset = 40;
                    break;
                case 66:
                    offset = 190;
                    break;
                case 67:
                    offset = 244;
                    break;
                case 68:
                    offset = 222;
                    break;
                case 69:
                    offset = 101;
                    break;
                case 70:
                    offset = 118;
                    break;
                case 71:
                    offset = 254;
                    break;
                case 72:
                    offset = 182;
                    break;
                case 73:
                    offset = 108;
                    break;
                case 74:
                    offset = 221;
                    break;
                case 75:
                    offset = 191;
                    break;
                case 76:
                    offset = 198;
                    break;
                case 77:
                    offset = 88;
                    break;
                case 78:
                    offset = 156;
                    break;
                case 79:
                    offset = 138;
                    break;
                case 80:
                    offset = 232;
                    break;
                case 81:
                    offset = 219;
                    break;
                case 82:
                    offset = 168;
                    break;
                case 83:
                    offset = 69;
                    break;
                case 84:
                    offset = 68;
                    break;
                case 85:
                    offset = 112;
                    break;
                case 86:
                    offset = 87;
                    break;
                case 87:
                    offset = 237;
                    break;
                case 88:
                    offset = 64;
                    break;
                case 89:
                    offset = 180;
                    break;
                case 90:
                    offset = 26;
                    break;
                case 91:
                    offset = 41;
                    break;
                case 92:
                    offset = 83;
                    break;
                case 93:
                    offset = 211;
                    break;
                case 94:
                    offset = 177;
                    break;
                case 95:
                    offset = 184;
                    break;
                case 96:
                    offset = 42;
                    break;
                case 97:
                    offset = 204;
                    break;
                case 98:
                    offset = 142;
                    break;
                case 99:
                    offset = 192;
                    break;
                case 100:
                    offset = 165;
                    break;
                case 101:
                    offset = 105;
                    break;
                case 102:
                    offset = 97;
                    break;
                case 103:
                    offset = 27;
                    break;
                case 104:
                    offset = 181;
                    break;
                case 105:
                    offset = 113;
                    break;
                case 106:
                    offset = 194;
                    break;
                case 107:
                    offset = 175;
                    break;
                case 108:
                    offset = 200;
                    break;
                case 109:
                    offset = 86;
                    break;
                case 110:
                    offset = 67;
                    break;
                case 111:
                    offset = 163;
                    break;
                case 112:
                    offset = 131;
                    break;
                case 113:
                    offset = 151;
                    break;
                case 114:
                    offset = 60;
                    break;
                case 115:
                    offset = 33;
                    break;
                case 116:
                    offset = 253;
                    break;
                case 117:
                    offset = 76;
                    break;
                case 118:
                    offset = 96;
                    break;
                case 119:
                    offset = 209;
                    break;
                case 120:
                    offset = 183;
                    break;
                case 121:
                    offset = 153;
                    break;
                case 122:
                    offset = 133;
                    break;
                case 123:
                    offset = 102;
                    break;
                case 124:
                    offset = 246;
                    break;
                case 125:
                    offset = 178;
                    break;
                case 126:
                    offset = 56;
                    break;
                case 127:
                    offset = 248;
                    break;
                case 128:
                    offset = 53;
                    break;
                case 129:
                    offset = 173;
                    break;
                case 130:
                    offset = 125;
                    break;
                case 131:
                    offset = 193;
                    break;
                case 132:
                    offset = 228;
                    break;
                case 133:
                    offset = 45;
                    break;
                case 134:
                    offset = 89;
                    break;
                case 135:
                    offset = 130;
                    break;
                case 136:
                    offset = 147;
                    break;
                case 137:
                    offset = 149;
                    break;
                case 138:
                    offset = 106;
                    break;
                case 139:
                    offset = 19;
                    break;
                case 140:
                    offset = 58;
                    break;
                case 141:
                    offset = 206;
                    break;
                case 142:
                    offset = 47;
                    break;
                case 143:
                    offset = 15;
                    break;
                case 144:
                    offset = 144;
                    break;
                case 145:
                    offset = 154;
                    break;
                case 146:
                    offset = 146;
                    break;
                case 147:
                    offset = 139;
                    break;
                case 148:
                    offset = 212;
                    break;
                case 149:
                    offset = 111;
                    break;
                case 150:
                    offset = 167;
                    break;
                case 151:
                    offset = 197;
                    break;
                case 152:
                    offset = 171;
                    break;
                case 153:
                    offset = 34;
                    break;
                case 154:
                    offset = 82;
                    break;
                case 155:
                    offset = 116;
                    break;
                case 156:
                    offset = 0;
                    break;
                case 157:
                    offset = 247;
                    break;
                case 158:
                    offset = 231;
                    break;
                case 159:
                    offset = 143;
                    break;
                case 160:
                    offset = 9;
                    break;
                case 161:
                    offset = 7;
                    break;
                case 162:
                    offset = 123;
                    break;
                case 163:
                    offset = 51;
                    break;
                case 164:
                    offset = 124;
                    break;
                case 165:
                    offset = 54;
                    break;
                case 166:
                    offset = 236;
                    break;
                case 167:
                    offset = 22;
                    break;
                case 168:
                    offset = 35;
                    break;
                case 169:
                    offset = 79;
                    break;
                case 170:
                    offset = 185;
                    break;
                case 171:
                    offset = 6;
                    break;
                case 172:
                    offset = 5;
                    break;
                case 173:
                    offset = 136;
                    break;
                case 174:
                    offset = 120;
                    break;
                case 175:
                    offset = 150;
                    break;
                case 176:
                    offset = 161;
                    break;
                case 177:
                    offset = 241;
                    break;
                case 178:
                    offset = 115;
                    break;
                case 179:
                    offset = 49;
                    break;
                case 180:
                    offset = 107;
                    break;
                case 181:
                    offset = 174;
                    break;
                case 182:
                    offset = 230;
                    break;
                case 183:
                    offset = 114;
                    break;
                case 184:
                    offset = 158;
                    break;
                case 185:
                    offset = 122;
                    break;
                case 186:
                    offset = 117;
                    break;
                case 187:
                    offset = 239;
                    break;
                case 188:
                    offset = 255;
                    break;
                case 189:
                    offset = 4;
                    break;
                case 190:
                    offset = 90;
                    break;
                case 191:
                    offset = 46;
                    break;
                case 192:
                    offset = 63;
                    break;
                case 193:
                    offset = 103;
                    break;
                case 194:
                    offset = 223;
                    break;
                case 195:
                    offset = 44;
                    break;
                case 196:
                    offset = 121;
                    break;
                case 197:
                    offset = 170;
                    break;
                case 198:
                    offset = 95;
                    break;
                case 199:
                    offset = 25;
                    break;
                case 200:
                    offset = 66;
                    break;
                case 201:
                    offset = 196;
                    break;
                case 202:
                    offset = 73;
                    break;
                case 203:
                    offset = 126;
                    break;
                case 204:
                    offset = 245;
                    break;
                case 205:
                    offset = 92;
                    break;
                case 206:
                    offset = 100;
                    break;
                case 207:
                    offset = 148;
                    break;
                case 208:
                    offset = 159;
                    break;
                case 209:
                    offset = 84;
                    break;
                case 210:
                    offset = 207;
                    break;
                case 211:
                    offset = 164;
                    break;
                case 212:
                    offset = 141;
                    break;
                case 213:
                    offset = 61;
                    break;
                case 214:
                    offset = 48;
                    break;
                case 215:
                    offset = 218;
                    break;
                case 216:
                    offset = 3;
                    break;
                case 217:
                    offset = 135;
                    break;
                case 218:
                    offset = 233;
                    break;
                case 219:
                    offset = 18;
                    break;
                case 220:
                    offset = 229;
                    break;
                case 221:
                    offset = 134;
                    break;
                case 222:
                    offset = 36;
                    break;
                case 223:
                    offset = 162;
                    break;
                case 224:
                    offset = 57;
                    break;
                case 225:
                    offset = 30;
                    break;
                case 226:
                    offset = 52;
                    break;
                case 227:
                    offset = 29;
                    break;
                case 228:
                    offset = 214;
                    break;
                case 229:
                    offset = 129;
                    break;
                case 230:
                    offset = 195;
                    break;
                case 231:
                    offset = 1;
                    break;
                case 232:
                    offset = 252;
                    break;
                case 233:
                    offset = 160;
                    break;
                case 234:
                    offset = 55;
                    break;
                case 235:
                    offset = 13;
                    break;
                case 236:
                    offset = 85;
                    break;
                case 237:
                    offset = 242;
                    break;
                case 238:
                    offset = 72;
                    break;
                case 239:
                    offset = 132;
                    break;
                case 240:
                    offset = 65;
                    break;
                case 241:
                    offset = 176;
                    break;
                case 242:
                    offset = 119;
                    break;
                case 243:
                    offset = 10;
                    break;
                case 244:
                    offset = 32;
                    break;
                case 245:
                    offset = 94;
                    break;
                case 246:
                    offset = 189;
                    break;
                case 247:
                    offset = 8;
                    break;
                case 248:
                    offset = 59;
                    break;
                case 249:
                    offset = 225;
                    break;
                case 250:
                    offset = 224;
                    break;
                case 251:
                    offset = 81;
                    break;
                case 252:
                    offset = 70;
                    break;
                case 253:
                    offset = 12;
                    break;
                case 254:
                    offset = 20;
                    break;
                // Only a low byte of 255 reaches this default, since the masked value lies in 0 to
                // 255 and the cases cover 0 to 254.
                default:
                    offset = 24;
                    break;
            }
            // mixed combines key and salt; its low byte and second byte, each reduced by offset
            // modulo 256, seed the even and odd character streams.
            int mixed = key ^ salt;
            int low = (mixed & 0xff) - offset;
            // Example: a low byte of 10 with offset 38 gives -28, which this correction turns into
            // 228.
            if (low < 0) {
                low += 256;
            }
            // (mixed & 0xffff) >>> 8 isolates bits 8 to 15, so the high seed never depends on the
            // upper half of mixed.
            int high = ((mixed & 0xffff) >>> 8) - offset;
            if (high < 0) {
                high += 256;
            }
            // Every character, including the first one that chose the offset, is decoded in place.
            for (int i = 0; i < chars.length; i++) {
                // Even positions use the low stream and odd positions the high stream, so the two
                // key bytes advance independently.
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ low);
                    // (low >>> 3 | low << 5) & 0xff rotates the 8-bit key right by 3, so 0x81
                    // becomes 0x30. XOR with the just-decoded character makes the next key depend
                    // on the text so far, and only that character's low byte survives the mask.
                    low = ((low >>> 3 | low << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ high);
                    high = ((high >>> 3 | high << 5) ^ chars[i]) & 0xff;
                }
            }
            // Interning lets equal decoded strings share one instance, and the slot stays filled
            // for the life of the class.
            decodedStrings[index] = new String(chars).intern();
        }
        // After the first call, this is the only work done for the slot.
        return decodedStrings[index];
    }

    /**
     * The raw strings filled by the static block, indexed by the same slot as the cache.
     */
    private static final String[] encodedStrings;

    /**
     * Cache of decoded text filled on demand; a null slot means that entry has not been decoded
     * yet.
     */
    private static final String[] decodedStrings;

    // Unpacks the string table from two length-prefixed chunk lists.
    static {
        // Holds up to 11 chunks; storing a twelfth would overflow the array.
        String[] strings = new String[11];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // '*' is character 42, the length of the first chunk; each later length is read from the
        // character that follows the previous chunk.
        char chunkLength = '*';
        // pos starts at -1 because the loop increments it before each substring, which also steps
        // it past a length character.
        int pos = -1;
        int key = 95;
        boolean lastPart = false;
        while (true) {
            pos++;
            // A chunk runs from pos for chunkLength characters, so each stored string has the
            // length named by its prefix.
            String chunk = data.substring(pos, pos + chunkLength);
            char[] chars = chunk.toCharArray();
            int j = 0;
            do {
                int mask;
                // The mask cycles with the position modulo 7; for example, position 8 uses mask
                // 62, so with key 95 the character is XORed with 95 ^ 62 = 97.
                switch (j % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 63;
                        break;
                    case 3:
                        mask = 6;
                        break;
                    case 4:
                        mask = 110;
                        break;
                    case 5:
                        mask = 71;
                        break;
                    default:
                        mask = 57;
                        break;
                }
                // Each character is XORed with key ^ mask, so key shifts the whole cycle of seven
                // masks.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            // count advances across both data strings, so the second string's chunks follow the
            // first's in the array.
            strings[count++] = new String(chars).intern();
            // pos moves to the character just after the chunk; while that is still inside data, it
            // holds the next chunk's length.
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // After the first data string, the loop restarts once on a second string with key 16
            // and a first length of 20; lastPart stops it after that pass.
            if (lastPart) {
                break;
            }
            // Resetting pos to -1 and setting a fresh chunkLength restarts the chunk walk from the
            // beginning of the new string.
            data = "";
            dataLength = "".length();
            chunkLength = '\u0014';
            pos = -1;
            key = 16;
            lastPart = true;
        }
        // The decoded-string cache is created with the same size, so every slot of encodedStrings
        // has a matching cache slot.
        encodedStrings = strings;
        decodedStrings = new String[11];
    }

    /**
     * Throws any Throwable unchanged without declaring it: the cast to T is erased at runtime, so
     * checked exceptions pass through as they are. The RuntimeException return type lets callers
     * write throw rethrow(...) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

}
