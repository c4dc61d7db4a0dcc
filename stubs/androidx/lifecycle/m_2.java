/*
 * Stand-in for androidx.lifecycle's process lifecycle owner under the name the code uses, which no
 * registry serves: started (a) and resumed (b) counters, pause (c) and stop (d) flags, registry f.
 */
package androidx.lifecycle;

public class m_2 {
    public int a;
    public int b;
    public boolean c;
    public boolean d;
    public final j_2 f = new j_2();
}
