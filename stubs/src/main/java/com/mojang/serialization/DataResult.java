// Stand-in for DataFixerUpper's DataResult: what a codec made. A stand-in codec that fails throws at once.
package com.mojang.serialization;

public final class DataResult<R> {
    private final R result;

    DataResult(R result) {
        this.result = result;
    }

    public R getOrThrow() {
        return result;
    }
}
