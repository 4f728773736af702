package pellania.VerseProgress;

import pellania.VerseProgress.client.TasksScreen;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_310;

public class KeyBindings {

    public static class_304 openTasksKey;

    /**
     * Must run before handleKeyPress is first called. Until then openTasksKey is null, and the
     * check below throws a NullPointerException.
     */
    public static void registerKeyBindings() {
        openTasksKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.cobbleverseprogress.open_tasks",
            44,  // Tecla coma
            "category.cobbleverseprogress"
        ));
    }

    public static void handleKeyPress() {
        if (openTasksKey.method_1436()) {
            class_310 client = class_310.method_1551();

            // Es bueno mantener la verificación del mundo para asegurarse de que el jugador está en un mundo 
            if (client.field_1724 != null && client.field_1755 == null) {
               client.method_1507(new TasksScreen());
            }
       }
    }
}
