// Stand-in for Unity's UnityPlayer (a game engine, not rebuilt): prints each message sent to the game and keeps them in order.
package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    private static final List<String> sMessages = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        System.out.println("UnitySendMessage " + line);
        sMessages.add(line);
    }

    /** The messages sent so far, oldest first, each as gameObject.method(message). */
    public static List<String> getMessages() {
        return sMessages;
    }
}
