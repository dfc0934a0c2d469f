/*
 * Checks Calendario's 42-cell month grid, where months are numbered from 0 and column 0 is Monday,
 * and its moves across month and year boundaries.
 */
package dalraNex;

import static org.junit.Assert.*;

import org.junit.Test;

public class CalendarioTest {

	/** La cella del primo del mese e il numero dei giorni. */
	private static void assertMese(Calendario c, int primo, int giorni) {
		// The grid must hold six weeks of seven cells. The cell before the first day is 0 unless
		// the month starts in cell 0, days 1 to giorni follow in a row, and a 0 comes right after.
		int[] m = c.getMatrice();
		assertEquals(42, m.length);
		assertEquals(0, primo == 0 ? 0 : m[primo - 1]);
		assertEquals(1, m[primo]);
		assertEquals(giorni, m[primo + giorni - 1]);
		assertEquals(0, m[primo + giorni]);
	}

	@Test
	public void griglieDelMese() {
		assertMese(new Calendario(1, 2024), 3, 29); // febbraio 2024: giovedi'
		assertMese(new Calendario(1, 2023), 2, 28);
		assertMese(new Calendario(1, 1900), 3, 28);
		assertMese(new Calendario(1, 2000), 1, 29);
		assertMese(new Calendario(3, 2023), 5, 30); // aprile 2023: sabato
		assertMese(new Calendario(9, 2023), 6, 31); // ottobre 2023: domenica
		assertMese(new Calendario(4, 2023), 0, 31); // maggio 2023: lunedi'
	}

	@Test
	public void mesiEAnni() {
		Calendario c = new Calendario(11, 2026);
		// Moving past December wraps to month 0 of the next year.
		c.meseSuccessivo();
		assertEquals(0, c.leggiMese());
		assertEquals(2027, c.leggiAnno());
		assertMese(c, 4, 31); // 1 gennaio 2027: venerdi'
		c.mesePrecedente();
		c.mesePrecedente();
		assertEquals(10, c.leggiMese());
		assertEquals(2026, c.leggiAnno());
		c = new Calendario(0, 2026);
		c.mesePrecedente();
		assertEquals(11, c.leggiMese());
		assertEquals(2025, c.leggiAnno());
		c = new Calendario(1, 2024);
		// Changing the year keeps the month: February 2025 starts on Saturday, in cell 5.
		c.annoSuccessivo();
		assertEquals(1, c.leggiMese());
		assertMese(c, 5, 28);
		c.annoPrecedente();
		c.annoPrecedente();
		assertMese(c, 2, 28);
		assertEquals("Dicembre", Calendario.nomeMese(11));
		assertNull(Calendario.nomeMese(12));
	}
}
