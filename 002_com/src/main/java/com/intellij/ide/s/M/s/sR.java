/*
 * Checks a list of u handlers against a target and descriptor, then registers Consumer callbacks
 * between this object and each handler. Almost every step is a reflective call: a Method returned
 * by p.d for a numeric id and a 64-bit key is invoked with an argument array from p.a, and any
 * InvocationTargetException is unwrapped so the callee's own exception surfaces. Keys travel
 * either as one long or as three parts (top 16 bits, next 16 bits, low 32 bits) and are varied per
 * call by XOR with constants. A boolean on this is cleared during construction and set after a
 * handler is applied. Error texts come from a string table decoded entry by entry on first use.
 */
package com.intellij.ide.s.M.s;

import com.intellij.util.containers.ContainerUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * Both final fields are assigned only in the constructor, v before B, and each assignment follows
 * a reflective call whose result is cast without a type check. A constructor that throws partway
 * leaves no instance behind.
 */
public class sR extends S implements P {
    /**
     * Holds the raw Map returned by the map-building call in the constructor. The cast is
     * unchecked, so a key that is not an sV or a value that is not a u fails only when an entry is
     * later read with those types.
     */
    private final Map<com.intellij.ide.s.M.sV, u> v;
    /**
     * Holds the object returned by the call made on the first lookup result. That call is handed a
     * Supplier that builds an IllegalStateException naming the target. A result of any other type
     * fails the cast to d with ClassCastException.
     */
    private final d B;
    private boolean x;

