package com.melderia.melderia_lib_v1.compression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LubanTest {

    @Test
    public void usualPhotoShapesAreSampledByLongSide() {
        assertEquals(1, Luban.computeSize(1200, 1600));
        assertEquals(2, Luban.computeSize(3000, 4000));
        assertEquals(4, Luban.computeSize(6000, 8000));
        assertEquals(10, Luban.computeSize(9600, 12800));
        // Odd sizes count as the next even one: 1663 becomes 1664.
        assertEquals(2, Luban.computeSize(1663, 1300));
    }

    @Test
    public void screenshotsAndStripsKeepTheirWidth() {
        assertEquals(1, Luban.computeSize(1080, 1920));
        assertEquals(2, Luban.computeSize(1600, 2880));
        assertEquals(1, Luban.computeSize(1080, 8000));
        assertEquals(1, Luban.computeSize(1280, 6000));
        assertEquals(2, Luban.computeSize(8000, 2000));
    }

    @Test
    public void filesUpToIgnoreSizeStayAsTheyAre() {
        assertFalse(Luban.needCompress(200 * 1024, 200));
        assertTrue(Luban.needCompress(200 * 1024 + 1, 200));
        assertFalse(Luban.needCompress(5 * 1024 * 1024, 5 * 1024));
    }
}
