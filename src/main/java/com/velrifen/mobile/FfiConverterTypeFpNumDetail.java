/*
 * Serialises FpNumDetail records to and from a byte buffer one field at a time. The value field is
 * a double, followed by an optional unsigned short rule index, an optional unsigned long version
 * and a reason string. write and read walk the fields in that fixed order, and allocationSize
 * totals the same four converters so the buffer size matches what write produces. The RustBuffer
 * entry points are handed to the FfiConverterRustBuffer default helpers.
 */
package com.velrifen.mobile;

import java.nio.ByteBuffer;

import k6.ParameterChecks;

public final class FfiConverterTypeFpNumDetail implements FfiConverterRustBuffer<FpNumDetail> {
    public static final FfiConverterTypeFpNumDetail INSTANCE = new FfiConverterTypeFpNumDetail();

    private FfiConverterTypeFpNumDetail() {}

    @Override
    public int allocationSize(FpNumDetail value) {
        ParameterChecks.checkNotNullParameter(value, "value");
        // The total must equal what write puts out. The double part comes from FfiConverterDouble;
        // the optional parts depend on whether each field is present.
        return FfiConverterDouble.INSTANCE.allocationSize(value.getValue()) + FfiConverterOptionalUShort.INSTANCE.allocationSize(value.getRuleIndex_XRpZGF0()) + FfiConverterOptionalULong.INSTANCE.allocationSize(value.getVersion_6VbMDqA()) + FfiConverterString.INSTANCE.allocationSize(value.getReason());
    }

    @Override
    public FpNumDetail lift(RustBuffer.ByValue value) {
        return FfiConverterRustBuffer.DefaultImpls.lift(this, value);
    }

    @Override
    public FpNumDetail liftFromRustBuffer(RustBuffer.ByValue value) {
        return FfiConverterRustBuffer.DefaultImpls.liftFromRustBuffer(this, value);
    }

    @Override
    public RustBuffer.ByValue lower(FpNumDetail detail) {
        return FfiConverterRustBuffer.DefaultImpls.lower(this, detail);
    }

    @Override
    public RustBuffer.ByValue lowerIntoRustBuffer(FpNumDetail detail) {
        return FfiConverterRustBuffer.DefaultImpls.lowerIntoRustBuffer(this, detail);
    }

    @Override
    public FpNumDetail read(ByteBuffer buf) {
        ParameterChecks.checkNotNullParameter(buf, "buf");
        // Arguments are read left to right, advancing buf one field at a time, so their order must
        // match write exactly or later fields decode from the wrong bytes.
        return new FpNumDetail(
                FfiConverterDouble.INSTANCE.read(buf),
                FfiConverterOptionalUShort.INSTANCE.read(buf),
                FfiConverterOptionalULong.INSTANCE.read(buf),
                FfiConverterString.INSTANCE.read(buf),
                null
        );
    }

    @Override
    public void write(FpNumDetail value, ByteBuffer buf) {
        ParameterChecks.checkNotNullParameter(value, "value");
        ParameterChecks.checkNotNullParameter(buf, "buf");
        // The wire order starts with the double value, and read expects it first.
        FfiConverterDouble.INSTANCE.write(value.getValue(), buf);
        FfiConverterOptionalUShort.INSTANCE.write(value.getRuleIndex_XRpZGF0(), buf);
        FfiConverterOptionalULong.INSTANCE.write(value.getVersion_6VbMDqA(), buf);
        FfiConverterString.INSTANCE.write(value.getReason(), buf);
    }
}
