/*
 * Stand-in for a Flutter engine platform class under the name the code uses (the engine is not
 * part of this project): it records the flag d was last called with.
 */
package io.flutter.plugin.platform;

public class j_2 {
    public Boolean last;

    public void d(boolean flag) {
        last = flag;
    }
}
