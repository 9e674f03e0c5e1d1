/*
 * Converts FpUser objects to and from the raw native pointer passed through JNA. lift and read
 * wrap an address in a new FpUser. lower and write pull the address out while the object's
 * callCounter briefly records an extra user. That counter refuses destroyed objects and frees the
 * native side when it drops to zero. In a buffer the object is only its 8-byte address. RustBuffer
 * conversions go through the FfiConverter default helpers.
 */
package com.velrifen.mobile;

import com.sun.jna.Pointer;

import java.nio.ByteBuffer;

import k6.ParameterChecks;

public final class FfiConverterTypeFpUser implements FfiConverter<FpUser, Pointer> {
    public static final FfiConverterTypeFpUser INSTANCE = new FfiConverterTypeFpUser();

    private FfiConverterTypeFpUser() {}

    @Override
    public int allocationSize(FpUser value) {
        ParameterChecks.checkNotNullParameter(value, "value");
        // Every FpUser is written as one 8-byte address, so its size is fixed.
        return 8;
    }

    @Override
    public Pointer lower(FpUser value) {
        ParameterChecks.checkNotNullParameter(value, "value");
        // Holds a call reference while handing out the pointer; frees the native object if that was the last one
        while (true) {
            long count = value.callCounter.get();
            // A zero count marks a destroyed object; handing out its pointer would refer to
            // released memory, so this throws.
            if (count == 0L) {
                throw new IllegalStateException(value.getClass().getSimpleName()
                        .concat(" object has already been destroyed"));
            }
            // Stops before an increment that would overflow the long counter and reports it with
            // the exception after the loop.
            if (count == Long.MAX_VALUE) {
                break;
            }
            // Only a successful compareAndSet takes a reference. A failed one means the count
            // changed concurrently, and the loop reads it again.
            if (value.callCounter.compareAndSet(count, 1L + count)) {
                try {
                    return value.pointer;
                } finally {
                    // Runs as the method returns, undoing the increment. A result of 0 means no
                    // users remain, so freeRustArcPtr releases the object.
                    if (value.callCounter.decrementAndGet() == 0L) {
                        value.freeRustArcPtr();
                    }
                }
            }
        }
        throw new IllegalStateException(value.getClass().getSimpleName().concat(" call counter would overflow"));
    }

    @Override
    public RustBuffer.ByValue lowerIntoRustBuffer(FpUser user) {
        return FfiConverter.DefaultImpls.lowerIntoRustBuffer(this, user);
    }

    @Override
    public FpUser lift(Pointer value) {
        ParameterChecks.checkNotNullParameter(value, "value");
        return new FpUser(value);
    }

    @Override
    public FpUser liftFromRustBuffer(RustBuffer.ByValue value) {
        return FfiConverter.DefaultImpls.liftFromRustBuffer(this, value);
    }

    @Override
    public FpUser read(ByteBuffer buf) {
        ParameterChecks.checkNotNullParameter(buf, "buf");
        // Builds a new FpUser around the 8-byte address read from buf.
        return this.lift(new Pointer(buf.getLong()));
    }

    @Override
    public void write(FpUser value, ByteBuffer buf) {
        ParameterChecks.checkNotNullParameter(value, "value");
        ParameterChecks.checkNotNullParameter(buf, "buf");
        // Calls lower first, so a destroyed FpUser throws before any bytes are put into buf.
        buf.putLong(Pointer.nativeValue(this.lower(value)));
    }
}
