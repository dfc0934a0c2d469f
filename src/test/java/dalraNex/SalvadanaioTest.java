/*
 * Tests the balance and the fixed-size movement history, which keeps the newest entries oldest
 * first and stores withdrawals as negatives.
 */
package dalraNex;

import static org.junit.Assert.*;

import org.junit.Test;

public class SalvadanaioTest {

	@Test
	public void saldoEMovimenti() {
		Salvadanaio s = new Salvadanaio(100, 5);
		s.deposita(50, "paga");
		s.preleva(170, "affitto");
		assertEquals(-20, s.leggiSaldo());
		// Of five slots only three are used, so the front two stay 0.
		assertArrayEquals(new int[] {0, 0, 100, 50, -170}, s.leggiMovimenti());
		assertEquals("Somma iniziale", s.leggiDescrizioni()[2]);
		assertEquals("100\tSomma iniziale\n50\tpaga\n-170\taffitto\n", s.listaMovimenti());
	}

	@Test
	public void soloGliUltimiMovimenti() {
		Salvadanaio s = new Salvadanaio(3);
		for (int i = 1; i <= 5; i++) {
			s.deposita(i, "v" + i);
		}
		assertEquals(15, s.leggiSaldo());
		// The balance still counts deposits dropped from the history.
		assertArrayEquals(new int[] {3, 4, 5}, s.leggiMovimenti());
		assertArrayEquals(new String[] {"v3", "v4", "v5"}, s.leggiDescrizioni());
	}
}
