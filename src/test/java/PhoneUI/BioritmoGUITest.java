/*
 * Checks the Bioritmo widget against values computed by dalraNex.Bioritmo: the Bacheca preview,
 * the opened view with three images, the Andamento view centred on today, and the Cubo view. It
 * also checks the Data form, which rejects invalid dates and saves a valid birth date across a
 * restart.
 */
package PhoneUI;

import static org.junit.Assert.*;

import java.time.LocalDate;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

import dalraNex.Bioritmo;

public class BioritmoGUITest {

	@Before
	public void accendi() throws Exception {
		Telefono.nuovo();
		Telefono.accendi();
	}

	private static void assertValori(String[] attesi, Telefono.Disegno d) {
		for (int i = 0; i < attesi.length; i++) {
			// Each expected value must end a drawn text line followed by "%".
			assertTrue(attesi[i] + " in\n" + d.testo(), d.testo().indexOf(attesi[i] + "%\n") >= 0);
		}
	}

	@Test
	public void faccineAndamentoECubo() throws Exception {
		// Expected values for the birth date the widget shows before any Data is entered.
		Bioritmo b = new Bioritmo(5, 9, 1983);
		String[] oggi = {"" + b.calcolaFisico(), "" + b.calcolaEmotivo(), "" + b.calcolaIntellettivo()};
		Telefono.aggiungi("Bioritmo");
		assertValori(oggi, Telefono.disegna());
		Telefono.comando("Ok", Command.OK);
		Telefono.Disegno d = Telefono.disegna();
		assertValori(oggi, d);
		assertEquals(3, d.immagini);

		Telefono.comando("Andamento", Command.OK);
		d = Telefono.disegna();
		int righe = 0;
		// Counts the numeric texts drawn right after the first one; these are the day rows of the
		// Andamento view.
		while (d.testi.elementAt(righe + 1).toString().matches("[0-9]+")) {
			righe++;
		}
		// Today sits in the middle row: with 7 rows, 1 + 7 / 2 gives index 4.
		assertEquals("" + LocalDate.now().getDayOfMonth(), d.testi.elementAt(1 + righe / 2));
		for (int i = 0; i < righe / 2; i++) {
			Telefono.freccia(Canvas.DOWN);
		}
		// The final DOWN and UP cancel each other; after these moves the values shown must be
		// today's again.
		Telefono.freccia(Canvas.DOWN);
		Telefono.freccia(Canvas.UP);
		assertValori(oggi, Telefono.disegna());

		Telefono.comando("Cubo", Command.OK);
		assertValori(oggi, Telefono.disegna());
		Telefono.tasto(Canvas.KEY_NUM5);
		assertEquals(3, Telefono.disegna().immagini);
	}

	@Test
	public void dataDiNascita() throws Exception {
		Telefono.apri("Bioritmo");
		Telefono.comando("Data", Command.SCREEN);
		Form f = (Form) Telefono.schermo();
		((TextField) f.get(0)).setString("31");
		((TextField) f.get(1)).setString("4");
		Telefono.comando("Ok", Command.OK);
		assertEquals("La data inserita non e' corretta", Telefono.avviso());
		Telefono.chiudiAvviso();
		((TextField) f.get(0)).setString("");
		Telefono.comando("Ok", Command.OK);
		assertEquals("La data inserita non e' corretta", Telefono.avviso());
		Telefono.chiudiAvviso();

		// nato 20 giorni fa: 13, 2 e 19
		LocalDate nascita = LocalDate.now().minusDays(20);
		((TextField) f.get(0)).setString("" + nascita.getDayOfMonth());
		((TextField) f.get(1)).setString("" + nascita.getMonthValue());
		((TextField) f.get(2)).setString("" + nascita.getYear());
		Telefono.comando("Ok", Command.OK);
		String[] valori = {"13", "2", "19"};
		assertValori(valori, Telefono.disegna());
		Telefono.comando("Indietro", Command.BACK);
		Telefono.comando("Esci", Command.EXIT);
		Telefono.accendi();
		// The birth date entered was saved: after Esci and a restart the preview shows the same
		// values.
		assertValori(valori, Telefono.disegna());
	}
}
