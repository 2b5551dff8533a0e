package life;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Game of Life runner: every instance evolves its own band of polygon rows,
 * the threads are synchronized after each generation.
 */
public class Life implements Runnable {

	private static final Logger LOG = LoggerFactory.getLogger(Life.class);
	private static final boolean GUI_ENABLED = true;
	private static final int RERENDER_DELAY_MS = 50;

	private static final int THREADS_COUNT = 2;
	/**
	 * The field is volatile because blockThreads replaces the latch, and every thread must see the
	 * new instance.
	 */
	private static volatile CountDownLatch threadsBlocker;

	private static LifeJFrame lifeJFrame;

	private final Universe universe;
	private final EvolutionCache evolutionCache;

	private final int threadNo;
	private final int threadsCount;

	private long currentTime = System.currentTimeMillis();

	static {
		threadsBlocker = new CountDownLatch(THREADS_COUNT);
	}

	public Life(Universe universe, EvolutionCache evolutionCache, int threadNo, int threadsCount) {
		this.universe = universe;
		this.evolutionCache = evolutionCache;
		this.threadNo = threadNo;
		this.threadsCount = threadsCount;
	}

	@Override
	public void run() {
		byte[] evolutionResult;
		int hash;
		// band of polygon rows handled by this thread.
		int startRow = Universe.UNIVERSE_HEIGHT_IN_POLYGONS / threadsCount * threadNo;
		// Each thread handles a band of rows, e.g. 90 / 2 gives rows 0..44 and 45..89. Every row
		// is covered only when threadsCount divides UNIVERSE_HEIGHT_IN_POLYGONS.
		int endRow = Universe.UNIVERSE_HEIGHT_IN_POLYGONS / threadsCount * (threadNo + 1);

		// this loop is infinite.
		while (true) {
			for (int row = startRow; row < endRow; row++) {
				for (int col = 0; col < Universe.UNIVERSE_WIDTH_IN_POLYGONS; col++) {
					hash = universe.getPolygonHash(row, col);
					evolutionResult = evolutionCache.getCachedValue(hash);
					// Reads come from the current buffer and writes go to the slave buffer, so no
					// band sees a half-updated generation.
					universe.setPolygon(row, col, evolutionResult);
				}
			}
			if (GUI_ENABLED) {
				threadDelay();
			}

			// All bands must be written before the buffers are swapped.
			blockThreads();

			if (0 == threadNo) {
				// Only thread 0 swaps. The barrier below holds the other threads until the swap is
				// done.
				universe.switchUniverses();

				if (GUI_ENABLED) {
					lifeJFrame.reRenderCanva(universe.getMainUniverce());
				} else {
					logExecutionTime();
				}
			}

			blockThreads();
		}
	}

	private void threadDelay() {
		try {
			Thread.sleep(RERENDER_DELAY_MS);
		} catch (InterruptedException ex) {
			LOG.error(ex.getMessage(), ex);
		}
	}

	/**
	 * The caller that sees a count of 1 is the last to arrive. It installs a fresh latch before
	 * counting down, so released threads that call again wait on the new latch. Reading the
	 * count, replacing the latch and counting down happen as one step.
	 */
	private void blockThreads() {
		try {
			CountDownLatch tmp;
			synchronized (Life.class) {
				tmp = threadsBlocker;
				// 1 - is one moment after fall to zero.
				if (1 == tmp.getCount()) {
					// others are already waiting. we are creating a new counter for new syncs.
					threadsBlocker = new CountDownLatch(threadsCount);
				}
				// the last one releases the waiting threads.
				tmp.countDown();
			}
			// Every thread waits on the latch it counted down.
			tmp.await();
		} catch (InterruptedException ex) {
			LOG.error("Can't await for other threads, some error occured.", ex);
		}
	}

	private void logExecutionTime() {
		long lastMeasurementTime = currentTime;
		currentTime = System.currentTimeMillis();
		LOG.info("Execution time: {}", currentTime - lastMeasurementTime);
	}

	public static void main(String[] args) {
		long time = System.currentTimeMillis();
		EvolutionCache evolutionCache = new EvolutionCache();
		// The cache must be filled before threads start, because getCachedValue returns null for
		// unfilled entries.
		evolutionCache.fillCache();
		LOG.info("Cache generated in: {} ms.", System.currentTimeMillis() - time);

		time = System.currentTimeMillis();
		Universe universe = new Universe();
		universe.fillCellsByRandomValues();
		LOG.info("Universe generated in: {} ms.", System.currentTimeMillis() - time);

		if (GUI_ENABLED) {
			lifeJFrame = new LifeJFrame(universe.getWidth(), universe.getHeight());
			lifeJFrame.setVisible(true);
			lifeJFrame.reRenderCanva(universe.getMainUniverce());
		}

		ExecutorService threadPool = Executors.newFixedThreadPool(THREADS_COUNT);

		for (int i = 0; i < THREADS_COUNT; i++) {
			threadPool.submit(new Life(universe, evolutionCache, i, THREADS_COUNT));
		}

		// shutdown only refuses new tasks. The submitted tasks loop without end, so the wait below
		// lasts until interrupted.
		threadPool.shutdown();

		// wait for ever.
		try {
			threadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
		} catch (InterruptedException ex) {
			LOG.error("Can't await for the end of the game, some error occured.", ex);
			threadPool.shutdownNow();
		}
	}

}
