/*
 * A mutable point with public x, y and radius fields; clone gives a shallow field copy that can be
 * changed without touching the original.
 */
package com.ui.controls.drawgeometry.model;

/**
 * A point; radius is used by circles, by a shape's center and by the rotation handle.
 */
public class GeometryPoints implements Cloneable {
    public float x;
    public float y;
    public float radius;

    public GeometryPoints() {
    }

    /**
     * This and the empty constructor leave radius at 0.
     */
    public GeometryPoints(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public GeometryPoints(float x, float y, float radius) {
        this.x = x;
        this.y = y;
        this.radius = radius;
    }

    @Override
    public GeometryPoints clone() throws CloneNotSupportedException {
        return (GeometryPoints) super.clone();
    }
}
