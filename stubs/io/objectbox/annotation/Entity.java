// Stand-in for io.objectbox.annotation.Entity of objectbox-java-api 4.0.3 (used only where the
// ObjectBox native library is not served): marks a class stored by ObjectBox.
package io.objectbox.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Entity {
}
