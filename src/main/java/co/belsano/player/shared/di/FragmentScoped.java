package co.belsano.player.shared.di;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Scope;

/**
 * A scoping annotation to permit objects whose lifetime should conform to the life of the
 * Fragment to be memorized in the correct component.
 */
@Scope
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE, ElementType.METHOD})
public @interface FragmentScoped { }
