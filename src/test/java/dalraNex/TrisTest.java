/*
 * Tests wins, move choice and cell marking on a nine-cell board addressed by index. Each player's
 * cells are marked in a separate pass rather than in alternating turns.
 */
package dalraNex;

import static org.junit.Assert.*;

import org.junit.Test;

public class TrisTest {

	private static Tris partita(int[] x, int[] o) {
		Tris t = new Tris();
		for (int i = 0; i < x.length; i++) {
			t.marcaCasella(Tris.X, x[i]);
		}
		for (int i = 0; i < o.length; i++) {
			t.marcaCasella(Tris.O, o[i]);
		}
		return t;
	}

	@Test
	public void vittoriaDiCiascunGiocatore() {
		Tris t = partita(new int[] {0, 3, 6}, new int[] {4, 8});
		assertTrue(t.controllaVittoria(Tris.X));
		assertFalse(t.controllaVittoria(Tris.O));
		t = partita(new int[] {0, 1, 8}, new int[] {2, 4, 6});
		assertTrue(t.controllaVittoria(Tris.O));
		assertFalse(t.controllaVittoria(Tris.X));
	}

	@Test
	public void sceltaDellaMossa() {
		// O vince in 2 invece di bloccare X in 8
		assertEquals(2, partita(new int[] {0, 1, 3, 6}, new int[] {4, 5}).selezionaMossa(Tris.O));
		assertEquals(2, partita(new int[] {0, 1}, new int[] {4}).selezionaMossa(Tris.O));
		assertEquals(4, new Tris().selezionaMossa(Tris.O));
	}

	@Test
	public void casellaOccupata() {
		Tris t = partita(new int[] {4}, new int[] {});
		assertFalse(t.marcaCasella(Tris.O, 4));
		// Marking fails on an occupied cell and for player value 0, and neither attempt changes
		// the board.
		assertFalse(t.marcaCasella(0, 3));
		assertEquals(Tris.X, t.leggiMatrice()[4]);
		assertEquals(Tris.VUOTO, t.leggiMatrice()[3]);
	}
}
