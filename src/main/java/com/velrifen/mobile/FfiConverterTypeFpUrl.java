/*
 * Converts FpUrl objects to and from the raw native pointer passed through JNA. lift and read wrap
 * an address in a fresh FpUrl. lower and write extract the address under the object's callCounter,
 * which counts current users and blocks use after destruction. The address always takes 8 bytes in
 * a buffer. RustBuffer conversions are handed to the FfiConverter default helpers.
 */
package com.velrifen.mobile;

import com.sun.jna.Pointer;

import java.nio.ByteBuffer;

import k6.ParameterChecks;

public final class FfiConverterTypeFpUrl implements FfiConverter<FpUrl, Pointer> {
    public static final FfiConverterTypeFpUrl INSTANCE = new FfiConverterTypeFpUrl();

    private FfiConverterTypeFpUrl() {}

    @Override
    public int allocationSize(FpUrl value) {
        ParameterChecks.checkNotNullParameter(value, "value");
        // The size is constant because only the 8-byte address is stored, whatever the object
        // refers to.
        return 8;
    }

    @Override
    public Pointer lower(FpUrl value) {
        ParameterChecks.checkNotNullParameter(value, "value");
        // Holds a call reference while handing out the pointer; frees the native object if that was the last one
        while (true) {
            long count = value.callCounter.get();
            // Zero users means the object was already destroyed, so this throws rather than return
            // a pointer to released memory.
            if (count == 0L) {
                throw new IllegalStateException(value.getClass().getSimpleName()
                        .concat(" object has already been destroyed"));
            }
            // Guards the increment below: one more at Long.MAX_VALUE would overflow, so the loop
            // exits and the overflow exception is raised.
            if (count == Long.MAX_VALUE) {
                break;
            }
            // If another thread changed the count between get and compareAndSet, the swap fails
            // and the loop retries with the new value.
            if (value.callCounter.compareAndSet(count, 1L + count)) {
                try {
                    return value.pointer;
                } finally {
                    // The finally block drops the reference just taken. Reaching zero here means
                    // this was the last one, so the native side is freed through freeRustArcPtr.
                    if (value.callCounter.decrementAndGet() == 0L) {
                        value.freeRustArcPtr();
                    }
                }
            }
        }
        throw new IllegalStateException(value.getClass().getSimpleName().concat(" call counter would overflow"));
    }

    @Override
    public RustBuffer.ByValue lowerIntoRustBuffer(FpUrl url) {
        return FfiConverter.DefaultImpls.lowerIntoRustBuffer(this, url);
    }

    @Override
    public FpUrl lift(Pointer value) {
        ParameterChecks.checkNotNullParameter(value, "value");
        return new FpUrl(value);
    }

    @Override
    public FpUrl liftFromRustBuffer(RustBuffer.ByValue value) {
        return FfiConverter.DefaultImpls.liftFromRustBuffer(this, value);
    }

    @Override
    public FpUrl read(ByteBuffer buf) {
        ParameterChecks.checkNotNullParameter(buf, "buf");
        // Reads an 8-byte address from buf and wraps it in a new FpUrl without touching any
        // counter.
        return this.lift(new Pointer(buf.getLong()));
    }

    @Override
    public void write(FpUrl value, ByteBuffer buf) {
        ParameterChecks.checkNotNullParameter(value, "value");
        ParameterChecks.checkNotNullParameter(buf, "buf");
        // Uses lower, so a destroyed FpUrl throws before buf changes.
        buf.putLong(Pointer.nativeValue(this.lower(value)));
    }
}
