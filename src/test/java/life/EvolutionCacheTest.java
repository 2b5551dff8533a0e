/*
 * Checks the cache's next state for one cell against Conway's rules, for both states of that cell
 * and each count of live neighbours from zero to eight.
 */
package life;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class EvolutionCacheTest {

	private static final int[][] NEIGHBOURS_OF_2_2 = {
			{1, 1}, {1, 2}, {1, 3}, {2, 1}, {2, 3}, {3, 1}, {3, 2}, {3, 3}};

	@Test
	public void birthOnThreeSurvivalOnTwoOrThreeDeathOtherwise() {
		EvolutionCache cache = new EvolutionCache();
		cache.fillCache();

		for (int alive = 0; alive <= 1; alive++) {
			for (int neighbours = 0; neighbours <= 8; neighbours++) {
				// Arrays.copyOf pads with null past the eight neighbours, which leaves room for
				// the cell itself; e.g. alive 1 and neighbours 8 give length 9, and slot 8 gets
				// {2, 2}.
				int[][] cells = Arrays.copyOf(NEIGHBOURS_OF_2_2, neighbours + alive);
				if (1 == alive) {
					cells[neighbours] = new int[] {2, 2};
				}
				// Cell (2, 2) is the top-left inner cell of polygon (1, 1).
				Universe universe = UniverseTest.universeWith(cells);
				byte[] next = cache.getCachedValue(universe.getPolygonHash(1, 1));

				// For example, alive 1 with neighbours 2 expects 1, and alive 0 with neighbours 2
				// expects 0.
				int expected = 3 == neighbours || (1 == alive && 2 == neighbours) ? 1 : 0;
				assertEquals("alive " + alive + ", neighbours " + neighbours, expected, next[0]);
			}
		}
	}

}
