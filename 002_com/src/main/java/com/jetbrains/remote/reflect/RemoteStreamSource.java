/*
 * When the class loads, a new PayloadEncoder is stored into a static field through
 * ReflectionHelper. build reads an instance field's value and gets an int count by invoking a
 * method on the object in a static field. It then calls a no-argument method on that instance
 * value, encodes the result together with the count into bytes, and returns them in a
 * BytesMessage. The constructor stores its source argument into a field reached through
 * ReflectionHelper with the key passed in.
 */
package com.jetbrains.remote.reflect;

import com.jetbrains.codeWithMe.model.ReflectionHelper;
import com.jetbrains.remote.protocol.session.core.crypto.keys.Payload;
import com.jetbrains.remote.protocol.session.core.message.BytesMessage;
import com.jetbrains.remote.protocol.session.core.message.Message;
import com.jetbrains.remote.protocol.session.core.message.MessageBuilder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RemoteStreamSource extends MessageBuilder {

    static {
        // A failure here makes the class unusable, because the JVM wraps a non-Error throwable
        // from a static initializer in ExceptionInInitializerError.
        try {
            long key = 18851612463220L;
            PayloadEncoder newEncoder = new PayloadEncoder();
            ReflectionHelper.field(1577896757271121975L, key).set(null, newEncoder);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }
    @Override
    public Message build(short keyHigh, short keyMid, int keyLow) {
        try {
            // The three parameters are the parts of one 64-bit key.
            long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
            // Each derived key is key XORed with a 48-bit constant, so the top 16 bits, keyHigh,
            // carry through into every derived key.
            long countKey = key ^ 0x6858197f7c0cL;
            long encodeKey = key ^ 0x4300358ad014L;
            long resultKey = key ^ 0x152de80c98b9L;
            // The static field read here is read again for the encode call, with the same
            // identifier and key. The instance field is used twice as well: once as the count
            // argument and once as the receiver of the no-argument call.
            Object countTarget = ReflectionHelper.field(713775248698297397L, key).get(null);
            Object[] countArguments = ReflectionHelper.arguments(ReflectionHelper.field(713694966445368889L, key)
                    .get(this), countKey);
            Method countMethod = ReflectionHelper.method(712721174166501532L, key);
            int countValue;
            try {
                // The result is cast to Integer and unboxed, so a null return ends in a
                // NullPointerException, which the outer catch rethrows.
                countValue = (Integer) countMethod.invoke(countTarget, countArguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            int count = countValue;
            Object encodeTarget = ReflectionHelper.field(713775248698297397L, key).get(null);
            Object sourceValue = ReflectionHelper.field(713694966445368889L, key).get(this);
            Object[] noArguments = ReflectionHelper.noArguments();
            Method valueMethod = ReflectionHelper.method(659076781139254066L, key);
            Object value;
            try {
                value = valueMethod.invoke(sourceValue, noArguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The encode method receives the value, the count and encodeKey in that order, and its
            // result must be a byte array.
            Object[] encodeArguments = ReflectionHelper.arguments(value, count, encodeKey);
            Method encodeMethod = ReflectionHelper.method(712823372695578917L, key);
            byte[] bytes;
            try {
                bytes = (byte[]) encodeMethod.invoke(encodeTarget, encodeArguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The encoded bytes are returned under resultKey.
            return new BytesMessage(resultKey, bytes);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }
    protected Payload source;
    private static PayloadEncoder encoder;

    /**
     * Unlike build, the constructor uses its key argument directly and declares
     * IllegalAccessException instead of rethrowing it unchecked.
     */
    public RemoteStreamSource(Payload source, long key) throws IllegalAccessException {
        ReflectionHelper.field(4806655389799591274L, key).set(this, source);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
