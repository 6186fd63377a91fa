// Stand-in for the Guava ImmutableList relocated inside Firebase Crashlytics build tools
// (com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList):
// an unmodifiable list, made with of(one element) as the code does.
package com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect;

import java.util.AbstractList;

public final class ImmutableList<E> extends AbstractList<E> {
    private final E element;

    private ImmutableList(E element) {
        this.element = element;
    }

    public static <E> ImmutableList<E> of(E element) {
        if (element == null) {
            throw new NullPointerException();
        }
        return new ImmutableList<>(element);
    }

    @Override
    public E get(int index) {
        if (index != 0) {
            throw new IndexOutOfBoundsException("Index: " + index);
        }
        return element;
    }

    @Override
    public int size() {
        return 1;
    }
}
