// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: instance provider.
package com.sankuai.waimai.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the static no-arg method the ServiceLoader calls, in place of the constructor, to get a service. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RouterProvider {
}
