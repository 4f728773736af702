// Stand-in for Minecraft's TypedActionResult (class_1271): success, with or without a swing, or pass.
package net.minecraft;

public class class_1271<T> {
    private final String result;

    private class_1271(String result) {
        this.result = result;
    }

    public static <T> class_1271<T> method_29237(T value, boolean swingHand) {
        return new class_1271<>(swingHand ? "SUCCESS, swing" : "SUCCESS");
    }

    public static <T> class_1271<T> method_22430(T value) {
        return new class_1271<>("PASS");
    }

    public boolean isPass() {
        return result.equals("PASS");
    }

    @Override
    public String toString() {
        return result;
    }
}