    /**
     * handlerCount, callCount and page carry one key split into three parts and are used only
     * through packKey. handlerCount is also tested for sign in the item loop. Every reflective
     * failure, checked or not, leaves through rethrow unchanged, so callers can see exceptions
     * that the throws clause does not list.
     */
    public sR(@NotNull final short handlerCount, @NotNull final com.intellij.ide.s.v client, @NotNull final short callCount,
              @NotNull final com.intellij.ide.s.Z target, @NotNull final com.intellij.ide.s.M.C descriptor,
              @NotNull final List items, final int page) throws IllegalAccessException {
        // requireArguments is the first super argument, and Java evaluates arguments left to
        // right, so a null parameter fails with its s(int) message before any key lookup runs. The
        // packed key XOR 0x6e453817b410L is split again: >>> 48 keeps the top 16 bits, << 16 >>>
        // 48 the next 16, and << 32 >>> 32 the low 32. For example, handlerCount 1, callCount 2
        // and page 3 pack to 0x0001000200000003 before the XOR.
        super(requireArguments(client, target, descriptor, items),
                (short) ((packKey(handlerCount, callCount, page) ^ 0x6e453817b410L) >>> 48),
                (short) ((packKey(handlerCount, callCount, page) ^ 0x6e453817b410L) << 16 >>> 48), target,
                (int) ((packKey(handlerCount, callCount, page) ^ 0x6e453817b410L) << 32 >>> 32), descriptor,
                (com.intellij.ide.s.M.so) com.jetbrains.codeWithMe.model.p.c(3040788415002486860L,
                        packKey(handlerCount, callCount, page)).get(null));
        // This is the same long the super call rebuilt. Every p.d and p.c lookup below takes it as
        // its second argument, while the XOR variants are passed as data to the invoked methods.
        long key = packKey(handlerCount, callCount, page);
        // The check key is split the same way as the super call's key. checkHigh gets bits 48 to
        // 63, checkMiddle bits 32 to 47 and checkLow bits 0 to 31. The first two are cast back to
        // short when packed into the argument array.
        long checkKey = key ^ 0x42fde33851d2L;
        int checkHigh = (int) (checkKey >>> 48);
        int checkMiddle = (int) (checkKey << 16 >>> 48);
        int checkLow = (int) (checkKey << 32 >>> 32);
        // mapKey, findKey and setupKey each become the leading argument of one call below. They
        // differ from key only by a fixed XOR, so changing key changes all of them together.
        long mapKey = key ^ 0x6e8db135fa50L;
        long findKey = key ^ 0x3a16dc84bccL;
        long setupKey = key ^ 0x2743942bebbeL;
        long listenerKey = key ^ 0x67bae6e31ee4L;
        // itemListenerKey uses the same constant as listenerKey, so the per-item registrations and
        // the handler registration receive the same value. Editing one constant without the other
        // would make them differ.
        long itemListenerKey = key ^ 0x67bae6e31ee4L;
        // Only whether guard is null matters in this constructor. It decides whether the item loop
        // goes past the first element and whether construction returns early.
        com.intellij.ide.s.v[] guard = z.s();
        try {
            // Clears a boolean on this through the holder from p.c. This runs after the superclass
            // constructor and before any callback is registered, so the boolean starts false no
            // matter what S set during its own construction.
            com.jetbrains.codeWithMe.model.p.c(3039699027652444318L, key).setBoolean(this, false);
            // Argument check with the check key in three parts and the items list. It runs first,
            // so a list that fails the check stops construction before v or B is assigned and
            // before anything is registered.
            Object[] checkArgs = com.jetbrains.codeWithMe.model.p.a((short) checkHigh, (short) checkMiddle, items, checkLow);
            Method checkMethod = com.jetbrains.codeWithMe.model.p.d(3039763001817613092L, key);
            try {
                checkMethod.invoke(this, checkArgs);
            } catch (InvocationTargetException e1) {
                // Rethrows the exception raised inside the invoked method instead of the
                // reflective wrapper, so callers see its original type and message. Every invoke
                // in this class follows this pattern, and the outer catch then passes the
                // exception on through rethrow.
                throw e1.getTargetException();
            }
            Object[] mapArgs = com.jetbrains.codeWithMe.model.p.a(mapKey, items);
            Method mapMethod = com.jetbrains.codeWithMe.model.p.d(3039815981653794195L, key);
            Map map;
            try {
                // The result is cast to a raw Map and stored in v. A non-Map result fails here
                // with ClassCastException, and the remaining steps do not run.
                map = (Map) mapMethod.invoke(this, mapArgs);
            } catch (InvocationTargetException e1) {
                throw e1.getTargetException();
            }
            v = map;
            // The search passes the items list, findKey and d.class. The object it returns is used
            // below only as the receiver of the next call, so its type is not checked here.
            Object[] findArgs = com.jetbrains.codeWithMe.model.p.a(items, findKey, d.class);
            Method findMethod = com.jetbrains.codeWithMe.model.p.d(3039867568982312948L, key);
            Object found;
            try {
                found = findMethod.invoke(this, findArgs);
            } catch (InvocationTargetException e1) {
                throw e1.getTargetException();
            }
            // The Supplier is only a recipe. Its message is built, and target is converted with
            // String.valueOf, only if the called method asks for it, so no string work happens
            // when the lookup succeeds.
            Object[] orElseArgs = com.jetbrains.codeWithMe.model.p.a((Supplier<IllegalStateException>) () -> {
                long stringKey = 49504672956236L;
                String targetText = String.valueOf(target);
                // (char) of a negative literal wraps into 0 to 65535 before the int addition; for
                // example, (char) -23191 is 42345. decodeString7 then XORs the sum with the key
                // and masks it, selecting the two table entries placed before and after the target
                // text.
                return new IllegalStateException(decodeString7(879872910 + (char) -23191, 879872910 + (char) -19857, (int) stringKey)
                        + targetText + decodeString7(879872910 + (char) -23193, 879872910 + 22090, (int) stringKey));
            });
            Method orElseMethod = com.jetbrains.codeWithMe.model.p.d(3039423273576365741L, key);
            Object owner;
            try {
                // Invoked on the lookup result rather than on this, with the Supplier as its only
                // argument. The return value becomes B, and nothing else in the constructor reads
                // it.
                owner = orElseMethod.invoke(found, orElseArgs);
            } catch (InvocationTargetException e1) {
                throw e1.getTargetException();
            }
            // B is set after v and before the setup call, so code reached from the setup step
            // finds both final fields assigned.
            B = (d) owner;
            // The setup call receives target and descriptor again, together with setupKey. It runs
            // before any Consumer is registered, so no callback can fire while setup is still in
            // progress.
            Object[] setupArgs = com.jetbrains.codeWithMe.model.p.a(setupKey, target, descriptor);
            Method setupMethod = com.jetbrains.codeWithMe.model.p.d(3039457253099832612L, key);
            try {
                setupMethod.invoke(this, setupArgs);
            } catch (InvocationTargetException e1) {
                throw e1.getTargetException();
            }
            // Registers a Consumer of u on this, paired with a value read from p.c with a null
            // receiver and with listenerKey. For each handler delivered to it, the lambda calls a
            // method on this with a key derived from a fixed literal and the handler.
            Object[] listenerArgs = com.jetbrains.codeWithMe.model.p.a(com.jetbrains.codeWithMe.model.p.c(3039523036073023326L,
                    key).get(null), listenerKey, (Consumer<u>) handler -> {
                try {
                    long lambdaKey = 91008180679067L;
                    // The lambda cannot see the constructor's key, so it uses its own literal.
                    // That literal serves both as the p.d key and, XORed, as the first argument of
                    // the call.
                    Object[] dispatchArgs = com.jetbrains.codeWithMe.model.p.a(lambdaKey ^ 0x28201fa22b1fL, handler);
                    Method dispatchMethod = com.jetbrains.codeWithMe.model.p.d(-935865218625324015L, lambdaKey);
                    try {
                        dispatchMethod.invoke(this, dispatchArgs);
                        return;
                    } catch (InvocationTargetException e2) {
                        throw e2.getTargetException();
                    }
                } catch (Throwable thrown) {
                    // Consumer.accept declares no checked exceptions. rethrow lets any Throwable
                    // from the reflective call leave the lambda unchanged, without being wrapped.
                    throw rethrow(thrown);
                }
            });
            // The handler registration is invoked on this. The later group registration uses this
            // same p.d id and key.
            Method listenerMethod = com.jetbrains.codeWithMe.model.p.d(3095064523288650783L, key);
            try {
                listenerMethod.invoke(this, listenerArgs);
            } catch (InvocationTargetException e1) {
                throw e1.getTargetException();
            }
            // Walks items through reflection. The first call, on items with an empty argument
            // array, returns the Iterator; the loop's two calls are then made on that Iterator,
            // each with its own empty array.
            Object[] iteratorArgs = com.jetbrains.codeWithMe.model.p.d();
            Method iteratorMethod = com.jetbrains.codeWithMe.model.p.d(3021260220949410470L, key);
            Iterator iterator;
            try {
                iterator = (Iterator) iteratorMethod.invoke(items, iteratorArgs);
            } catch (InvocationTargetException e1) {
                throw e1.getTargetException();
            }
            // The loop ends when the hasNext result is false. It can also end after the first
            // element, depending on guard, as described below the per-item registration.
            while (true) {
                Object[] hasNextArgs = com.jetbrains.codeWithMe.model.p.d();
                Method hasNextMethod = com.jetbrains.codeWithMe.model.p.d(3021589978638908305L, key);
                boolean hasNext;
                try {
                    hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
                } catch (InvocationTargetException e1) {
                    throw e1.getTargetException();
                }
                if (!hasNext) {
                    break;
                }
                Object[] nextArgs = com.jetbrains.codeWithMe.model.p.d();
                Method nextMethod = com.jetbrains.codeWithMe.model.p.d(3021138800803881041L, key);
                Object next;
                try {
                    next = nextMethod.invoke(iterator, nextArgs);
                } catch (InvocationTargetException e1) {
                    throw e1.getTargetException();
                }
                // Every element must be a u. Any other element stops construction with
                // ClassCastException, after the earlier elements have already been registered.
                u item = (u) next;
                try {
                    // Registers on each handler (the invoke target is the item itself) a Consumer
                    // of y. The Consumer forwards each event to a method on this, together with a
                    // value read from p.c with a null receiver and a key derived from a fixed
                    // literal.
                    Object[] itemListenerArgs = com.jetbrains.codeWithMe.model.p.a(com.jetbrains.codeWithMe.model.p.c(3089113920249140683L,
                            key).get(null), itemListenerKey, (Consumer<com.intellij.ide.s.W.y>) event -> {
                        try {
                            long lambdaKey = 102458880173926L;
                            Object[] handleArgs = com.jetbrains.codeWithMe.model.p.a(lambdaKey ^ 0x50838b614b7cL,
                                    com.jetbrains.codeWithMe.model.p.c(2667221579540208150L, lambdaKey).get(null), event);
                            Method handleMethod = com.jetbrains.codeWithMe.model.p.d(2690551946462854065L, lambdaKey);
                            try {
                                handleMethod.invoke(this, handleArgs);
                                return;
                            } catch (InvocationTargetException e2) {
                                throw e2.getTargetException();
                            }
                        } catch (Throwable thrown) {
                            throw rethrow(thrown);
                        }
                    });
                    Method itemListenerMethod = com.jetbrains.codeWithMe.model.p.d(3088445523563663913L, key);
                    try {
                        itemListenerMethod.invoke(item, itemListenerArgs);
                    } catch (InvocationTargetException e1) {
                        throw e1.getTargetException();
                    }
                    // Decides whether to move on to the next element. With guard non-null, the
                    // loop continues through all items. With guard null it stops after the first
                    // item: if handlerCount is zero or more, the constructor returns at once and
                    // skips the group registration; if handlerCount is negative, the loop breaks
                    // and the group registration still runs.
                    com.intellij.ide.s.v[] guardCopy = guard;
                    if (handlerCount >= 0) {
                        if (guardCopy == null) {
                            return;
                        }
                        guardCopy = guard;
                    }
                    if (guardCopy != null) {
                        continue;
                    }
                } catch (IllegalStateException e1) {
                    // unwrap returns its argument unchanged, so the IllegalStateException is
                    // rethrown as is.
                    throw unwrap(e1);
                }
                break;
            }
            Object[] groupArgs = com.jetbrains.codeWithMe.model.p.a(com.jetbrains.codeWithMe.model.p.c(3088674388384933592L,
                    key).get(null), listenerKey, (Consumer<com.intellij.ide.s.M.I>) group -> items.forEach((Consumer<u>) handler -> {
                try {
                    long lambdaKey = 25155740035501L;
                    Object[] notifyArgs = com.jetbrains.codeWithMe.model.p.a(lambdaKey ^ 0x1b4d1cbb85b7L,
                            com.jetbrains.codeWithMe.model.p.c(-1456065209604560946L, lambdaKey).get(null), group);
                    Method notifyMethod = com.jetbrains.codeWithMe.model.p.d(-1457531825328492479L, lambdaKey);
                    try {
                        notifyMethod.invoke(handler, notifyArgs);
                        return;
                    } catch (InvocationTargetException e2) {
                        throw e2.getTargetException();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }));
            // This uses the same p.d id and key as listenerMethod, so both registrations reach the
            // same method and differ only in their arguments.
            Method groupMethod = com.jetbrains.codeWithMe.model.p.d(3095064523288650783L, key);
            try {
                groupMethod.invoke(this, groupArgs);
                // This is the normal end of construction. Reaching the catch below means a
                // reflective step or a callee threw.
                return;
            } catch (InvocationTargetException e1) {
                throw e1.getTargetException();
            }
        } catch (Throwable thrown) {
            // Passes any Throwable on unchanged, including checked exceptions the constructor does
            // not declare, so nothing is wrapped.
            throw rethrow(thrown);
        }
    }

    // Runs the argument checks before the superclass constructor is entered.
    private static com.intellij.ide.s.v requireArguments(com.intellij.ide.s.v client, com.intellij.ide.s.Z target,
            com.intellij.ide.s.M.C descriptor, List items) {
        // Codes 0 to 3 stand for client, target, descriptor and items, in that order. s(int)
        // always ends by throwing, so the method returns only when all four are non-null.
        // Returning client lets this check sit inside the super argument list.
        if (client == null) {
            s(0);
        }
        if (target == null) {
            s(1);
        }
        if (descriptor == null) {
            s(2);
        }
        if (items == null) {
            s(3);
        }
        return client;
    }

    // Joins the three key parts into the long used for the reflective lookups.
    private static long packKey(short high, short middle, int low) {
        // Places high in bits 48 to 63, middle in bits 32 to 47 and low in bits 0 to 31. The << 48
        // >>> 16 and << 32 >>> 32 steps drop the sign bits that widening to long adds, so negative
        // parts do not spill into higher fields: middle -1 gives 0x0000FFFF00000000, and low -1
        // gives 0x00000000FFFFFFFF. The split used elsewhere reverses this exactly.
        return (long) high << 48 | (long) middle << 48 >>> 16 | (long) low << 32 >>> 32;
    }

    /**
     * Checks the items list before the constructor builds anything from it. On the path with guard
     * non-null and keyLow and keyHigh non-negative, the list passes only if three tests hold: a
     * no-argument boolean call on it returns false, it holds a d element, and it holds an sV
     * element. Each failure throws IllegalStateException with its own message that includes the Z
     * value looked up on this. Other signs of the key parts, or a null guard, skip or reorder some
     * of these tests.
     */
    private void s(@NotNull short keyHigh, short keyMiddle, @NotNull List items, int keyLow) {
        try {
            // Rebuilds the long from its three parts exactly as packKey does, so the lookups below
            // see the constructor's check key.
            long key = (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32;
            long lookupKey = key ^ 0x510dd921a9fdL;
            // In this method, guard selects between the full check path and shorter ones.
            com.intellij.ide.s.v[] guard = z.s();
            Object found;
            resolved: {
                checked: {
                    IllegalStateException e1;
                    try {
                        // found starts as items so that the null test below can use it. With guard
                        // null, control leaves the block at once without the lookup.
                        found = items;
                        if (guard == null) {
                            break resolved;
                        }
                        if (found != null) {
                            break checked;
                        }
                    } catch (IllegalStateException e2) {
                        try {
                            throw unwrap(e2);
                        } catch (IllegalStateException e3) {
                            e1 = e3;
                            throw unwrap(e1);
                        }
                    }
                    try {
                        // A null list passes code 4 to a static method from p.d, invoked with a
                        // null receiver. If that call returns instead of throwing, control
                        // continues to the lookup.
                        Object[] failArgs = com.jetbrains.codeWithMe.model.p.a(4);
                        Method failMethod = com.jetbrains.codeWithMe.model.p.d(8934994307977644480L, key);
                        try {
                            failMethod.invoke(null, failArgs);
                            break checked;
                        } catch (InvocationTargetException e2) {
                            throw e2.getTargetException();
                        }
                    } catch (IllegalStateException e2) {
                        e1 = e2;
                    }
                    throw unwrap(e1);
                }
                // Looks up on this the Z value that the messages below print, using a value read
                // from p.c and lookupKey. It is fetched before the tests so that every failure
                // message can name it.
                Object[] lookupArgs = com.jetbrains.codeWithMe.model.p.a(com.jetbrains.codeWithMe.model.p.c(8868566763946418349L,
                        key).get(null), lookupKey);
                Method lookupMethod = com.jetbrains.codeWithMe.model.p.d(8873816497756408036L, key);
                try {
                    found = (Object) lookupMethod.invoke(this, lookupArgs);
                } catch (InvocationTargetException e1) {
                    throw e1.getTargetException();
                }
            }
            // The lookup result is cast to Z. A result of another type stops the check with
            // ClassCastException before any test runs.
            com.intellij.ide.s.Z target = (com.intellij.ide.s.Z) found;
            boolean matched;
            decided: {
                IllegalStateException e1;
                IllegalStateException e2;
                failed: {
                    com.intellij.ide.s.v[] guardCopy;
                    guarded: {
                        skipped: {
                            tested: {
                                IllegalStateException e3;
                                try {
                                    Object[] testArgs = com.jetbrains.codeWithMe.model.p.d();
                                    Method testMethod = com.jetbrains.codeWithMe.model.p.d(8716056739650869242L, key);
                                    try {
                                        // First test: a no-argument boolean method on items. On
                                        // the full path, a true result throws and a false result
                                        // moves on to the d search.
                                        matched = (Boolean) testMethod.invoke(items, testArgs);
                                    } catch (InvocationTargetException e4) {
                                        throw e4.getTargetException();
                                    }
                                    guardCopy = guard;
                                    // A negative keyLow jumps past this test's outcome and the d
                                    // search, straight to the block that requires an sV element. A
                                    // null guard skips to the keyHigh test with matched still
                                    // holding this call's result.
                                    if (keyLow < 0) {
                                        break guarded;
                                    }
                                    if (guardCopy == null) {
                                        break skipped;
                                    }
                                    if (!matched) {
                                        break tested;
                                    }
                                } catch (IllegalStateException e4) {
                                    try {
                                        throw unwrap(e4);
                                    } catch (IllegalStateException e5) {
                                        e3 = e5;
                                        throw unwrap(e3);
                                    }
                                }
                                // Reached on the full path when the first test returned true. The
                                // message places the target's String.valueOf form between two
                                // table entries.
                                try {
                                    String targetText = String.valueOf(target);
                                    throw new IllegalStateException(decodeString7(217707270 + 17360, -217707270 - 29283, (int) key)
                                            + targetText + decodeString7(217707270 + 17361, 217707270 + 9697, (int) key));
                                } catch (IllegalStateException e4) {
                                    e3 = e4;
                                }
                                throw unwrap(e3);
                            }
                            // ContainerUtil.exists is true when at least one element matches.
                            // lambda$made$8 tests instanceof d, which is false for null elements,
                            // so a list of nulls never passes.
                            matched = ContainerUtil.exists(items, element -> lambda$made$8((u) element));
                        }
                        try {
                            // With keyHigh negative, the sV search is skipped and the outcome of
                            // the d search alone decides the final gate.
                            if (keyHigh < 0) {
                                break decided;
                            }
                            guardCopy = guard;
                        } catch (IllegalStateException e3) {
                            e1 = e3;
                            break failed;
                        }
                    }
                    present: {
                        try {
                            // No d element found means the message below is thrown. Otherwise the
                            // check moves on to search for an sV element.
                            if (guardCopy == null) {
                                break decided;
                            }
                            if (matched) {
                                break present;
                            }
                        } catch (IllegalStateException e3) {
                            e1 = e3;
                            break failed;
                        }
                        try {
                            String targetText = String.valueOf(target);
                            // This is the second of three distinct messages, each built from two
                            // table entries around the target text.
                            throw new IllegalStateException(decodeString7(217707270 + 17358, -217707270 - 15948, (int) key) + targetText
                                    + decodeString7(217707270 + 17359, -217707270 - 28492, (int) key));
                        } catch (IllegalStateException e3) {
                            e2 = e3;
                            throw unwrap(e2);
                        }
                    }
                    // matched now means that an sV element exists. Breaking out hands it to the
                    // final gate.
                    matched = ContainerUtil.exists(items, element -> lambda$made$7((u) element));
                    break decided;
                }
                try {
                    throw unwrap(e1);
                } catch (IllegalStateException e3) {
                    e2 = e3;
                }
                throw unwrap(e2);
            }
            try {
                // Final gate shared by every path: a false matched throws the third message. The
                // method returns normally only after its last test passed.
                if (!matched) {
                    String targetText = String.valueOf(target);
                    throw new IllegalStateException(decodeString7(217707270 + 17356, 217707270 + 18642, (int) key) + targetText
                            + decodeString7(217707270 + 17357, -217707270 - 23433, (int) key));
                }
                return;
            } catch (IllegalStateException e1) {
                throw unwrap(e1);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Setup step. It checks target and descriptor, builds a table through a method on this given a
     * BiFunction, and registers the key set of a value held by this plus a fixed pair. If the
     * descriptor then reports the very object passed as target, it links every element of a list
     * from this to this object in both directions. A non-positive key skips parts of this work.
     */
    private void s_3(@NotNull long key, @NotNull com.intellij.ide.s.Z target, @NotNull com.intellij.ide.s.M.C descriptor) {
        try {
            // Each XOR gives a distinct argument key. forwardKey and backwardKey use the same
            // constant, so the two registrations made per element receive the same value.
            long mapKey = key ^ 0x7e814d3aff40L;
            long registerKey = key ^ 0x149b61a0af1fL;
            long targetKey = key ^ 0x66eee7ae96a4L;
            int targetHigh = (int) (targetKey >>> 48);
            int targetMiddle = (int) (targetKey << 16 >>> 48);
            int targetLow = (int) (targetKey << 32 >>> 32);
            long pathKey = key ^ 0x5ef9111b2874L;
            int pathHigh = (int) (pathKey >>> 48);
            int pathMiddle = (int) (pathKey << 16 >>> 48);
            int pathLow = (int) (pathKey << 32 >>> 32);
            long updateKey = key ^ 0x438529dc341bL;
            int updateHigh = (int) (updateKey >>> 48);
            int updateMiddle = (int) (updateKey << 16 >>> 48);
            int updateLow = (int) (updateKey << 32 >>> 32);
            long itemsKey = key ^ 0x253ea255fa48L;
            // pathKey and updateKey are split into three parts like targetKey, because the calls
            // that use them take a short, short, int argument shape.
            long forwardKey = key ^ 0x40f972c8f55aL;
            long backwardKey = key ^ 0x40f972c8f55aL;
            // In this method, guard decides only whether the element loop runs past its first
            // element.
            com.intellij.ide.s.v[] guard = z.s();
            try {
                // A null target passes code 5 to a static method from p.d, invoked with a null
                // receiver. The descriptor check that follows uses code 6.
                if (target == null) {
                    Object[] failArgs = com.jetbrains.codeWithMe.model.p.a(5);
                    Method failMethod = com.jetbrains.codeWithMe.model.p.d(-4498220517144742996L, key);
                    try {
                        failMethod.invoke(null, failArgs);
                    } catch (InvocationTargetException e1) {
                        throw e1.getTargetException();
                    }
                }
            } catch (IllegalStateException e1) {
                throw unwrap(e1);
            }
            registered: {
                try {
                    // A negative key skips both the descriptor check and the table-building call.
                    // The registrations after this block still run.
                    if (key < 0L) {
                        break registered;
                    }
                    if (descriptor == null) {
                        Object[] failArgs = com.jetbrains.codeWithMe.model.p.a(6);
                        Method failMethod = com.jetbrains.codeWithMe.model.p.d(-4498220517144742996L, key);
                        try {
                            failMethod.invoke(null, failArgs);
                        } catch (InvocationTargetException e1) {
                            throw e1.getTargetException();
                        }
                    }
                } catch (IllegalStateException e1) {
                    throw unwrap(e1);
                }
                // Builds the table through a method on this. It passes mapKey, three values read
                // from p.c with a null receiver, and a BiFunction that chooses a u for each pair
                // of i entry and sV it is given.
                Object[] mapArgs = com.jetbrains.codeWithMe.model.p.a(mapKey,
                        com.jetbrains.codeWithMe.model.p.c(-4498909817429803808L, key).get(null),
                        com.jetbrains.codeWithMe.model.p.c(-4509524950626210455L, key).get(null),
                        com.jetbrains.codeWithMe.model.p.c(-4498129790454022075L, key).get(null),
                        (BiFunction<i, com.intellij.ide.s.M.sV, u>) (entry, kind) -> {
                    // The BiFunction first asks entry for a value with a key of its own. With
                    // guard non-null, a non-null value makes it return the object read from this
                    // through p.c, cast to d; this compiles only because d is a subtype of u. A
                    // null value falls back to asking another object read from this for the
                    // element matching kind. With guard null, the entry's value is returned as is.
                    try {
                        long lambdaKey = 39569800498731L;
                        long entryKey = lambdaKey ^ 0x3c6934ca1066L;
                        com.intellij.ide.s.v[] lambdaGuard = z.s();
                        Object result;
                        lookedUp: {
                            fallback: {
                                IllegalStateException e2;
                                try {
                                    Object[] entryArgs = com.jetbrains.codeWithMe.model.p.a(entryKey);
                                    Method entryMethod = com.jetbrains.codeWithMe.model.p.d(890368233896637422L, lambdaKey);
                                    try {
                                        result = (Object) entryMethod.invoke(entry, entryArgs);
                                    } catch (InvocationTargetException e3) {
                                        throw e3.getTargetException();
                                    }
                                    // With lambdaGuard null, the raw result goes straight to the
                                    // cast to u at the end.
                                    if (lambdaGuard == null) {
                                        break lookedUp;
                                    }
                                    if (result == null) {
                                        break fallback;
                                    }
                                } catch (IllegalStateException e3) {
                                    try {
                                        throw unwrap(e3);
                                    } catch (IllegalStateException e4) {
                                        e2 = e4;
                                        throw unwrap(e2);
                                    }
                                }
                                try {
                                    return (d) com.jetbrains.codeWithMe.model.p.c(917747375701857862L, lambdaKey).get(this);
                                } catch (IllegalStateException e3) {
                                    e2 = e3;
                                }
                                throw unwrap(e2);
                            }
                            // Fallback: the object read from this is asked, with kind as the only
                            // argument, for a result. That result, possibly null, is returned as
                            // the u.
                            Object handlerMap = com.jetbrains.codeWithMe.model.p.c(918116585322856594L, lambdaKey).get(this);
                            Object[] handlerArgs = com.jetbrains.codeWithMe.model.p.a(kind);
                            Method handlerMethod = com.jetbrains.codeWithMe.model.p.d(1101267831452813372L, lambdaKey);
                            try {
                                result = (Object) handlerMethod.invoke(handlerMap, handlerArgs);
                            } catch (InvocationTargetException e2) {
                                throw e2.getTargetException();
                            }
                        }
                        return (u) result;
                    } catch (Throwable thrown) {
                        throw rethrow(thrown);
                    }
                });
                Method mapMethod = com.jetbrains.codeWithMe.model.p.d(-4498835280035555485L, key);
                try {
                    mapMethod.invoke(this, mapArgs);
                } catch (InvocationTargetException e1) {
                    throw e1.getTargetException();
                }
            }
            // Registers the keys currently held by a value read from this, under a category read
            // from p.c. The Set is copied into a new ArrayList, so the registered list does not
            // follow later changes to that set.
            Object category = com.jetbrains.codeWithMe.model.p.c(-4498104714952193492L, key).get(null);
            Object handlers = com.jetbrains.codeWithMe.model.p.c(-4497982351470588484L, key).get(this);
            Object[] keySetArgs = com.jetbrains.codeWithMe.model.p.d();
            Method keySetMethod = com.jetbrains.codeWithMe.model.p.d(-4419875463105901287L, key);
            Set keys;
            try {
                keys = (Set) keySetMethod.invoke(handlers, keySetArgs);
            } catch (InvocationTargetException e1) {
                throw e1.getTargetException();
            }
            Object[] registerArgs = com.jetbrains.codeWithMe.model.p.a(registerKey, category, new ArrayList(keys));
            Method registerMethod = com.jetbrains.codeWithMe.model.p.d(-4524562204973424686L, key);
            try {
                registerMethod.invoke(this, registerArgs);
            } catch (InvocationTargetException e1) {
                throw e1.getTargetException();
            }
            // A second call, through the same p.d id and registerKey, registers a fixed pair of
            // values read from p.c with a null receiver. It runs after the key registration above.
            Object[] defaultsArgs = com.jetbrains.codeWithMe.model.p.a(registerKey,
                    com.jetbrains.codeWithMe.model.p.c(-4498129790454022075L, key).get(null),
                    com.jetbrains.codeWithMe.model.p.c(-4430562935582492799L, key).get(null));
            Method defaultsMethod = com.jetbrains.codeWithMe.model.p.d(-4524562204973424686L, key);
            try {
                defaultsMethod.invoke(this, defaultsArgs);
            } catch (InvocationTargetException e1) {
                throw e1.getTargetException();
            }
            // Asks the descriptor for its current Z, passing the target key in three parts.
            Object[] targetArgs = com.jetbrains.codeWithMe.model.p.a((short) targetHigh, (short) targetMiddle, targetLow);
            Method targetMethod = com.jetbrains.codeWithMe.model.p.d(-4531796507985199811L, key);
            com.intellij.ide.s.Z currentTarget;
            try {
                currentTarget = (com.intellij.ide.s.Z) targetMethod.invoke(descriptor, targetArgs);
            } catch (InvocationTargetException e1) {
                throw e1.getTargetException();
            }
            // Reference comparison: the linking below happens only when the descriptor reports the
            // very object passed as target, not just an equal one. Otherwise the method ends after
            // the registrations.
            if (target == currentTarget) {
                Object[] pathArgs = com.jetbrains.codeWithMe.model.p.a((short) pathHigh, (short) pathMiddle, pathLow);
                Method pathMethod = com.jetbrains.codeWithMe.model.p.d(-4529128128306881031L, key);
                String path;
                try {
                    // The descriptor also supplies a String, which may be null. The update call
                    // below uses it only when it is non-null.
                    path = (String) pathMethod.invoke(descriptor, pathArgs);
                } catch (InvocationTargetException e1) {
                    throw e1.getTargetException();
                }
                Object source;
                collected: {
                    try {
                        source = path;
                        // For a positive key, a non-null path is first passed to an update call
                        // together with the update key parts, a value read from p.c and an empty e
                        // array. Then source is replaced by the list that a method on this returns
                        // for itemsKey, so the loop walks that list and not the path.
                        if (key <= 0L) {
                            break collected;
                        }
                        if (source != null) {
                            Object[] updateArgs = com.jetbrains.codeWithMe.model.p.a((short) updateHigh,
                                    com.jetbrains.codeWithMe.model.p.c(-4501036388256569965L, key).get(null), (short) updateMiddle,
                                    path, updateLow, new e[0]);
                            Method updateMethod = com.jetbrains.codeWithMe.model.p.d(-4507296904888075700L, key);
                            try {
                                updateMethod.invoke(this, updateArgs);
                            } catch (InvocationTargetException e1) {
                                throw e1.getTargetException();
                            }
                        }
                    } catch (IllegalStateException e1) {
                        throw unwrap(e1);
                    }
                    // The list comes from a method on this called with itemsKey alone. It is
                    // iterated immediately, so it reflects the state at this point of setup.
                    Object[] itemsArgs = com.jetbrains.codeWithMe.model.p.a(itemsKey);
                    Method itemsMethod = com.jetbrains.codeWithMe.model.p.d(-4498506147900283044L, key);
                    try {
                        source = itemsMethod.invoke(this, itemsArgs);
                    } catch (InvocationTargetException e1) {
                        throw e1.getTargetException();
                    }
                }
                // Walks the list through reflection, the same way the constructor walks items:
                // first the Iterator is obtained from the list, then its two calls run inside the
                // loop.
                Object[] iteratorArgs = com.jetbrains.codeWithMe.model.p.d();
                Method iteratorMethod = com.jetbrains.codeWithMe.model.p.d(-4444055117894854376L, key);
                Object collection = source;
                Iterator iterator;
                try {
                    iterator = (Iterator) iteratorMethod.invoke(collection, iteratorArgs);
                } catch (InvocationTargetException e1) {
                    throw e1.getTargetException();
                }
                // Each element gets two Consumer of p registrations. One is made on this and
                // forwards each change to the element; the other is made on the element and
                // forwards each change back to this. Both pair the change with a value read from
                // p.c. The do-while returns when hasNext is false, and with guard null it stops
                // after the first element.
                do {
                    Object[] hasNextArgs = com.jetbrains.codeWithMe.model.p.d();
                    Method hasNextMethod = com.jetbrains.codeWithMe.model.p.d(-4444772113126191057L, key);
                    boolean hasNext;
                    try {
                        hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
                    } catch (InvocationTargetException e1) {
                        throw e1.getTargetException();
                    }
                    if (!hasNext) {
                        return;
                    }
                    Object[] nextArgs = com.jetbrains.codeWithMe.model.p.d();
                    Method nextMethod = com.jetbrains.codeWithMe.model.p.d(-4444178754373465105L, key);
                    Object next;
                    try {
                        next = nextMethod.invoke(iterator, nextArgs);
                    } catch (InvocationTargetException e1) {
                        throw e1.getTargetException();
                    }
                    u item = (u) next;
                    // The forward Consumer is registered on this and captures the current item, so
                    // each element gets its own forwarding target.
                    Object[] forwardArgs = com.jetbrains.codeWithMe.model.p.a(com.jetbrains.codeWithMe.model.p.c(-4501036388256569965L,
                            key).get(null), forwardKey, (Consumer<p>) change -> {
                        try {
                            long lambdaKey = 88078581211382L;
                            Object[] forwardEventArgs = com.jetbrains.codeWithMe.model.p.a(lambdaKey ^ 0x5db77ec2ccecL,
                                    com.jetbrains.codeWithMe.model.p.c(-6738983266386295200L, lambdaKey).get(null), change);
                            Method forwardEventMethod = com.jetbrains.codeWithMe.model.p.d(-6728790724603627238L, lambdaKey);
                            try {
                                forwardEventMethod.invoke(item, forwardEventArgs);
                                return;
                            } catch (InvocationTargetException e2) {
                                throw e2.getTargetException();
                            }
                        } catch (Throwable thrown) {
                            throw rethrow(thrown);
                        }
                    });
                    Method forwardMethod = com.jetbrains.codeWithMe.model.p.d(-4517735453253480543L, key);
                    try {
                        forwardMethod.invoke(this, forwardArgs);
                    } catch (InvocationTargetException e1) {
                        throw e1.getTargetException();
                    }
                    // The backward Consumer is registered on the item and calls back into this.
                    // That is why it is built after the forward one but needs no reference to
                    // other elements.
                    Object[] backwardArgs = com.jetbrains.codeWithMe.model.p.a(com.jetbrains.codeWithMe.model.p.c(-4501036388256569965L,
                            key).get(null), backwardKey, (Consumer<p>) change -> {
                        try {
                            long lambdaKey = 114867910661595L;
                            Object[] backwardEventArgs = com.jetbrains.codeWithMe.model.p.a(lambdaKey ^ 0x65d4df4bb9c1L,
                                    com.jetbrains.codeWithMe.model.p.c(-2929756419350121651L, lambdaKey).get(null), change);
                            Method backwardEventMethod = com.jetbrains.codeWithMe.model.p.d(-2887942150852605684L, lambdaKey);
                            try {
                                backwardEventMethod.invoke(this, backwardEventArgs);
                                return;
                            } catch (InvocationTargetException e2) {
                                throw e2.getTargetException();
                            }
                        } catch (Throwable thrown) {
                            throw rethrow(thrown);
                        }
                    });
                    Method backwardMethod = com.jetbrains.codeWithMe.model.p.d(-4511907998133405289L, key);
                    try {
                        backwardMethod.invoke(item, backwardArgs);
                    } catch (InvocationTargetException e1) {
                        throw e1.getTargetException();
                    }
                } while (guard != null);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns a new ArrayList that receives first one value read from this, then the values of a
     * second object read from this. The capacity is that object's count plus one, which fits both:
     * three values give capacity 4. A fresh list is built on every call, so it can be changed
     * freely by its receiver.
     */
    @NotNull
    private List s_4(long key) {
        try {
            // The holder is read here for its count and read again before its values are added.
            // ArrayList capacity is only a sizing hint, so a differing count still produces a
            // correct list.
            Object handlers = com.jetbrains.codeWithMe.model.p.c(4313271825267914740L, key).get(this);
            Object[] sizeArgs = com.jetbrains.codeWithMe.model.p.d();
            Method sizeMethod = com.jetbrains.codeWithMe.model.p.d(4077164277244651213L, key);
            int size;
            try {
                size = (Integer) sizeMethod.invoke(handlers, sizeArgs);
            } catch (InvocationTargetException e1) {
                throw e1.getTargetException();
            }
            ArrayList list = new ArrayList<>(size + 1);
            try {
                // The single value is handed to a method on the new list before the bulk values
                // are, so it comes first in call order.
                Object[] addArgs = com.jetbrains.codeWithMe.model.p.a(com.jetbrains.codeWithMe.model.p.c(4312866885270675744L,
                        key).get(this));
                Method addMethod = com.jetbrains.codeWithMe.model.p.d(4282074288879372578L, key);
                try {
                    addMethod.invoke(list, addArgs);
                } catch (InvocationTargetException e1) {
                    throw e1.getTargetException();
                }
                // The values are taken at this moment, so later changes to that object do not
                // reach the returned list.
                Object currentHandlers = com.jetbrains.codeWithMe.model.p.c(4313271825267914740L, key).get(this);
                Object[] valuesArgs = com.jetbrains.codeWithMe.model.p.d();
                Method valuesMethod = com.jetbrains.codeWithMe.model.p.d(4047954780699142668L, key);
                Object values;
                try {
                    values = valuesMethod.invoke(currentHandlers, valuesArgs);
                } catch (InvocationTargetException e1) {
                    throw e1.getTargetException();
                }
                Object[] addAllArgs = com.jetbrains.codeWithMe.model.p.a(values);
                Method addAllMethod = com.jetbrains.codeWithMe.model.p.d(4313017832452864701L, key);
                try {
                    addAllMethod.invoke(list, addAllArgs);
                } catch (InvocationTargetException e1) {
                    throw e1.getTargetException();
                }
                if (key >= 0L && list == null) {
                    Object[] failArgs = com.jetbrains.codeWithMe.model.p.a(7);
                    Method failMethod = com.jetbrains.codeWithMe.model.p.d(4313104268856084964L, key);
                    try {
                        failMethod.invoke(null, failArgs);
                    } catch (InvocationTargetException e1) {
                        throw e1.getTargetException();
                    }
                }
                // This is reached after both calls on the list. The null test just above is false
                // for a list built with new.
                return list;
            } catch (IllegalStateException e1) {
                throw unwrap(e1);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Refresh hook. It looks up the current Z on this; with guard non-null and a non-null Z, it
     * passes that Z to a method on this and hands the result, with a category read from p.c and
     * refreshKey, to another method on this. A null Z, or a null guard, makes the call do nothing.
     */
    @Override
    public void N(long key) {
        try {
            long findKey = key ^ 0x1c1f99b2526dL;
            long refreshKey = key ^ 0x3c375620eee3L;
            // In this method, guard null only turns the call into an early return.
            com.intellij.ide.s.v[] guard = z.s();
            // The lookup takes a value read from p.c with a null receiver and findKey, matching
            // how the refresh target is found elsewhere on this object.
            Object[] findArgs = com.jetbrains.codeWithMe.model.p.a(com.jetbrains.codeWithMe.model.p.c(-9186437887853372611L,
                    key).get(null), findKey);
            Method findMethod = com.jetbrains.codeWithMe.model.p.d(-9172024824135519372L, key);
            Object found;
            try {
                found = findMethod.invoke(this, findArgs);
            } catch (InvocationTargetException e1) {
                throw e1.getTargetException();
            }
            com.intellij.ide.s.Z target = (com.intellij.ide.s.Z) found;
            com.intellij.ide.s.v[] guardCopy = guard;
            present: {
                IllegalStateException e1;
                try {
                    if (guardCopy == null) {
                        return;
                    }
                    // A null target returns through the block below without any further call.
                    if (target != null) {
                        break present;
                    }
                } catch (IllegalStateException e2) {
                    try {
                        throw unwrap(e2);
                    } catch (IllegalStateException e3) {
                        e1 = e3;
                        throw unwrap(e1);
                    }
                }
                try {
                    return;
                } catch (IllegalStateException e2) {
                    e1 = e2;
                }
                throw unwrap(e1);
            }
            // The category is read fresh on every refresh, from a holder obtained with a null
            // receiver.
            Object category = com.jetbrains.codeWithMe.model.p.c(-9180910688327324523L, key).get(null);
            Object[] handlersArgs = com.jetbrains.codeWithMe.model.p.a(target);
            Method handlersMethod = com.jetbrains.codeWithMe.model.p.d(-9196003942544517687L, key);
            Object handlers;
            try {
                handlers = handlersMethod.invoke(this, handlersArgs);
            } catch (InvocationTargetException e1) {
                throw e1.getTargetException();
            }
            // The refresh call receives a value computed from the current target, so each refresh
            // reflects the Z found at that moment.
            Object[] refreshArgs = com.jetbrains.codeWithMe.model.p.a(refreshKey, category, handlers);
            Method refreshMethod = com.jetbrains.codeWithMe.model.p.d(-9166604210041070034L, key);
            try {
                refreshMethod.invoke(this, refreshArgs);
                return;
            } catch (InvocationTargetException e1) {
                throw e1.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Callback for one delivered handler. With guard non-null, it applies an sV handler at most
     * once for this key: it returns early if the boolean on this is already set, if the handler is
     * not an sV, if its kind is not a specific constant, if a static gate says no, or if its state
     * blocks or fails the list test. Otherwise it calls the apply method and sets the boolean.
     */
    private void s(long key, u handler) {
        try {
            // stateKey is reused for both calls on the handler below, which differ only in the
            // value read from p.c.
            long stateKey = key ^ 0x5761b43e0a10L;
            long activeKey = key ^ 0xd1b49caebdcL;
            long checkKey = key ^ 0x5b894292f88eL;
            int checkHigh = (int) (checkKey >>> 48);
            int checkMiddle = (int) (checkKey << 16 >>> 48);
            int checkLow = (int) (checkKey << 32 >>> 32);
            long listKey = key ^ 0x65715ac8c4c9L;
            long applyKey = key ^ 0x626e2a53bb5eL;
            int applyHigh = (int) (applyKey >>> 48);
            int applyMiddle = (int) (applyKey << 16 >>> 48);
            int applyLow = (int) (applyKey << 32 >>> 32);
            com.intellij.ide.s.v[] guard = z.s();
            u candidate;
            cast: {
                boolean flag;
                eligibility: {
                    try {
                        // The boolean read here is set to true through the same p.c id at the end
                        // of a successful apply. Once that has happened, later callbacks for this
                        // key return here.
                        flag = com.jetbrains.codeWithMe.model.p.c(-2877682820942859615L, key).getBoolean(this);
                        if (guard == null) {
                            break eligibility;
                        }
                        if (flag) {
                            return;
                        }
                    } catch (IllegalStateException e1) {
                        throw unwrap(e1);
                    }
                    try {
                        candidate = handler;
                        if (guard == null) {
                            break cast;
                        }
                        // Only sV handlers continue. Any other u, including null, stops at the
                        // test below, because instanceof is false for null.
                        flag = candidate instanceof sV;
                    } catch (IllegalStateException e1) {
                        throw unwrap(e1);
                    }
                }
                if (!flag) {
                    return;
                }
                candidate = handler;
            }
            sV typedHandler = (sV) candidate;
            Object resolved;
            lookup: {
                IllegalStateException e1;
                IllegalStateException e2;
                lookupFailed: {
                    try {
                        Object[] kindArgs = com.jetbrains.codeWithMe.model.p.a(com.jetbrains.codeWithMe.model.p.c(-2814447773772813572L,
                                key).get(null), stateKey);
                        Method kindMethod = com.jetbrains.codeWithMe.model.p.d(-2819091208237455512L, key);
                        Object kind;
                        try {
                            // The same p.d id is called twice on the handler with different values
                            // read from p.c: first here for a value compared by reference with a
                            // constant, and later for the i state. A mismatch here returns without
                            // effect.
                            kind = (Object) kindMethod.invoke(handler, kindArgs);
                        } catch (InvocationTargetException e3) {
                            throw e3.getTargetException();
                        }
                        if (kind != (w) com.jetbrains.codeWithMe.model.p.c(-2812938892368127225L, key).get(null)) {
                            return;
                        }
                        resolved = typedHandler;
                        if (guard == null) {
                            break lookup;
                        }
                    } catch (IllegalStateException e3) {
                        try {
                            throw unwrap(e3);
                        } catch (IllegalStateException e4) {
                            e1 = e4;
                            break lookupFailed;
                        }
                    }
                    try {
                        try {
                            // Static gate invoked with a null receiver on activeKey and the
                            // handler. A false result returns without effect.
                            Object[] activeArgs = com.jetbrains.codeWithMe.model.p.a(activeKey, resolved);
                            Method activeMethod = com.jetbrains.codeWithMe.model.p.d(-2876698580108263628L, key);
                            boolean active;
                            try {
                                active = (Boolean) activeMethod.invoke(null, activeArgs);
                            } catch (InvocationTargetException e3) {
                                throw e3.getTargetException();
                            }
                            if (!active) {
                                return;
                            }
                        } catch (IllegalStateException e3) {
                            e1 = e3;
                            break lookupFailed;
                        }
                        // The second call with the same id and stateKey yields the state that the
                        // checks and the apply step use.
                        Object[] stateArgs = com.jetbrains.codeWithMe.model.p.a(com.jetbrains.codeWithMe.model.p.c(-2814243310823836051L,
                                key).get(null), stateKey);
                        Method stateMethod = com.jetbrains.codeWithMe.model.p.d(-2819091208237455512L, key);
                        try {
                            resolved = (Object) stateMethod.invoke(handler, stateArgs);
                            break lookup;
                        } catch (InvocationTargetException e3) {
                            throw e3.getTargetException();
                        }
                    } catch (IllegalStateException e3) {
                        e2 = e3;
                        throw unwrap(e2);
                    }
                }
                try {
                    throw unwrap(e1);
                } catch (IllegalStateException e3) {
                    e2 = e3;
                }
                throw unwrap(e2);
            }
            // The state is cast to i. A result of another type throws ClassCastException before
            // the checks.
            i state = (i) resolved;
            IllegalStateException e1;
            apply: {
                InvocationTargetException e2;
                unwrapTarget: {
                    Object value;
                    converted: {
                        IllegalStateException e3;
                        IllegalStateException e4;
                        failed: {
                            com.intellij.ide.s.v[] guardCopy;
                            positive: {
                                queried: {
                                    IllegalStateException e5;
                                    try {
                                        value = state;
                                        guardCopy = guard;
                                        // The comments that follow trace the path with a
                                        // non-negative key and guard non-null; a negative key or a
                                        // null guard takes the shorter branches.
                                        if (key < 0L) {
                                            break positive;
                                        }
                                        if (guardCopy == null) {
                                            break queried;
                                        }
                                        // A check on the state, made with the check key in three
                                        // parts, returns true to block the apply. In that case the
                                        // callback ends without setting the boolean.
                                        Object[] checkArgs = com.jetbrains.codeWithMe.model.p.a((short) checkHigh, (short) checkMiddle, checkLow);
                                        Method checkMethod = com.jetbrains.codeWithMe.model.p.d(-2813147290629343308L, key);
                                        Object valueCopy = value;
                                        boolean blocked;
                                        try {
                                            blocked = (Boolean) checkMethod.invoke(valueCopy, checkArgs);
                                        } catch (InvocationTargetException e6) {
                                            throw e6.getTargetException();
                                        }
                                        if (blocked) {
                                            return;
                                        }
                                    } catch (IllegalStateException e6) {
                                        try {
                                            throw unwrap(e6);
                                        } catch (IllegalStateException e7) {
                                            e5 = e7;
                                            throw unwrap(e5);
                                        }
                                    }
                                    try {
                                        // Reads a value from the state with listKey. If it is
                                        // null, the value counts as passing and control goes
                                        // straight to the apply step.
                                        Object[] listArgs = com.jetbrains.codeWithMe.model.p.a(listKey);
                                        Method listMethod = com.jetbrains.codeWithMe.model.p.d(-2813518139823642815L, key);
                                        try {
                                            value = (Object) listMethod.invoke(state, listArgs);
                                            break queried;
                                        } catch (InvocationTargetException e6) {
                                            throw e6.getTargetException();
                                        }
                                    } catch (IllegalStateException e6) {
                                        e5 = e6;
                                    }
                                    throw unwrap(e5);
                                }
                                try {
                                    if (key < 0L) {
                                        break converted;
                                    }
                                    guardCopy = guard;
                                } catch (IllegalStateException e5) {
                                    e3 = e5;
                                    break failed;
                                }
                            }
                            fetched: {
                                try {
                                    if (guardCopy == null) {
                                        break fetched;
                                    }
                                    if (value == null) {
                                        break apply;
                                    }
                                } catch (IllegalStateException e5) {
                                    e3 = e5;
                                    break failed;
                                }
                                try {
                                    // For a non-null value, the state is asked again with listKey
                                    // and the answer is cast to List. A no-argument boolean call
                                    // on that list then decides: true applies, and false returns
                                    // without effect.
                                    Object[] listArgs = com.jetbrains.codeWithMe.model.p.a(listKey);
                                    Method listMethod = com.jetbrains.codeWithMe.model.p.d(-2813518139823642815L, key);
                                    try {
                                        value = (Object) listMethod.invoke(state, listArgs);
                                    } catch (InvocationTargetException e5) {
                                        throw e5.getTargetException();
                                    }
                                } catch (IllegalStateException e5) {
                                    e4 = e5;
                                    throw unwrap(e4);
                                }
                            }
                            try {
                                List values = (List) value;
                                Object[] testArgs = com.jetbrains.codeWithMe.model.p.d();
                                Method testMethod = com.jetbrains.codeWithMe.model.p.d(-2659198555434666985L, key);
                                try {
                                    value = testMethod.invoke(values, testArgs);
                                    break converted;
                                } catch (InvocationTargetException e5) {
                                    e2 = e5;
                                    break unwrapTarget;
                                }
                            } catch (IllegalStateException e5) {
                                e1 = e5;
                                throw unwrap(e1);
                            }
                        }
                        try {
                            throw unwrap(e3);
                        } catch (IllegalStateException e5) {
                            e4 = e5;
                        }
                        throw unwrap(e4);
                    }
                    try {
                        boolean passed;
                        try {
                            if (false) {
                                throw (InvocationTargetException) null;
                            }
                            passed = (Boolean) value;
                        } catch (InvocationTargetException e3) {
                            e2 = e3;
                            break unwrapTarget;
                        }
                        // A true result from the list test leads to the apply step. A false result
                        // returns, and the boolean stays clear.
                        if (passed) {
                            break apply;
                        }
                        return;
                    } catch (IllegalStateException e3) {
                        e1 = e3;
                        throw unwrap(e1);
                    }
                }
                try {
                    throw e2.getTargetException();
                } catch (IllegalStateException e3) {
                    e1 = e3;
                    throw unwrap(e1);
                }
            }
            try {
                // Applies the handler with the apply key in three parts.
                Object[] applyArgs = com.jetbrains.codeWithMe.model.p.a((short) applyHigh, (short) applyMiddle, applyLow);
                Method applyMethod = com.jetbrains.codeWithMe.model.p.d(-2882160210758627136L, key);
                try {
                    applyMethod.invoke(typedHandler, applyArgs);
                } catch (InvocationTargetException e2) {
                    throw e2.getTargetException();
                }
                // The boolean is set only after the apply call returned. If the apply call throws,
                // the boolean stays false and a later callback may try again.
                com.jetbrains.codeWithMe.model.p.c(-2877682820942859615L, key).setBoolean(this, true);
                return;
            } catch (IllegalStateException e2) {
                e1 = e2;
            }
            throw unwrap(e1);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Static predicate on source. It returns true only when source's i state is non-null, is not
     * blocked by the check call, and has a kind value that is the very object read from a p.c
     * constant. A null source first passes code 8 to the static method from p.d.
     */
    private static boolean s(@NotNull long key, @NotNull G source) {
        try {
            long stateKey = key ^ 0x5a7afdf4e1ccL;
            long checkKey = key ^ 0x56920b581352L;
            int checkHigh = (int) (checkKey >>> 48);
            int checkMiddle = (int) (checkKey << 16 >>> 48);
            int checkLow = (int) (checkKey << 32 >>> 32);
            long kindKey = key ^ 0x686a13022f15L;
            // guard here selects between the full path and shorter ones, as in the other checks of
            // this class.
            com.intellij.ide.s.v[] guard = z.s();
            Object resolved;
            lookup: {
                checked: {
                    IllegalStateException e1;
                    try {
                        // resolved starts as source so that the null test can use it. With guard
                        // null, the state call is skipped.
                        resolved = source;
                        if (guard == null) {
                            break lookup;
                        }
                        if (resolved != null) {
                            break checked;
                        }
                    } catch (IllegalStateException e2) {
                        try {
                            throw unwrap(e2);
                        } catch (IllegalStateException e3) {
                            e1 = e3;
                            throw unwrap(e1);
                        }
                    }
                    try {
                        Object[] failArgs = com.jetbrains.codeWithMe.model.p.a(8);
                        Method failMethod = com.jetbrains.codeWithMe.model.p.d(3733047090548326897L, key);
                        try {
                            failMethod.invoke(null, failArgs);
                            break checked;
                        } catch (InvocationTargetException e2) {
                            throw e2.getTargetException();
                        }
                    } catch (IllegalStateException e2) {
                        e1 = e2;
                    }
                    throw unwrap(e1);
                }
                // The state is obtained from source with a value read from p.c and stateKey, then
                // cast to i.
                Object[] stateArgs = com.jetbrains.codeWithMe.model.p.a(com.jetbrains.codeWithMe.model.p.c(3685749438264344684L,
                        key).get(null), stateKey);
                Method stateMethod = com.jetbrains.codeWithMe.model.p.d(3691999930737396916L, key);
                try {
                    resolved = (Object) stateMethod.invoke(source, stateArgs);
                } catch (InvocationTargetException e1) {
                    throw e1.getTargetException();
                }
            }
            i state = (i) resolved;
            IllegalStateException e1;
            IllegalStateException e2;
            failed: {
                Object value;
                Object comparand;
                positive: {
                    try {
                        value = state;
                        comparand = guard;
                        // The tests below trace a positive key with guard non-null. A non-positive
                        // key skips the null-state test.
                        if (key <= 0L) {
                            break positive;
                        }
                        // A null state returns false before any call is made on it.
                        if (comparand != null) {
                            if (value == null) {
                                return false;
                            }
                            value = state;
                        }
                    } catch (IllegalStateException e3) {
                        throw unwrap(e3);
                    }
                    try {
                        comparand = guard;
                    } catch (IllegalStateException e3) {
                        e1 = e3;
                        break failed;
                    }
                }
                IllegalStateException e3;
                compared: {
                    queried: {
                        try {
                            if (key < 0L) {
                                break compared;
                            }
                            if (comparand == null) {
                                break queried;
                            }
                            // The same check as the handler callback's, using the check key in
                            // three parts. A true result returns false, so a blocked state never
                            // matches.
                            Object[] checkArgs = com.jetbrains.codeWithMe.model.p.a((short) checkHigh, (short) checkMiddle, checkLow);
                            Method checkMethod = com.jetbrains.codeWithMe.model.p.d(3686684937339378792L, key);
                            Object valueCopy = value;
                            boolean blocked;
                            try {
                                blocked = (Boolean) checkMethod.invoke(valueCopy, checkArgs);
                            } catch (InvocationTargetException e4) {
                                throw e4.getTargetException();
                            }
                            if (blocked) {
                                return false;
                            }
                        } catch (IllegalStateException e4) {
                            e1 = e4;
                            break failed;
                        }
                        try {
                            // The kind value is read from the state with kindKey. It replaces the
                            // state as the value that is compared.
                            Object[] kindArgs = com.jetbrains.codeWithMe.model.p.a(kindKey);
                            Method kindMethod = com.jetbrains.codeWithMe.model.p.d(3686316364495801501L, key);
                            try {
                                value = (Object) kindMethod.invoke(state, kindArgs);
                            } catch (InvocationTargetException e4) {
                                throw e4.getTargetException();
                            }
                        } catch (IllegalStateException e4) {
                            e2 = e4;
                            throw unwrap(e2);
                        }
                    }
                    try {
                        // The comparand becomes a constant read from p.c with a null receiver,
                        // replacing guard.
                        comparand = com.jetbrains.codeWithMe.model.p.c(3683225605155063638L, key).get(null);
                    } catch (IllegalStateException e4) {
                        e3 = e4;
                        throw unwrap(e3);
                    }
                }
                try {
                    // Reference comparison after a cast to j, so an equal but distinct object does
                    // not match.
                    if (value == (com.intellij.ide.s.s.j) comparand) {
                        return true;
                    }
                    return false;
                } catch (IllegalStateException e4) {
                    e3 = e4;
                }
                throw unwrap(e3);
            }
            try {
                throw unwrap(e1);
            } catch (IllegalStateException e3) {
                e2 = e3;
            }
            throw unwrap(e2);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Builds a LinkedHashMap from up to three lookups in items, for H, sV and sm in that order.
     * Each lookup result receives a Consumer that passes a value read from p.c and the found
     * element to a method on map. A LinkedHashMap keeps insertion order, so any entries appear in
     * lookup order. A null list first passes code 9 to the static method from p.d.
     */
    private Map s(@NotNull long key, @NotNull List items) {
        try {
            long findKey = key ^ 0x6d2cdcfdb19cL;
            try {
                if (items == null) {
                    Object[] failArgs = com.jetbrains.codeWithMe.model.p.a(9);
                    Method failMethod = com.jetbrains.codeWithMe.model.p.d(-3423486083706871230L, key);
                    try {
                        failMethod.invoke(null, failArgs);
                    } catch (InvocationTargetException e1) {
                        throw e1.getTargetException();
                    }
                }
            } catch (IllegalStateException e1) {
                throw unwrap(e1);
            }
            // A new map is built on every call, and the constructor stores the result in v.
            LinkedHashMap map = new LinkedHashMap<>();
            // The lookup gets items, findKey and the class to look for. The same p.d id is used
            // for all three lookups, which differ only by that class.
            Object[] firstArgs = com.jetbrains.codeWithMe.model.p.a(items, findKey, H.class);
            Method firstMethod = com.jetbrains.codeWithMe.model.p.d(-3422830279023247964L, key);
            Object first;
            try {
                first = firstMethod.invoke(this, firstArgs);
            } catch (InvocationTargetException e1) {
                throw e1.getTargetException();
            }
            // The Consumer captures map, so whatever the lookup result hands it goes into this
            // call's map and no other.
            Object[] firstPutArgs = com.jetbrains.codeWithMe.model.p.a((Consumer<u>) found -> {
                try {
                    long lambdaKey = 52540275540742L;
                    Object[] putArgs = com.jetbrains.codeWithMe.model.p.a(com.jetbrains.codeWithMe.model.p.c(-4426888476047767278L,
                            lambdaKey).get(null), found);
                    Method putMethod = com.jetbrains.codeWithMe.model.p.d(-4444800889977181779L, lambdaKey);
                    try {
                        putMethod.invoke(map, putArgs);
                        return;
                    } catch (InvocationTargetException e2) {
                        throw e2.getTargetException();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            });
            Method firstPutMethod = com.jetbrains.codeWithMe.model.p.d(-3405699519505281764L, key);
            try {
                firstPutMethod.invoke(first, firstPutArgs);
            } catch (InvocationTargetException e1) {
                throw e1.getTargetException();
            }
            // The second lookup, for sV, comes after H, so its entry follows H's in iteration
            // order.
            Object[] secondArgs = com.jetbrains.codeWithMe.model.p.a(items, findKey, sV.class);
            Method secondMethod = com.jetbrains.codeWithMe.model.p.d(-3422830279023247964L, key);
            Object second;
            try {
                second = secondMethod.invoke(this, secondArgs);
            } catch (InvocationTargetException e1) {
                throw e1.getTargetException();
            }
            Object[] secondPutArgs = com.jetbrains.codeWithMe.model.p.a((Consumer<u>) found -> {
                try {
                    long lambdaKey = 94011465257444L;
                    Object[] putArgs = com.jetbrains.codeWithMe.model.p.a(com.jetbrains.codeWithMe.model.p.c(-3431119715470940832L,
                            lambdaKey).get(null), found);
                    Method putMethod = com.jetbrains.codeWithMe.model.p.d(-3408486683436778673L, lambdaKey);
                    try {
                        putMethod.invoke(map, putArgs);
                        return;
                    } catch (InvocationTargetException e2) {
                        throw e2.getTargetException();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            });
            Method secondPutMethod = com.jetbrains.codeWithMe.model.p.d(-3405699519505281764L, key);
            try {
                secondPutMethod.invoke(second, secondPutArgs);
            } catch (InvocationTargetException e1) {
                throw e1.getTargetException();
            }
            // The third lookup, for sm, comes last. The map is returned after its Consumer has
            // been handed over.
            Object[] thirdArgs = com.jetbrains.codeWithMe.model.p.a(items, findKey, sm.class);
            Method thirdMethod = com.jetbrains.codeWithMe.model.p.d(-3422830279023247964L, key);
            Object third;
            try {
                third = thirdMethod.invoke(this, thirdArgs);
            } catch (InvocationTargetException e1) {
                throw e1.getTargetException();
            }
            Object[] thirdPutArgs = com.jetbrains.codeWithMe.model.p.a((Consumer<u>) found -> {
                try {
                    long lambdaKey = 76265610087599L;
                    Object[] putArgs = com.jetbrains.codeWithMe.model.p.a(com.jetbrains.codeWithMe.model.p.c(964322659513010986L,
                            lambdaKey).get(null), found);
                    Method putMethod = com.jetbrains.codeWithMe.model.p.d(1006994011518215684L, lambdaKey);
                    try {
                        putMethod.invoke(map, putArgs);
                        return;
                    } catch (InvocationTargetException e2) {
                        throw e2.getTargetException();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            });
            Method thirdPutMethod = com.jetbrains.codeWithMe.model.p.d(-3405699519505281764L, key);
            try {
                thirdPutMethod.invoke(third, thirdPutArgs);
                return map;
            } catch (InvocationTargetException e1) {
                throw e1.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Finds the first element whose runtime class is type or a subtype, using ContainerUtil.find,
     * which returns null when nothing matches. It passes that element to a static method from p.d
     * and casts the return to Optional. A null element reached during the search makes the
     * predicate throw NullPointerException, because it calls getClass.
     */
    private Optional s(List items, long key, Class type) {
        try {
            // The search stops at the first match, so for a list holding two d elements only the
            // earlier one is used.
            Object[] ofArgs = com.jetbrains.codeWithMe.model.p.a((u) ContainerUtil.find(items,
                    element -> lambda$made$0(type, (u) element)));
            Method ofMethod = com.jetbrains.codeWithMe.model.p.d(6998672013766895339L, key);
            try {
                // The static call is invoked with a null receiver and a one-element argument
                // array, which may hold null.
                return (Optional) ofMethod.invoke(null, ofArgs);
            } catch (InvocationTargetException e1) {
                throw e1.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * isAssignableFrom on the runtime class matches type itself and every subclass or
     * implementation. With type Object, every non-null item matches.
     */
    private static boolean lambda$made$0(Class type, u item) {
        return type.isAssignableFrom(item.getClass());
    }

    /**
     * instanceof yields false for null, so null elements never count as sV.
     */
    private static boolean lambda$made$7(u item) {
        return item instanceof sV;
    }

    /**
     * instanceof yields false for null, so null elements never count as d.
     */
    private static boolean lambda$made$8(u item) {
        return item instanceof d;
    }

    /**
     * Always throws. It builds a message with String.format from one of two format entries and two
     * or three argument entries chosen by code. Code 7 gets IllegalStateException and every other
     * code IllegalArgumentException. The integers passed to it or to the reflective failure calls
     * in this class run from 0 to 9. The comments below follow the path with guard non-null.
     */
    private static void s(int code) {
        // (int) key keeps the low 32 bits of this literal. That value is the shared key for every
        // table entry read in this method.
        long key = 68649729529533L;
        com.intellij.ide.s.v[] guard = z.s();
        String format;
        formatChosen: {
            try {
                // Code 7 uses one format entry; every other code uses the other.
                switch (code) {
                    case 7:
                        break;
                    default:
                        format = decodeString7(-1027719870 - -7107, -1027719870 - 9184, (int) key);
                        break formatChosen;
                }
            } catch (IllegalStateException e1) {
                throw unwrap(e1);
            }
            format = decodeString7(-1027719870 - -7112, 1027719870 - 3980, (int) key);
        }
        int argCount;
        sized: {
            IllegalStateException e1;
            try {
                argCount = code;
                if (guard == null) {
                    break sized;
                }
                // Code 7 gets a two-slot argument array. Every other code falls through to the
                // three-slot size below.
                switch (argCount) {
                    case 7:
                        argCount = 2;
                        break sized;
                    default:
                        break;
                }
            } catch (IllegalStateException e2) {
                try {
                    throw unwrap(e2);
                } catch (IllegalStateException e3) {
                    e1 = e3;
                    throw unwrap(e1);
                }
            }
            try {
                // Three slots for every code other than 7, so those formats take three arguments.
                argCount = 3;
                break sized;
            } catch (IllegalStateException e2) {
                e1 = e2;
            }
            throw unwrap(e1);
        }
        Object[] args;
        firstArg: {
            IllegalStateException e1;
            firstCaseEight: {
                IllegalStateException e2;
                firstFailedSeven: {
                    firstCaseSeven: {
                        IllegalStateException e3;
                        firstFailedThree: {
                            firstCaseThree: {
                                IllegalStateException e4;
                                firstFailedTwo: {
                                    firstCaseTwo: {
                                        IllegalStateException e5;
                                        firstFailedOne: {
                                            firstCaseOne: {
                                                IllegalStateException e6;
                                                firstFailedDefault: {
                                                    try {
                                                        // args has argCount slots. Code 7 has only two,
                                                        // which is why the third-argument step below writes
                                                        // nothing for it.
                                                        args = new Object[argCount];
                                                        if (guard == null) {
                                                            break firstArg;
                                                        }
                                                        // Chooses args[0] by code. Codes 1 and 5 share an
                                                        // entry, as do 2 and 6, and 3, 4 and 9. Codes 7 and
                                                        // 8 each have their own, and 0 and any other code
                                                        // take the default entry. Each labeled break jumps
                                                        // past the nested blocks to the assignment for its
                                                        // group.
                                                        switch (code) {
                                                            case 1:
                                                            case 5:
                                                                break firstCaseOne;
                                                            case 2:
                                                            case 6:
                                                                break firstCaseTwo;
                                                            case 3:
                                                            case 4:
                                                            case 9:
                                                                break firstCaseThree;
                                                            case 7:
                                                                break firstCaseSeven;
                                                            case 8:
                                                                break firstCaseEight;
                                                            default:
                                                                break;
                                                        }
                                                    } catch (IllegalStateException e7) {
                                                        try {
                                                            throw unwrap(e7);
                                                        } catch (IllegalStateException e8) {
                                                            e6 = e8;
                                                            break firstFailedDefault;
                                                        }
                                                    }
                                                    try {
                                                        try {
                                                            // Default entry, used for codes 0 and any code not
                                                            // listed in the switch.
                                                            args[0] = decodeString7(-1027719870 - -7113, -1027719870 - -16457,
                                                                    (int) key);
                                                            if (guard == null) {
                                                                break firstCaseOne;
                                                            }
                                                            break firstArg;
                                                        } catch (IllegalStateException e7) {
                                                            e6 = e7;
                                                        }
                                                    } catch (IllegalStateException e7) {
                                                        e5 = e7;
                                                        break firstFailedOne;
                                                    }
                                                }
                                                try {
                                                    throw unwrap(e6);
                                                } catch (IllegalStateException e7) {
                                                    e5 = e7;
                                                    break firstFailedOne;
                                                }
                                            }
                                            try {
                                                try {
                                                    // Entry shared by codes 1 and 5.
                                                    args[0] = decodeString7(-1027719870 - -7110, 1027719870 - 80, (int) key);
                                                    if (guard == null) {
                                                        break firstCaseTwo;
                                                    }
                                                    break firstArg;
                                                } catch (IllegalStateException e6) {
                                                    e5 = e6;
                                                }
                                            } catch (IllegalStateException e6) {
                                                e4 = e6;
                                                break firstFailedTwo;
                                            }
                                        }
                                        try {
                                            throw unwrap(e5);
                                        } catch (IllegalStateException e6) {
                                            e4 = e6;
                                            break firstFailedTwo;
                                        }
                                    }
                                    try {
                                        try {
                                            // Entry shared by codes 2 and 6.
                                            args[0] = decodeString7(-1027719870 - -7111, -1027719870 - -8692, (int) key);
                                            if (guard == null) {
                                                break firstCaseThree;
                                            }
                                            break firstArg;
                                        } catch (IllegalStateException e5) {
                                            e4 = e5;
                                        }
                                    } catch (IllegalStateException e5) {
                                        e3 = e5;
                                        break firstFailedThree;
                                    }
                                }
                                try {
                                    throw unwrap(e4);
                                } catch (IllegalStateException e5) {
                                    e3 = e5;
                                    break firstFailedThree;
                                }
                            }
                            try {
                                try {
                                    // Entry shared by codes 3, 4 and 9.
                                    args[0] = decodeString7(-1027719870 - -7116, -1027719870 - 9041, (int) key);
                                    if (guard == null) {
                                        break firstCaseSeven;
                                    }
                                    break firstArg;
                                } catch (IllegalStateException e4) {
                                    e3 = e4;
                                }
                            } catch (IllegalStateException e4) {
                                e2 = e4;
                                break firstFailedSeven;
                            }
                        }
                        try {
                            throw unwrap(e3);
                        } catch (IllegalStateException e4) {
                            e2 = e4;
                            break firstFailedSeven;
                        }
                    }
                    try {
                        try {
                            // Entry for code 7 alone.
                            args[0] = decodeString7(-1027719870 - -7117, 1027719870 - 1741, (int) key);
                            if (guard == null) {
                                break firstCaseEight;
                            }
                            break firstArg;
                        } catch (IllegalStateException e3) {
                            e2 = e3;
                        }
                    } catch (IllegalStateException e3) {
                        e1 = e3;
                        throw unwrap(e1);
                    }
                }
                try {
                    throw unwrap(e2);
                } catch (IllegalStateException e3) {
                    e1 = e3;
                    throw unwrap(e1);
                }
            }
            try {
                // Entry for code 8 alone.
                args[0] = decodeString7(-1027719870 - -7114, 1027719870 + 3358, (int) key);
                break firstArg;
            } catch (IllegalStateException e2) {
                e1 = e2;
            }
            throw unwrap(e1);
        }
        secondArg: {
            IllegalStateException e1;
            try {
                // args[1] is the same entry for every code except 7, which has its own.
                switch (code) {
                    case 7:
                        break;
                    default:
                        args[1] = decodeString7(-1027719870 - -7115, 1027719870 + 7929, (int) key);
                        if (guard == null) {
                            break;
                        }
                        break secondArg;
                }
            } catch (IllegalStateException e2) {
                try {
                    throw unwrap(e2);
                } catch (IllegalStateException e3) {
                    e1 = e3;
                    throw unwrap(e1);
                }
            }
            try {
                // Entry for code 7's second and last argument.
                args[1] = decodeString7(-1027719870 - -7120, 1027719870 - 12138, (int) key);
                break secondArg;
            } catch (IllegalStateException e2) {
                e1 = e2;
            }
            throw unwrap(e1);
        }
        thirdArg: {
            IllegalStateException e1;
            thirdCaseNine: {
                IllegalStateException e2;
                thirdFailedEight: {
                    thirdCaseEight: {
                        IllegalStateException e3;
                        thirdFailedSeven: {
                            thirdCaseSeven: {
                                IllegalStateException e4;
                                thirdFailedFive: {
                                    thirdCaseFive: {
                                        IllegalStateException e5;
                                        thirdFailedFour: {
                                            try {
                                                // Chooses args[2]. Code 4 has its own entry, 5 and 6
                                                // share one, 8 and 9 each have their own, 7 writes
                                                // nothing, and 0 to 3 take the default.
                                                switch (code) {
                                                    case 4:
                                                        break;
                                                    case 5:
                                                    case 6:
                                                        break thirdCaseFive;
                                                    case 7:
                                                        break thirdCaseSeven;
                                                    case 8:
                                                        break thirdCaseEight;
                                                    case 9:
                                                        break thirdCaseNine;
                                                    default:
                                                        // Default third argument, used for codes 0 to 3 and
                                                        // any code not listed.
                                                        args[2] = decodeString7(-1027719870 - -7121, 1027719870 - 13800, (int) key);
                                                        if (guard == null) {
                                                            break;
                                                        }
                                                        break thirdArg;
                                                }
                                            } catch (IllegalStateException e6) {
                                                try {
                                                    throw unwrap(e6);
                                                } catch (IllegalStateException e7) {
                                                    e5 = e7;
                                                    break thirdFailedFour;
                                                }
                                            }
                                            try {
                                                try {
                                                    // Third argument for code 4, reached when the
                                                    // switch's case 4 breaks out of it.
                                                    args[2] = decodeString7(-1027719870 - -7118, 1027719870 - 3505, (int) key);
                                                    if (guard == null) {
                                                        break thirdCaseFive;
                                                    }
                                                    break thirdArg;
                                                } catch (IllegalStateException e6) {
                                                    e5 = e6;
                                                }
                                            } catch (IllegalStateException e6) {
                                                e4 = e6;
                                                break thirdFailedFive;
                                            }
                                        }
                                        try {
                                            throw unwrap(e5);
                                        } catch (IllegalStateException e6) {
                                            e4 = e6;
                                            break thirdFailedFive;
                                        }
                                    }
                                    try {
                                        try {
                                            // Third argument shared by codes 5 and 6.
                                            args[2] = decodeString7(-1027719870 - -7119, 1027719870 + 11226, (int) key);
                                            if (guard == null) {
                                                break thirdCaseSeven;
                                            }
                                            break thirdArg;
                                        } catch (IllegalStateException e5) {
                                            e4 = e5;
                                        }
                                    } catch (IllegalStateException e5) {
                                        e3 = e5;
                                        break thirdFailedSeven;
                                    }
                                }
                                try {
                                    throw unwrap(e4);
                                } catch (IllegalStateException e5) {
                                    e3 = e5;
                                    break thirdFailedSeven;
                                }
                            }
                            // Code 7 ends here without writing, since its array has only two
                            // slots.
                            try {
                                try {
                                    if (guard == null) {
                                        break thirdCaseEight;
                                    }
                                    break thirdArg;
                                } catch (IllegalStateException e4) {
                                    e3 = e4;
                                }
                            } catch (IllegalStateException e4) {
                                e2 = e4;
                                break thirdFailedEight;
                            }
                        }
                        try {
                            throw unwrap(e3);
                        } catch (IllegalStateException e4) {
                            e2 = e4;
                            break thirdFailedEight;
                        }
                    }
                    try {
                        try {
                            // Third argument for code 8.
                            args[2] = decodeString7(-1027719870 - -7124, 1027719870 + 3325, (int) key);
                            if (guard == null) {
                                break thirdCaseNine;
                            }
                            break thirdArg;
                        } catch (IllegalStateException e3) {
                            e2 = e3;
                        }
                    } catch (IllegalStateException e3) {
                        e1 = e3;
                        throw unwrap(e1);
                    }
                }
                try {
                    throw unwrap(e2);
                } catch (IllegalStateException e3) {
                    e1 = e3;
                    throw unwrap(e1);
                }
            }
            try {
                // Third argument for code 9.
                args[2] = decodeString7(-1027719870 - -7125, 1027719870 + 8490, (int) key);
                break thirdArg;
            } catch (IllegalStateException e2) {
                e1 = e2;
            }
            throw unwrap(e1);
        }
        RuntimeException failure;
        built: {
            String message;
            try {
                // String.format fills the chosen format with args. The exception type depends only
                // on whether code is 7.
                message = String.format(format, args);
                switch (code) {
                    case 7:
                        break;
                    default:
                        failure = new IllegalArgumentException(message);
                        break built;
                }
            } catch (IllegalStateException e2) {
                throw unwrap(e2);
            }
            failure = new IllegalStateException(message);
        }
        // The method never returns normally, so callers such as requireArguments need no code
        // after the call.
        throw failure;
    }
    
    /**
     * Returns its argument unchanged, so every throw unwrap(e) rethrows e itself.
     */
    private static IllegalStateException unwrap(IllegalStateException ex) {
        return ex;
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException, so the compiler accepts any
        // Throwable here. The declared RuntimeException return lets callers write throw
        // rethrow(x), which the compiler treats as ending the path, although no value is ever
        // returned.
        throw (T) thrown;
    }

    /**
     * Filled once by the static initializer with 22 entries after its first pass. decodeString7
     * reads one entry per index and finishes decoding it.
     */
    private static final String[] encryptedStrings;
    /**
     * Cache with one slot per entry of encryptedStrings, filled on first use by decodeString7. A
     * null slot means that entry has not been decoded yet.
     */
    private static final String[] decodedStrings;

    /**
     * Reads the data as a run of length-prefixed chunks. The first chunk's length is a constant,
     * and each later chunk is preceded by one char holding its length. Each char is XORed with the
     * seed and a mask that cycles through seven constants by position, and each finished chunk is
     * interned into string_table. When one data run ends, a second run is read the same way with
     * seed 126 and first length 10; when that ends, both static arrays are set.
     */
    static
    {
        // Sized to the 22 entries the two runs produce together. Both static arrays share that
        // size, so any index decodeString7 accepts fits both.
        String[] string_table = new String[22];
        int string_count = 0;
        String encoded_data = "";
        int encoded_length = ""
                .length();
        char chunk_length = '\u0012';
        int position = -1;
        outer: while (true) {
            int seed = 122;
            // position starts at -1 so that this increment lands on the first chunk's start. After
            // each chunk, it steps past the length char.
            position++;
            String chunk = encoded_data.substring(position, position + chunk_length);
            int mode = -1;
            while (true) {
                int current_mode = mode;
                int mode_copy = mode;
                char[] original_chars = chunk.toCharArray();
                int char_count = original_chars.length;
                int index = 0;
                int limit = char_count;
                char[] buffer = original_chars;
                int current_seed = seed;
                int pending;
                // A chunk of one char skips the first bounds test and transforms index 0 at once.
                // Longer chunks test the bound first.
                if (char_count <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int limit_copy = limit;
                        char[] buffer_copy = buffer;
                        int seed_copy = current_seed;
                        limit = limit_copy;
                        // All chars are transformed: the buffer becomes an interned String.
                        // current_mode, -1 for the first run and 0 for the second, chooses which
                        // branch stores it and what comes next.
                        if (limit_copy <= index) {
                            String decoded = new String(buffer).intern();
                            int final_limit = limit;
                            switch (current_mode) {
                                case 0:
                                    string_table[string_count++] = decoded;
                                    // In the second run, more data means reading the next length
                                    // char and decoding that chunk with seed 126. Running out sets
                                    // both static arrays and ends the initializer.
                                    if ((position += chunk_length) < encoded_length) {
                                        chunk_length = encoded_data.charAt(position);
                                        break;
                                    }
                                    encryptedStrings = string_table;
                                    decodedStrings = new String[22];
                                    break outer;
                                default:
                                    string_table[string_count++] = decoded;
                                    // In the first run, more data continues the outer loop, which
                                    // restarts with seed 122. Running out switches to the second
                                    // run.
                                    if ((position += chunk_length) < encoded_length) {
                                        chunk_length = encoded_data.charAt(position);
                                        continue outer;
                                    }
                                    // Switching runs resets the data, its length, the first chunk
                                    // length (10) and position. Then seed 126 and mode 0 take
                                    // over.
                                    encoded_data = "";
                                    encoded_length = ""
                                            .length();
                                    chunk_length = '\n';
                                    position = -1;
                                    break;
                            }
                            seed = 126;
                            position++;
                            chunk = encoded_data.substring(position, position + chunk_length);
                            mode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int key_seed = current_seed;
                    char[] target_chars = buffer;
                    int target_index = index;
                    while (true) {
                        char[] write_chars = target_chars;
                        int write_index = target_index;
                        int write_seed = key_seed;
                        char original = target_chars[target_index];
                        int mask;
                        // The mask repeats every seven positions: index 8 uses the same mask as
                        // index 1, since 8 % 7 is 1.
                        switch (index % 7) {
                            case 0:
                                mask = 114;
                                break;
                            case 1:
                                mask = 35;
                                break;
                            case 2:
                                mask = 43;
                                break;
                            case 3:
                                mask = 118;
                                break;
                            case 4:
                                mask = 73;
                                break;
                            case 5:
                                mask = 79;
                                break;
                            default:
                                mask = 63;
                                break;
                        }
                        // XOR with seed ^ mask is its own inverse, so applying the same step twice
                        // restores the original char.
                        write_chars[write_index] = (char) (original ^ (write_seed ^ mask));
                        index++;
                        // The seed is 122 or 126 here, never zero, so exactly one char is
                        // transformed before the bound is tested again.
                        if (current_seed != 0) {
                            pending = 1;
                            break;
                        }
                        key_seed = current_seed;
                        target_chars = buffer;
                        target_index = current_seed;
                    }
                }
            }
        }
    }

    /**
     * Returns the table entry selected by index_part, decoding and caching it on first use. The
     * index is (index_part ^ shared_key ^ 0x4FBF) masked to 16 bits and must fall below 22.
     * Decoding walks the chars with two 8-bit running keys, one for even positions and one for odd
     * ones. Both start from shared_key ^ mask_part minus a value chosen by the first char's low
     * byte.
     */
    private static String decodeString7(int index_part, int mask_part, int shared_key) {
        
        String str;
        // Only the low 16 bits survive the mask: with shared_key 0, an index_part of 0x4FBC gives
        // 0x4FBC ^ 0x4FBF = 3, and 0x14FBC also gives 3, since bit 16 is dropped.
        int index_in_table = (index_part ^ shared_key ^ 0x4FBF) & 0xFFFF;
        // A filled slot is returned without decoding again. This keeps repeated message building
        // cheap and returns the same String object each time.
        if (decodedStrings[index_in_table] == null)
        {
            // The first char selects the subtraction value below, and it is decoded along with the
            // rest, as position 0.
            char[] chars = encryptedStrings[index_in_table].toCharArray();
            int local_a_gen_checksum = 0;
            // Maps the first char's low byte to a value subtracted from both starting keys. The
            // cases cover 0 to 254, so the default applies only to 255.
            switch (chars[0] & 0xFF) {
                case 0:
                    local_a_gen_checksum = 232;
                    break;
                case 1:
                    local_a_gen_checksum = 19;
                    break;
                case 2:
                    local_a_gen_checksum = 79;
                    break;
                case 3:
                    local_a_gen_checksum = 179;
                    break;
                case 4:
                    local_a_gen_checksum = 214;
                    break;
                case 5:
                    local_a_gen_checksum = 76;
                    break;
                case 6:
                    local_a_gen_checksum = 118;
                    break;
                case 7:
                    local_a_gen_checksum = 98;
                    break;
                case 8:
                    local_a_gen_checksum = 124;
                    break;
                case 9:
                    local_a_gen_checksum = 104;
                    break;
                case 10:
                    local_a_gen_checksum = 109;
                    break;
                case 11:
                    local_a_gen_checksum = 150;
                    break;
                case 12:
                    local_a_gen_checksum = 192;
                    break;
                case 13:
                    local_a_gen_checksum = 217;
                    break;
                case 14:
                    local_a_gen_checksum = 45;
                    break;
                case 15:
                    local_a_gen_checksum = 68;
                    break;
                case 16:
                    local_a_gen_checksum = 130;
                    break;
                case 17:
                    local_a_gen_checksum = 14;
                    break;
                case 18:
                    local_a_gen_checksum = 139;
                    break;
                case 19:
                    local_a_gen_checksum = 86;
                    break;
                case 20:
                    local_a_gen_checksum = 242;
                    break;
                case 21:
                    local_a_gen_checksum = 119;
                    break;
                case 22:
                    local_a_gen_checksum = 146;
                    break;
                case 23:
                    local_a_gen_checksum = 218;
                    break;
                case 24:
                    local_a_gen_checksum = 224;
                    break;
                case 25:
                    local_a_gen_checksum = 247;
                    break;
                case 26:
                    local_a_gen_checksum = 67;
                    break;
                case 27:
                    local_a_gen_checksum = 78;
                    break;
                case 28:
                    local_a_gen_checksum = 206;
                    break;
                case 29:
                    local_a_gen_checksum = 71;
                    break;
                case 30:
                    local_a_gen_checksum = 154;
                    break;
                case 31:
                    local_a_gen_checksum = 222;
                    break;
                case 32:
                    local_a_gen_checksum = 77;
                    break;
                case 33:
                    local_a_gen_checksum = 195;
                    break;
                case 34:
                    local_a_gen_checksum = 62;
                    break;
                case 35:
                    local_a_gen_checksum = 38;
                    break;
                case 36:
                    local_a_gen_checksum = 225;
                    break;
                case 37:
                    local_a_gen_checksum = 134;
                    break;
                case 38:
                    local_a_gen_checksum = 178;
                    break;
                case 39:
                    local_a_gen_checksum = 117;
                    break;
                case 40:
                    local_a_gen_checksum = 21;
                    break;
                case 41:
                    local_a_gen_checksum = 95;
                    break;
                case 42:
                    local_a_gen_checksum = 212;
                    break;
                case 43:
                    local_a_gen_checksum = 234;
                    break;
                case 44:
                    local_a_gen_checksum = 8;
                    break;
                case 45:
                    local_a_gen_checksum = 74;
                    break;
                case 46:
                    local_a_gen_checksum = 89;
                    break;
                case 47:
                    local_a_gen_checksum = 219;
                    break;
                case 48:
                    local_a_gen_checksum = 58;
                    break;
                case 49:
                    local_a_gen_checksum = 191;
                    break;
                case 50:
                    local_a_gen_checksum = 34;
                    break;
                case 51:
                    local_a_gen_checksum = 127;
                    break;
                case 52:
                    local_a_gen_checksum = 43;
                    break;
                case 53:
                    local_a_gen_checksum = 241;
                    break;
                case 54:
                    local_a_gen_checksum = 42;
                    break;
                case 55:
                    local_a_gen_checksum = 129;
                    break;
                case 56:
                    local_a_gen_checksum = 107;
                    break;
                case 57:
                    local_a_gen_checksum = 138;
                    break;
                case 58:
                    local_a_gen_checksum = 49;
                    break;
                case 59:
                    local_a_gen_checksum = 165;
                    break;
                case 60:
                    local_a_gen_checksum = 157;
                    break;
                case 61:
                    local_a_gen_checksum = 158;
                    break;
                case 62:
                    local_a_gen_checksum = 69;
                    break;
                case 63:
                    local_a_gen_checksum = 26;
                    break;
                case 64:
                    local_a_gen_checksum = 28;
                    break;
                case 65:
                    local_a_gen_checksum = 233;
                    break;
                case 66:
                    local_a_gen_checksum = 189;
                    break;
                case 67:
                    local_a_gen_checksum = 126;
                    break;
                case 68:
                    local_a_gen_checksum = 220;
                    break;
                case 69:
                    local_a_gen_checksum = 4;
                    break;
                case 70:
                    local_a_gen_checksum = 228;
                    break;
                case 71:
                    local_a_gen_checksum = 168;
                    break;
                case 72:
                    local_a_gen_checksum = 37;
                    break;
                case 73:
                    local_a_gen_checksum = 91;
                    break;
                case 74:
                    local_a_gen_checksum = 163;
                    break;
                case 75:
                    local_a_gen_checksum = 140;
                    break;
                case 76:
                    local_a_gen_checksum = 17;
                    break;
                case 77:
                    local_a_gen_checksum = 36;
                    break;
                case 78:
                    local_a_gen_checksum = 92;
                    break;
                case 79:
                    local_a_gen_checksum = 24;
                    break;
                case 80:
                    local_a_gen_checksum = 170;
                    break;
                case 81:
                    local_a_gen_checksum = 207;
                    break;
                case 82:
                    local_a_gen_checksum = 175;
                    break;
                case 83:
                    local_a_gen_checksum = 27;
                    break;
                case 84:
                    local_a_gen_checksum = 3;
                    break;
                case 85:
                    local_a_gen_checksum = 75;
                    break;
                case 86:
                    local_a_gen_checksum = 39;
                    break;
                case 87:
                    local_a_gen_checksum = 121;
                    break;
                case 88:
                    local_a_gen_checksum = 144;
                    break;
                case 89:
                    local_a_gen_checksum = 182;
                    break;
                case 90:
                    local_a_gen_checksum = 142;
                    break;
                case 91:
                    local_a_gen_checksum = 187;
                    break;
                case 92:
                    local_a_gen_checksum = 184;
                    break;
                case 93:
                    local_a_gen_checksum = 115;
                    break;
                case 94:
                    local_a_gen_checksum = 196;
                    break;
                case 95:
                    local_a_gen_checksum = 88;
                    break;
                case 96:
                    local_a_gen_checksum = 15;
                    break;
                case 97:
                    local_a_gen_checksum = 83;
                    break;
                case 98:
                    local_a_gen_checksum = 33;
                    break;
                case 99:
                    local_a_gen_checksum = 44;
                    break;
                case 100:
                    local_a_gen_checksum = 29;
                    break;
                case 101:
                    local_a_gen_checksum = 143;
                    break;
                case 102:
                    local_a_gen_checksum = 32;
                    break;
                case 103:
                    local_a_gen_checksum = 137;
                    break;
                case 104:
                    local_a_gen_checksum = 128;
                    break;
                case 105:
                    local_a_gen_checksum = 96;
                    break;
                case 106:
                    local_a_gen_checksum = 238;
                    break;
                case 107:
                    local_a_gen_checksum = 203;
                    break;
                case 108:
                    local_a_gen_checksum = 185;
                    break;
                case 109:
                    local_a_gen_checksum = 13;
                    break;
                case 110:
                    local_a_gen_checksum = 155;
                    break;
                case 111:
                    local_a_gen_checksum = 246;
                    break;
                case 112:
                    local_a_gen_checksum = 110;
                    break;
                case 113:
                    local_a_gen_checksum = 105;
                    break;
                case 114:
                    local_a_gen_checksum = 236;
                    break;
                case 115:
                    local_a_gen_checksum = 166;
                    break;
                case 116:
                    local_a_gen_checksum = 35;
                    break;
                case 117:
                    local_a_gen_checksum = 244;
                    break;
                case 118:
                    local_a_gen_checksum = 164;
                    break;
                case 119:
                    local_a_gen_checksum = 252;
                    break;
                case 120:
                    local_a_gen_checksum = 72;
                    break;
                case 121:
                    local_a_gen_checksum = 194;
                    break;
                case 122:
                    local_a_gen_checksum = 254;
                    break;
                case 123:
                    local_a_gen_checksum = 181;
                    break;
                case 124:
                    local_a_gen_checksum = 251;
                    break;
                case 125:
                    local_a_gen_checksum = 116;
                    break;
                case 126:
                    local_a_gen_checksum = 53;
                    break;
                case 127:
                    local_a_gen_checksum = 173;
                    break;
                case 128:
                    local_a_gen_checksum = 160;
                    break;
                case 129:
                    local_a_gen_checksum = 122;
                    break;
                case 130:
                    local_a_gen_checksum = 23;
                    break;
                case 131:
                    local_a_gen_checksum = 221;
                    break;
                case 132:
                    local_a_gen_checksum = 153;
                    break;
                case 133:
                    local_a_gen_checksum = 94;
                    break;
                case 134:
                    local_a_gen_checksum = 103;
                    break;
                case 135:
                    local_a_gen_checksum = 9;
                    break;
                case 136:
                    local_a_gen_checksum = 112;
                    break;
                case 137:
                    local_a_gen_checksum = 64;
                    break;
                case 138:
                    local_a_gen_checksum = 65;
                    break;
                case 139:
                    local_a_gen_checksum = 147;
                    break;
                case 140:
                    local_a_gen_checksum = 188;
                    break;
                case 141:
                    local_a_gen_checksum = 183;
                    break;
                case 142:
                    local_a_gen_checksum = 180;
                    break;
                case 143:
                    local_a_gen_checksum = 202;
                    break;
                case 144:
                    local_a_gen_checksum = 243;
                    break;
                case 145:
                    local_a_gen_checksum = 100;
                    break;
                case 146:
                    local_a_gen_checksum = 190;
                    break;
                case 147:
                    local_a_gen_checksum = 145;
                    break;
                case 148:
                    local_a_gen_checksum = 216;
                    break;
                case 149:
                    local_a_gen_checksum = 10;
                    break;
                case 150:
                    local_a_gen_checksum = 111;
                    break;
                case 151:
                    local_a_gen_checksum = 63;
                    break;
                case 152:
                    local_a_gen_checksum = 108;
                    break;
                case 153:
                    local_a_gen_checksum = 120;
                    break;
                case 154:
                    local_a_gen_checksum = 201;
                    break;
                case 155:
                    local_a_gen_checksum = 176;
                    break;
                case 156:
                    local_a_gen_checksum = 177;
                    break;
                case 157:
                    local_a_gen_checksum = 245;
                    break;
                case 158:
                    local_a_gen_checksum = 159;
                    break;
                case 159:
                    local_a_gen_checksum = 211;
                    break;
                case 160:
                    local_a_gen_checksum = 41;
                    break;
                case 161:
                    local_a_gen_checksum = 25;
                    break;
                case 162:
                    local_a_gen_checksum = 227;
                    break;
                case 163:
                    local_a_gen_checksum = 81;
                    break;
                case 164:
                    local_a_gen_checksum = 213;
                    break;
                case 165:
                    local_a_gen_checksum = 7;
                    break;
                case 166:
                    local_a_gen_checksum = 250;
                    break;
                case 167:
                    local_a_gen_checksum = 70;
                    break;
                case 168:
                    local_a_gen_checksum = 167;
                    break;
                case 169:
                    local_a_gen_checksum = 248;
                    break;
                case 170:
                    local_a_gen_checksum = 55;
                    break;
                case 171:
                    local_a_gen_checksum = 51;
                    break;
                case 172:
                    local_a_gen_checksum = 208;
                    break;
                case 173:
                    local_a_gen_checksum = 56;
                    break;
                case 174:
                    local_a_gen_checksum = 61;
                    break;
                case 175:
                    local_a_gen_checksum = 255;
                    break;
                case 176:
                    local_a_gen_checksum = 231;
                    break;
                case 177:
                    local_a_gen_checksum = 48;
                    break;
                case 178:
                    local_a_gen_checksum = 125;
                    break;
                case 179:
                    local_a_gen_checksum = 46;
                    break;
                case 180:
                    local_a_gen_checksum = 174;
                    break;
                case 181:
                    local_a_gen_checksum = 40;
                    break;
                case 182:
                    local_a_gen_checksum = 97;
                    break;
                case 183:
                    local_a_gen_checksum = 106;
                    break;
                case 184:
                    local_a_gen_checksum = 131;
                    break;
                case 185:
                    local_a_gen_checksum = 133;
                    break;
                case 186:
                    local_a_gen_checksum = 215;
                    break;
                case 187:
                    local_a_gen_checksum = 240;
                    break;
                case 188:
                    local_a_gen_checksum = 30;
                    break;
                case 189:
                    local_a_gen_checksum = 210;
                    break;
                case 190:
                    local_a_gen_checksum = 84;
                    break;
                case 191:
                    local_a_gen_checksum = 113;
                    break;
                case 192:
                    local_a_gen_checksum = 12;
                    break;
                case 193:
                    local_a_gen_checksum = 114;
                    break;
                case 194:
                    local_a_gen_checksum = 50;
                    break;
                case 195:
                    local_a_gen_checksum = 66;
                    break;
                case 196:
                    local_a_gen_checksum = 82;
                    break;
                case 197:
                    local_a_gen_checksum = 2;
                    break;
                case 198:
                    local_a_gen_checksum = 162;
                    break;
                case 199:
                    local_a_gen_checksum = 186;
                    break;
                case 200:
                    local_a_gen_checksum = 161;
                    break;
                case 201:
                    local_a_gen_checksum = 47;
                    break;
                case 202:
                    local_a_gen_checksum = 172;
                    break;
                case 203:
                    local_a_gen_checksum = 151;
                    break;
                case 204:
                    local_a_gen_checksum = 132;
                    break;
                case 205:
                    local_a_gen_checksum = 149;
                    break;
                case 206:
                    local_a_gen_checksum = 235;
                    break;
                case 207:
                    local_a_gen_checksum = 205;
                    break;
                case 208:
                    local_a_gen_checksum = 5;
                    break;
                case 209:
                    local_a_gen_checksum = 229;
                    break;
                case 210:
                    local_a_gen_checksum = 171;
                    break;
                case 211:
                    local_a_gen_checksum = 59;
                    break;
                case 212:
                    local_a_gen_checksum = 141;
                    break;
                case 213:
                    local_a_gen_checksum = 249;
                    break;
                case 214:
                    local_a_gen_checksum = 209;
                    break;
                case 215:
                    local_a_gen_checksum = 237;
                    break;
                case 216:
                    local_a_gen_checksum = 93;
                    break;
                case 217:
                    local_a_gen_checksum = 99;
                    break;
                case 218:
                    local_a_gen_checksum = 18;
                    break;
                case 219:
                    local_a_gen_checksum = 204;
                    break;
                case 220:
                    local_a_gen_checksum = 135;
                    break;
                case 221:
                    local_a_gen_checksum = 1;
                    break;
                case 222:
                    local_a_gen_checksum = 54;
                    break;
                case 223:
                    local_a_gen_checksum = 239;
                    break;
                case 224:
                    local_a_gen_checksum = 0;
                    break;
                case 225:
                    local_a_gen_checksum = 31;
                    break;
                case 226:
                    local_a_gen_checksum = 22;
                    break;
                case 227:
                    local_a_gen_checksum = 57;
                    break;
                case 228:
                    local_a_gen_checksum = 198;
                    break;
                case 229:
                    local_a_gen_checksum = 20;
                    break;
                case 230:
                    local_a_gen_checksum = 11;
                    break;
                case 231:
                    local_a_gen_checksum = 193;
                    break;
                case 232:
                    local_a_gen_checksum = 148;
                    break;
                case 233:
                    local_a_gen_checksum = 156;
                    break;
                case 234:
                    local_a_gen_checksum = 226;
                    break;
                case 235:
                    local_a_gen_checksum = 253;
                    break;
                case 236:
                    local_a_gen_checksum = 16;
                    break;
                case 237:
                    local_a_gen_checksum = 230;
                    break;
                case 238:
                    local_a_gen_checksum = 101;
                    break;
                case 239:
                    local_a_gen_checksum = 80;
                    break;
                case 240:
                    local_a_gen_checksum = 223;
                    break;
                case 241:
                    local_a_gen_checksum = 85;
                    break;
                case 242:
                    local_a_gen_checksum = 169;
                    break;
                case 243:
                    local_a_gen_checksum = 87;
                    break;
                case 244:
                    local_a_gen_checksum = 102;
                    break;
                case 245:
                    local_a_gen_checksum = 152;
                    break;
                case 246:
                    local_a_gen_checksum = 73;
                    break;
                case 247:
                    local_a_gen_checksum = 52;
                    break;
                case 248:
                    local_a_gen_checksum = 197;
                    break;
                case 249:
                    local_a_gen_checksum = 60;
                    break;
                case 250:
                    local_a_gen_checksum = 123;
                    break;
                case 251:
                    local_a_gen_checksum = 200;
                    break;
                case 252:
                    local_a_gen_checksum = 6;
                    break;
                case 253:
                    local_a_gen_checksum = 199;
                    break;
                case 254:
                    local_a_gen_checksum = 90;
                    break;
                default:
                    local_a_gen_checksum = 136;
                    break;
            }
            int checksum = local_a_gen_checksum;
            // Start key for even positions: the low byte of shared_key ^ mask_part minus the table
            // value, brought back into 0 to 255 by adding 256 when negative. For example, a low
            // byte of 10 with a table value of 20 gives 246.
            int remainder_1 = ((shared_key ^ mask_part) & 0xFF) - checksum;
            if (remainder_1 < 0) {
                remainder_1 += 256;
            }
            int hash = 0;
            // Start key for odd positions: the second byte of shared_key ^ mask_part, reduced the
            // same way.
            int remainder_2 = ((((shared_key ^ mask_part) & 0xFFFF) >>> 8) - checksum);
            if (remainder_2 < 0) {
                remainder_2 += 256;
            }
            // Each char is XORed with the key for its parity. That key then becomes its 8-bit
            // rotation left by 5, XORed with the decoded char and masked to 8 bits. For example,
            // key 1 rotates to 32, and a decoded char 65 makes the next key 32 ^ 65 = 97.
            while (hash < chars.length) {
                if ((hash % 2) == 0) {
                    // Even positions use and update only remainder_1, so the two keys evolve
                    // independently of each other.
                    chars[hash] = (char)(chars[hash] ^ remainder_1);
                    remainder_1 = (((remainder_1 << 5) | (remainder_1 >>> 3)) ^ chars[hash]) & 0xFF;
                }
                if ((hash % 2) != 0) {
                    // Odd positions use and update only remainder_2.
                    chars[hash] = (char)(chars[hash] ^ remainder_2);
                    remainder_2 = (((remainder_2 << 5) | (remainder_2 >>> 3)) ^ chars[hash]) & 0xFF;
                }
                hash++;
            }
            str = new String(chars);
            // Interning makes equal decoded texts share one String object, and the cache slot then
            // keeps that object.
            str = str.intern();
            decodedStrings[index_in_table] = str;
        }
        // Read back from the cache on every path, so a first call and a later call return the same
        // object.
        str = decodedStrings[index_in_table];
        
        return str;
    }
}
