/*
 * An immutable wrapper in which null means absent. Every empty result is the one shared EMPTY
 * instance, and map and filter return it as soon as a chain loses its value, so later steps are
 * skipped rather than fed null.
 */
package com.yd.saas.common.util.feature;

import androidx.arch.core.util.Function;

/**
 * A value that may be absent, for the SDK's minimum API level, which lacks java.util.Optional.
 */
public final class Optional<T> {
    private static final Optional<?> EMPTY = new Optional<>(null);
    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> empty() {
        return (Optional<T>) EMPTY;
    }

    public static <T> Optional<T> of(T value) {
        // of rejects null at once; ofNullable is the form for values that may be missing.
        if (value == null) {
            throw new NullPointerException();
        }
        return new Optional<>(value);
    }

    public static <T> Optional<T> ofNullable(T value) {
        return value == null ? empty() : new Optional<>(value);
    }

    public boolean isPresent() {
        return value != null;
    }

    public <R> Optional<R> map(Function<? super T, ? extends R> mapper) {
        // A mapper that returns null yields empty, which ends the chain.
        return value == null ? empty() : ofNullable(mapper.apply(value));
    }

    public Optional<T> filter(Function<? super T, Boolean> predicate) {
        // Boolean.TRUE.equals treats a null predicate result as false instead of unboxing it into
        // a NullPointerException.
        return value != null && Boolean.TRUE.equals(predicate.apply(value)) ? this : empty();
    }

    public T orElse(T other) {
        return value != null ? value : other;
    }

    public T orElseGet(Supplier<? extends T> other) {
        // The supplier runs only when the value is absent, whereas orElse's argument is always
        // computed by its caller.
        return value != null ? value : other.get();
    }

    public void ifPresent(Consumer<? super T> consumer) {
        if (value != null) {
            consumer.accept(value);
        }
    }

    public void ifPresentOrElse(Consumer<? super T> consumer, Runnable orElse) {
        if (value != null) {
            consumer.accept(value);
        } else {
            orElse.run();
        }
    }
}
