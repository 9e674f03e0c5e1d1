/*
 * Converts FpConfig objects to and from the raw native pointer passed through JNA. lift and read
 * wrap an address in a new FpConfig. lower and write take the address back out of an existing
 * object under that object's shared callCounter, which also refuses objects already destroyed. The
 * address travels as one 8-byte long. The RustBuffer variants are handed to the FfiConverter
 * default helpers.
 */
package com.velrifen.mobile;

import com.sun.jna.Pointer;

import java.nio.ByteBuffer;

import k6.ParameterChecks;

public final class FfiConverterTypeFpConfig implements FfiConverter<FpConfig, Pointer> {
    public static final FfiConverterTypeFpConfig INSTANCE = new FfiConverterTypeFpConfig();

    private FfiConverterTypeFpConfig() {}

    @Override
    public int allocationSize(FpConfig value) {
        ParameterChecks.checkNotNullParameter(value, "value");
        // Fixed at 8 for every value because write stores only the address, as one putLong, and
        // read takes it back with one getLong.
        return 8;
    }

    @Override
    public Pointer lower(FpConfig value) {
        ParameterChecks.checkNotNullParameter(value, "value");
        // Holds a call reference while handing out the pointer; frees the native object if that was the last one
        while (true) {
            long count = value.callCounter.get();
            // A count of zero means the native object has already been released, so its pointer
            // must not be handed out again.
            if (count == 0L) {
                throw new IllegalStateException(value.getClass().getSimpleName()
                        .concat(" object has already been destroyed"));
            }
            // Adding one at Long.MAX_VALUE would wrap to a negative count, so the loop stops here
            // and the overflow exception below is thrown instead.
            if (count == Long.MAX_VALUE) {
                break;
            }
            // compareAndSet succeeds only if no other thread changed the count since the get;
            // otherwise the loop rereads and tries again. For example, a count of 3 becomes 4 only
            // if it is still 3.
            if (value.callCounter.compareAndSet(count, 1L + count)) {
                try {
                    return value.pointer;
                } finally {
                    // Java runs this finally block as the method returns, giving back the
                    // reference taken above. If that leaves the count at 0, freeRustArcPtr
                    // releases the native side.
                    if (value.callCounter.decrementAndGet() == 0L) {
                        value.freeRustArcPtr();
                    }
                }
            }
        }
        throw new IllegalStateException(value.getClass().getSimpleName().concat(" call counter would overflow"));
    }

    @Override
    public RustBuffer.ByValue lowerIntoRustBuffer(FpConfig config) {
        return FfiConverter.DefaultImpls.lowerIntoRustBuffer(this, config);
    }

    @Override
    public FpConfig lift(Pointer value) {
        ParameterChecks.checkNotNullParameter(value, "value");
        return new FpConfig(value);
    }

    @Override
    public FpConfig liftFromRustBuffer(RustBuffer.ByValue value) {
        return FfiConverter.DefaultImpls.liftFromRustBuffer(this, value);
    }

    @Override
    public FpConfig read(ByteBuffer buf) {
        ParameterChecks.checkNotNullParameter(buf, "buf");
        // Takes the next 8 bytes as an address and builds a fresh FpConfig around it.
        return this.lift(new Pointer(buf.getLong()));
    }

    @Override
    public void write(FpConfig value, ByteBuffer buf) {
        ParameterChecks.checkNotNullParameter(value, "value");
        ParameterChecks.checkNotNullParameter(buf, "buf");
        // Goes through lower, so a destroyed object throws before anything is written into buf.
        buf.putLong(Pointer.nativeValue(this.lower(value)));
    }
}
