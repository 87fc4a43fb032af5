// Stand-in for RongCloud IMLib's message type annotation (io.rong.imlib.MessageTag), not served:
// names a message content class's object name.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /** The object name, e.g. "RC:TxtMsg". */
    String value();
}
