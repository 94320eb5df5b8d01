// Stand-in for Minecraft's TextFieldWidget: setting its text calls the change listener.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private String text = "";
    private Consumer<String> listener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super("field", x, y, width, height, message);
    }

    /**
     * No cut to the maximum length, unlike Minecraft's setText.
     */
    public void method_1852(String text) {
        this.text = text;
        if (listener != null) {
            listener.accept(text);
        }
    }

    public void method_1863(Consumer<String> listener) {
        this.listener = listener;
    }

    @Override
    String text() {
        return text;
    }
}
