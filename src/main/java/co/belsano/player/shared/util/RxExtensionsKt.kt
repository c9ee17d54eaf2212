/*
 * Helpers for Observables of Optional that wrap any value, map or filter the wrapped value, and
 * unwrap it while dropping nulls.
 */
@file:JvmName("RxExtensionsKt")

package co.belsano.player.shared.util

import io.reactivex.Observable

val <T> T.optional: Optional<T>
    get() = Optional(this)

fun <T: Any, R> Observable<Optional<T>>.mapOptional(mapper: (T) -> R): Observable<Optional<R>> =
        map { mapper(it.value).optional }

fun <T: Any> Observable<Optional<T>>.filterOptional(mapper: (T) -> Boolean): Observable<Optional<T>> =
        filter { mapper(it.value) }

/**
 * Drops items whose wrapped value is null, then unwraps the rest, turning Optional<T?> into plain
 * T.
 */
inline fun <T: Any> Observable<Optional<T?>>.filterOptionalNotNull(): Observable<T> =
        filter { it.value != null }.map { it.value!! }
