// Stand-in for DataFixerUpper's Type, which a block entity type may name for data fixing; the stand-in fixes none.
package com.mojang.datafixers.types;

public interface Type<A> {
}
