// Stand-in for the obfuscated SDK class b.a.a.d.f, which no registry serves: only the two static
// switches this app sets (MyApplication).
package b.a.a.d;

public class f {

    public static boolean a;

    public static boolean b_4;
}
