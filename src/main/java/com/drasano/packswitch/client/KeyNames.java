/*
 * Converts between GLFW integer key codes and stored text names of the form "GLFW.KEY_<suffix>".
 * The lookup tables are built once, by reflecting over every static int field of GLFW whose name
 * starts with "GLFW_KEY_". A code that fromCode turns into a name comes back as the same code from
 * toCode, for known and unknown keys alike. display only strips the prefix for on-screen text.
 */
package com.drasano.packswitch.client;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class KeyNames {
    /**
     * If two GLFW fields share a value, the field that reflection yields last keeps that code's
     * name.
     */
    private static final Map<Integer, String> CODE_TO_NAME = new HashMap<>();
    private static final Map<String, Integer> NAME_TO_CODE = new HashMap<>();

    static {
        for (Field field : GLFW.class.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || field.getType() != int.class) {
                continue;
            }

            String fieldName = field.getName();
            if (!fieldName.startsWith("GLFW_KEY_")) {
                continue;
            }

            try {
                int code = field.getInt(null);
                // For example, GLFW_KEY_SPACE is stored as "GLFW.KEY_SPACE".
                String friendlyName = "GLFW.KEY_" + fieldName.substring("GLFW_KEY_".length());
                CODE_TO_NAME.put(code, friendlyName);
                NAME_TO_CODE.put(friendlyName, code);
            } catch (IllegalAccessException ignored) {
                // Static GLFW constants are accessible in normal runtime environments.
            }
        }
    }

    private KeyNames() {
    }

    public static String fromCode(int keyCode) {
        // Unknown codes fall back to the number, e.g. 999 gives "GLFW.KEY_999", which toCode
        // parses back to 999.
        return CODE_TO_NAME.getOrDefault(keyCode, "GLFW.KEY_" + keyCode);
    }

    public static int toCode(String storedName) {
        if (storedName == null || storedName.isBlank()) {
            // -1 means no usable key, and callers skip slots that return it.
            return -1;
        }

        Integer knownCode = NAME_TO_CODE.get(storedName);
        if (knownCode != null) {
            return knownCode;
        }

        if (storedName.startsWith("GLFW.KEY_")) {
            try {
                return Integer.parseInt(storedName.substring("GLFW.KEY_".length()));
            } catch (NumberFormatException ignored) {
                return -1;
            }
        }

        return -1;
    }

    public static String display(String storedName) {
        if (storedName == null || storedName.isBlank()) {
            return "No key";
        }

        // For example, "GLFW.KEY_SPACE" shows as "SPACE", and a name without the prefix is shown
        // unchanged.
        String key = storedName.replace("GLFW.KEY_", "");
        return key.isEmpty() ? "No key" : key;
    }
}
