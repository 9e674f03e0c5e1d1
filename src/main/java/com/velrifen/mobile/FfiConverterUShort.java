/*
 * Carries UShort values across the native boundary as plain 16-bit shorts. Each interface method
 * unwraps or wraps UShort and delegates to a suffixed method that works on the raw short in its
 * data field. The bits are copied through without widening or range checks. Buffer reads and
 * writes use 2-byte getShort and putShort, matching the fixed allocationSize of 2.
 */
package com.velrifen.mobile;

import java.nio.ByteBuffer;

import k6.ParameterChecks;

import y5.UShort;

public final class FfiConverterUShort implements FfiConverter<UShort, Short> {
    public static final FfiConverterUShort INSTANCE = new FfiConverterUShort();

    private FfiConverterUShort() {}

    @Override
    public int allocationSize(UShort value) {
        return allocationSize_xj2QHRw(value.data);
    }

    public int allocationSize_xj2QHRw(short value) {
        // Always 2 bytes, the width of putShort in write_vckuEUM, whatever the value.
        return 2;
    }

    @Override
    public Short lower(UShort value) {
        return lower_xj2QHRw(value.data);
    }

    public Short lower_xj2QHRw(short value) {
        return value;
    }

    @Override
    public RustBuffer.ByValue lowerIntoRustBuffer(UShort value) {
        return lowerIntoRustBuffer_xj2QHRw(value.data);
    }

    public RustBuffer.ByValue lowerIntoRustBuffer_xj2QHRw(short value) {
        // Rewraps the raw short as UShort so the FfiConverter default helper, which takes UShort,
        // can be used.
        return FfiConverter.DefaultImpls.lowerIntoRustBuffer(this, new UShort(value));
    }

    @Override
    public UShort lift(Short value) {
        // Unboxing the Short throws NullPointerException if the argument is null.
        return new UShort(lift_BwKQO78(value.shortValue()));
    }

    public short lift_BwKQO78(short value) {
        return value;
    }

    @Override
    public UShort liftFromRustBuffer(RustBuffer.ByValue value) {
        return new UShort(liftFromRustBuffer_BwKQO78(value));
    }

    public short liftFromRustBuffer_BwKQO78(RustBuffer.ByValue value) {
        return FfiConverter.DefaultImpls.liftFromRustBuffer(this, value).data;
    }

    @Override
    public UShort read(ByteBuffer buffer) {
        return new UShort(read_BwKQO78(buffer));
    }

    public short read_BwKQO78(ByteBuffer buf) {
        ParameterChecks.checkNotNullParameter(buf, "buf");
        // Reads 2 bytes in buf's byte order as a signed short and keeps the bits. For example,
        // bytes FF FF give -1, which is stored unchanged in the new UShort.
        return this.lift_BwKQO78(buf.getShort());
    }

    @Override
    public void write(UShort value, ByteBuffer buffer) {
        write_vckuEUM(value.data, buffer);
    }

    public void write_vckuEUM(short value, ByteBuffer buf) {
        ParameterChecks.checkNotNullParameter(buf, "buf");
        // Writes exactly the 2 bytes that read_BwKQO78 reads back.
        buf.putShort(value);
    }
}
