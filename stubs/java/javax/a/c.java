// Stand-in for the obfuscated javax.vecmath copy bundled with the TAR SDK (javax.a.*), which no
// registry serves: c is its Tuple3f. Only the members the app calls, under their obfuscated names.
package javax.a;

/**
 * A triple of floats (x, y, z) in the public fields a, b and c.
 */
public class c {
    public float a;
    public float b;
    public float c;

    public c() {
    }

    public c(float x, float y, float z) {
        this.a = x;
        this.b = y;
        this.c = z;
    }

    public c(float[] t) {
        this.a = t[0];
        this.b = t[1];
        this.c = t[2];
    }

    /** set(x, y, z) */
    public final void a(float x, float y, float z) {
        this.a = x;
        this.b = y;
        this.c = z;
    }

    /** set(tuple) */
    public final void a(c t) {
        this.a = t.a;
        this.b = t.b;
        this.c = t.c;
    }

    /** get(array): writes x, y, z into t[0..2]. */
    public final void a(float[] t) {
        t[0] = this.a;
        t[1] = this.b;
        t[2] = this.c;
    }

    /** scale(s) */
    public final void a(float s) {
        this.a *= s;
        this.b *= s;
        this.c *= s;
    }

    /** add(tuple): this += t */
    public final void b(c t) {
        this.a += t.a;
        this.b += t.b;
        this.c += t.c;
    }

    /** sub(tuple): this -= t */
    public final void c(c t) {
        this.a -= t.a;
        this.b -= t.b;
        this.c -= t.c;
    }

    @Override
    public String toString() {
        return "(" + a + ", " + b + ", " + c + ")";
    }
}
