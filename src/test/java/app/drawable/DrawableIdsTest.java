/*
 * Checks that each public field of CompatDrawableIds exists in DrawableIds with an equal int
 * value; a missing field makes getField throw NoSuchFieldException.
 */
package app.drawable;

import static org.junit.Assert.assertEquals;

import app.compat.drawable.CompatDrawableIds;

import java.lang.reflect.Field;

import org.junit.Test;

public class DrawableIdsTest {

    @Test
    public void everyCompatIdStandsInDrawableIdsWithTheSameValue() throws Exception {
        for (Field compat : CompatDrawableIds.class.getFields()) {
            // getInt(null) reads static fields; the field name is the failure message.
            assertEquals(compat.getName(), compat.getInt(null), DrawableIds.class.getField(compat.getName()).getInt(null));
        }
    }
}
