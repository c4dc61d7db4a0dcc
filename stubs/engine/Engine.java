/*
 * Stand-in for the Flutter engine (not part of this project): it keeps the method channels made
 * on it by name, so that whatever plays the Dart side can reach them, and records font manager
 * prefetches.
 */
package engine;

import channel.Channel;

import java.util.HashMap;
import java.util.Map;

public final class Engine {
    public final Map<String, Channel> channels = new HashMap<>();
    public final Host host = new Host();

    public static final class Host {
        public final Fonts fonts = new Fonts();
    }

    public static final class Fonts {
        public int prefetches;

        public void prefetchDefaultFontManager() {
            prefetches++;
        }
    }
}
