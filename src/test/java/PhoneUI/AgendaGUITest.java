/*
 * Drives the Agenda widget through the emulated phone: each test starts from an empty phone with
 * the Agenda opened, inserts appointments through the Modifica form and checks the painted texts.
 * The tests cover the day view, the hour detail and the 100-day bar, the alerts for bad input, and
 * deletion. They also cover what survives an Esci and a restart, including a saved day that has
 * gone stale. SincronizzazioneTest reuses inserisci and modifica, so their form layout is shared
 * with it.
 */
package PhoneUI;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class AgendaGUITest {

	private static final String[] MESI = {"Gennaio", "Febbraio", "Marzo", "Aprile", "Maggio", "Giugno", "Luglio",
			"Agosto", "Settembre", "Ottobre", "Novembre", "Dicembre"};
	/**
	 * A fill colour looked for among the fillRect colours of the Bacheca once a type-0 appointment
	 * exists; it must still be painted after a restart.
	 */
	private static final int LAVORO = 0xff101d;

	@Before
	public void apriAgenda() throws Exception {
		Telefono.nuovo();
		Telefono.accendi();
		Telefono.apri("Agenda");
	}

	/** L'ora come la da' il DateField TIME del telefono: il 1 gennaio 1970, ora locale. */
	static Date ora(int ore, int minuti) {
		// The result keeps the day of Date(0) in the local zone and replaces only hour and minute,
		// so seconds and milliseconds stay those of the epoch.
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(0));
		c.set(Calendar.HOUR_OF_DAY, ore);
		c.set(Calendar.MINUTE, minuti);
		return c.getTime();
	}

	/**
	 * Choice 0 leads to the insertion form, 1 to the deletion List, and 2 to the synchronisation
	 * form, as the callers use them.
	 */
	static void modifica(int operazione) throws Exception {
		Telefono.comando("Modifica", Command.SCREEN);
		((ChoiceGroup) ((Form) Telefono.schermo()).get(0)).setSelectedIndex(operazione, true);
		Telefono.comando("Ok", Command.OK);
	}

	/**
	 * The form items are, in order, start time, end time, type and description; only whole hours
	 * are set. It does not wait for or dismiss an alert, so after Ok the current screen may be an
	 * Alert.
	 */
	static void inserisci(int inizio, int fine, int tipo, String descrizione) throws Exception {
		modifica(0);
		Form f = (Form) Telefono.schermo();
		((DateField) f.get(0)).setDate(ora(inizio, 0));
		((DateField) f.get(1)).setDate(ora(fine, 0));
		((ChoiceGroup) f.get(2)).setSelectedIndex(tipo, true);
		((TextField) f.get(3)).setString(descrizione);
		Telefono.comando("Ok", Command.OK);
	}

	private static String data(LocalDate d) {
		// getMonthValue runs from 1 to 12, hence the minus one to index MESI.
		return d.getDayOfMonth() + " " + MESI[d.getMonthValue() - 1] + " " + d.getYear();
	}

	/** I numeri dei giorni nella barra, da sinistra. */
	private static String barra() throws Exception {
		Telefono.Disegno d = Telefono.disegna();
		String barra = "";
		// The loop stops at "Anteprima", so that text must be painted; otherwise elementAt runs
		// past the end and throws ArrayIndexOutOfBoundsException.
		for (int i = 0; !d.testi.elementAt(i).equals("Anteprima"); i++) {
			// Only purely numeric texts count as day numbers; hour labels like "9.0" are left out.
			if (d.testi.elementAt(i).toString().matches("[0-9]+")) {
				barra += (barra.length() > 0 ? " " : "") + d.testi.elementAt(i);
			}
		}
		return barra;
	}

	@Test
	public void giorniDettagliEAnteprima() throws Exception {
		inserisci(9, 10, 0, "medico");
		Telefono.Disegno d = Telefono.disegna();
		assertTrue(d.contiene("9.0"));
		assertTrue(d.contiene("medico"));
		assertTrue(d.contiene("1 Appuntamenti"));
		// RIGHT moves to the next day, which has no appointments.
		Telefono.freccia(Canvas.RIGHT);
		assertTrue(Telefono.disegna().contiene("0 Appuntamenti"));
		Telefono.freccia(Canvas.LEFT);
		assertTrue(Telefono.disegna().contiene("medico"));

		// KEY_NUM5 opens the hour detail of the selected day, which begins at hour 0, so 9 is not
		// yet in view.
		Telefono.tasto(Canvas.KEY_NUM5);
		d = Telefono.disegna();
		assertTrue(d.contiene(data(LocalDate.now())));
		assertTrue(d.contiene("0"));
		assertFalse(d.contiene("9"));
		// 36 DOWN presses scroll far enough that hour 9 is shown and hour 0 is no longer.
		for (int i = 0; i < 36; i++) {
			Telefono.freccia(Canvas.DOWN);
		}
		d = Telefono.disegna();
		assertFalse(d.contiene("0"));
		assertTrue(d.contiene("9"));
		assertTrue(d.contiene("medico"));
		Telefono.comando("Generale", Command.OK);

		// la barra tiene 100 giorni, da 30 giorni fa
		for (int i = 0; i < 30; i++) {
			Telefono.freccia(Canvas.LEFT);
		}
		String barra = barra();
		assertTrue(barra.startsWith(LocalDate.now().minusDays(30).getDayOfMonth() + " "));
		Telefono.freccia(Canvas.LEFT);
		// One more LEFT at the first day leaves the bar unchanged: selection stops at the left
		// end.
		assertEquals(barra, barra());
		for (int i = 0; i < 100; i++) {
			Telefono.freccia(Canvas.RIGHT);
		}
		barra = barra();
		// 30 past days, today and 69 future days make the 100 days, so the last one is today plus
		// 69.
		assertTrue(barra.endsWith(" " + LocalDate.now().plusDays(69).getDayOfMonth()));
		// indietro fino a oggi, che torna nel mezzo della barra
		for (int i = 0; i < 69 - barra.split(" ").length / 2; i++) {
			Telefono.freccia(Canvas.LEFT);
		}
		assertTrue(Telefono.disegna().contiene("medico"));

		Telefono.comando("Indietro", Command.BACK);
		// Back on the Bacheca, the Agenda preview paints the LAVORO fill; after Esci and a restart
		// it must still be there, so the appointment was saved.
		assertTrue(Telefono.disegna().riempimenti.contains(new Integer(LAVORO)));
		Telefono.comando("Esci", Command.EXIT);
		Telefono.accendi();
		assertTrue(Telefono.disegna().riempimenti.contains(new Integer(LAVORO)));
		Telefono.comando("Ok", Command.OK);
		assertTrue(Telefono.disegna().contiene("medico"));
	}

	@Test
	public void inserimentoEAvvisi() throws Exception {
		inserisci(8, 10, 1, "ufficio");
		inserisci(12, 13, 2, "pranzo");
		// Start and end are both 11, so the duration is zero and the form stays open with its
		// title "Nuovo".
		inserisci(11, 11, 0, "vuoto");
		assertEquals("L'appuntamento ha durata nulla o minore di zero", Telefono.avviso());
		Telefono.chiudiAvviso();
		assertEquals("Nuovo", Telefono.schermo().getTitle());
		Telefono.comando("Annulla", Command.BACK);
		// 9 to 10 falls inside the 8 to 10 appointment already saved, and the alert rejects it.
		inserisci(9, 10, 0, "riunione");
		assertTrue(Telefono.avviso().startsWith("Appuntamento non valido!"));
		Telefono.chiudiAvviso();
		Telefono.comando("Annulla", Command.BACK);
		Telefono.Disegno d = Telefono.disegna();
		assertTrue(d.contiene("2 Appuntamenti"));
		assertTrue(d.contiene("8.0"));
		assertTrue(d.contiene("12.0"));
		assertFalse(d.contiene("riunione"));
	}

	@Test
	public void eliminazione() throws Exception {
		inserisci(8, 10, 0, "ufficio");
		inserisci(12, 13, 1, "pranzo");
		modifica(1);
		List l = (List) Telefono.schermo();
		assertEquals(2, l.size());
		// "ufficio", at 8, is listed before "pranzo", at 12; selecting it and Ok removes it.
		assertEquals("ufficio", l.getString(0));
		l.setSelectedIndex(0, true);
		Telefono.comando("Ok", Command.OK);
		Telefono.Disegno d = Telefono.disegna();
		assertTrue(d.contiene("1 Appuntamenti"));
		assertFalse(d.contiene("ufficio"));
		assertTrue(d.contiene("pranzo"));
	}

	/** Esci dall'Agenda e dalla Bacheca, che salvano. */
	private static void esci() throws Exception {
		Telefono.comando("Indietro", Command.BACK);
		Telefono.comando("Esci", Command.EXIT);
	}

	/**
	 * Reaches the AgendaGUI held in the screen's private field "gui" and sets its oggi to one
	 * millisecond before today's local midnight. After Esci and a restart, the appointment must
	 * sit on the day before, not on today.
	 */
	@Test
	public void apertaPrimaDellaMezzanotte() throws Exception {
		// aperta ieri alle 23:59:59, con l'appuntamento di ieri: Esci, dopo la mezzanotte, lo tiene ieri
		inserisci(9, 10, 0, "medico");
		Field f = Telefono.schermo().getClass().getDeclaredField("gui");
		f.setAccessible(true);
		((AgendaGUI) f.get(Telefono.schermo())).oggi = LocalDate.now().atStartOfDay(ZoneId.systemDefault())
				.toInstant().toEpochMilli() - 1;
		esci();
		Telefono.accendi();
		Telefono.comando("Ok", Command.OK);
		assertTrue(Telefono.disegna().contiene("0 Appuntamenti"));
		Telefono.freccia(Canvas.LEFT);
		assertTrue(Telefono.disegna().contiene("medico"));
	}

	@Test
	public void giorniScadutiDallUltimoSalvataggio() throws Exception {
		// 28 giorni fa, salvato cinque giorni fa: e' uscito dalla barra e non torna in fondo
		for (int i = 0; i < 28; i++) {
			Telefono.freccia(Canvas.LEFT);
		}
		inserisci(9, 10, 0, "vecchio");
		esci();
		RecordStore rs = RecordStore.openRecordStore("Agenda", false);
		LocalDate d = LocalDate.now().minusDays(5);
		// Record 102 is rewritten with day, month minus one and 2000 minus the year of five days
		// ago; its fourth byte is kept from the stored record.
		byte[] ultimo = rs.getRecord(102);
		rs.setRecord(102, new byte[] {(byte) d.getDayOfMonth(), (byte) (d.getMonthValue() - 1),
				(byte) (2000 - d.getYear()), ultimo[3]}, 0, 4);
		Telefono.accendi();
		Telefono.comando("Ok", Command.OK);
		for (int i = 0; i < 100; i++) {
			Telefono.freccia(Canvas.RIGHT);
		}
		// After the restart the bar still ends 69 days ahead, and the old appointment does not
		// show up at the right end.
		assertTrue(barra().endsWith(" " + LocalDate.now().plusDays(69).getDayOfMonth()));
		assertFalse(Telefono.disegna().contiene("vecchio"));
	}

	@Test
	public void schermoLargo() throws Exception {
		// 10 caselle, ridotte a 9: il giorno nel mezzo resta oggi
		inserisci(9, 10, 0, "medico");
		esci();
		// The "largo" device gives the wider screen that the existing comment refers to; today
		// must still be the day that NUM5 opens.
		Telefono.accendi("--device", "largo/device.xml");
		Telefono.comando("Ok", Command.OK);
		Telefono.tasto(Canvas.KEY_NUM5);
		Telefono.Disegno d = Telefono.disegna();
		assertTrue(d.contiene(data(LocalDate.now())));
		assertTrue(d.contiene("medico"));
	}
}
