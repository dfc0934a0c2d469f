/*
 * Checks that a PostIt note typed in the TextBox is painted character by character in the Bacheca
 * preview. The note survives two restarts, the second without the PostIt ever being opened, and
 * reappears in the TextBox when opened.
 */
package PhoneUI;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class PostItGUITest {

	@Test
	public void notaScrittaESalvata() throws Exception {
		Telefono.nuovo();
		Telefono.accendi();
		Telefono.apri("PostIt");
		((TextBox) Telefono.schermo()).setString("latte e pane");
		Telefono.comando("Indietro", Command.BACK);
		// The preview draws the note with drawChar, which Disegno collects in caratteri.
		assertEquals("latte e pane", Telefono.disegna().caratteri.toString());

		// due avvii: al secondo Esci il PostIt non e' stato aperto
		Telefono.comando("Esci", Command.EXIT);
		Telefono.accendi();
		Telefono.comando("Esci", Command.EXIT);
		Telefono.accendi();
		assertEquals("latte e pane", Telefono.disegna().caratteri.toString());
		Telefono.comando("Ok", Command.OK);
		assertEquals("latte e pane", ((TextBox) Telefono.schermo()).getString());
	}
}
