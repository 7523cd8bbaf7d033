/*
 * A mutable three-component float vector; add and the matrix products overwrite it in place.
 */
package com.meizu.net.map.common;

/**
 * A mutable 3-float vector. The matrix operations replace the vector with m x v.
 */
public class ARVector {
    public float x;
    public float y;
    public float z;

    public ARVector() {
    }

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void set(ARVector v) {
        set(v.x, v.y, v.z);
    }

    public void copyFrom(ARVector v) {
        set(v);
    }

    public void add(ARVector v) {
        set(x + v.x, y + v.y, z + v.z);
    }

    /**
     * All three components are computed from the old x, y and z before set stores them. For
     * example, diagonal 2, 3, 1 turns (1, 1, 1) into (2, 3, 1). multiply and prod do the same.
     */
    public void transform(ARMatrix m) {
        set(m.a1 * x + m.a2 * y + m.a3 * z,
                m.b1 * x + m.b2 * y + m.b3 * z,
                m.c1 * x + m.c2 * y + m.c3 * z);
    }

    public void multiply(ARMatrix m) {
        transform(m);
    }

    public void prod(ARMatrix m) {
        transform(m);
    }

    @Override
    public String toString() {
        return "<" + x + ", " + y + ", " + z + ">";
    }
}
