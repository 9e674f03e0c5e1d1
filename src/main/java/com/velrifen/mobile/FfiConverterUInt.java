/*
 * Carries UInt values across the native boundary as plain 32-bit ints. Each interface method
 * unwraps or wraps UInt and forwards to a suffixed method that works on the raw int in its data
 * field. The bits pass through unchanged, with no range check or sign conversion. Buffer reads and
 * writes use 4-byte getInt and putInt, matching the fixed allocationSize of 4.
 */
package com.velrifen.mobile;

import java.nio.ByteBuffer;

import k6.ParameterChecks;

import y5.UInt;

public final class FfiConverterUInt implements FfiConverter<UInt, Integer> {
    public static final FfiConverterUInt INSTANCE = new FfiConverterUInt();

    private FfiConverterUInt() {}

    @Override
    public int allocationSize(UInt value) {
        return allocationSize_WZ4Q5Ns(value.data);
    }

    public int allocationSize_WZ4Q5Ns(int value) {
        // The argument is ignored: every value takes the 4 bytes written by putInt.
        return 4;
    }

    @Override
    public Integer lower(UInt value) {
        return lower_WZ4Q5Ns(value.data);
    }

    public Integer lower_WZ4Q5Ns(int value) {
        return value;
    }

    @Override
    public RustBuffer.ByValue lowerIntoRustBuffer(UInt value) {
        return lowerIntoRustBuffer_WZ4Q5Ns(value.data);
    }

    public RustBuffer.ByValue lowerIntoRustBuffer_WZ4Q5Ns(int value) {
        // Wraps the raw int back into UInt, because the default helper works on the interface's
        // UInt type.
        return FfiConverter.DefaultImpls.lowerIntoRustBuffer(this, new UInt(value));
    }

    @Override
    public UInt lift(Integer value) {
        // Unboxing the Integer throws NullPointerException if it is null.
        return new UInt(lift_OGnWXxg(value.intValue()));
    }

    public int lift_OGnWXxg(int value) {
        return value;
    }

    @Override
    public UInt liftFromRustBuffer(RustBuffer.ByValue value) {
        return new UInt(liftFromRustBuffer_OGnWXxg(value));
    }

    public int liftFromRustBuffer_OGnWXxg(RustBuffer.ByValue value) {
        return FfiConverter.DefaultImpls.liftFromRustBuffer(this, value).data;
    }

    @Override
    public UInt read(ByteBuffer buffer) {
        return new UInt(read_OGnWXxg(buffer));
    }

    public int read_OGnWXxg(ByteBuffer buf) {
        ParameterChecks.checkNotNullParameter(buf, "buf");
        // Reads 4 bytes in buf's byte order and keeps them as they are. For example, bytes FF FF
        // FF FF give the int -1, which is wrapped unchanged.
        return this.lift_OGnWXxg(buf.getInt());
    }

    @Override
    public void write(UInt value, ByteBuffer buffer) {
        write_qim9Vi0(value.data, buffer);
    }

    public void write_qim9Vi0(int value, ByteBuffer buf) {
        ParameterChecks.checkNotNullParameter(buf, "buf");
        // Writes the same 4-byte width that read_OGnWXxg consumes.
        buf.putInt(value);
    }
}
