/*
 * Routes calls on a remote element through members looked up at run time. Each method builds or
 * takes a long id, reads an object from a field of the proxy (or a static field) with
 * ReflectionHelper.findField, and invokes a method found with ReflectionHelper.findMethod on it,
 * passing the caller's arguments through. Exceptions from the invoked targets are unwrapped from
 * InvocationTargetException and rethrown unchanged through sneakyThrow, so checked exceptions
 * cross the undeclared signatures. A shared static test-mode flag changes branching in lookup,
 * currentActionEvent and failWithMessage. Message text comes from an encoded table that the static
 * initializer fills and decodeString decodes lazily and caches.
 */
package com.intellij.ide.rpc.proxy;

import com.intellij.ide.access.dialog.BannerType;
import com.intellij.ide.survey.trial.ArgumentBox;
import com.intellij.ide.survey.trial.BindingMarker;
import com.intellij.ide.survey.trial.CallChannel;
import com.intellij.ide.survey.trial.EventSource;
import com.intellij.ide.survey.trial.LicenseCheck;
import com.intellij.ide.survey.trial.LicenseController;
import com.intellij.ide.survey.trial.LicenseHost;
import com.intellij.ide.survey.trial.LifecycleMarker;
import com.intellij.ide.survey.trial.ModuleMarker;
import com.intellij.ide.survey.trial.PluginDetailsNode;
import com.intellij.ide.survey.trial.ProxyMarker;
import com.intellij.ide.survey.trial.node.RemoteElement;
import com.intellij.ide.survey.trial.RemoteLinkListener;
import com.intellij.ide.survey.trial.RemoteResult;
import com.intellij.ide.survey.trial.ShareState;
import com.intellij.ide.remote.EventContext;
import com.intellij.ide.remote.EventSink;

import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Fields and methods are resolved at run time from numeric keys.
public abstract class RemoteProxy<M extends RemoteElement> implements RemoteElement {
    /**
     * Element handed in by the subclass constructor; the field is final, so a proxy keeps the same
     * delegate for its whole life.
     */
    protected final M delegate;

    /**
     * Only subclasses can create a proxy, since the class is abstract and the constructor
     * protected; no null check is made on the delegate.
     */
    protected RemoteProxy(M delegate) {
        this.delegate = delegate;
    }

