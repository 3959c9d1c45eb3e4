// Stand-in for the Android support library's @VisibleForTesting annotation (not served): a marker only.
package android.support.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface VisibleForTesting {
}
