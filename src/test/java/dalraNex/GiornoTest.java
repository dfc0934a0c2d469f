/*
 * Tests Giorno as a start-ordered list of non-overlapping appointments: insertion, removal, byte
 * encoding and decoding, and merging two days. Start and duration count quarter hours, so 36 is
 * 9:00 and 48 is noon.
 */
package dalraNex;

import static org.junit.Assert.*;

import org.junit.Test;

public class GiornoTest {

	private static Appuntamento a(int inizio, int durata, String descrizione) {
		return new Appuntamento((byte) 1, (byte) inizio, (byte) durata, descrizione);
	}

	/** Gli appuntamenti in ordine, come "inizio+durata descrizione". */
	private static String elenco(Giorno g) {
		StringBuffer b = new StringBuffer();
		// The walk stops at null or at a node without an appointment, which is how an empty day
		// looks.
		for (Giorno c = g; c != null && c.getAppuntamento() != null; c = c.next()) {
			Appuntamento x = c.getAppuntamento();
			b.append(x.inizio).append('+').append(x.durata).append(' ').append(x.descrizione).append(';');
		}
		return b.toString();
	}

	private static Giorno giorno() {
		Giorno g = new Giorno();
		assertTrue(g.insert(a(48, 4, "pranzo")));
		assertTrue(g.insert(a(32, 8, "ufficio")));
		return g;
	}

	@Test
	public void inserimentoSenzaSovrapposizioni() {
		Giorno g = giorno();
		assertEquals("32+8 ufficio;48+4 pranzo;", elenco(g));
		assertFalse(g.insert(a(36, 4, "riunione"))); // 9-10 dentro 8-10
		assertFalse(g.insert(a(44, 8, "tardi"))); // 11-13 sopra 12-13
		assertFalse(g.insert(a(50, 4, "dopo"))); // 12:30 dentro l'ultimo
		assertFalse(g.insert(a(28, 8, "presto"))); // 7-9 sopra il primo
		assertFalse(g.insert(a(32, 2, "stessa")));
		assertFalse(g.insert(null));
		assertEquals("32+8 ufficio;48+4 pranzo;", elenco(g));
		// An appointment ending exactly where the next begins, 40+8 before 48, is accepted,
		// because touching is not overlap.
		assertTrue(g.insert(a(40, 8, "10-12")));
		assertTrue(g.insert(a(52, 4, "13-14")));
		assertTrue(g.insert(a(0, 32, "notte")));
		assertEquals("0+32 notte;32+8 ufficio;40+8 10-12;48+4 pranzo;52+4 13-14;", elenco(g));
	}

	@Test
	public void rimozione() {
		Giorno g = giorno();
		g.insert(a(60, 4, "sera"));
		// Removal matches the start time only, so duration 1 and an empty description still remove
		// pranzo at 48.
		assertTrue(g.remove(a(48, 1, "")));
		assertEquals("32+8 ufficio;60+4 sera;", elenco(g));
		assertTrue(g.remove(a(32, 8, "ufficio")));
		assertEquals("60+4 sera;", elenco(g));
		assertFalse(g.remove(a(20, 4, "")));
		assertFalse(g.remove(null));
		assertTrue(g.remove(a(60, 4, "sera")));
		assertEquals("", elenco(g));
		assertFalse(g.remove(a(60, 4, "sera")));
		assertTrue(g.insert(a(8, 4, "di nuovo")));
	}

	@Test
	public void byteEFusione() {
		Giorno g = giorno();
		byte[] b = g.toBytes();
		// Each appointment takes four bytes plus one per description character: 4+7 for ufficio
		// and 4+6 for pranzo. An empty day is the single byte -1.
		assertEquals(4 + 7 + 4 + 6, b.length);
		assertEquals("32+8 ufficio;48+4 pranzo;", elenco(new Giorno(b)));
		assertArrayEquals(new byte[] {-1}, new Giorno().toBytes());
		assertEquals("", elenco(new Giorno(new byte[] {-1})));
		// da un pacchetto piu' lungo, con una descrizione troncata a 10
		byte[] p = new byte[100];
		byte[] lungo = {40, 4, 2, 12, 'p', 'i', 's', 'c', 'i', 'n', 'a', ' ', 'b', 'l', 'u', '!'};
		System.arraycopy(lungo, 0, p, 0, lungo.length);
		System.arraycopy(b, 0, p, lungo.length, b.length);
		// Only the first 37 bytes of the zero-filled packet are read. The 12-character description
		// comes back cut to 10, and the appointment lands in start order.
		assertEquals("32+8 ufficio;40+4 piscina bl;48+4 pranzo;", elenco(new Giorno(p, lungo.length + b.length)));

		Giorno altro = new Giorno();
		altro.insert(a(36, 8, "clash"));
		altro.insert(a(60, 4, "sera"));
		// On overlap the first argument wins. Clash is dropped here but kept in the reversed call,
		// where ufficio is dropped instead.
		assertEquals("32+8 ufficio;48+4 pranzo;60+4 sera;", elenco(Giorno.Fondi(g, altro)));
		assertEquals("36+8 clash;48+4 pranzo;60+4 sera;", elenco(Giorno.Fondi(altro, g)));
	}
}
