// Stand-in for the obfuscated javax.vecmath copy bundled with the TAR SDK (javax.a.*), which no
// registry serves: f is its Vector2f. Only the members the app calls, under their obfuscated names.
package javax.a;

/**
 * A 2D vector (x, y) in the public fields a and b.
 */
public class f {
    public float a;
    public float b;

    public f() {
    }

    public f(float x, float y) {
        this.a = x;
        this.b = y;
    }

    /** set(x, y) */
    public final void a(float x, float y) {
        this.a = x;
        this.b = y;
    }

    /** set(v) */
    public final void a(f v) {
        this.a = v.a;
        this.b = v.b;
    }

    /** sub(v1, v2): this = v1 - v2 */
    public final void a(f v1, f v2) {
        this.a = v1.a - v2.a;
        this.b = v1.b - v2.b;
    }

    @Override
    public String toString() {
        return "(" + a + ", " + b + ")";
    }
}
