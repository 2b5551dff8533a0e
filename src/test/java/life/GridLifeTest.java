/*
 * Paints a two-by-one grid, with only the first cell alive, into an 8 by 4 image and samples
 * pixels inside each cell and in the gaps.
 */
package life;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class GridLifeTest {

    @Test
    public void paintsAliveBlackDeadWhiteAndTheGapInTheBackground() {
        GridLife grid = new GridLife(2, 1);
        grid.setData(new byte[][] {{1, 0}});
        BufferedImage image = new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB);

        grid.paint(image.getGraphics());

        assertEquals(Color.BLACK.getRGB(), image.getRGB(1, 1));
        assertEquals(Color.WHITE.getRGB(), image.getRGB(5, 1));
        // Pixel (3, 1) lies between the two cells and pixel (1, 3) lies below the first, so both
        // show the background colour.
        assertEquals(new Color(0x99, 0xCC, 0xFF).getRGB(), image.getRGB(3, 1));
        assertEquals(new Color(0x99, 0xCC, 0xFF).getRGB(), image.getRGB(1, 3));
    }

}
