package com.melderia.melderia_lib_v1.hellocharts_library.model;

/**
 * The visible value range of a chart (left, top, right, bottom); hellocharts' Viewport.
 */
public class Viewport extends lecho.lib.hellocharts.model.Viewport {

    public Viewport(lecho.lib.hellocharts.model.Viewport viewport) {
        super(viewport);
    }
}
