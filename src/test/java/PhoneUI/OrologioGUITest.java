/*
 * Checks the Orologio widget: the preview shows the current time as H:mm, and the opened face
 * repaints at least twice in 2.5 seconds. It also checks that the first filled triangle, the
 * minute hand, points at the current minute. Each time check accepts either the minute read before
 * or the one read after, so a minute that ticks over mid-test still passes.
 */
package PhoneUI;

import static org.junit.Assert.*;

import java.time.LocalTime;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.lcdui.Command;

import org.junit.Test;

public class OrologioGUITest {

	private static String ora(LocalTime t) {
		return t.getHour() + ":" + (t.getMinute() < 10 ? "0" : "") + t.getMinute();
	}

	private static boolean punta(int[] lancetta, int minuto) throws Exception {
		// 6 degrees per minute; the tip is expected 44 pixels from the screen centre, with y
		// growing downwards. At minute 15 the angle is 90 degrees, so the tip is at width / 2 + 44
		// and height / 2.
		double angolo = Math.toRadians(6 * minuto);
		// Elements 2 and 3 are the second vertex of the triangle, already shifted by the
		// translation; it must lie within 2.5 pixels of the tip.
		return Math.abs(Telefono.schermo().getWidth() / 2 + 44 * Math.sin(angolo) - lancetta[2]) < 2.5
				&& Math.abs(Telefono.schermo().getHeight() / 2 - 44 * Math.cos(angolo) - lancetta[3]) < 2.5;
	}

	@Test
	public void quadranteRidisegnatoOgniSecondo() throws Exception {
		Telefono.nuovo();
		Telefono.accendi();
		LocalTime prima = LocalTime.now();
		Telefono.aggiungi("Orologio");
		Telefono.Disegno d = Telefono.disegna();
		assertTrue(d.testo(), d.contiene(ora(prima)) || d.contiene(ora(LocalTime.now())));

		Telefono.comando("Ok", Command.OK);
		AtomicInteger ridisegni = Telefono.ridisegni();
		Thread.sleep(2500);
		assertTrue(ridisegni.get() >= 2);

		// la lancetta dei minuti: 44 pixel dal centro verso il minuto corrente
		int minuto = LocalTime.now().getMinute();
		d = Telefono.disegna();
		int[] lancetta = (int[]) d.triangoli.elementAt(0);
		assertTrue(punta(lancetta, minuto) || punta(lancetta, LocalTime.now().getMinute()));
		Telefono.comando("Indietro", Command.BACK);
	}
}
