// Stand-in for Minecraft's Screen: a title and its widgets, which init lays out when the client
// opens it; Escape closes it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public class class_437 {
    private final class_2561 title;
    private final List<class_339> widgets = new ArrayList<>();
    protected class_310 field_22787;
    protected int field_22789;
    protected int field_22790;
    protected class_327 field_22793;

    protected class_437(class_2561 title) {
        this.title = title;
    }

    void init(class_310 client, class_327 textRenderer, int width, int height) {
        field_22787 = client;
        field_22793 = textRenderer;
        field_22789 = width;
        field_22790 = height;
        method_37067();
        method_25426();
    }

    protected void method_25426() {
    }

    protected void method_37067() {
        widgets.clear();
    }

    protected <T extends class_339> T method_37063(T widget) {
        widgets.add(widget);
        return widget;
    }

    public List<class_339> widgets() {
        return widgets;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public boolean method_25404(class_11908 keyInput) {
        // Only Escape is handled, and it always closes, whereas Minecraft's Screen first asks
        // shouldCloseOnEsc and passes other keys to the focused widget.
        if (keyInput.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return title.getString();
    }
}
