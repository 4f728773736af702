/*
 * Defines the tasks item, whose stacks are capped at one by method_7889(1), and registers it under
 * cobbleverseprogress:tasks when registerItems is called.
 */
package pellania.VerseProgress;

import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class ModItems {

    public static final class_1792 TASKS_ITEM = new class_1792(
            new class_1792.class_1793()
                    .method_7889(1)  // Máximo uno por stack
    );

    public static void registerItems() {
        class_2378.method_10230(
                class_7923.field_41178,
                new class_2960(CobbleVerseProgress.MOD_ID, "tasks"),
                TASKS_ITEM
        );
    }
}
