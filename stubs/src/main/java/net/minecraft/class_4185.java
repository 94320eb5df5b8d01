// Stand-in for Minecraft's ButtonWidget: made with a builder, and pressing it runs its action.
package net.minecraft;

public final class class_4185 extends class_339 {
    private final PressAction action;

    private class_4185(Builder builder) {
        super("button", builder.x, builder.y, builder.width, builder.height, builder.message);
        this.action = builder.action;
    }

    public static Builder method_46430(class_2561 message, PressAction action) {
        return new Builder(message, action);
    }

    @Override
    public void press() {
        action.onPress(this);
    }

    @FunctionalInterface
    public interface PressAction {
        void onPress(class_4185 button);
    }

    public static final class Builder {
        private final class_2561 message;
        private final PressAction action;
        private int x;
        private int y;
        /**
         * Width and height stay 0 unless method_46434 sets them, whereas Minecraft's button
         * builder starts them at 150 and 20.
         */
        private int width;
        private int height;

        private Builder(class_2561 message, PressAction action) {
            this.message = message;
            this.action = action;
        }

        public Builder method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(this);
        }
    }
}
