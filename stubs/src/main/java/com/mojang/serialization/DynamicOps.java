// Stand-in for DataFixerUpper's DynamicOps: a format that codecs write to and read from.
package com.mojang.serialization;

public interface DynamicOps<T> {
}
