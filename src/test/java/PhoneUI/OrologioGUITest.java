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
		d = Telefono.disegna();
		int[] minuti = (int[]) d.triangoli.elementAt(0);
		int cx = Telefono.schermo().getWidth() / 2, cy = Telefono.schermo().getHeight() / 2;
		double angolo = Math.toRadians(6 * LocalTime.now().getMinute());
		assertEquals(cx + 44 * Math.sin(angolo), minuti[2], 2.5);
		assertEquals(cy - 44 * Math.cos(angolo), minuti[3], 2.5);
		Telefono.comando("Indietro", Command.BACK);
	}
}
