/*
 * Runs two Life workers on a shared Universe for 25 seconds and copies each frame passed to a
 * recorder, which is placed in Life's static lifeJFrame field by reflection. It then checks that
 * frames still arrive, that no polygon hash is read mid-swap, and that each frame is the Conway
 * successor of the one before it.
 */
package life;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;

public class LifeTest {

	private static final int RUN_MS = 25000;

	@Test
	public void everyFrameIsTheNextGenerationAndFramesKeepComing() throws Exception {
		List<byte[][]> frames = new ArrayList<>();
		// A one-element array, because the anonymous class can capture only effectively final
		// locals but must update the time.
		long[] lastFrameTime = new long[1];
		// Keeps a copy of each frame it is given.
		LifeJFrame recorder = new LifeJFrame(Universe.UNIVERSE_WIDTH_IN_CELLS, Universe.UNIVERSE_HEIGHT_IN_CELLS) {
			@Override
			public void reRenderCanva(byte[][] source) {
				byte[][] copy = new byte[source.length][];
				for (int row = 0; row < source.length; row++) {
					copy[row] = source[row].clone();
				}
				// The frames and their time share the lock taken by the final check, so both are
				// read there as one consistent pair.
				synchronized (frames) {
					frames.add(copy);
					lastFrameTime[0] = System.currentTimeMillis();
				}
				super.reRenderCanva(source);
			}
		};
		Field lifeJFrame = Life.class.getDeclaredField("lifeJFrame");
		lifeJFrame.setAccessible(true);
		// A null target works because the field is static.
		lifeJFrame.set(null, recorder);

		// The same steps as Life.main, with daemon threads that end with the test JVM.
		EvolutionCache evolutionCache = new EvolutionCache();
		evolutionCache.fillCache();
		AtomicBoolean readDuringSwap = new AtomicBoolean();
		// A slow swap that notes any read made while it runs.
		Universe universe = new Universe() {
			private volatile boolean swapping;

			@Override
			public void switchUniverses() {
				swapping = true;
				// Holds the swap open for 20 ms so that any overlapping read is likely to be
				// caught.
				LockSupport.parkNanos(20000000);
				super.switchUniverses();
				swapping = false;
			}

			@Override
			public int getPolygonHash(int polygonRow, int polygonCol) {
				if (swapping) {
					readDuringSwap.set(true);
				}
				return super.getPolygonHash(polygonRow, polygonCol);
			}
		};
		universe.fillCellsByRandomValues();
		// Records the random start as frame 0, the base for the first comparison.
		recorder.reRenderCanva(universe.getMainUniverce());
		ExecutorService threadPool = Executors.newFixedThreadPool(2, runnable -> {
			Thread thread = new Thread(runnable);
			thread.setDaemon(true);
			return thread;
		});
		for (int i = 0; i < 2; i++) {
			threadPool.submit(new Life(universe, evolutionCache, i, 2));
		}
		Thread.sleep(RUN_MS);

		List<byte[][]> seen;
		synchronized (frames) {
			assertTrue("no frame in the last second", System.currentTimeMillis() - lastFrameTime[0] < 1000);
			seen = new ArrayList<>(frames);
		}
		assertFalse("a band was read while the buffers were swapped", readDuringSwap.get());
		for (int i = 1; i < seen.size(); i++) {
			assertArrayEquals("frame " + i + " of " + seen.size(), nextGeneration(seen.get(i - 1)), seen.get(i));
		}
	}

	/**
	 * Conway's rules, cells outside the grid dead.
	 */
	private static byte[][] nextGeneration(byte[][] cells) {
		byte[][] next = new byte[cells.length][cells[0].length];
		for (int row = 0; row < cells.length; row++) {
			for (int col = 0; col < cells[0].length; col++) {
				// Starts at minus the cell itself so that the 3x3 sum below counts only
				// neighbours; e.g. a live cell with two live neighbours sums to 3, leaving 2, and
				// survives.
				int alive = -cells[row][col];
				for (int r = Math.max(0, row - 1); r <= Math.min(cells.length - 1, row + 1); r++) {
					for (int c = Math.max(0, col - 1); c <= Math.min(cells[0].length - 1, col + 1); c++) {
						alive += cells[r][c];
					}
				}
				next[row][col] = (byte) (3 == alive || (2 == alive && 1 == cells[row][col]) ? 1 : 0);
			}
		}
		return next;
	}

}
