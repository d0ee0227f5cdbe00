package raltetia.AutoPickupPlus.mlib.data.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The stored name of a field (instead of the kebab-case of its Java name), or of an entity/config class (instead of
 * the kebab-case of its simple name).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface Named {
  String value();
}
