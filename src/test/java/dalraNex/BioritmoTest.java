/*
 * Tests Bioritmo with birth dates set a number of days before today, so every expected value
 * depends only on elapsed days: daily values of the three cycles, rejected impossible dates, and
 * series of values centred on today.
 */
package dalraNex;

import static org.junit.Assert.*;

import java.time.LocalDate;

import org.junit.Test;

public class BioritmoTest {

	/** Il bioritmo di chi e' nato tanti giorni fa. */
	static Bioritmo natoDa(int giorni) {
		// Subtracting from today's date keeps the day count exact across month and year
		// boundaries, so natoDa(20) may land in the previous month.
		LocalDate d = LocalDate.now().minusDays(giorni);
		return new Bioritmo(d.getDayOfMonth(), d.getMonthValue(), d.getYear());
	}

	@Test
	public void valoriDiOggi() {
		// 5/9/1983 - 12/12/2026: 15804 giorni, 3 del ciclo fisico, 12 dell'emotivo, 30 dell'intellettivo
		Bioritmo b = natoDa(15804);
		// 15804 is 687·23+3, 564·28+12 and 478·33+30, matching the cycle positions named above.
		assertEquals(86, b.calcolaFisico());
		assertEquals(71, b.calcolaEmotivo());
		assertEquals(23, b.calcolaIntellettivo());
		b = natoDa(0);
		assertEquals(50, b.calcolaFisico());
		assertEquals(50, b.calcolaEmotivo());
		assertEquals(50, b.calcolaIntellettivo());
		// nato da poco, forse il mese scorso
		b = natoDa(20);
		assertEquals(13, b.calcolaFisico());
		assertEquals(2, b.calcolaEmotivo());
		assertEquals(19, b.calcolaIntellettivo());
	}

	@Test
	public void controlliDellaData() {
		Bioritmo b = natoDa(100);
		b.cambiaDataNascita(29, 2, 2000);
		assertEquals(2000, b.annoNascita());
		// 1900 is a century year not divisible by 400, so unlike 2000 it has no 29 February.
		int[][] errate = {{29, 2, 1900}, {30, 2, 2024}, {31, 4, 1990}, {31, 11, 1990}, {1, 13, 1990}, {1, 0, 1990}, {32, 1, 1990}};
		for (int i = 0; i < errate.length; i++) {
			try {
				b.cambiaDataNascita(errate[i][0], errate[i][1], errate[i][2]);
				fail(errate[i][0] + "/" + errate[i][1] + "/" + errate[i][2]);
			} catch (IllegalArgumentException e) {
				assertEquals(29, b.giornoNascita());
			}
		}
	}

	@Test
	public void serieIntornoAOggi() {
		Bioritmo b = natoDa(15804);
		int[] f = b.offsetFisico(10);
		assertEquals(10, f.length);
		assertEquals(b.calcolaFisico(), f[5]);
		assertEquals(75, f[4]);
		assertEquals(93, f[6]);
		assertEquals(6, b.offsetEmotivo(7).length);
		assertEquals(b.calcolaEmotivo(), b.offsetEmotivo(7)[3]);
		int[] in = b.offsetIntellettivo(7);
		assertEquals(7, in.length);
		assertEquals(b.calcolaIntellettivo(), in[3]);
		// l'indice ritorna al principio del ciclo: 30, 31, 32, 0, 1
		assertEquals(50, b.offsetIntellettivo(8)[7]);
	}
}
