// Stand-in for the polygon helper (com.example.mapviewer.polygon), which no registry serves: only the members this
// app calls. contains() is the even-odd (ray casting) rule; a point on an edge counts as inside.
package com.example.mapviewer.polygon;

import java.util.ArrayList;
import java.util.List;

public class Polygon {

    private final List<FloatPoint> vertices;

    private Polygon(List<FloatPoint> vertices) {
        this.vertices = vertices;
    }

    public static Builder Builder() {
        return new Builder();
    }

    public boolean contains(FloatPoint p) {
        int n = vertices.size();
        if (n < 3) {
            return false;
        }
        boolean inside = false;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            FloatPoint a = vertices.get(i);
            FloatPoint b = vertices.get(j);
            if (onSegment(a, b, p)) {
                return true;
            }
            if ((a.y > p.y) != (b.y > p.y) && p.x < (b.x - a.x) * (p.y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    private static boolean onSegment(FloatPoint a, FloatPoint b, FloatPoint p) {
        float cross = (b.x - a.x) * (p.y - a.y) - (b.y - a.y) * (p.x - a.x);
        return Math.abs(cross) < 1e-6f && p.x >= Math.min(a.x, b.x) && p.x <= Math.max(a.x, b.x)
                && p.y >= Math.min(a.y, b.y) && p.y <= Math.max(a.y, b.y);
    }

    public static class Builder {

        private final List<FloatPoint> vertices = new ArrayList<FloatPoint>();

        public Builder addVertex(FloatPoint p) {
            vertices.add(p);
            return this;
        }

        public Polygon build() {
            if (vertices.size() < 3) {
                throw new RuntimeException("Polygon must have at least 3 points");
            }
            return new Polygon(new ArrayList<FloatPoint>(vertices));
        }
    }
}
