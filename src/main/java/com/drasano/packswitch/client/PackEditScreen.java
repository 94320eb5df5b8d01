/*
 * Screen for editing the ordered list of pack names held by one toggle slot. Packs can be added
 * through the file picker, moved up or down, or removed. Each change writes straight into
 * slot.packs, saves the config and rebuilds every widget, so row positions and the indices that
 * callbacks captured match the new list. Rows stop above the Done button and there is no
 * scrolling, so a long list is cut off. Done and closing both save and return to the parent
 * screen.
 */
package com.drasano.packswitch.client;

import com.drasano.packswitch.config.PackSwitchConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public final class PackEditScreen extends class_437 {
    private final class_437 parent;
    private final PackSwitchConfig.ToggleSlot slot;

    public PackEditScreen(class_437 parent, PackSwitchConfig.ToggleSlot slot) {
        super(class_2561.method_43470("Edit Packs"));
        this.parent = parent;
        this.slot = slot;
    }

    @Override
    protected void method_25426() {
        rebuildWidgets();
    }

    /**
     * Clears all widgets and re-adds them from the current list. Each row's buttons capture that
     * row's index at build time, so a rebuild must follow every change to the list.
     */
    private void rebuildWidgets() {
        method_37067();

        method_37063(class_4185.method_46430(class_2561.method_43471("packswitch.config.done"), b -> {
            PackSwitchClient.saveConfig();
            field_22787.method_1507(parent);
        }).method_46434(field_22789 / 2 - 50, field_22790 - 28, 100, 20).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43471("packswitch.config.select_pack"), b ->
                PackFilePicker.selectZip(field_22787, packName -> {
                    if (!slot.packs.contains(packName)) {
                        slot.packs.add(packName);
                        PackSwitchClient.saveConfig();
                    }
                    rebuildWidgets();
                })
        ).method_46434(8, 8, 150, 20).method_46431());

        int y = 36;
        List<String> packs = new ArrayList<>(slot.packs);
        for (int i = 0; i < packs.size(); i++) {
            String pack = packs.get(i);
            // Rows start at 36 and sit 22 pixels apart, and a row is drawn only if its bottom edge
            // stays above height minus 38. With a height of 240, rows fit at 36, 58 and so on up
            // to 168, which is seven rows.
            if (y + 18 > field_22790 - 38) {
                break;
            }

            int idx = i;
            // This button only shows the pack name and does nothing when pressed.
            method_37063(class_4185.method_46430(class_2561.method_43470(pack), b -> {})
                    .method_46434(8, y, field_22789 - 200, 18).method_46431());
            method_37063(class_4185.method_46430(class_2561.method_43470("^"), b -> {
                // The first row cannot move up, so pressing its button does nothing.
                if (idx > 0) {
                    Collections.swap(slot.packs, idx, idx - 1);
                    PackSwitchClient.saveConfig();
                    rebuildWidgets();
                }
            }).method_46434(field_22789 - 186, y, 18, 18).method_46431());
            method_37063(class_4185.method_46430(class_2561.method_43470("v"), b -> {
                // The last row cannot move down, so pressing its button does nothing.
                if (idx < slot.packs.size() - 1) {
                    Collections.swap(slot.packs, idx, idx + 1);
                    PackSwitchClient.saveConfig();
                    rebuildWidgets();
                }
            }).method_46434(field_22789 - 164, y, 18, 18).method_46431());
            method_37063(class_4185.method_46430(class_2561.method_43470("X"), b -> {
                // Removes by name rather than index, taking out the first matching entry.
                slot.packs.remove(pack);
                PackSwitchClient.saveConfig();
                rebuildWidgets();
            }).method_46434(field_22789 - 142, y, 18, 18).method_46431());
            y += 22;
        }

        // An inert placeholder row, shown only when the slot has no packs.
        if (packs.isEmpty()) {
            method_37063(class_4185.method_46430(class_2561.method_43471("packswitch.config.empty_packs"), b -> {})
                    .method_46434(8, y, 200, 18).method_46431());
        }
    }

    @Override
    public void method_25419() {
        // Closing the screen, for example with Escape, saves the same way Done does.
        PackSwitchClient.saveConfig();
        field_22787.method_1507(parent);
    }
}
