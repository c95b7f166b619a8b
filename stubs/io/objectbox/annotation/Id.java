// Stand-in for io.objectbox.annotation.Id of objectbox-java-api 4.0.3: marks the id field. As in
// ObjectBox, the store takes the id rules from the model flags (MyObjectBox), not from this
// annotation, which is not kept at run time.
package io.objectbox.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Id {
    boolean assignable() default false;
}
