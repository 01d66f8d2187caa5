// Stand-in for DataFixerUpper's Codec. The stand-in saves no stacks yet, so a codec is only named.
package com.mojang.serialization;

public interface Codec<A> {
}
