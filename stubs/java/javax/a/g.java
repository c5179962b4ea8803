// Stand-in for the obfuscated javax.vecmath copy bundled with the TAR SDK (javax.a.*), which no
// registry serves: g is its Vector3f. Only the members the app calls, under their obfuscated names.
package javax.a;

/**
 * A 3D vector; the components are the fields a, b, c inherited from the tuple type.
 */
public class g extends c {

    public g() {
        super();
    }

    public g(float x, float y, float z) {
        super(x, y, z);
    }

    public g(float[] v) {
        super(v);
    }

    /** length() */
    public final float a() {
        return (float) Math.sqrt(a * a + b * b + c * c);
    }

    /** dot(v) */
    public final float a(g v) {
        return a * v.a + b * v.b + c * v.c;
    }

    /** cross(v1, v2): this = v1 x v2 (safe when this is one of the arguments). */
    public final void a(g v1, g v2) {
        float x = v1.b * v2.c - v1.c * v2.b;
        float y = v1.c * v2.a - v1.a * v2.c;
        float z = v1.a * v2.b - v1.b * v2.a;
        this.a = x;
        this.b = y;
        this.c = z;
    }
}
