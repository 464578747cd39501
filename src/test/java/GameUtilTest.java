/*
 * Calls randomRange fifty times with bounds -3 and -1 and requires every result to lie inside both
 * bounds, inclusive.
 */
import static org.junit.Assert.*;

import engine.board.GameUtil;
import org.junit.Test;

/** GameUtil's random range. */
public class GameUtilTest {
	@Test
	public void randomRangeKeepsANegativeRange() {
		for (int k = 0; k < 50; k++) {
			int r = GameUtil.randomRange(-3, -1);
			assertTrue("in -3..-1: " + r, r >= -3 && r <= -1);
		}
	}
}
