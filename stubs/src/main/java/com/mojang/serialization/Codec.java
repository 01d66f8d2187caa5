// Stand-in for DataFixerUpper's Codec: turns a value into a format's data and back. The stand-in's one format is
// JSON (JsonOps), so each codec writes and reads gson's JsonElement.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface Codec<A> {
    JsonElement write(A value);

    A read(JsonElement json);

    @SuppressWarnings("unchecked")
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return new DataResult<>((T) write(input));
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return new DataResult<>(read((JsonElement) input));
    }
}
