/*
 * Stand-in for NewbieGuide's HighLight (com.app.hubert.guide.model): the shapes a highlighted view
 * can be cut out with.
 */
package com.app.hubert.guide.model;

public interface HighLight {
    enum Shape {
        CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE
    }
}
