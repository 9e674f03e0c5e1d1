/*
 * Serialises FpJsonDetail records into and out of a byte buffer field by field, reusing the
 * string, optional unsigned short and optional unsigned long converters. write emits value, the
 * rule-index field, the version field and reason in that order, and read consumes them in the same
 * order. allocationSize adds up the four field sizes so a buffer can be sized before writing.
 * Moving through a RustBuffer is handed to the FfiConverterRustBuffer default helpers.
 */
package com.velrifen.mobile;

import java.nio.ByteBuffer;

import k6.ParameterChecks;

public final class FfiConverterTypeFpJsonDetail implements FfiConverterRustBuffer<FpJsonDetail> {
    public static final FfiConverterTypeFpJsonDetail INSTANCE = new FfiConverterTypeFpJsonDetail();

    private FfiConverterTypeFpJsonDetail() {}

    @Override
    public int allocationSize(FpJsonDetail value) {
        ParameterChecks.checkNotNullParameter(value, "value");
        // Must count exactly the bytes that write emits, so any field added to or removed from
        // write has to change here too.
        return FfiConverterString.INSTANCE.allocationSize(value.getValue()) + FfiConverterOptionalUShort.INSTANCE.allocationSize(value.getRuleIndex_XRpZGF0()) + FfiConverterOptionalULong.INSTANCE.allocationSize(value.getVersion_6VbMDqA()) + FfiConverterString.INSTANCE.allocationSize(value.getReason());
    }

    @Override
    public FpJsonDetail lift(RustBuffer.ByValue value) {
        return FfiConverterRustBuffer.DefaultImpls.lift(this, value);
    }

    @Override
    public FpJsonDetail liftFromRustBuffer(RustBuffer.ByValue value) {
        return FfiConverterRustBuffer.DefaultImpls.liftFromRustBuffer(this, value);
    }

    @Override
    public RustBuffer.ByValue lower(FpJsonDetail detail) {
        return FfiConverterRustBuffer.DefaultImpls.lower(this, detail);
    }

    @Override
    public RustBuffer.ByValue lowerIntoRustBuffer(FpJsonDetail detail) {
        return FfiConverterRustBuffer.DefaultImpls.lowerIntoRustBuffer(this, detail);
    }

    @Override
    public FpJsonDetail read(ByteBuffer buf) {
        ParameterChecks.checkNotNullParameter(buf, "buf");
        // Java evaluates constructor arguments left to right, so each read moves buf past one
        // field in the order write used. Reordering them would misread every field after the
        // change.
        return new FpJsonDetail(
                FfiConverterString.INSTANCE.read(buf),
                FfiConverterOptionalUShort.INSTANCE.read(buf),
                FfiConverterOptionalULong.INSTANCE.read(buf),
                FfiConverterString.INSTANCE.read(buf),
                null
        );
    }

    @Override
    public void write(FpJsonDetail value, ByteBuffer buf) {
        ParameterChecks.checkNotNullParameter(value, "value");
        ParameterChecks.checkNotNullParameter(buf, "buf");
        // This sequence is the byte layout and has to stay in step with read and allocationSize.
        FfiConverterString.INSTANCE.write(value.getValue(), buf);
        FfiConverterOptionalUShort.INSTANCE.write(value.getRuleIndex_XRpZGF0(), buf);
        FfiConverterOptionalULong.INSTANCE.write(value.getVersion_6VbMDqA(), buf);
        FfiConverterString.INSTANCE.write(value.getReason(), buf);
    }
}
