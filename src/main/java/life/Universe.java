package life;

import java.util.Arrays;
import java.util.Random;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Universe {

	private static final Logger LOG = LoggerFactory.getLogger(Universe.class);
	
	public static final int POLYGON_SIZE = 2;
	public static final int UNIVERSE_HEIGHT_IN_POLYGONS = 90;
	public static final int UNIVERSE_WIDTH_IN_POLYGONS = 170;
	public static final int UNIVERSE_HEIGHT_IN_CELLS = UNIVERSE_HEIGHT_IN_POLYGONS * POLYGON_SIZE;
	public static final int UNIVERSE_WIDTH_IN_CELLS = UNIVERSE_WIDTH_IN_POLYGONS * POLYGON_SIZE;
	/**
	 * 16 bits = (POLYGON_SIZE + 2)^2. This must match the size of the EvolutionCache table.
	 */
	public static final int COUNT_OF_BITS_IN_HASH = 16;
	
	
	/**
	 * Two buffers are kept: getPolygonHash reads the current one, setPolygon writes the slave one,
	 * and switchUniverses swaps them after each generation.
	 */
	private byte[][] univerceCurrent = new byte[UNIVERSE_HEIGHT_IN_CELLS][UNIVERSE_WIDTH_IN_CELLS];
	private byte[][] univerceSlave = new byte[UNIVERSE_HEIGHT_IN_CELLS][UNIVERSE_WIDTH_IN_CELLS];

	/**
	 * Writes 2 by 2 polygon in the slave universe.
	 *
	 * @param polygonRow - row in polygon. NOT in cells.
	 * @param polygonCol - col in polygon. NOT in cells.
	 * @param part - polygon represented as 4 bits.
	 */
	public void setPolygon(int polygonRow, int polygonCol, byte[] part) {

		// first and last rows of cells.
		int cellStartRow = polygonRow * POLYGON_SIZE;
		int cellEndRow = polygonRow * POLYGON_SIZE + POLYGON_SIZE;
		int cellStartCol = polygonCol * POLYGON_SIZE;
		int cellEndCol = polygonCol * POLYGON_SIZE + POLYGON_SIZE;

		int currentPartBit = 0;

		// part is read row by row, in the same order EvolutionCache.fillCache produced it.
		for (int row = cellStartRow; row < cellEndRow; row++) {
			for (int col = cellStartCol; col < cellEndCol; col++) {
				// even if it's bit - I don't care. It's not a bit - it's a byte.
				univerceSlave[row][col] = part[currentPartBit++];
			}
		}
	}

	/**
	 * Returns 2x2 plus AT LEAST 1 cell in every direction 4x4 polygon (16 bits)
	 * as an Integer. Cells outside the universe are treated as dead.
	 *
	 * @param polygonRow - row in polygon. NOT in cells.
	 * @param polygonCol - col in polygon. NOT in cells.
	 * @return - 4x4 polygon as integer.
	 */
	public int getPolygonHash(int polygonRow, int polygonCol) {

		// The area has a one-cell border. Polygon (0, 0) covers cell rows -1..2 and columns -1..2.
		int topRow = polygonRow * POLYGON_SIZE - 1;
		int bottomRow = polygonRow * POLYGON_SIZE + POLYGON_SIZE;
		int leftCol = polygonCol * POLYGON_SIZE - 1;
		int rightCol = polygonCol * POLYGON_SIZE + POLYGON_SIZE;

		int hash = 0;
		// Bit 15 is the top-left cell and bit 0 the bottom-right one. Only the top-left cell alive
		// gives 32768.
		int currentBitNumber = COUNT_OF_BITS_IN_HASH - 1;
		for (int row = topRow; row <= bottomRow; row++) {
			for (int col = leftCol; col <= rightCol; col++) {
				if(col < 0 || col >= UNIVERSE_WIDTH_IN_CELLS || row < 0 || row >= UNIVERSE_HEIGHT_IN_CELLS) {
					// Cells outside the grid only consume a bit position and leave it 0, so edges
					// count as dead and nothing wraps around.
					currentBitNumber--;
				} else {
					// Cell values must be 0 or 1. Any other value would set bits belonging to
					// other positions.
					hash |= (univerceCurrent[row][col] << currentBitNumber);
					currentBitNumber--;
				}
			}
		}

		return hash;
	}

	/**
	 * Fills current universe cells with pseudo-random values.
	 */
	public void fillCellsByRandomValues() {
		// The seed comes from the clock, so each run starts from a different pattern with about
		// half of the cells alive.
		Random random = new Random(System.currentTimeMillis());
		for (int row = 0; row < UNIVERSE_HEIGHT_IN_CELLS; row++) {
			for (int col = 0; col < UNIVERSE_WIDTH_IN_CELLS; col++) {
				univerceCurrent[row][col] = (byte) (random.nextBoolean() ? 0 : 1);
			}
		}
	}

	/**
	 * Current universe becomes slave and vice versa.
	 */
	public void switchUniverses() {
		// Only references are swapped. No cells are copied.
		byte[][] tmp = univerceCurrent;
		univerceCurrent = univerceSlave;
		univerceSlave = tmp;
	}

	/**
	 * Returns current universe as a 2D byte array, where every byte is a bit.
	 */
	public byte[][] getMainUniverce() {
		// ArrayUtils.clone copies only the outer array. The row arrays are still shared with this
		// universe.
		return ArrayUtils.clone(univerceCurrent);
	}
	
	/**
	 * Returns slave universe as a 2D byte array, where every byte is a bit.
	 */
	public byte[][] getSlaveUniverce() {
		return ArrayUtils.clone(univerceSlave);
	}	
	
	public int getWidth() {
		return UNIVERSE_WIDTH_IN_CELLS;
	}

	public int getHeight() {
		return UNIVERSE_HEIGHT_IN_CELLS;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		
		for (int i = 0; i < UNIVERSE_HEIGHT_IN_CELLS; i++) {
			builder.append(ArrayUtils.toString(univerceCurrent[i])).append("\n");
		}
		
		return builder.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj) {
			return false;
		}
		
		if(!(obj instanceof Universe)) {
			return false;
		}
		
		// Equality and hashCode look only at the current generation, not at the slave buffer.
		return ArrayUtils.isEquals(univerceCurrent, ((Universe)obj).univerceCurrent);
	}

	@Override
	public int hashCode() {
		int hash = 7;
		hash = 37 * hash + Arrays.deepHashCode(this.univerceCurrent);
		return hash;
	}

}
