package PhoneUI;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class SalvadanaioGUITest {

	/**
	 * Type 0 subtracts the amount and type 1 adds it, as the balances in the test show.
	 */
	private static void operazione(int tipo, String importo, String descrizione) throws Exception {
		Telefono.comando("Operazioni", Command.SCREEN);
		Form f = (Form) Telefono.schermo();
		((ChoiceGroup) f.get(0)).setSelectedIndex(tipo, true);
		((TextField) f.get(1)).setString(importo);
		((TextField) f.get(2)).setString(descrizione);
		Telefono.comando("Ok", Command.OK);
	}

	/**
	 * Starts 100, adds 50 and subtracts 30, for a balance of 120; it then checks the chart, the
	 * lens over movements, and the save across a restart. It ends by checking that a new
	 * Salvadanaio with no amounts stays at 0.
	 */
	@Test
	public void sommaInizialeMovimentiGraficoELente() throws Exception {
		Telefono.nuovo();
		Telefono.accendi();
		Telefono.apri("Salvadanaio");
		Form f = (Form) Telefono.schermo();
		assertEquals("Nuovo Salvadanaio", f.getTitle());
		((TextField) f.get(0)).setString("100");
		Telefono.comando("Ok", Command.OK);
		operazione(1, "50", "paga");
		operazione(0, "30", "spesa");
		Telefono.Disegno d = Telefono.disegna();
		assertTrue(d.testo(), d.contiene("120"));
		// il grafico va dal saldo piu' basso degli ultimi 50 movimenti (0) al piu' alto
		assertTrue(d.contiene("150"));
		assertTrue(d.contiene("0"));

		Telefono.tasto(Canvas.KEY_NUM5);
		// KEY_NUM5 opens the lens on movement 12.
		assertTrue(Telefono.disegna().contiene("Movimento 12"));
		// 40 RIGHT presses reach movement 50, the last, which is the spesa of -30; one LEFT shows
		// the paga of 50.
		for (int i = 12; i < 52; i++) {
			Telefono.freccia(Canvas.RIGHT);
		}
		d = Telefono.disegna();
		assertTrue(d.contiene("Movimento 50"));
		assertTrue(d.contiene("-30"));
		assertTrue(d.contiene("spesa"));
		Telefono.freccia(Canvas.LEFT);
		d = Telefono.disegna();
		assertTrue(d.contiene("50"));
		assertTrue(d.contiene("paga"));
		Telefono.comando("Normale", Command.OK);
		assertTrue(Telefono.disegna().contiene("Informazioni"));
		// una descrizione vuota non deve far perdere il salvadanaio al prossimo avvio
		operazione(1, "10", "");

		Telefono.comando("Indietro", Command.BACK);
		assertTrue(Telefono.disegna().contiene("130"));
		Telefono.comando("Esci", Command.EXIT);
		Telefono.accendi();
		assertTrue(Telefono.disegna().contiene("130"));
		Telefono.comando("Ok", Command.OK);
		Telefono.comando("Lente", Command.OK);
		// After the extra movement the spesa is number 49, so 37 RIGHT presses from 12 reach it.
		for (int i = 12; i < 49; i++) {
			Telefono.freccia(Canvas.RIGHT);
		}
		assertTrue(Telefono.disegna().contiene("spesa"));

		// un nuovo salvadanaio, senza somma iniziale e con un'operazione senza importo: saldo 0
		Telefono.comando("Esci", Command.EXIT);
		Telefono.apri("Salvadanaio");
		Telefono.comando("Ok", Command.OK);
		operazione(1, "", "niente");
		Telefono.comando("Indietro", Command.BACK);
		assertTrue(Telefono.disegna().contiene("0"));
	}
}
