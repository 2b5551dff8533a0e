package life;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class UniverseTest {

	/**
	 * A universe whose current generation holds only the given {row, col} cells alive, put in
	 * place with setPolygon and switchUniverses.
	 */
	static Universe universeWith(int[]... aliveCells) {
		byte[][] cells = cellsWith(aliveCells);
		Universe universe = new Universe();
		for (int row = 0; row < Universe.UNIVERSE_HEIGHT_IN_POLYGONS; row++) {
			for (int col = 0; col < Universe.UNIVERSE_WIDTH_IN_POLYGONS; col++) {
				int r = row * 2;
				int c = col * 2;
				universe.setPolygon(row, col, new byte[] {cells[r][c], cells[r][c + 1], cells[r + 1][c], cells[r + 1][c + 1]});
			}
		}
		universe.switchUniverses();
		return universe;
	}

	static byte[][] cellsWith(int[]... aliveCells) {
		byte[][] cells = new byte[Universe.UNIVERSE_HEIGHT_IN_CELLS][Universe.UNIVERSE_WIDTH_IN_CELLS];
		for (int[] cell : aliveCells) {
			cells[cell[0]][cell[1]] = 1;
		}
		return cells;
	}

	@Test
	public void oneGenerationTurnsBlinkersAndTreatsCellsOutsideAsDead() {
		EvolutionCache cache = new EvolutionCache();
		cache.fillCache();
		Universe universe = universeWith(
				// a blinker across polygon borders in the middle
				new int[] {50, 100}, new int[] {50, 101}, new int[] {50, 102},
				// a blinker on the top edge and one on the left edge
				new int[] {0, 10}, new int[] {0, 11}, new int[] {0, 12},
				new int[] {20, 0}, new int[] {21, 0}, new int[] {22, 0});

		for (int row = 0; row < Universe.UNIVERSE_HEIGHT_IN_POLYGONS; row++) {
			for (int col = 0; col < Universe.UNIVERSE_WIDTH_IN_POLYGONS; col++) {
				universe.setPolygon(row, col, cache.getCachedValue(universe.getPolygonHash(row, col)));
			}
		}
		universe.switchUniverses();

		// Nothing appears on the bottom or right edge: the grid does not wrap.
		assertArrayEquals(cellsWith(
				new int[] {49, 101}, new int[] {50, 101}, new int[] {51, 101},
				new int[] {0, 11}, new int[] {1, 11},
				new int[] {21, 0}, new int[] {21, 1}),
				universe.getMainUniverce());
	}

}
