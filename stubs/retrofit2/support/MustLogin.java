/*
 * Stands in for the MustLogin annotation of the Retrofit build that the app's services were
 * written for (see retrofit2/RequestFactory.java): it marks a service method whose operation
 * needs a signed-in user.
 */
package retrofit2.support;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MustLogin {
}
