/*
 * Main settings screen that lists every toggle slot in two rows each. Its buttons add, reorder and
 * delete slots, set each slot's label, key and key switch, and open PackEditScreen for a slot's
 * packs. Edits go straight into the shared config's objects, followed by saveConfig and, in most
 * cases, a full rebuild so each slot's captured index and labels stay current. Binding a key takes
 * two steps: clicking a slot's key button stores that slot in listeningSlot, and the next key
 * press that reaches method_25404 becomes its binding.
 */
package com.drasano.packswitch.client;

import com.drasano.packswitch.config.PackSwitchConfig;

import java.util.Collections;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_342;
import net.minecraft.class_410;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class PackSwitchConfigScreen extends class_437 {
    private final class_437 parent;
    /**
     * The slot waiting for a key press, or null when none is waiting. It is compared by identity
     * with the slot objects in the config.
     */
    private PackSwitchConfig.ToggleSlot listeningSlot;

    public PackSwitchConfigScreen(class_437 parent) {
        super(class_2561.method_43471("packswitch.config.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        rebuildWidgets();
    }

    private void rebuildWidgets() {
        method_37067();

        method_37063(class_4185.method_46430(class_2561.method_43471("packswitch.config.add_slot"), b -> {
            // A new slot starts with the defaults of the ToggleSlot constructor.
            PackSwitchClient.config().slots.add(new PackSwitchConfig.ToggleSlot());
            PackSwitchClient.saveConfig();
            rebuildWidgets();
        }).method_46434(8, 8, 90, 20).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43471("packswitch.config.save"), b -> PackSwitchClient.saveConfig())
                .method_46434(field_22789 - 108, 8, 100, 20)
                .method_46431());

        List<PackSwitchConfig.ToggleSlot> slots = PackSwitchClient.config().slots;
        // Each slot takes 76 pixels, with its first row at y and its second at y + 22, so the
        // third slot starts at 34 + 2 × 76 = 186. There is no scrolling, so slots past the bottom
        // are drawn under Done or off-screen.
        int y = 34;
        for (int i = 0; i < slots.size(); i++) {
            PackSwitchConfig.ToggleSlot slot = slots.get(i);
            addSlotWidgets(slot, i, y);
            y += 76;
        }

        method_37063(class_4185.method_46430(class_2561.method_43471("packswitch.config.done"), b -> {
            PackSwitchClient.saveConfig();
            field_22787.method_1507(parent);
        }).method_46434(field_22789 / 2 - 50, field_22790 - 28, 100, 20).method_46431());
    }

    private void addSlotWidgets(PackSwitchConfig.ToggleSlot slot, int index, int y) {
        int left = 8;
        int right = field_22789 - 8;

        method_37063(new class_342(field_22793, left, y, 140, 18, class_2561.method_43471("packswitch.config.label")) {
            {
                method_1852(slot.label);
                // The callback writes each new value into the slot's label and saves at once.
                method_1863(value -> {
                    slot.label = value;
                    PackSwitchClient.saveConfig();
                });
            }
        });

        // While this slot waits for a key, its button shows the listening prompt instead of the
        // key name.
        class_2561 keyText = listeningSlot == slot
                ? class_2561.method_43471("packswitch.config.listening")
                : class_2561.method_43470(KeyNames.display(slot.key));
        method_37063(class_4185.method_46430(keyText, b -> {
            listeningSlot = slot;
            rebuildWidgets();
        }).method_46434(left + 146, y, 72, 18).method_46431());

        // slotDisabled only stops the hotkey from being polled in tick. The slot's packs are left
        // as they are.
        method_37063(class_4185.method_46430(class_2561.method_43470(slot.slotDisabled ? "Key: OFF" : "Key: ON"), b -> {
            slot.slotDisabled = !slot.slotDisabled;
            PackSwitchClient.saveConfig();
            rebuildWidgets();
        }).method_46434(left + 224, y, 60, 18).method_46431());

        String stateLabel = slot.enabled ? "ACTIVE" : "OFF";
        // An inert button showing the enabled flag as toggleSlot last set it.
        method_37063(class_4185.method_46430(class_2561.method_43470(stateLabel), b -> {})
                .method_46434(left + 290, y, 50, 18)
                .method_46431());

        int row2Y = y + 22;
        // This screen is passed as the parent, so leaving the pack editor returns here, and the
        // screen's init then rebuilds the rows.
        method_37063(class_4185.method_46430(class_2561.method_43471("packswitch.config.select_pack"), b ->
                field_22787.method_1507(new PackEditScreen(this, slot))
        ).method_46434(left, row2Y, 100, 18).method_46431());

        // For example, 1 pack reads "1 pack" and 0 packs reads "0 packs".
        String packInfo = slot.packs.size() + " pack" + (slot.packs.size() != 1 ? "s" : "");
        method_37063(class_4185.method_46430(class_2561.method_43470(packInfo), b -> {})
                .method_46434(left + 106, row2Y, 80, 18).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43471("packswitch.config.move_up"), b -> {
            // The index was captured when the rows were built. The first slot cannot move up, so
            // its button does nothing.
            if (index > 0) {
                Collections.swap(PackSwitchClient.config().slots, index, index - 1);
                PackSwitchClient.saveConfig();
                rebuildWidgets();
            }
        }).method_46434(right - 162, row2Y, 50, 18).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43471("packswitch.config.move_down"), b -> {
            // The last slot cannot move down, so its button does nothing.
            if (index < PackSwitchClient.config().slots.size() - 1) {
                Collections.swap(PackSwitchClient.config().slots, index, index + 1);
                PackSwitchClient.saveConfig();
                rebuildWidgets();
            }
        }).method_46434(right - 108, row2Y, 54, 18).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43471("packswitch.config.delete"), b ->
                field_22787.method_1507(new class_410(
                        confirmed -> {
                            // Either answer returns to this screen, whose init rebuilds the rows,
                            // and only a confirmed answer removes the slot.
                            if (confirmed) {
                                PackSwitchClient.config().slots.remove(slot);
                                PackSwitchClient.saveConfig();
                            }
                            field_22787.method_1507(this);
                        },
                        class_2561.method_43470("Delete Slot"),
                        class_2561.method_43470("Delete \"" + slot.label + "\"?")
        ))).method_46434(right - 50, row2Y, 50, 18)
                .method_46431());
    }

    @Override
    public boolean method_25404(class_11908 keyInput) {
        if (listeningSlot != null) {
            // comp_4795 gives the GLFW key code that is stored through KeyNames.
            int keyCode = keyInput.comp_4795();
            // Escape clears the binding
            listeningSlot.key = keyCode == GLFW.GLFW_KEY_ESCAPE ? "" : KeyNames.fromCode(keyCode);
            // Listening ends after one key. The key is not passed to super, so an Escape used to
            // clear a binding does not reach the default handling.
            listeningSlot = null;
            PackSwitchClient.saveConfig();
            rebuildWidgets();
            return true;
        }
        // With no slot listening, keys get the default handling.
        return super.method_25404(keyInput);
    }

    @Override
    public void method_25419() {
        // Closing saves the config and returns to the parent screen, the same as Done.
        PackSwitchClient.saveConfig();
        field_22787.method_1507(parent);
    }
}
