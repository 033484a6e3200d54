/*
 * Checks, under Robolectric, that every constant in the listed nested types of both the app's R
 * and com.sdk.thirdproject.R resolves back, through the app's Resources, to the name
 * "com.obrito.sanli:<type>/<field>". It also counts each constant checked so the total can be
 * compared against the expected sizes of both classes.
 */
package com.obrito.sanli;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    /**
     * Only nested R classes with these simple names are walked; any other, such as styleable, is
     * skipped.
     */
    private static final List<String> TYPES =
            Arrays.asList("attr", "color", "dimen", "drawable", "id", "layout", "string", "style");

    @Test
    public void everyConstantOfBothRClassesResolvesToItsOwnName() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        // The SDK's R is checked against the app's package prefix too, so its ids must be the
        // app's ids for the same entries.
        for (Class<?> r : new Class<?>[] {R.class, com.sdk.thirdproject.R.class}) {
            for (Class<?> type : r.getClasses()) {
                if (!TYPES.contains(type.getSimpleName())) {
                    continue;
                }
                for (Field field : type.getFields()) {
                    String name = "com.obrito.sanli:" + type.getSimpleName() + "/" + field.getName();
                    // getInt(null) reads the static id, and getResourceName must give back exactly
                    // its package, type and field name.
                    assertEquals(name, resources.getResourceName(field.getInt(null)));
                    checked++;
                }
            }
        }
        // 947 in the app's R; the SDK's copy lacks layout/activity_main and five ids.
        assertEquals(947 + 941, checked);
    }
}
