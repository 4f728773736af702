// Stand-in for Minecraft's PlayerEntity (class_1657): what it holds in its hand.
package net.minecraft;

public class class_1657 {
    public class_1799 mainHand = new class_1799(null);

    public class_1799 method_5998(class_1268 hand) {
        return mainHand;
    }
}
