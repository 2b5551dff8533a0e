/*
 * Wraps a GridLife canvas in a window. Each reRenderCanva call gives the canvas a new cell array,
 * requests a repaint and counts the frame. Once more than 3 seconds have passed, the window title
 * shows the frames per second since the previous update, and the count restarts.
 */
package life;

import java.awt.HeadlessException;

import javax.swing.JFrame;

public class LifeJFrame extends JFrame {

    /**
     * Milliseconds between title updates; the check is strictly greater than this value.
     */
    private static final int FPS_UPDATE_FREQUENCY = 3000;

    private final GridLife canva;

    private long cntOfRenderedFrames = 0;
    private long lastPrintFPSTime = System.currentTimeMillis();

    public LifeJFrame(int cells, int rows) throws HeadlessException {
        canva = new GridLife(cells, rows);
        add(canva);
        // The frame takes its size from the canvas.
        setSize(canva.getWidth(), canva.getHeight());
        setDefaultCloseOperation(EXIT_ON_CLOSE);
    }

    public void reRenderCanva(byte[][] source) {
        canva.setData(source);
        canva.repaint();
        updateFPS();
    }

    private void updateFPS() {
        cntOfRenderedFrames++;
        long currentTime = System.currentTimeMillis();
        long passedTime = currentTime - lastPrintFPSTime;
        if (passedTime > FPS_UPDATE_FREQUENCY) {
            // Frames times 1000 over elapsed milliseconds, e.g. 60 frames in 3000 ms gives 20 FPS.
            setTitle(String.format("%s FPS", (cntOfRenderedFrames * 1000l) / passedTime));
            lastPrintFPSTime = currentTime;
            cntOfRenderedFrames = 0;
        }
    }

    public GridLife getCanva() {
        return canva;
    }

}
