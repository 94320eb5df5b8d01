// Stand-in for Minecraft's ClickableWidget, the base of buttons and text fields: its text and its
// place on the screen.
package net.minecraft;

public abstract class class_339 {
    private final String kind;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final class_2561 message;

    class_339(String kind, int x, int y, int width, int height, class_2561 message) {
        this.kind = kind;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** A click on the widget; only a button acts on it. */
    public void press() {
    }

    String text() {
        return message.getString();
    }

    @Override
    public String toString() {
        return kind + " \"" + text() + "\" " + x + "," + y + " " + width + "x" + height;
    }
}
