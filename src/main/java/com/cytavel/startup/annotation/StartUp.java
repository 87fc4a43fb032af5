package com.cytavel.startup.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a module's start-up entry: its group, its name, and whether the main thread waits for it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StartUp {
    String group();

    String name();

    boolean mainThreadWait() default false;
}
