// Stand-in for Minecraft's Text: a literal string, or a translation key shown in English from each
// mod's assets/MODID/lang/en_us.json, or as the key itself where there is none.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public final class class_2561 {
    private static final Map<String, String> ENGLISH = loadEnglish();

    private final String string;

    private class_2561(String string) {
        this.string = string;
    }

    public static class_2561 method_43470(String string) {
        return new class_2561(string);
    }

    /**
     * The key is looked up once, in English, when the text is made, where Minecraft resolves a
     * translatable text in the current language when it is read.
     */
    public static class_2561 method_43471(String key) {
        return new class_2561(ENGLISH.getOrDefault(key, key));
    }

    public String getString() {
        return string;
    }

    private static Map<String, String> loadEnglish() {
        Map<String, String> english = new HashMap<>();
        for (JsonObject mod : FabricLoader.getInstance().mods()) {
            String path = "/assets/" + mod.get("id").getAsString() + "/lang/en_us.json";
            try (InputStream in = class_2561.class.getResourceAsStream(path)) {
                if (in == null) {
                    continue;
                }
                Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
                JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                        .forEach(entry -> english.put(entry.getKey(), entry.getValue().getAsString()));
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        return english;
    }
}