    /**
     * Packs the three parts into one long id and reads the field that ReflectionHelper resolves
     * for that id from this proxy, casting it to RemoteElement. Any failure, including a lookup
     * error or a value of another type, reaches the caller unchanged via sneakyThrow.
     */
    public RemoteElement resolve(short sourceUnit, short sourceOffset, int instanceId) {
        try {
            // Shifts bind tighter than |, so this is (unit << 48) | ((offset << 48) >>> 16) | ((id
            // << 32) >>> 32): unit fills bits 48-63, offset bits 32-47, instanceId bits 0-31, and
            // the unsigned shifts drop sign extension. Example: unit 1, offset 2, instanceId 3
            // gives 0x0001000200000003; offset -1 gives only 0x0000FFFF00000000, not all ones; a
            // negative unit makes the whole id negative.
            long primaryId = ((long) sourceUnit << 48) | ((long) sourceOffset << 48) >>> 16 | ((long) instanceId << 32) >>> 32;
            RemoteElement result = (RemoteElement) ReflectionHelper.findField(-171192207806688873L, primaryId).get(this);
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the AWT event currently being dispatched as an ActionEvent. In live mode any other
     * event, or no event, yields null; in test mode the type check is skipped and the event is
     * cast as it is, so a null current event still yields null.
     */
    protected @Nullable ActionEvent currentActionEvent(long primaryId) {
        boolean live = isLive();
        // EventQueue.getCurrentEvent reports the event being dispatched by the queue of the
        // calling thread and gives null when called off the event dispatch thread.
        AWTEvent event = EventQueue.getCurrentEvent();
        if (live && !(event instanceof ActionEvent)) {
            return null;
        }
        return (ActionEvent) event;
    }

    /**
     * Reads a target object from a field of this proxy, calls the method resolved for primaryId on
     * it with the id as the single packed argument, and returns the result as a BannerType. When
     * primaryId is positive and the result is null, a static method from a second key is called
     * with 0 first; if that call returns normally, null is still returned.
     */
    @Override
    public @NotNull BannerType invokeStatus(long primaryId) {
        try {
            Object target = ReflectionHelper.findField(-6145545961618389314L, primaryId).get(this);
            // XOR with 0L leaves primaryId unchanged, so the callee receives the caller's id
            // exactly.
            Object[] args = ReflectionHelper.packArgs(primaryId ^ 0L);
            Method method = ReflectionHelper.findMethod(-5918310281394036818L, primaryId);
            Object returned;
            try {
                // Method.invoke wraps anything the target throws in InvocationTargetException;
                // unwrapping here lets the outer catch rethrow the original exception rather than
                // the wrapper, and the same pattern recurs after every invoke below.
                returned = method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            BannerType value = (BannerType) returned;
            // Zero and negative ids skip this follow-up; resolveLevel tests >= 0 instead, so an id
            // of 0 is treated differently there.
            if (primaryId > 0L && value == null) {
                Object[] ownerArgs = ReflectionHelper.packArgs(0);
                Method ownerMethod = ReflectionHelper.findMethod(-6137912826724996343L, primaryId);
                try {
                    // A null receiver only works for a static method; Method.invoke throws
                    // NullPointerException for an instance method given null.
                    ownerMethod.invoke(null, ownerArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            return value;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Turns a BannerType into one of two static EventSink fields. The status comes from a method
     * resolved for the id and invoked on this proxy, and a static int table indexed by the enum
     * ordinal picks which sink field to read.
     */
    protected @NotNull EventSink resolveLevel(long primaryId) {
        try {
            // The table is read from a static field with a null receiver; each status ordinal must
            // be a valid index into it, or an ArrayIndexOutOfBoundsException surfaces through
            // sneakyThrow.
            int[] values = (int[]) ReflectionHelper.findField(-4911591808200898263L, primaryId).get(null);
            // The id is XORed with a nonzero constant, so the value passed always differs from
            // primaryId while still being derived from it.
            Object[] statusArgs = ReflectionHelper.packArgs(0x26f5e3cf1107L ^ primaryId);
            Method statusMethod = ReflectionHelper.findMethod(-4911335756736762900L, primaryId);
            Object statusObject;
            try {
                statusObject = statusMethod.invoke(this, statusArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // A null status makes the ordinal() call below throw NullPointerException, which
            // propagates to the caller.
            BannerType status = (BannerType) statusObject;
            EventSink level;
            // Table entry 1 selects the first static sink and 2 the second; any other entry,
            // including the default 0 of an int array, raises MatchException. Example: if
            // values[status.ordinal()] is 2, the second field is read and returned.
            switch (values[status.ordinal()]) {
                case 1 -> {
                    level = (EventSink) ReflectionHelper.findField(-4860133397988488799L, primaryId).get(null);
                }
                case 2 -> {
                    level = (EventSink) ReflectionHelper.findField(-4792231061229766575L, primaryId).get(null);
                }
                default -> {
                    throw new MatchException(null, null);
                }
            }
            // The null check covers id 0 as well as positive ids, and the static method resolved
            // here receives 1 where invokeStatus passes 0.
            if (primaryId >= 0L && level == null) {
                Object[] ownerArgs = ReflectionHelper.packArgs(1);
                Method ownerMethod = ReflectionHelper.findMethod(-4911485214344005106L, primaryId);
                try {
                    ownerMethod.invoke(null, ownerArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            return level;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reads a field of this proxy and passes its value, with primaryId XORed by a fixed constant,
     * to a static method resolved for the id; the EventContext it returns, possibly null, goes
     * back unchanged.
     */
    public @Nullable EventContext createInstance(long primaryId) {
        try {
            Object bindingValue = ReflectionHelper.findField(-2094313948657807641L, primaryId).get(this);
            Object[] log = ReflectionHelper.packArgs(bindingValue, 0x1ab3c22a9226L ^ primaryId);
            Method log2 = ReflectionHelper.findMethod(-2103148262437122138L, primaryId);
            try {
                return (EventContext) log2.invoke(null, log);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Chooses an EventContext for an element by testing it against a fixed series of types and,
     * for the first match, either reading a static field or running a two-call method path. A null
     * element never matches any instanceof test, and every route then ends in null. With a
     * positive id in live mode all blocks run in order, and an element matching none of the types
     * gives null.
     */
    protected static @Nullable EventContext lookup(@Nullable RemoteElement variant, long primaryId) {
        try {
            // In test mode every guarded block below is skipped, so only the ProxyMarker test
            // counts, and a match goes to the final method path at the end rather than a field
            // read.
            boolean testFlag = isTestMode();
            // Each step answers for the type tested by the step before it, then tests the next type.
            boolean matched = variant instanceof ProxyMarker;
            // In live mode a ProxyMarker match returns the first static field at once; the
            // following blocks repeat this shape, each with its own guard.
            if (!testFlag) {
                if (matched) {
                    return (EventContext) ReflectionHelper.findField(8115819779106740310L, primaryId).get(null);
                }
                matched = variant instanceof LicenseController;
            }
            // Guards differ per block: some need primaryId >= 0, others > 0. A block whose guard
            // fails is skipped whole, so the type tested last carries into the next block that
            // runs and is answered by that block's value. Example: with id 0 in live mode a
            // ShareState element is answered by the field normally used for ModuleMarker, because
            // the three > 0 blocks between are skipped.
            if (primaryId >= 0L && !testFlag) {
                if (matched) {
                    return (EventContext) ReflectionHelper.findField(8534170230233155120L, primaryId).get(null);
                }
                matched = variant instanceof ShareState;
            }
            if (primaryId > 0L && !testFlag) {
                if (matched) {
                    return (EventContext) ReflectionHelper.findField(8534275021312923311L, primaryId).get(null);
                }
                matched = variant instanceof BindingMarker;
            }
            // ShareState and BindingMarker matches read the same field key, so both produce the
            // same context.
            if (primaryId > 0L && !testFlag) {
                if (matched) {
                    return (EventContext) ReflectionHelper.findField(8534275021312923311L, primaryId).get(null);
                }
                matched = variant instanceof EventSource;
            }
            if (primaryId > 0L && !testFlag) {
                if (matched) {
                    return (EventContext) ReflectionHelper.findField(8115901222066998209L, primaryId).get(null);
                }
                matched = variant instanceof ModuleMarker;
            }
            if (primaryId >= 0L && !testFlag) {
                if (matched) {
                    return (EventContext) ReflectionHelper.findField(8534084069374550061L, primaryId).get(null);
                }
                matched = variant instanceof LifecycleMarker;
            }
            if (primaryId >= 0L && !testFlag) {
                if (matched) {
                    return (EventContext) ReflectionHelper.findField(8116011747436255303L, primaryId).get(null);
                }
                matched = variant instanceof ArgumentBox;
            }
            // ArgumentBox and LicenseCheck matches likewise share a single field key.
            if (primaryId > 0L && !testFlag) {
                if (matched) {
                    return (EventContext) ReflectionHelper.findField(8643709224980111360L, primaryId).get(null);
                }
                matched = variant instanceof LicenseCheck;
            }
            if (primaryId > 0L && !testFlag) {
                if (matched) {
                    return (EventContext) ReflectionHelper.findField(8643709224980111360L, primaryId).get(null);
                }
                matched = variant instanceof LicenseHost;
            }
            // From this step on a match no longer reads a context directly: a static value and the
            // constant-combined id go to a method invoked on the element itself, and the element
            // it returns is passed with the id to a static method whose result is the context.
            if (primaryId >= 0L && !testFlag) {
                if (matched) {
                    Object value = ReflectionHelper.findField(8563038699041453609L, primaryId).get(null);
                    Object[] args = ReflectionHelper.packArgs(value, 0x4e8f3f97a4c0L ^ primaryId);
                    Method method = ReflectionHelper.findMethod(8516459272144275896L, primaryId);
                    Object returned;
                    try {
                        returned = method.invoke(variant, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The intermediate result is cast to RemoteElement before packing, so a result
                    // of another type stops here with ClassCastException; 0L ^ primaryId is
                    // primaryId itself.
                    Object[] forwardArgs = ReflectionHelper.packArgs((RemoteElement) returned, 0L ^ primaryId);
                    Method forwardMethod = ReflectionHelper.findMethod(8139701621134073216L, primaryId);
                    try {
                        return (EventContext) forwardMethod.invoke(null, forwardArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                matched = variant instanceof RemoteLinkListener;
            }
            // This block needs a nonzero id rather than a sign, so for negative ids in live mode
            // it is the only block that runs after the first. Example: a LicenseController element
            // with a negative id is handled by the method path in this block.
            if (!testFlag && primaryId != 0L) {
                if (matched) {
                    // Same two-call path as the LicenseHost step, starting from a different static
                    // value; both method keys are shared with that step.
                    Object value = ReflectionHelper.findField(8605520346660064688L, primaryId).get(null);
                    Object[] args = ReflectionHelper.packArgs(value, 0x4e8f3f97a4c0L ^ primaryId);
                    Method method = ReflectionHelper.findMethod(8516459272144275896L, primaryId);
                    Object returned;
                    try {
                        returned = method.invoke(variant, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] forwardArgs = ReflectionHelper.packArgs((RemoteElement) returned, 0L ^ primaryId);
                    Method forwardMethod = ReflectionHelper.findMethod(8139701621134073216L, primaryId);
                    try {
                        return (EventContext) forwardMethod.invoke(null, forwardArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                // Reached only when nothing matched: a negative id returns the element itself,
                // cast to EventContext, instead of testing PluginDetailsNode.
                if (primaryId < 0L) {
                    Object unresolved = variant;
                    return (EventContext) unresolved;
                }
                matched = variant instanceof PluginDetailsNode;
            }
            // Falls here after the last test that ran; no match gives null, while a match runs the
            // same two-call path with a third static value.
            if (!matched) {
                return null;
            }
            Object value = ReflectionHelper.findField(8557353210177751985L, primaryId).get(null);
            Object[] args = ReflectionHelper.packArgs(value, 0x4e8f3f97a4c0L ^ primaryId);
            Method method = ReflectionHelper.findMethod(8516459272144275896L, primaryId);
            Object returned;
            try {
                returned = method.invoke(variant, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] forwardArgs = ReflectionHelper.packArgs((RemoteElement) returned, 0L ^ primaryId);
            Method forwardMethod = ReflectionHelper.findMethod(8139701621134073216L, primaryId);
            Object forwardResult;
            try {
                forwardResult = forwardMethod.invoke(null, forwardArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return (EventContext) forwardResult;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Forwards to a method resolved for primaryId on an object held in a field of this proxy,
     * passing the id and both arguments in their given order; nothing is returned, and any target
     * exception propagates unwrapped.
     */
    @Override
    public void dispatch(long primaryId, CallChannel sourceChannel, Object targetReceiver) {
        try {
            Object container = ReflectionHelper.findField(7532257849971606671L, primaryId).get(this);
            Object[] args = ReflectionHelper.packArgs(primaryId ^ 0L, sourceChannel, targetReceiver);
            Method method = ReflectionHelper.findMethod(7958658563311433206L, primaryId);
            try {
                method.invoke(container, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Here the parameter named primaryId is the channel and serialized is the long id; only the id
     * keys both lookups, and the target's return value is handed back without a cast.
     */
    @Override
    public Object call(CallChannel primaryId, long serialized) {
        try {
            Object source = ReflectionHelper.findField(-3167766994667292671L, serialized).get(this);
            Object[] args = ReflectionHelper.packArgs(primaryId, serialized ^ 0L);
            Method method = ReflectionHelper.findMethod(-3246879712103207560L, serialized);
            try {
                return method.invoke(source, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rebuilds the packed id that resolve uses from third, fourth and sixth and uses it for both
     * lookups. It then splits the id back into short, short and int, so the resolved method,
     * invoked on an object read from this proxy, receives the original argument list.
     */
    @Override
    public RemoteResult invoke(CallChannel first, CallChannel second, short third, short fourth, Function fifth, int sixth) {
        try {
            long primaryId = ((long) third << 48) | ((long) fourth << 48) >>> 16 | ((long) sixth << 32) >>> 32;
            long mixed = primaryId ^ 0L;
            // Unpacking reverses the packing: for third 1, fourth 2 and sixth 3 the id is
            // 0x0001000200000003, high is 1, middle is 2 and low is 3. The narrowing casts restore
            // negatives: third -1 gives high 0xFFFF, and (short) 0xFFFF is -1.
            int high = (int) (mixed >>> 48);
            int middle = (int) (mixed << 16 >>> 48);
            int low = (int) (mixed << 32 >>> 32);
            Object resource = ReflectionHelper.findField(-7797986848939081777L, primaryId).get(this);
            Object[] args = ReflectionHelper.packArgs(first, second, (short) high, (short) middle, fifth, low);
            Method method = ReflectionHelper.findMethod(-7808855971810476670L, primaryId);
            Object returned;
            try {
                returned = method.invoke(resource, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return (RemoteResult) returned;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Passes the id first, then the three channels and the BiFunction, to a method resolved for
     * the id on an object from a field of this proxy; the result is cast to RemoteResult, and a
     * value of another type raises ClassCastException.
     */
    @Override
    public RemoteResult invokeWith(long primaryId, CallChannel first, CallChannel second, CallChannel third, BiFunction fourth) {
        try {
            Object payload = ReflectionHelper.findField(4096198139267962064L, primaryId).get(this);
            Object[] params = ReflectionHelper.packArgs(primaryId ^ 0L, first, second, third, fourth);
            Method method = ReflectionHelper.findMethod(4088926541350671619L, primaryId);
            Object outputValue;
            try {
                outputValue = method.invoke(payload, params);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return (RemoteResult) outputValue;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The long is the parameter named second; it keys both lookups and is forwarded between the
     * channel and the Consumer, keeping the caller's argument order.
     */
    @Override
    public RemoteResult invokeConsumer(CallChannel first, long second, Consumer status) {
        try {
            Object collection = ReflectionHelper.findField(3657662840621031114L, second).get(this);
            Object[] args = ReflectionHelper.packArgs(first, second ^ 0L, status);
            Method method = ReflectionHelper.findMethod(3762822831273626829L, second);
            Object resultValue;
            try {
                resultValue = method.invoke(collection, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return (RemoteResult) resultValue;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The id is the last parameter, serialized, while the parameter named primaryId is the
     * Consumer; the resolved method receives all four in the order received.
     */
    @Override
    public RemoteResult invokeWithConsumer(CallChannel first, CallChannel second, Consumer primaryId, long serialized) {
        try {
            Object source = ReflectionHelper.findField(-7161364885648412523L, serialized).get(this);
            Object[] args = ReflectionHelper.packArgs(first, second, primaryId, serialized ^ 0L);
            Method method = ReflectionHelper.findMethod(-7306391003273667169L, serialized);
            Object resultValue;
            try {
                resultValue = method.invoke(source, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return (RemoteResult) resultValue;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a message from a decoded format template and two decoded values and then always
     * throws IllegalStateException. Variant 1 picks one second value, and any other variant picks
     * another; in test mode the second value is left null.
     */
    private static void failWithMessage(int variant) {
        // Only the low 32 bits of token reach decodeString, through the int cast.
        long token = 89736481724646L;
        boolean status = isTestMode();
        // decodeString derives the slot from its first argument XORed with the third and a
        // constant, so these four consecutive ids select four distinct entries.
        String template = decodeString(1729992930 + 10031, 1729992930 + 18358, (int) token);
        Object[] values = new Object[2];
        values[0] = decodeString(1729992930 + 10030, -1729992930 - 1659, (int) token);
        if (!status) {
            switch (variant) {
                case 1 -> {
                    values[1] = decodeString(1729992930 + 10032, 1729992930 + 5884, (int) token);
                }
                default -> {
                    values[1] = decodeString(1729992930 + 10033, 1729992930 + 13303, (int) token);
                }
            }
        }
        String message = String.format(template, values);
        throw new IllegalStateException(message);
    }

    /**
     * Shared by every proxy; it starts false and the static initializer sets it false again. It is
     * not volatile, so a change on one thread is not guaranteed to be seen by others without other
     * synchronization.
     */
    private static boolean testMode;

    /**
     * Changing the flag alters branching in lookup, currentActionEvent and failWithMessage for all
     * instances at once.
     */
    public static void setTestMode(boolean value) {
        testMode = value;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    /**
     * The negation of isTestMode, so live and test mode never hold together.
     */
    public static boolean isLive() {
        boolean probe = isTestMode();
        return !probe;
    }

    /**
     * Filled once by the static initializer with masked pieces; decodeString reads the entry for
     * its slot.
     */
    private static final String[] encodedStrings;
    /**
     * Lazy cache parallel to encodedStrings; a null entry means that slot has not been decoded
     * yet.
     */
    private static final String[] decodedStrings;

    /**
     * Decodes the encoded entry for a slot on first use and caches the interned result, so later
     * calls that reach the same slot return the same String instance without decoding again.
     */
    private static String decodeString(int id, int seedA, int seedB) {
        int index;
        // XOR with seedB and a constant, then masking to 16 bits, gives the slot; the slot must be
        // below the array length of 4, or the array access throws.
        int slot = (id ^ seedB ^ 6391) & 65535;
        String cached = decodedStrings[slot];
        if (cached == null) {
            int mask;
            char[] chars = encodedStrings[slot].toCharArray();
            // The low byte of the first encoded character selects the starting mask from a fixed
            // table that covers all 256 byte values, the last through the default branch.
            switch (chars[0] & 255) {
                case 0:
                    mask = 144;
                    break;
                case 1:
                    mask = 64;
                    break;
                case 2:
                    mask = 154;
                    break;
                case 3:
                    mask = 149;
                    break;
                case 4:
                    mask = 170;
                    break;
                case 5:
                    mask = 168;
                    break;
                case 6:
                    mask = 28;
                    break;
                case 7:
                    mask = 156;
                    break;
                case 8:
                    mask = 186;
                    break;
                case 9:
                    mask = 138;
                    break;
                case 10:
                    mask = 52;
                    break;
                case 11:
                    mask = 101;
                    break;
                case 12:
                    mask = 50;
                    break;
                case 13:
                    mask = 216;
                    break;
                case 14:
                    mask = 14;
                    break;
                case 15:
                    mask = 23;
                    break;
                case 16:
                    mask = 189;
                    break;
                case 17:
                    mask = 233;
                    break;
                case 18:
                    mask = 241;
                    break;
                case 19:
                    mask = 6;
                    break;
                case 20:
                    mask = 86;
                    break;
                case 21:
                    mask = 236;
                    break;
                case 22:
                    mask = 121;
                    break;
                case 23:
                    mask = 240;
                    break;
                case 24:
                    mask = 126;
                    break;
                case 25:
                    mask = 177;
                    break;
                case 26:
                    mask = 136;
                    break;
                case 27:
                    mask = 190;
                    break;
                case 28:
                    mask = 201;
                    break;
                case 29:
                    mask = 199;
                    break;
                case 30:
                    mask = 179;
                    break;
                case 31:
                    mask = 192;
                    break;
                case 32:
                    mask = 164;
                    break;
                case 33:
                    mask = 117;
                    break;
                case 34:
                    mask = 7;
                    break;
                case 35:
                    mask = 67;
                    break;
                case 36:
                    mask = 222;
                    break;
                case 37:
                    mask = 184;
                    break;
                case 38:
                    mask = 85;
                    break;
                case 39:
                    mask = 255;
                    break;
                case 40:
                    mask = 157;
                    break;
                case 41:
                    mask = 33;
                    break;
                case 42:
                    mask = 165;
                    break;
                case 43:
                    mask = 99;
                    break;
                case 44:
                    mask = 16;
                    break;
                case 45:
                    mask = 58;
                    break;
                case 46:
                    mask = 74;
                    break;
                case 47:
                    mask = 53;
                    break;
                case 48:
                    mask = 57;
                    break;
                case 49:
                    mask = 26;
                    break;
                case 50:
                    mask = 114;
                    break;
                case 51:
                    mask = 205;
                    break;
                case 52:
                    mask = 226;
                    break;
                case 53:
                    mask = 180;
                    break;
                case 54:
                    mask = 172;
                    break;
                case 55:
                    mask = 22;
                    break;
                case 56:
                    mask = 219;
                    break;
                case 57:
                    mask = 247;
                    break;
                case 58:
                    mask = 66;
                    break;
                case 59:
                    mask = 61;
                    break;
                case 60:
                    mask = 88;
                    break;
                case 61:
                    mask = 59;
                    break;
                case 62:
                    mask = 42;
                    break;
                case 63:
                    mask = 137;
                    break;
                case 64:
                    mask = 11;
                    break;
                case 65:
                    mask = 25;
                    break;
                case 66:
                    mask = 166;
                    break;
                case 67:
                    mask = 133;
                    break;
                case 68:
                    mask = 76;
                    break;
                case 69:
                    mask = 116;
                    break;
                case 70:
                    mask = 194;
                    break;
                case 71:
                    mask = 217;
                    break;
                case 72:
                    mask = 131;
                    break;
                case 73:
                    mask = 181;
                    break;
                case 74:
                    mask = 141;
                    break;
                case 75:
                    mask = 232;
                    break;
                case 76:
                    mask = 45;
                    break;
                case 77:
                    mask = 4;
                    break;
                case 78:
                    mask = 103;
                    break;
                case 79:
                    mask = 152;
                    break;
                case 80:
                    mask = 46;
                    break;
                case 81:
                    mask = 80;
                    break;
                case 82:
                    mask = 135;
                    break;
                case 83:
                    mask = 0;
                    break;
                case 84:
                    mask = 173;
                    break;
                case 85:
                    mask = 36;
                    break;
                case 86:
                    mask = 111;
                    break;
                case 87:
                    mask = 158;
                    break;
                case 88:
                    mask = 195;
                    break;
                case 89:
                    mask = 188;
                    break;
                case 90:
                    mask = 218;
                    break;
                case 91:
                    mask = 97;
                    break;
                case 92:
                    mask = 83;
                    break;
                case 93:
                    mask = 143;
                    break;
                case 94:
                    mask = 79;
                    break;
                case 95:
                    mask = 176;
                    break;
                case 96:
                    mask = 139;
                    break;
                case 97:
                    mask = 254;
                    break;
                case 98:
                    mask = 73;
                    break;
                case 99:
                    mask = 229;
                    break;
                case 100:
                    mask = 215;
                    break;
                case 101:
                    mask = 51;
                    break;
                case 102:
                    mask = 34;
                    break;
                case 103:
                    mask = 29;
                    break;
                case 104:
                    mask = 251;
                    break;
                case 105:
                    mask = 77;
                    break;
                case 106:
                    mask = 71;
                    break;
                case 107:
                    mask = 123;
                    break;
                case 108:
                    mask = 1;
                    break;
                case 109:
                    mask = 187;
                    break;
                case 110:
                    mask = 69;
                    break;
                case 111:
                    mask = 231;
                    break;
                case 112:
                    mask = 8;
                    break;
                case 113:
                    mask = 20;
                    break;
                case 114:
                    mask = 62;
                    break;
                case 115:
                    mask = 75;
                    break;
                case 116:
                    mask = 2;
                    break;
                case 117:
                    mask = 200;
                    break;
                case 118:
                    mask = 10;
                    break;
                case 119:
                    mask = 130;
                    break;
                case 120:
                    mask = 175;
                    break;
                case 121:
                    mask = 245;
                    break;
                case 122:
                    mask = 213;
                    break;
                case 123:
                    mask = 43;
                    break;
                case 124:
                    mask = 18;
                    break;
                case 125:
                    mask = 128;
                    break;
                case 126:
                    mask = 32;
                    break;
                case 127:
                    mask = 202;
                    break;
                case 128:
                    mask = 206;
                    break;
                case 129:
                    mask = 91;
                    break;
                case 130:
                    mask = 82;
                    break;
                case 131:
                    mask = 147;
                    break;
                case 132:
                    mask = 90;
                    break;
                case 133:
                    mask = 87;
                    break;
                case 134:
                    mask = 244;
                    break;
                case 135:
                    mask = 238;
                    break;
                case 136:
                    mask = 110;
                    break;
                case 137:
                    mask = 249;
                    break;
                case 138:
                    mask = 19;
                    break;
                case 139:
                    mask = 102;
                    break;
                case 140:
                    mask = 105;
                    break;
                case 141:
                    mask = 60;
                    break;
                case 142:
                    mask = 221;
                    break;
                case 143:
                    mask = 163;
                    break;
                case 144:
                    mask = 48;
                    break;
                case 145:
                    mask = 112;
                    break;
                case 146:
                    mask = 204;
                    break;
                case 147:
                    mask = 211;
                    break;
                case 148:
                    mask = 93;
                    break;
                case 149:
                    mask = 235;
                    break;
                case 150:
                    mask = 239;
                    break;
                case 151:
                    mask = 207;
                    break;
                case 152:
                    mask = 220;
                    break;
                case 153:
                    mask = 40;
                    break;
                case 154:
                    mask = 246;
                    break;
                case 155:
                    mask = 169;
                    break;
                case 156:
                    mask = 41;
                    break;
                case 157:
                    mask = 252;
                    break;
                case 158:
                    mask = 171;
                    break;
                case 159:
                    mask = 248;
                    break;
                case 160:
                    mask = 243;
                    break;
                case 161:
                    mask = 21;
                    break;
                case 162:
                    mask = 129;
                    break;
                case 163:
                    mask = 153;
                    break;
                case 164:
                    mask = 210;
                    break;
                case 165:
                    mask = 78;
                    break;
                case 166:
                    mask = 56;
                    break;
                case 167:
                    mask = 100;
                    break;
                case 168:
                    mask = 106;
                    break;
                case 169:
                    mask = 17;
                    break;
                case 170:
                    mask = 253;
                    break;
                case 171:
                    mask = 27;
                    break;
                case 172:
                    mask = 185;
                    break;
                case 173:
                    mask = 197;
                    break;
                case 174:
                    mask = 148;
                    break;
                case 175:
                    mask = 151;
                    break;
                case 176:
                    mask = 107;
                    break;
                case 177:
                    mask = 118;
                    break;
                case 178:
                    mask = 109;
                    break;
                case 179:
                    mask = 161;
                    break;
                case 180:
                    mask = 65;
                    break;
                case 181:
                    mask = 113;
                    break;
                case 182:
                    mask = 38;
                    break;
                case 183:
                    mask = 225;
                    break;
                case 184:
                    mask = 224;
                    break;
                case 185:
                    mask = 84;
                    break;
                case 186:
                    mask = 55;
                    break;
                case 187:
                    mask = 108;
                    break;
                case 188:
                    mask = 146;
                    break;
                case 189:
                    mask = 120;
                    break;
                case 190:
                    mask = 155;
                    break;
                case 191:
                    mask = 72;
                    break;
                case 192:
                    mask = 134;
                    break;
                case 193:
                    mask = 230;
                    break;
                case 194:
                    mask = 92;
                    break;
                case 195:
                    mask = 81;
                    break;
                case 196:
                    mask = 115;
                    break;
                case 197:
                    mask = 12;
                    break;
                case 198:
                    mask = 140;
                    break;
                case 199:
                    mask = 35;
                    break;
                case 200:
                    mask = 150;
                    break;
                case 201:
                    mask = 183;
                    break;
                case 202:
                    mask = 124;
                    break;
                case 203:
                    mask = 182;
                    break;
                case 204:
                    mask = 160;
                    break;
                case 205:
                    mask = 196;
                    break;
                case 206:
                    mask = 3;
                    break;
                case 207:
                    mask = 162;
                    break;
                case 208:
                    mask = 49;
                    break;
                case 209:
                    mask = 228;
                    break;
                case 210:
                    mask = 5;
                    break;
                case 211:
                    mask = 212;
                    break;
                case 212:
                    mask = 96;
                    break;
                case 213:
                    mask = 39;
                    break;
                case 214:
                    mask = 94;
                    break;
                case 215:
                    mask = 145;
                    break;
                case 216:
                    mask = 98;
                    break;
                case 217:
                    mask = 44;
                    break;
                case 218:
                    mask = 54;
                    break;
                case 219:
                    mask = 30;
                    break;
                case 220:
                    mask = 159;
                    break;
                case 221:
                    mask = 214;
                    break;
                case 222:
                    mask = 15;
                    break;
                case 223:
                    mask = 37;
                    break;
                case 224:
                    mask = 104;
                    break;
                case 225:
                    mask = 209;
                    break;
                case 226:
                    mask = 47;
                    break;
                case 227:
                    mask = 89;
                    break;
                case 228:
                    mask = 227;
                    break;
                case 229:
                    mask = 70;
                    break;
                case 230:
                    mask = 63;
                    break;
                case 231:
                    mask = 250;
                    break;
                case 232:
                    mask = 127;
                    break;
                case 233:
                    mask = 208;
                    break;
                case 234:
                    mask = 142;
                    break;
                case 235:
                    mask = 223;
                    break;
                case 236:
                    mask = 9;
                    break;
                case 237:
                    mask = 132;
                    break;
                case 238:
                    mask = 234;
                    break;
                case 239:
                    mask = 68;
                    break;
                case 240:
                    mask = 122;
                    break;
                case 241:
                    mask = 167;
                    break;
                case 242:
                    mask = 198;
                    break;
                case 243:
                    mask = 191;
                    break;
                case 244:
                    mask = 174;
                    break;
                case 245:
                    mask = 31;
                    break;
                case 246:
                    mask = 193;
                    break;
                case 247:
                    mask = 203;
                    break;
                case 248:
                    mask = 13;
                    break;
                case 249:
                    mask = 119;
                    break;
                case 250:
                    mask = 242;
                    break;
                case 251:
                    mask = 237;
                    break;
                case 252:
                    mask = 125;
                    break;
                case 253:
                    mask = 24;
                    break;
                case 254:
                    mask = 178;
                    break;
                default:
                    mask = 95;
                    break;
            }
            int key0 = mask;
            // key1 is the low byte of seedA ^ seedB minus the mask, wrapped into 0..255. Example:
            // a low byte of 10 and mask 30 give (10 - 30) % 256 = -20, and adding 256 yields 236.
            int key1 = (((index = seedA ^ seedB) & 255) - key0) % 256;
            if (key1 < 0) {
                key1 += 256;
            }
            // key2 applies the same rule to the second byte of seedA ^ seedB, using + 256 and a
            // second % 256 to land in 0..255 without a branch.
            int key2 = ((((index & 65535) >>> 8) - key0) % 256 + 256) % 256;
            // Even positions use key1 and odd ones key2, and each key is then rolled with the
            // just-decoded character. Every character therefore depends on all earlier ones of the
            // same parity, and changing one encoded character alters the rest of its parity. The
            // first character, which picked the mask, is decoded too.
            for (int step = 0; step < chars.length; step++) {
                int rotate = step % 2;
                switch (rotate) {
                    case 0:
                        chars[step] = (char) (chars[step] ^ key1);
                        // Shifts bind tighter than ^, so this is (key << 5) ^ (key >>> 3) ^
                        // decoded char, kept to 8 bits.
                        key1 = (((key1 << 5) ^ key1 >>> 3) ^ chars[step]) & 255;
                        break;
                    default:
                        chars[step] = (char) (chars[step] ^ key2);
                        key2 = (((key2 << 5) ^ key2 >>> 3) ^ chars[step]) & 255;
                        break;
                }
            }
            // Interning lets equal decoded strings share one instance, and storing it makes the
            // cached branch answer every later call.
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so this cast is unchecked and never fails at run time. The declared
        // RuntimeException return type lets callers write throw sneakyThrow(...), which tells the
        // compiler the branch ends there.
        throw (T) thrown;
    }

    static {
        // Runs once at class initialization, before any decodeString call can read the arrays;
        // pieces has four slots, so at most four pieces fit.
        String[] pieces = new String[4];
        int count = 0;
        // Resets the shared flag to live mode while the class initializes.
        setTestMode(false);
        String source = "";
        int sourceLength = "".length();
        // The first piece length of each block is preset; every later piece takes its length from
        // the character just before it, which the offset++ at the loop top then steps over.
        char pieceLength = '*';
        // Starting at -1 makes the first offset++ land on 0 for the first piece.
        int offset = -1;
        int key = 91;
        boolean lastBlock = false;
        // each block holds length-prefixed pieces, every piece masked with the block's key
        while (true) {
            offset++;
            String piece = source.substring(offset, offset + pieceLength);
            char[] chars = piece.toCharArray();
            int index = 0;
            do {
                int salt;
                // The salt cycles through seven values by position, so the mask applied to a
                // character repeats every seven positions.
                switch (index % 7) {
                    case 0:
                        salt = 87;
                        break;
                    case 1:
                        salt = 33;
                        break;
                    case 2:
                        salt = 114;
                        break;
                    case 3:
                        salt = 79;
                        break;
                    case 4:
                        salt = 44;
                        break;
                    case 5:
                        salt = 58;
                        break;
                    default:
                        salt = 57;
                        break;
                }
                // XOR with key ^ salt is its own inverse, so applying the same mask again restores
                // the stored text.
                chars[index] = (char) (chars[index] ^ (key ^ salt));
                index++;
            } while (index < chars.length);
            pieces[count++] = new String(chars).intern();
            offset += pieceLength;
            // If data remains in this block, the next piece's length is read and the continue
            // skips the block switch below.
            if (offset < sourceLength) {
                pieceLength = source.charAt(offset);
                continue;
            }
            // The second block ends the loop; after the first, its source, initial length 9, key
            // 102 and the lastBlock flag are set and the loop goes on.
            if (lastBlock) {
                break;
            }
            source = "";
            sourceLength = "".length();
            pieceLength = '\t';
            offset = -1;
            key = 102;
            lastBlock = true;
        }
        // Both arrays are assigned only after the loop, and decodedStrings matches the four-slot
        // size with every entry null until decoded.
        encodedStrings = pieces;
        decodedStrings = new String[4];
    }
}
