/*
 * Wraps a native object reached through JNA and _UniFFILib, which has a pointer obtained from a
 * native constructor. Each query method lowers its Java arguments with the FfiConverter singletons
 * and calls the matching native function with a fresh RustCallStatus. It then decodes that status
 * and lifts the returned buffer or primitive back into a Java value. The decoding order is the
 * same everywhere: success returns, an error status is lifted by NullCallStatusErrorHandler and
 * thrown, and a panic becomes InternalException. callCounter and pointer, inherited from
 * FFIObject, are the shared state, and freeRustArcPtr ends the native object's life. Methods
 * declared with throws InternalException pass other throwables out unchanged through rethrow.
 */
package com.velrifen.mobile;

import a3.c_2;

import com.sun.jna.Pointer;

import k6.e_2;
import k6.i_2;

/**
 * Java handle on a native VelriFen object. Every method takes a slot in callCounter before
 * reading pointer and gives it back in finally. Whichever decrement brings the counter to zero
 * calls freeRustArcPtr, so the native object is not freed under a call in flight.
 */
public final class VelriFen extends FFIObject implements VelriFenInterface {

    /**
     * The single shared Companion; the null is the marker argument, which is never used.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        /**
         * The marker is ignored; this constructor only delegates to the private one so the static
         * field above can create the instance.
         */
        public Companion(e_2 marker) {
            this();
        }

        private Companion() {
        }

