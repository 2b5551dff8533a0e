/*
 * Draws a grid of cells from a row-major byte array passed in through setData. Each cell is a
 * 3-pixel square, white for 0 and black for any other value, placed every 4 pixels so the light
 * blue background shows as 1-pixel borders. Until data is set, paint only logs a warning.
 */
package life;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GridLife extends JPanel {

    private static final Logger LOG = LoggerFactory.getLogger(GridLife.class);

    private static final int CELLS_BORDER_WIDTH = 1;
    private static final int CELL_SIZE_IN_PIXELS = 3;
    /**
     * Each cell takes 4 pixels per side, so 10 columns give a 40-pixel width.
     */
    private static final int CELL_WITH_BORDER_SIZE_IN_PIXELS = CELL_SIZE_IN_PIXELS + CELLS_BORDER_WIDTH;

    private static final Color BACKGROUN_COLOR = new Color(0x99, 0xCC, 0xFF);

    private final int width;
    private final int height;
    private final int columns;
    private final int rows;

    /**
     * Indexed as [row][col]; paint reads every index up to rows-1 and columns-1, so the array must
     * be at least that large.
     */
    private byte[][] data;

    public GridLife(int colums, int rows) {
        width = colums * CELL_WITH_BORDER_SIZE_IN_PIXELS;
        height = rows * CELL_WITH_BORDER_SIZE_IN_PIXELS;

        this.columns = colums;
        this.rows = rows;

        setSize(width, height);
        setDoubleBuffered(true);
    }

    @Override
    public void paint(Graphics g) {
        if (null != data) {
            g.setColor(BACKGROUN_COLOR);
            // The background is filled first; the cell squares drawn over it leave the last pixel
            // of each 4-pixel step uncovered, forming the borders.
            g.fillRect(0, 0, width, height);
            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < columns; col++) {

                    if (0 == data[row][col]) {
                        g.setColor(Color.WHITE);
                    } else {
                        g.setColor(Color.BLACK);
                    }
                    g.fillRect(col * CELL_WITH_BORDER_SIZE_IN_PIXELS, row * CELL_WITH_BORDER_SIZE_IN_PIXELS, CELL_SIZE_IN_PIXELS, CELL_SIZE_IN_PIXELS);
                }
            }
        } else {
            LOG.warn("Nothing to paint.");
        }
    }

    public void setData(byte[][] data) {
        this.data = data;
    }

}
