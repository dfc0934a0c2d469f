/*
 * Plays Tris against the phone using number keys as cells. A first game is lost after 1, 2 and 9;
 * once over, a further key must not announce a win. After a new game and a return to the Bacheca,
 * a second game shows the phone's reply to opposite corners.
 */
package PhoneUI;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.Test;

public class TrisGUITest {

	@Test
	public void partitaControIlTelefono() throws Exception {
		Telefono.nuovo();
		Telefono.accendi();
		Telefono.apri("Tris");
		Canvas tris = (Canvas) Telefono.schermo();
		// 1, 2 e 9: il telefono prende il centro, blocca il 3 e chiude la diagonale 3-5-7
		Telefono.tasto(Canvas.KEY_NUM1);
		// After key 1 two images are drawn: the player's mark and the phone's reply.
		assertEquals(2, Telefono.disegna().immagini);
		Telefono.tasto(Canvas.KEY_NUM2);
		Telefono.tasto(Canvas.KEY_NUM9);
		assertEquals("Hai perso !", Telefono.avviso());
		Telefono.chiudiAvviso();
		assertSame(tris, Telefono.schermo());
		// The game is already lost, so pressing 4 must not bring a win alert.
		Telefono.tasto(Canvas.KEY_NUM4);
		assertFalse("Hai vinto !!!".equals(Telefono.avviso()));
		Telefono.chiudiAvviso();

		Telefono.comando("Nuova Partita", Command.SCREEN);
		Telefono.Disegno d = Telefono.disegna();
		// The new game draws a single image and the text "1" but no "5".
		assertEquals(1, d.immagini);
		assertFalse(d.contiene("5"));
		assertTrue(d.contiene("1"));
		Telefono.comando("Indietro", Command.BACK);
		// The Bacheca preview of Tris draws one rounded rectangle.
		assertEquals(1, Telefono.disegna().tondi);

		// 1 e 9: il telefono non prende un angolo, che con il 7 lascerebbe due tris aperti
		Telefono.comando("Ok", Command.OK);
		Telefono.comando("Nuova Partita", Command.SCREEN);
		Telefono.tasto(Canvas.KEY_NUM1);
		Telefono.tasto(Canvas.KEY_NUM9);
		Telefono.tasto(Canvas.KEY_NUM7);
		assertEquals("Hai perso !", Telefono.avviso());
	}
}
