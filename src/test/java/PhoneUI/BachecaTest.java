/*
 * Exercises the Bacheca home screen on a fresh, switched-on phone: it starts empty, and Aggiungi
 * offers seven widgets in alphabetical order, each of which leaves the list once added. Arrow keys
 * move the selection, and KEY_NUM5 or Ok opens a widget. Esci saves the arrangement for the next
 * start, and Esci from inside a widget removes it from the Bacheca and returns it to the list.
 */
package PhoneUI;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;

public class BachecaTest {

	@Before
	public void accendi() throws Exception {
		Telefono.nuovo();
		Telefono.accendi();
	}

	@Test
	public void partiVuota() throws Exception {
		Telefono.Disegno d = Telefono.disegna();
		assertTrue(d.contiene("Vuota"));
		// An empty Bacheca draws no images at all.
		assertEquals(0, d.immagini);
	}

	@Test
	public void aggiungiOkEAnnulla() throws Exception {
		Telefono.comando("Aggiungi", Command.SCREEN);
		List l = (List) Telefono.schermo();
		String[] nomi = {"Agenda", "Bioritmo", "Calendario", "Orologio", "PostIt", "Salvadanaio", "Tris"};
		assertEquals(7, l.size());
		for (int i = 0; i < nomi.length; i++) {
			assertEquals(nomi[i], l.getString(i));
		}
		Telefono.comando("Annulla", Command.CANCEL);
		assertTrue(Telefono.disegna().contiene("Vuota"));

		Telefono.aggiungi("Orologio");
		assertTrue(Telefono.schermo() instanceof Canvas);
		assertTrue(Telefono.disegna().contiene("Orologio"));
		// The same List object is read again: Orologio has left it, so PostIt moves from index 4
		// to 3.
		assertEquals(6, l.size());
		assertEquals("PostIt", l.getString(3));
	}

	@Test
	public void frecceEApertura() throws Exception {
		Telefono.aggiungi("Calendario");
		Telefono.aggiungi("PostIt");
		Telefono.aggiungi("Tris");
		Telefono.aggiungi("Bioritmo");
		Canvas bacheca = (Canvas) Telefono.schermo();
		assertTrue(Telefono.disegna().contiene("Calendario"));
		// DOWN from Calendario selects Bioritmo, the fourth widget added.
		Telefono.freccia(Canvas.DOWN);
		assertTrue(Telefono.disegna().contiene("Bioritmo"));
		Telefono.freccia(Canvas.UP);
		Telefono.freccia(Canvas.RIGHT);
		assertTrue(Telefono.disegna().contiene("PostIt"));
		Telefono.freccia(Canvas.LEFT);
		assertTrue(Telefono.disegna().contiene("Calendario"));

		Telefono.tasto(Canvas.KEY_NUM5);
		assertEquals("Calendario", Telefono.schermo().getTitle());
		Telefono.comando("Indietro", Command.BACK);
		// Indietro from a widget returns to the very same Bacheca Canvas.
		assertSame(bacheca, Telefono.schermo());
		Telefono.freccia(Canvas.RIGHT);
		Telefono.freccia(Canvas.RIGHT);
		// Two RIGHT presses select Tris, the third widget, and Ok opens it just as KEY_NUM5 does.
		Telefono.comando("Ok", Command.OK);
		assertEquals("Tris", Telefono.schermo().getTitle());
	}

	@Test
	public void esciSalvaEUnNuovoAvvioRipristina() throws Exception {
		String[] nomi = {"Tris", "Agenda", "Orologio", "Salvadanaio", "Calendario", "Bioritmo", "PostIt"};
		for (int i = 0; i < nomi.length; i++) {
			Telefono.aggiungi(nomi[i]);
		}
		Telefono.comando("Esci", Command.EXIT);
		Telefono.accendi();
		for (int i = 0; i < nomi.length; i++) {
			assertTrue(nomi[i], Telefono.disegna().contiene(nomi[i]));
			// After the restart, each widget must appear in the order added, one RIGHT press
			// apart; the last press is made on PostIt, the last widget.
			Telefono.freccia(Canvas.RIGHT);
		}
		Telefono.comando("Aggiungi", Command.SCREEN);
		// All seven widgets are on the Bacheca, so the list offers none.
		assertEquals(0, ((List) Telefono.schermo()).size());
		// Ok sull'elenco vuoto non aggiunge nulla
		Telefono.comando("Ok", Command.OK);
		Telefono.comando("Annulla", Command.CANCEL);
		assertTrue(Telefono.disegna().contiene("PostIt"));
	}

	@Test
	public void esciDelWidgetLoRimetteInElenco() throws Exception {
		Telefono.aggiungi("Bioritmo");
		Telefono.aggiungi("Tris");
		Telefono.comando("Ok", Command.OK);
		// Esci from the opened widget removes it from the Bacheca, leaving Tris.
		Telefono.comando("Esci", Command.EXIT);
		Telefono.Disegno d = Telefono.disegna();
		assertTrue(d.contiene("Tris"));
		Telefono.tasto(Canvas.KEY_NUM5);
		Telefono.comando("Esci", Command.EXIT);
		assertTrue(Telefono.disegna().contiene("Vuota"));
		Telefono.comando("Aggiungi", Command.SCREEN);
		List l = (List) Telefono.schermo();
		assertEquals(7, l.size());
		// Both widgets are back in the list, with Bioritmo in its alphabetical place.
		assertEquals("Bioritmo", l.getString(1));
	}
}
