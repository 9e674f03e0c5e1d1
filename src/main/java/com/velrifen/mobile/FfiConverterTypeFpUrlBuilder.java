/*
 * Converts FpUrlBuilder objects to and from the native pointer they wrap, as seen by JNA. lift and
 * read create a new FpUrlBuilder around a raw address. lower and write hand that address back out
 * while temporarily holding a reference in the object's callCounter. A count of zero marks the
 * object as destroyed and makes lower throw. The buffer form of an object is just its address as
 * one 8-byte long, which fixes allocationSize at 8. The RustBuffer variants use the FfiConverter
 * default helpers.
 */
package com.velrifen.mobile;

import com.sun.jna.Pointer;

import java.nio.ByteBuffer;

import k6.ParameterChecks;

public final class FfiConverterTypeFpUrlBuilder implements FfiConverter<FpUrlBuilder, Pointer> {
    public static final FfiConverterTypeFpUrlBuilder INSTANCE = new FfiConverterTypeFpUrlBuilder();

    private FfiConverterTypeFpUrlBuilder() {}

    @Override
    public int allocationSize(FpUrlBuilder value) {
        ParameterChecks.checkNotNullParameter(value, "value");
        // Always 8, the width of the single long written by write and read back by read.
        return 8;
    }

    @Override
    public Pointer lower(FpUrlBuilder value) {
        ParameterChecks.checkNotNullParameter(value, "value");
        // Holds a call reference while handing out the pointer; frees the native object if that was the last one
        while (true) {
            long count = value.callCounter.get();
            // Rejects an object whose count has already fallen to zero, since its native memory is
            // gone.
            if (count == 0L) {
                throw new IllegalStateException(value.getClass().getSimpleName()
                        .concat(" object has already been destroyed"));
            }
            // At Long.MAX_VALUE one more increment would wrap negative, so the loop breaks and the
            // overflow exception below is thrown.
            if (count == Long.MAX_VALUE) {
                break;
            }
            // The compareAndSet retry loop keeps concurrent callers from losing each other's
            // increments. For example, two threads both reading 1 cannot both succeed in setting
            // 2.
            if (value.callCounter.compareAndSet(count, 1L + count)) {
                try {
                    return value.pointer;
                } finally {
                    // The reference is returned in finally as the method exits. When that takes
                    // the count to 0, freeRustArcPtr releases the native object.
                    if (value.callCounter.decrementAndGet() == 0L) {
                        value.freeRustArcPtr();
                    }
                }
            }
        }
        throw new IllegalStateException(value.getClass().getSimpleName().concat(" call counter would overflow"));
    }

    @Override
    public RustBuffer.ByValue lowerIntoRustBuffer(FpUrlBuilder builder) {
        return FfiConverter.DefaultImpls.lowerIntoRustBuffer(this, builder);
    }

    @Override
    public FpUrlBuilder lift(Pointer value) {
        ParameterChecks.checkNotNullParameter(value, "value");
        return new FpUrlBuilder(value);
    }

    @Override
    public FpUrlBuilder liftFromRustBuffer(RustBuffer.ByValue value) {
        return FfiConverter.DefaultImpls.liftFromRustBuffer(this, value);
    }

    @Override
    public FpUrlBuilder read(ByteBuffer buf) {
        ParameterChecks.checkNotNullParameter(buf, "buf");
        // The next 8 bytes become the address of a freshly created FpUrlBuilder.
        return this.lift(new Pointer(buf.getLong()));
    }

    @Override
    public void write(FpUrlBuilder value, ByteBuffer buf) {
        ParameterChecks.checkNotNullParameter(value, "value");
        ParameterChecks.checkNotNullParameter(buf, "buf");
        // Routing through lower means a destroyed builder fails before buf is written.
        buf.putLong(Pointer.nativeValue(this.lower(value)));
    }
}
