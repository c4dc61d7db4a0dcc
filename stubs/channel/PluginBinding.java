/*
 * Stand-in for the Flutter engine's localization channel (not part of this project): the channel
 * the locales go out on, and the handler that answers string lookups.
 */
package channel;

import functions.BinaryFunction;

public final class PluginBinding {
    public final Channel channel;
    public BinaryFunction handler;

    public PluginBinding(Channel channel) {
        this.channel = channel;
    }
}
