/*
 * Checks, under Robolectric, that ImageDao stores image paths with an operate type, lists them
 * newest first, and removes one row by its id.
 */
package com.brivaza.imageeditor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivaza.imageeditor.bean.ImageTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageDaoTest {

    @Test
    public void savedImagesComeBackNewestFirstAndDeleteRemovesOne() throws Exception {
        ImageDao dao = new ImageDao();
        assertTrue(dao.saveImage("/sdcard/a.png", 0));
        // The pause puts the two saves apart in time, which the newest-first order asserted below
        // depends on.
        Thread.sleep(5);
        assertTrue(dao.saveImage("/sdcard/b.png", 2));

        List<ImageTable> images = dao.getAllImages();
        assertEquals(2, images.size());
        assertEquals("/sdcard/b.png", images.get(0).getImagePath());
        assertEquals(2, images.get(0).getOperateType());
        assertEquals("/sdcard/a.png", images.get(1).getImagePath());

        // Deleting the newest row by its id must leave only the older path.
        dao.deleteImage(images.get(0).getId());
        images = dao.getAllImages();
        assertEquals(1, images.size());
        assertEquals("/sdcard/a.png", images.get(0).getImagePath());
    }
}
