/*
 * Checks the Calendario widget on a fresh phone: the preview shows today's weekday and day number.
 * The opened month shows month name, year, the last day number and exactly one frame in the OGGI
 * colour. RIGHT and LEFT change the month across the year boundary, and UP and DOWN change the
 * year.
 */
package PhoneUI;

import static org.junit.Assert.*;

import java.time.LocalDate;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.Test;

public class CalendarioGUITest {

	private static final String[] MESI = {"Gennaio", "Febbraio", "Marzo", "Aprile", "Maggio", "Giugno", "Luglio",
			"Agosto", "Settembre", "Ottobre", "Novembre", "Dicembre"};
	private static final String[] GIORNI = {"Lun", "Mar", "Mer", "Gio", "Ven", "Sab", "Dom"};
	/**
	 * Colour of the frame around today; cornici counts the empty rectangles drawn in it.
	 */
	private static final int OGGI = 0x2895FF;

	@Test
	public void meseAnnoEOggiRiquadrato() throws Exception {
		Telefono.nuovo();
		Telefono.accendi();
		LocalDate oggi = LocalDate.now();
		Telefono.aggiungi("Calendario");
		Telefono.Disegno d = Telefono.disegna();
		// getDayOfWeek values start at 1 for Monday, matching "Lun" at index 0.
		assertTrue(d.contiene(GIORNI[oggi.getDayOfWeek().getValue() - 1]));
		assertTrue(d.contiene("" + oggi.getDayOfMonth()));

		Telefono.comando("Ok", Command.OK);
		d = Telefono.disegna();
		assertTrue(d.contiene(MESI[oggi.getMonthValue() - 1]));
		assertTrue(d.contiene("" + oggi.getYear()));
		assertTrue(d.contiene("" + oggi.lengthOfMonth()));
		assertEquals(1, d.cornici(OGGI));

		// fino a dicembre, poi gennaio dell'anno dopo
		for (int m = oggi.getMonthValue(); m <= 12; m++) {
			Telefono.freccia(Canvas.RIGHT);
		}
		d = Telefono.disegna();
		assertTrue(d.contiene("Gennaio"));
		assertTrue(d.contiene("" + (oggi.getYear() + 1)));
		// Today is not in the shown month, so no frame is drawn in the OGGI colour.
		assertEquals(0, d.cornici(OGGI));
		Telefono.freccia(Canvas.LEFT);
		assertTrue(Telefono.disegna().contiene("Dicembre"));
		// UP moves one year back, from this December to last December; DOWN returns.
		Telefono.freccia(Canvas.UP);
		d = Telefono.disegna();
		assertTrue(d.contiene("Dicembre"));
		assertTrue(d.contiene("" + (oggi.getYear() - 1)));
		Telefono.freccia(Canvas.DOWN);
		// 12 minus the month LEFT presses go from December back to the current month: in month 10,
		// 2 presses.
		for (int m = oggi.getMonthValue(); m < 12; m++) {
			Telefono.freccia(Canvas.LEFT);
		}
		assertEquals(1, Telefono.disegna().cornici(OGGI));
	}
}
