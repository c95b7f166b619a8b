// Stand-in for io.objectbox.annotation.NameInDb of objectbox-java-api 4.0.3: the stored name of a
// property or entity.
package io.objectbox.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface NameInDb {
    String value();
}
