/*
 * Serialises FpStrDetail records into and out of a byte buffer field by field: a string value, an
 * optional unsigned short rule index, an optional unsigned long version and a reason string. write
 * and read share that order, and allocationSize sums the four per-field sizes so callers can
 * reserve enough room first. Conversions to and from RustBuffer go through the
 * FfiConverterRustBuffer default helpers.
 */
package com.velrifen.mobile;

import java.nio.ByteBuffer;

import k6.ParameterChecks;

public final class FfiConverterTypeFpStrDetail implements FfiConverterRustBuffer<FpStrDetail> {
    public static final FfiConverterTypeFpStrDetail INSTANCE = new FfiConverterTypeFpStrDetail();

    private FfiConverterTypeFpStrDetail() {}

    @Override
    public int allocationSize(FpStrDetail value) {
        ParameterChecks.checkNotNullParameter(value, "value");
        // The two string fields and the two optional fields are each sized by the converter that
        // write later uses for them, so the total matches the bytes written.
        return FfiConverterString.INSTANCE.allocationSize(value.getValue()) + FfiConverterOptionalUShort.INSTANCE.allocationSize(value.getRuleIndex_XRpZGF0()) + FfiConverterOptionalULong.INSTANCE.allocationSize(value.getVersion_6VbMDqA()) + FfiConverterString.INSTANCE.allocationSize(value.getReason());
    }

    @Override
    public FpStrDetail lift(RustBuffer.ByValue value) {
        return FfiConverterRustBuffer.DefaultImpls.lift(this, value);
    }

    @Override
    public FpStrDetail liftFromRustBuffer(RustBuffer.ByValue value) {
        return FfiConverterRustBuffer.DefaultImpls.liftFromRustBuffer(this, value);
    }

    @Override
    public RustBuffer.ByValue lower(FpStrDetail detail) {
        return FfiConverterRustBuffer.DefaultImpls.lower(this, detail);
    }

    @Override
    public RustBuffer.ByValue lowerIntoRustBuffer(FpStrDetail detail) {
        return FfiConverterRustBuffer.DefaultImpls.lowerIntoRustBuffer(this, detail);
    }

    @Override
    public FpStrDetail read(ByteBuffer buf) {
        ParameterChecks.checkNotNullParameter(buf, "buf");
        // Each read consumes one field from buf in argument order. That order is the layout
        // defined by write, so swapping two reads would decode the wrong bytes.
        return new FpStrDetail(
                FfiConverterString.INSTANCE.read(buf),
                FfiConverterOptionalUShort.INSTANCE.read(buf),
                FfiConverterOptionalULong.INSTANCE.read(buf),
                FfiConverterString.INSTANCE.read(buf),
                null
        );
    }

    @Override
    public void write(FpStrDetail value, ByteBuffer buf) {
        ParameterChecks.checkNotNullParameter(value, "value");
        ParameterChecks.checkNotNullParameter(buf, "buf");
        // The layout written here is the one read parses back, field for field.
        FfiConverterString.INSTANCE.write(value.getValue(), buf);
        FfiConverterOptionalUShort.INSTANCE.write(value.getRuleIndex_XRpZGF0(), buf);
        FfiConverterOptionalULong.INSTANCE.write(value.getVersion_6VbMDqA(), buf);
        FfiConverterString.INSTANCE.write(value.getReason(), buf);
    }
}
