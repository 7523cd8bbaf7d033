package com.meizu.net.map.common;

/**
 * A mutable 3x3 float matrix, stored by rows: (a1 a2 a3), (b1 b2 b3), (c1 c2 c3). The products
 * multiply this matrix on the right by the argument and keep the result here.
 */
public class ARMatrix {
    public float a1, a2, a3;
    public float b1, b2, b3;
    public float c1, c2, c3;

    public ARMatrix() {
        toIdentity();
    }

    public void set(float a1, float a2, float a3, float b1, float b2, float b3, float c1, float c2, float c3) {
        this.a1 = a1;
        this.a2 = a2;
        this.a3 = a3;
        this.b1 = b1;
        this.b2 = b2;
        this.b3 = b3;
        this.c1 = c1;
        this.c2 = c2;
        this.c3 = c3;
    }

    public void setValues(float a1, float a2, float a3, float b1, float b2, float b3, float c1, float c2, float c3) {
        set(a1, a2, a3, b1, b2, b3, c1, c2, c3);
    }

    public void set(ARMatrix m) {
        set(m.a1, m.a2, m.a3, m.b1, m.b2, m.b3, m.c1, m.c2, m.c3);
    }

    public void copyFrom(ARMatrix m) {
        set(m);
    }

    public void toIdentity() {
        set(1, 0, 0, 0, 1, 0, 0, 0, 1);
    }

    public void transpose() {
        set(a1, b1, c1, a2, b2, c2, a3, b3, c3);
    }

    /**
     * Replaces the matrix with its inverse. A singular matrix (determinant 0) is left as it is.
     */
    public void invert() {
        float det = a1 * (b2 * c3 - b3 * c2) - a2 * (b1 * c3 - b3 * c1) + a3 * (b1 * c2 - b2 * c1);
        if (det == 0) {
            return;
        }
        float inv = 1.0f / det;
        set((b2 * c3 - b3 * c2) * inv, (a3 * c2 - a2 * c3) * inv, (a2 * b3 - a3 * b2) * inv,
                (b3 * c1 - b1 * c3) * inv, (a1 * c3 - a3 * c1) * inv, (a3 * b1 - a1 * b3) * inv,
                (b1 * c2 - b2 * c1) * inv, (a2 * c1 - a1 * c2) * inv, (a1 * b2 - a2 * b1) * inv);
    }

    public void add(ARMatrix m) {
        set(a1 + m.a1, a2 + m.a2, a3 + m.a3, b1 + m.b1, b2 + m.b2, b3 + m.b3, c1 + m.c1, c2 + m.c2, c3 + m.c3);
    }

    public void scale(float f) {
        set(a1 * f, a2 * f, a3 * f, b1 * f, b2 * f, b3 * f, c1 * f, c2 * f, c3 * f);
    }

    public void mult(float f) {
        scale(f);
    }

    /**
     * this = this x m
     */
    public void multiply(ARMatrix m) {
        set(a1 * m.a1 + a2 * m.b1 + a3 * m.c1, a1 * m.a2 + a2 * m.b2 + a3 * m.c2, a1 * m.a3 + a2 * m.b3 + a3 * m.c3,
                b1 * m.a1 + b2 * m.b1 + b3 * m.c1, b1 * m.a2 + b2 * m.b2 + b3 * m.c2, b1 * m.a3 + b2 * m.b3 + b3 * m.c3,
                c1 * m.a1 + c2 * m.b1 + c3 * m.c1, c1 * m.a2 + c2 * m.b2 + c3 * m.c2, c1 * m.a3 + c2 * m.b3 + c3 * m.c3);
    }

    public void prod(ARMatrix m) {
        multiply(m);
    }

    @Override
    public String toString() {
        return "[" + a1 + ", " + a2 + ", " + a3 + "; " + b1 + ", " + b2 + ", " + b3 + "; "
                + c1 + ", " + c2 + ", " + c3 + "]";
    }
}
