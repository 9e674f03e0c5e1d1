/*
 * Carries ULong values across the native boundary as plain 64-bit longs. Interface methods unwrap
 * or wrap ULong and delegate to suffixed methods that handle the raw long stored in its data
 * field, passing the bits through untouched. Buffer traffic uses 8-byte getLong and putLong, which
 * is why allocationSize is always 8.
 */
package com.velrifen.mobile;

import java.nio.ByteBuffer;

import k6.ParameterChecks;

import y5.ULong;

public final class FfiConverterULong implements FfiConverter<ULong, Long> {
    public static final FfiConverterULong INSTANCE = new FfiConverterULong();

    private FfiConverterULong() {}

    @Override
    public int allocationSize(ULong value) {
        return allocationSize_VKZWuLQ(value.data);
    }

    public int allocationSize_VKZWuLQ(long value) {
        // Every value uses 8 bytes regardless of its contents, matching putLong in write_4PLdz1A.
        return 8;
    }

    @Override
    public Long lower(ULong value) {
        return lower_VKZWuLQ(value.data);
    }

    public Long lower_VKZWuLQ(long value) {
        return value;
    }

    @Override
    public RustBuffer.ByValue lowerIntoRustBuffer(ULong value) {
        return lowerIntoRustBuffer_VKZWuLQ(value.data);
    }

    public RustBuffer.ByValue lowerIntoRustBuffer_VKZWuLQ(long value) {
        // Rewraps the long as ULong so the generic default helper, which expects ULong, can be
        // reused.
        return FfiConverter.DefaultImpls.lowerIntoRustBuffer(this, new ULong(value));
    }

    @Override
    public ULong lift(Long value) {
        // Unboxes the Long, so a null argument fails here with NullPointerException.
        return new ULong(lift_I7RO_PI(value.longValue()));
    }

    public long lift_I7RO_PI(long value) {
        return value;
    }

    @Override
    public ULong liftFromRustBuffer(RustBuffer.ByValue value) {
        return new ULong(liftFromRustBuffer_I7RO_PI(value));
    }

    public long liftFromRustBuffer_I7RO_PI(RustBuffer.ByValue value) {
        return FfiConverter.DefaultImpls.liftFromRustBuffer(this, value).data;
    }

    @Override
    public ULong read(ByteBuffer buffer) {
        return new ULong(read_I7RO_PI(buffer));
    }

    public long read_I7RO_PI(ByteBuffer buf) {
        ParameterChecks.checkNotNullParameter(buf, "buf");
        // Takes the next 8 bytes in buf's byte order unchanged. For example, all bytes FF give
        // -1L, which becomes the data of the new ULong.
        return this.lift_I7RO_PI(buf.getLong());
    }

    @Override
    public void write(ULong value, ByteBuffer buffer) {
        write_4PLdz1A(value.data, buffer);
    }

    public void write_4PLdz1A(long value, ByteBuffer buf) {
        ParameterChecks.checkNotNullParameter(buf, "buf");
        // Writes the 8-byte width that read_I7RO_PI expects.
        buf.putLong(value);
    }
}
