package life;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents cache of 2x2 cells polygons to their representation after
 * evolution.
 */
public class EvolutionCache {

	private static final Logger LOG = LoggerFactory.getLogger(EvolutionCache.class);

	private static final byte ZERO = 0;
	private static final byte ONE = 1;

	private static final int EXTENDED_POLYGON_SIZE = Universe.POLYGON_SIZE + 2;
	/**
	 * With POLYGON_SIZE 2 the extended area is 4x4 cells, so this is 2^16 = 65536 entries, one for
	 * every possible neighbourhood.
	 */
	private static final int COUNT_OF_POSSIBLE_VALUES = (int) Math.pow(2, EXTENDED_POLYGON_SIZE * EXTENDED_POLYGON_SIZE);

	/**
	 * Indexed by the value from Universe.getPolygonHash. Each entry holds the next state of the
	 * inner 2x2 cells, row by row.
	 */
	private final byte[][] cache = new byte[COUNT_OF_POSSIBLE_VALUES][];

	public byte[] getCachedValue(int hash) {
		return cache[hash];
	}

	/**
	 * Fills cache with evolution results - 4 bits for every evolution result of
	 * 2x2 polygon plus AT LEAST neighboring cells - so we need minimum 4x4
	 * field.
	 */
	public void fillCache() {
		int evolutionResultCurrentBit = 0;

		// should be at least 16 bits. extended area contains 4x4 cells, so.
		byte[] polygon;

		int liveCells;

		// for every possible 2D polygon - 16 bit int
		for (int polygonHash = 0; polygonHash < COUNT_OF_POSSIBLE_VALUES; polygonHash++) {
			// Index 0 holds the most significant bit. This matches getPolygonHash, which puts the
			// top-left cell in bit 15.
			polygon = getBitsArray(polygonHash);

			byte[] evolutionResult = new byte[4];
			evolutionResultCurrentBit = 0;

			// Only rows and columns 1..2 are the inner 2x2. The border cells only feed neighbour
			// counts. The cell index is 4 * row + col, so row 1, col 2 gives index 6.
			for (int row = 1; row <= 2; row++) {
				for (int col = 1; col <= 2; col++) {
					// what is current cell.
					int idx = EXTENDED_POLYGON_SIZE * row + col;
					// how many positive cells around.
					liveCells = getCountOfAliveCells(polygon, idx);
					// set current cell for new generation.
					evolutionResult[evolutionResultCurrentBit++] = evolution(polygon[idx], liveCells);
				}
			}

			// Results are stored in the same row-major order that Universe.setPolygon reads them
			// back in.
			cache[polygonHash] = evolutionResult;
		}

	}

	/**
	 * Creates array that represents provided number (16 bit) as 16 binary
	 * bytes.
	 *
	 * For example: 21 value will be transformed to:
	 * 0000000000010101
	 *
	 * @param number - value to split into bits.
	 * @return array of 16 bytes, most significant bit first.
	 */
	private byte[] getBitsArray(int number) {
		int bitsCnt = EXTENDED_POLYGON_SIZE * EXTENDED_POLYGON_SIZE;
		// should be at least 16 bits. extended area contains 4x4 cells, so.
		byte[] polygon = new byte[bitsCnt];

		// For 21 = 0b10101, indexes 15, 13 and 11 become 1.
		for (int i = 0; i < bitsCnt; i++) {
			polygon[bitsCnt - i - 1] = (number & (1 << i)) == 0 ? ZERO : ONE;
		}

		return polygon;
	}

	/**
	 * Seeks alive cells of current cell and returns value count of alive cells
	 * around.
	 *
	 * @param polygon - 4x4 extended polygon (2x2 polygon plus surrounding
	 * cells).
	 * @param cellNo - number of current cell
	 * @return count of alive cells around current.
	 */
	private int getCountOfAliveCells(byte[] polygon, int cellNo) {
		int count = 0;
		// cellNo must be an inner cell (5, 6, 9 or 10) so that all eight offsets stay within
		// 0..15. A step of 4 moves one row because the area is 4 cells wide.
		count += polygon[cellNo - EXTENDED_POLYGON_SIZE - 1];
		count += polygon[cellNo - EXTENDED_POLYGON_SIZE];
		count += polygon[cellNo - EXTENDED_POLYGON_SIZE + 1];
		count += polygon[cellNo + 1];
		count += polygon[cellNo + EXTENDED_POLYGON_SIZE + 1];
		count += polygon[cellNo + EXTENDED_POLYGON_SIZE];
		count += polygon[cellNo + EXTENDED_POLYGON_SIZE - 1];
		count += polygon[cellNo - 1];
		return count;
	}

	/**
	 * If the current cell is occupied by living creature and has 2 or 3 live
	 * neighbours - it still lives. Otherwise - it's dead (even if there is no
	 * living creatures - it doesn't live). If empty cell has 3 live neighbour
	 * cells, it becomes populated by new creature.
	 *
	 * @param aliveNeighbours - count of living neighbour cells.
	 * @return - 1 if current cell becomes or stays populated, 0 if it becomes
	 * or stays dead.
	 */
	private byte evolution(byte cellValue, int aliveNeighbours) {
		// Fewer than 2 or more than 3 live neighbours always gives a dead cell, whatever its
		// current state.
		if (aliveNeighbours < 2 || aliveNeighbours > 3) {
			return ZERO;
		}

		if (3 == aliveNeighbours) {
			return ONE;
		}

		// With exactly 2 neighbours the cell keeps its current state.
		return cellValue;
	}

}