        /**
         * Builds an instance from a toggles string through the native test constructor rather than
         * from FpConfig and FpUser. Unlike newPointer, this method does not route throwables
         * through rethrow, so it declares throws Throwable.
         */
        public VelriFen newForTest(String toggles) throws Throwable {
            i_2.e(toggles, "toggles");
            // NullCallStatusErrorHandler is the handler for every native call in this class;
            // whatever its lift returns is thrown as the error.
            CallStatusErrorHandler errorHandler = NullCallStatusErrorHandler.INSTANCE;
            RustCallStatus status = new RustCallStatus();
            _UniFFILib instance = _UniFFILib.Companion.getINSTANCE$sdk_release();
            FfiConverterString ffiConverter = FfiConverterString.INSTANCE;
            // The status object is filled in by the native call and must be inspected before the
            // returned pointer is trusted.
            Pointer pointer = instance.velrifen_1876_VelriFen_new_for_test(ffiConverter.lower(toggles), status);
            // Only a success status hands the pointer to a new wrapper; every later branch throws,
            // so a failed call creates no wrapper.
            if (status.isSuccess()) {
                return new VelriFen(pointer);
            }
            // An error status carries a serialized error in error_buf; the handler lifts it into
            // an object that is thrown as is.
            if (status.isError()) {
                throw (Throwable) errorHandler.lift(status.error_buf);
            }
            // A status that is neither success, error nor panic is unexpected and is reported as
            // an InternalException naming the status.
            if (!status.isPanic()) {
                throw new InternalException("Unknown rust call status: " + status + ".code");
            }
            // A panic may carry its message in error_buf: a positive length means there is text to
            // lift as a string, and otherwise the generic panic message is used.
            if (status.error_buf.len > 0) {
                throw new InternalException(ffiConverter.lift(status.error_buf));
            }
            throw new InternalException("Rust panic");
        }
    }

    /**
     * Java requires this(...) to come first, so native construction lives in a static helper whose
     * pointer feeds the pointer constructor; if the helper throws, no object exists.
     */
    public VelriFen(FpConfig config, FpUser user) throws InternalException {
        this(newPointer(config, user));
    }

    /**
     * Decodes the status the same way as newForTest, but any throwable leaves through rethrow.
     * That lets the signature declare only InternalException while checked errors lifted by the
     * handler still propagate unchanged.
     */
    private static Pointer newPointer(FpConfig config, FpUser user) throws InternalException {
        try {
            i_2.e(config, "config");
            i_2.e(user, "user");
            CallStatusErrorHandler errorHandler = NullCallStatusErrorHandler.INSTANCE;
            RustCallStatus status = new RustCallStatus();
            _UniFFILib instance = _UniFFILib.Companion.getINSTANCE$sdk_release();
            // Both arguments are lowered by their type-specific converters, config first and then
            // user, before the status object.
            Pointer pointer = instance.velrifen_1876_VelriFen_new(
                    FfiConverterTypeFpConfig.INSTANCE.lower(config),
                    FfiConverterTypeFpUser.INSTANCE.lower(user),
                    status
            );
            if (status.isSuccess()) {
                return pointer;
            }
            if (status.isError()) {
                throw (Throwable) errorHandler.lift(status.error_buf);
            }
            if (!status.isPanic()) {
                throw new InternalException("Unknown rust call status: " + status + ".code");
            }
            if (status.error_buf.len > 0) {
                throw new InternalException(FfiConverterString.INSTANCE.lift(status.error_buf));
            }
            throw new InternalException("Rust panic");
        } catch (Throwable th) {
            // Every throwable from the checks above, including the handler's lifted error, is
            // rethrown as the same object, not wrapped.
            throw rethrow(th);
        }
    }

    @Override
    public FpBoolDetail boolDetail(String key, boolean defaultValue) throws Throwable {
        // The argument check runs before the counter loop, so if it throws, callCounter is never
        // touched.
        i_2.e(key, "key");
        // Holds a reference on the native object for the duration of the call.
        while (true) {
            // Each pass reads the counter afresh; when the compareAndSet below loses to another
            // thread, the loop returns here with the new value.
            long count = callCounter.get();
            // Zero means a decrement has already reached zero and called freeRustArcPtr, so
            // pointer must not be used.
            if (count == 0L) {
                throw new IllegalStateException(c_2.i(this, " object has already been destroyed"));
            } else if (count == Long.MAX_VALUE) {
                break;
            } else if (callCounter.compareAndSet(count, count + 1L)) {
                RustBuffer.ByValue byValue;
                try {
                    // The pointer is copied only once the slot is held, and the slot is kept for
                    // as long as the native call below runs.
                    Pointer pointer = this.pointer;
                    CallStatusErrorHandler errorHandler = NullCallStatusErrorHandler.INSTANCE;
                    RustCallStatus status = new RustCallStatus();
                    _UniFFILib instance = _UniFFILib.Companion.getINSTANCE$sdk_release();
                    FfiConverterString ffiConverterString = FfiConverterString.INSTANCE;
                    byValue = instance.velrifen_1876_VelriFen_bool_detail(
                            pointer,
                            ffiConverterString.lower(key),
                            FfiConverterBoolean.INSTANCE.lower(defaultValue),
                            status
                    );
                    // Failures are thrown inside try so that the finally still returns the slot
                    // before the exception leaves the method.
                    if (!status.isSuccess()) {
                        if (status.isError()) {
                            throw (Throwable) errorHandler.lift(status.error_buf);
                        }
                        if (!status.isPanic()) {
                            throw new InternalException("Unknown rust call status: " + status + ".code");
                        }
                        if (status.error_buf.len > 0) {
                            throw new InternalException(ffiConverterString.lift(status.error_buf));
                        }
                        throw new InternalException("Rust panic");
                    }
                } finally {
                    // Runs on success and after every throw above. Whichever decrement reaches
                    // zero means no call still holds a slot, so that call frees the native object.
                    if (this.callCounter.decrementAndGet() == 0L) {
                        freeRustArcPtr();
                    }
                }
                // Lifting happens after the slot is released; it reads only the returned buffer,
                // not the native object.
                return FfiConverterTypeFpBoolDetail.INSTANCE.lift(byValue);
            }
        }
        // Reached only through the Long.MAX_VALUE break; no slot was taken, so there is nothing to
        // release.
        throw new IllegalStateException(c_2.i(this, " call counter would overflow"));
    }

    @Override
    public boolean boolValue(String key, boolean defaultValue) throws InternalException {
        // Unlike boolDetail, the whole body sits in try/catch, so IllegalStateException,
        // InternalException and handler-lifted throwables all leave through rethrow unchanged,
        // which fits the throws InternalException declaration.
        try {
            i_2.e(key, "key");
            while (true) {
                long count = callCounter.get();
                if (count == 0L) {
                    throw new IllegalStateException(c_2.i(this, " object has already been destroyed"));
                } else if (count == Long.MAX_VALUE) {
                    break;
                } else if (callCounter.compareAndSet(count, count + 1L)) {
                    byte rawValue;
                    try {
                        Pointer pointer = this.pointer;
                        CallStatusErrorHandler errorHandler = NullCallStatusErrorHandler.INSTANCE;
                        RustCallStatus status = new RustCallStatus();
                        _UniFFILib instance = _UniFFILib.Companion.getINSTANCE$sdk_release();
                        FfiConverterString ffiConverterString = FfiConverterString.INSTANCE;
                        // The boolean crosses the boundary as a byte: it is lowered on the way in
                        // and lifted back to boolean after the slot is released.
                        rawValue = instance.velrifen_1876_VelriFen_bool_value(
                                pointer,
                                ffiConverterString.lower(key),
                                FfiConverterBoolean.INSTANCE.lower(defaultValue),
                                status
                        );
                        if (!status.isSuccess()) {
                            if (status.isError()) {
                                throw (Throwable) errorHandler.lift(status.error_buf);
                            }
                            if (!status.isPanic()) {
                                throw new InternalException("Unknown rust call status: " + status + ".code");
                            }
                            if (status.error_buf.len > 0) {
                                throw new InternalException(ffiConverterString.lift(status.error_buf));
                            }
                            throw new InternalException("Rust panic");
                        }
                    } finally {
                        if (this.callCounter.decrementAndGet() == 0L) {
                            freeRustArcPtr();
                        }
                    }
                    // Lifting the raw byte needs neither the pointer nor the slot, so it runs
                    // after the finally.
                    return FfiConverterBoolean.INSTANCE.lift(rawValue);
                }
            }
            throw new IllegalStateException(c_2.i(this, " call counter would overflow"));
        } catch (Throwable th) {
            // The same pass-through as in newPointer; a destroyed-object or overflow
            // IllegalStateException also leaves here unchanged.
            throw rethrow(th);
        }
    }

    /**
     * close follows the same counter protocol as the queries, taking one slot and giving it back,
     * so by itself it does not lower the counter. The native free happens only when some decrement
     * reaches zero, and closing an object whose counter is zero throws IllegalStateException.
     */
    @Override
    public void close() throws InternalException {
        try {
            while (true) {
                long count = callCounter.get();
                if (count == 0L) {
                    throw new IllegalStateException(c_2.i(this, " object has already been destroyed"));
                } else if (count == Long.MAX_VALUE) {
                    break;
                } else if (callCounter.compareAndSet(count, count + 1L)) {
                    try {
                        Pointer pointer = this.pointer;
                        CallStatusErrorHandler errorHandler = NullCallStatusErrorHandler.INSTANCE;
                        RustCallStatus status = new RustCallStatus();
                        // The native close returns nothing, so only the status is examined.
                        _UniFFILib.Companion.getINSTANCE$sdk_release().velrifen_1876_VelriFen_close(pointer, status);
                        if (!status.isSuccess()) {
                            if (status.isError()) {
                                throw (Throwable) errorHandler.lift(status.error_buf);
                            }
                            if (!status.isPanic()) {
                                throw new InternalException("Unknown rust call status: " + status + ".code");
                            } else if (status.error_buf.len > 0) {
                                throw new InternalException(FfiConverterString.INSTANCE.lift(status.error_buf));
                            } else {
                                throw new InternalException("Rust panic");
                            }
                        }
                    } finally {
                        if (this.callCounter.decrementAndGet() == 0L) {
                            freeRustArcPtr();
                        }
                    }
                    // Returns once the finally has released the slot; without this the while would
                    // take another slot and call close again.
                    return;
                }
            }
            // As in the query methods, reached only when the counter sits at Long.MAX_VALUE.
            throw new IllegalStateException(c_2.i(this, " call counter would overflow"));
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public FpJsonDetail jsonDetail(String key, String defaultValue) throws Throwable {
        i_2.e(key, "key");
        // Both strings are checked before the loop, because defaultValue is lowered as a string
        // too, not as a primitive.
        i_2.e(defaultValue, "defaultValue");
        while (true) {
            long count = callCounter.get();
            if (count == 0L) {
                throw new IllegalStateException(c_2.i(this, " object has already been destroyed"));
            } else if (count == Long.MAX_VALUE) {
                break;
            } else if (callCounter.compareAndSet(count, count + 1L)) {
                RustBuffer.ByValue byValue;
                try {
                    Pointer pointer = this.pointer;
                    CallStatusErrorHandler errorHandler = NullCallStatusErrorHandler.INSTANCE;
                    RustCallStatus status = new RustCallStatus();
                    _UniFFILib instance = _UniFFILib.Companion.getINSTANCE$sdk_release();
                    FfiConverterString ffiConverterString = FfiConverterString.INSTANCE;
                    byValue = instance.velrifen_1876_VelriFen_json_detail(
                            pointer,
                            ffiConverterString.lower(key),
                            ffiConverterString.lower(defaultValue),
                            status
                    );
                    if (!status.isSuccess()) {
                        if (status.isError()) {
                            throw (Throwable) errorHandler.lift(status.error_buf);
                        }
                        if (!status.isPanic()) {
                            throw new InternalException("Unknown rust call status: " + status + ".code");
                        }
                        if (status.error_buf.len > 0) {
                            throw new InternalException(ffiConverterString.lift(status.error_buf));
                        }
                        throw new InternalException("Rust panic");
                    }
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        freeRustArcPtr();
                    }
                }
                // The JSON detail comes back as a buffer and is decoded by
                // FfiConverterTypeFpJsonDetail once the slot is released.
                return FfiConverterTypeFpJsonDetail.INSTANCE.lift(byValue);
            }
        }
        throw new IllegalStateException(c_2.i(this, " call counter would overflow"));
    }

    @Override
    public String jsonValue(String key, String defaultValue) throws Throwable {
        i_2.e(key, "key");
        i_2.e(defaultValue, "defaultValue");
        while (true) {
            long count = callCounter.get();
            if (count == 0L) {
                throw new IllegalStateException(c_2.i(this, " object has already been destroyed"));
            } else if (count == Long.MAX_VALUE) {
                break;
            } else if (callCounter.compareAndSet(count, count + 1L)) {
                // Declared outside try so it is definitely assigned when used after the finally;
                // the try either assigns it or throws.
                FfiConverterString ffiConverterString;
                RustBuffer.ByValue byValue;
                try {
                    Pointer pointer = this.pointer;
                    CallStatusErrorHandler errorHandler = NullCallStatusErrorHandler.INSTANCE;
                    RustCallStatus status = new RustCallStatus();
                    _UniFFILib instance = _UniFFILib.Companion.getINSTANCE$sdk_release();
                    ffiConverterString = FfiConverterString.INSTANCE;
                    byValue = instance.velrifen_1876_VelriFen_json_value(
                            pointer,
                            ffiConverterString.lower(key),
                            ffiConverterString.lower(defaultValue),
                            status
                    );
                    if (!status.isSuccess()) {
                        if (status.isError()) {
                            throw (Throwable) errorHandler.lift(status.error_buf);
                        }
                        if (!status.isPanic()) {
                            throw new InternalException("Unknown rust call status: " + status + ".code");
                        }
                        if (status.error_buf.len > 0) {
                            throw new InternalException(ffiConverterString.lift(status.error_buf));
                        }
                        throw new InternalException("Rust panic");
                    }
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        freeRustArcPtr();
                    }
                }
                // The native side returns the string in a RustBuffer, which is lifted here after
                // the slot is released.
                return ffiConverterString.lift(byValue);
            }
        }
        throw new IllegalStateException(c_2.i(this, " call counter would overflow"));
    }

    @Override
    public FpNumDetail numberDetail(String key, double defaultValue) throws Throwable {
        i_2.e(key, "key");
        while (true) {
            long count = callCounter.get();
            if (count == 0L) {
                throw new IllegalStateException(c_2.i(this, " object has already been destroyed"));
            } else if (count == Long.MAX_VALUE) {
                break;
            } else if (callCounter.compareAndSet(count, count + 1L)) {
                RustBuffer.ByValue byValue;
                try {
                    Pointer pointer = this.pointer;
                    CallStatusErrorHandler errorHandler = NullCallStatusErrorHandler.INSTANCE;
                    RustCallStatus status = new RustCallStatus();
                    _UniFFILib instance = _UniFFILib.Companion.getINSTANCE$sdk_release();
                    FfiConverterString ffiConverterString = FfiConverterString.INSTANCE;
                    // The default value is a double lowered by FfiConverterDouble, while the
                    // result comes back as a buffer decoded into FpNumDetail.
                    byValue = instance.velrifen_1876_VelriFen_number_detail(
                            pointer,
                            ffiConverterString.lower(key),
                            FfiConverterDouble.INSTANCE.lower(defaultValue),
                            status
                    );
                    if (!status.isSuccess()) {
                        if (status.isError()) {
                            throw (Throwable) errorHandler.lift(status.error_buf);
                        }
                        if (!status.isPanic()) {
                            throw new InternalException("Unknown rust call status: " + status + ".code");
                        }
                        if (status.error_buf.len > 0) {
                            throw new InternalException(ffiConverterString.lift(status.error_buf));
                        }
                        throw new InternalException("Rust panic");
                    }
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        freeRustArcPtr();
                    }
                }
                return FfiConverterTypeFpNumDetail.INSTANCE.lift(byValue);
            }
        }
        throw new IllegalStateException(c_2.i(this, " call counter would overflow"));
    }

    @Override
    public double numberValue(String key, double defaultValue) throws InternalException {
        // Wrapped like boolValue so that only InternalException needs declaring and every
        // throwable still passes out unchanged.
        try {
            i_2.e(key, "key");
            while (true) {
                long count = callCounter.get();
                if (count == 0L) {
                    throw new IllegalStateException(c_2.i(this, " object has already been destroyed"));
                } else if (count == Long.MAX_VALUE) {
                    break;
                } else if (callCounter.compareAndSet(count, count + 1L)) {
                    double doubleValue;
                    try {
                        Pointer pointer = this.pointer;
                        CallStatusErrorHandler errorHandler = NullCallStatusErrorHandler.INSTANCE;
                        RustCallStatus status = new RustCallStatus();
                        _UniFFILib instance = _UniFFILib.Companion.getINSTANCE$sdk_release();
                        FfiConverterString ffiConverterString = FfiConverterString.INSTANCE;
                        // Unlike numberDetail, this native function returns a raw double instead
                        // of a buffer, so no buffer is lifted.
                        doubleValue = instance.velrifen_1876_VelriFen_number_value(
                                pointer,
                                ffiConverterString.lower(key),
                                FfiConverterDouble.INSTANCE.lower(defaultValue),
                                status
                        );
                        if (!status.isSuccess()) {
                            if (status.isError()) {
                                throw (Throwable) errorHandler.lift(status.error_buf);
                            }
                            if (!status.isPanic()) {
                                throw new InternalException("Unknown rust call status: " + status + ".code");
                            }
                            if (status.error_buf.len > 0) {
                                throw new InternalException(ffiConverterString.lift(status.error_buf));
                            }
                            throw new InternalException("Rust panic");
                        }
                    } finally {
                        if (this.callCounter.decrementAndGet() == 0L) {
                            freeRustArcPtr();
                        }
                    }
                    // The double goes through the converter's lift after the finally, outside the
                    // held slot.
                    return FfiConverterDouble.INSTANCE.lift(doubleValue);
                }
            }
            throw new IllegalStateException(c_2.i(this, " call counter would overflow"));
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public FpStrDetail stringDetail(String key, String defaultValue) throws Throwable {
        // Same steps as jsonDetail, except that the native string_detail function is called and
        // its buffer is lifted as FpStrDetail.
        i_2.e(key, "key");
        i_2.e(defaultValue, "defaultValue");
        while (true) {
            long count = callCounter.get();
            if (count == 0L) {
                throw new IllegalStateException(c_2.i(this, " object has already been destroyed"));
            } else if (count == Long.MAX_VALUE) {
                break;
            } else if (callCounter.compareAndSet(count, count + 1L)) {
                RustBuffer.ByValue byValue;
                try {
                    Pointer pointer = this.pointer;
                    CallStatusErrorHandler errorHandler = NullCallStatusErrorHandler.INSTANCE;
                    RustCallStatus status = new RustCallStatus();
                    _UniFFILib instance = _UniFFILib.Companion.getINSTANCE$sdk_release();
                    FfiConverterString ffiConverterString = FfiConverterString.INSTANCE;
                    byValue = instance.velrifen_1876_VelriFen_string_detail(
                            pointer,
                            ffiConverterString.lower(key),
                            ffiConverterString.lower(defaultValue),
                            status
                    );
                    if (!status.isSuccess()) {
                        if (status.isError()) {
                            throw (Throwable) errorHandler.lift(status.error_buf);
                        }
                        if (!status.isPanic()) {
                            throw new InternalException("Unknown rust call status: " + status + ".code");
                        }
                        if (status.error_buf.len > 0) {
                            throw new InternalException(ffiConverterString.lift(status.error_buf));
                        }
                        throw new InternalException("Rust panic");
                    }
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        freeRustArcPtr();
                    }
                }
                return FfiConverterTypeFpStrDetail.INSTANCE.lift(byValue);
            }
        }
        throw new IllegalStateException(c_2.i(this, " call counter would overflow"));
    }

    @Override
    public String stringValue(String key, String defaultValue) throws Throwable {
        i_2.e(key, "key");
        i_2.e(defaultValue, "defaultValue");
        while (true) {
            long count = callCounter.get();
            if (count == 0L) {
                throw new IllegalStateException(c_2.i(this, " object has already been destroyed"));
            } else if (count == Long.MAX_VALUE) {
                break;
            } else if (callCounter.compareAndSet(count, count + 1L)) {
                // As in jsonValue, kept outside try so the converter is in scope for the lift
                // after the finally.
                FfiConverterString ffiConverterString;
                RustBuffer.ByValue byValue;
                try {
                    Pointer pointer = this.pointer;
                    CallStatusErrorHandler errorHandler = NullCallStatusErrorHandler.INSTANCE;
                    RustCallStatus status = new RustCallStatus();
                    _UniFFILib instance = _UniFFILib.Companion.getINSTANCE$sdk_release();
                    ffiConverterString = FfiConverterString.INSTANCE;
                    byValue = instance.velrifen_1876_VelriFen_string_value(
                            pointer,
                            ffiConverterString.lower(key),
                            ffiConverterString.lower(defaultValue),
                            status
                    );
                    if (!status.isSuccess()) {
                        if (status.isError()) {
                            throw (Throwable) errorHandler.lift(status.error_buf);
                        }
                        if (!status.isPanic()) {
                            throw new InternalException("Unknown rust call status: " + status + ".code");
                        }
                        if (status.error_buf.len > 0) {
                            throw new InternalException(ffiConverterString.lift(status.error_buf));
                        }
                        throw new InternalException("Rust panic");
                    }
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        freeRustArcPtr();
                    }
                }
                // The returned buffer is decoded as a plain string with the same converter that
                // lowered the key.
                return ffiConverterString.lift(byValue);
            }
        }
        throw new IllegalStateException(c_2.i(this, " call counter would overflow"));
    }

    /**
     * value is a boxed Double that is not checked here, and it is lowered by the optional-double
     * converter rather than FfiConverterDouble. The native call returns nothing, so only the
     * status is decoded.
     */
    @Override
    public void track(String event, Double value) throws Throwable {
        i_2.e(event, "event");
        while (true) {
            long count = callCounter.get();
            if (count == 0L) {
                throw new IllegalStateException(c_2.i(this, " object has already been destroyed"));
            } else if (count == Long.MAX_VALUE) {
                break;
            } else if (callCounter.compareAndSet(count, count + 1L)) {
                try {
                    Pointer pointer = this.pointer;
                    CallStatusErrorHandler errorHandler = NullCallStatusErrorHandler.INSTANCE;
                    RustCallStatus status = new RustCallStatus();
                    _UniFFILib instance = _UniFFILib.Companion.getINSTANCE$sdk_release();
                    FfiConverterString ffiConverterString = FfiConverterString.INSTANCE;
                    instance.velrifen_1876_VelriFen_track(
                            pointer,
                            ffiConverterString.lower(event),
                            FfiConverterOptionalDouble.INSTANCE.lower(value),
                            status
                    );
                    if (!status.isSuccess()) {
                        if (status.isError()) {
                            throw (Throwable) errorHandler.lift(status.error_buf);
                        }
                        if (!status.isPanic()) {
                            throw new InternalException("Unknown rust call status: " + status + ".code");
                        }
                        if (status.error_buf.len > 0) {
                            throw new InternalException(ffiConverterString.lift(status.error_buf));
                        }
                        throw new InternalException("Rust panic");
                    }
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        freeRustArcPtr();
                    }
                }
                // Returns once the slot has been released, so the loop does not send the event a
                // second time.
                return;
            }
        }
        throw new IllegalStateException(c_2.i(this, " call counter would overflow"));
    }

    /**
     * super(pointer) must come first in Java, so the argument check runs only after FFIObject has
     * received the pointer.
     */
    public VelriFen(Pointer pointer) {
        super(pointer);
        i_2.e(pointer, "pointer");
    }

    /**
     * Called from the finally blocks when a decrement reaches zero. It reads getPointer() without
     * taking a counter slot, since at zero the slot loop would reject the call.
     */
    @Override
    public void freeRustArcPtr() {
        try {
            CallStatusErrorHandler errorHandler = NullCallStatusErrorHandler.INSTANCE;
            RustCallStatus status = new RustCallStatus();
            // The native free function receives the stored pointer together with a fresh status.
            _UniFFILib.Companion.getINSTANCE$sdk_release().ffi_velrifen_1876_VelriFen_object_free(getPointer(), status);
            if (status.isSuccess()) {
                return;
            }
            if (status.isError()) {
                throw (Throwable) errorHandler.lift(status.error_buf);
            }
            if (!status.isPanic()) {
                throw new InternalException("Unknown rust call status: " + status + ".code");
            }
            if (status.error_buf.len > 0) {
                throw new InternalException(FfiConverterString.INSTANCE.lift(status.error_buf));
            }
            throw new InternalException("Rust panic");
        } catch (Throwable th) {
            // Because this runs inside a caller's finally, a throwable here replaces any exception
            // that caller was already throwing.
            throw rethrow(th);
        }
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // The cast is unchecked and erased, so at run time th itself is thrown. Callers write
        // throw rethrow(th) so the compiler sees the path end, and there T is inferred as
        // RuntimeException.
        throw (T) th;
    }
}
