package co.belsano.player.shared.di

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * A scoping annotation to limit the lifetime of bindings to the lifetime of the Service.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
annotation class ServiceScoped
