/*
 * Gives Mod Menu the PackSwitch settings screen on the client, building it through the constructor
 * of PackSwitchConfigScreen.
 */
package com.drasano.packswitch.modmenu;

import com.drasano.packswitch.client.PackSwitchConfigScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class PackSwitchModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return PackSwitchConfigScreen::new;
    }
}
