package PhoneUI;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.device.MutableImage;

/**
 * Il telefono dei test: avvia la Bacheca vera sotto Headless di MicroEmulator, con i
 * RecordStore su file in una cartella propria, e la usa come un utente: comandi, tasti e
 * quello che lo schermo disegna.
 */
class Telefono {

	/** Un telefono appena comprato: nessun RecordStore. */
	static void nuovo() {
		// MicroEmulator legge user.home una volta sola: la cartella resta, i RecordStore no
		File casa = new File("target/telefono");
		System.setProperty("user.home", casa.getAbsolutePath());
		// Only the contents are removed; the folder itself stays.
		svuota(casa);
	}

	private static void svuota(File f) {
		File[] figli = f.listFiles();
		for (int i = 0; figli != null && i < figli.length; i++) {
			svuota(figli[i]);
			figli[i].delete();
		}
	}

	/**
	 * Avvia la Bacheca e attende la sua finestra principale; le opzioni vanno a MicroEmulator.
	 * Senza opzioni il telefono e' quello normale, anche dopo un avvio con un altro --device.
	 */
	static void accendi(String... opzioni) throws Exception {
		if (opzioni.length == 0) {
			opzioni = new String[] {"--device", "org/microemu/device/default/device.xml"};
		}
		// Waiting for a MIDlet different from the previous one, non-null and showing a Canvas,
		// makes sure the new Bacheca is seen and not the last start's.
		Object prima = MIDletBridge.getMIDletAccess();
		final String[] a = new String[opzioni.length + 4];
		System.arraycopy(opzioni, 0, a, 0, opzioni.length);
		// The record stores are files under user.home, which nuovo() empties. The system class
		// loader lets the tests cast screens to the MIDlet's own classes, such as AgendaGUI.
		System.arraycopy(new String[] {"--usesystemclassloader", "--rms", "file", "PhoneUI.Bacheca"}, 0, a, opzioni.length, 4);
		// Headless.main does not return while the MIDlet runs, so it gets its own thread.
		Thread t = new Thread() {
			public void run() {
				Headless.main(a);
			}
		};
		t.start();
		// Waits at most 200 × 50 ms = 10 s.
		for (int i = 0; i < 200; i++) {
			if (MIDletBridge.getMIDletAccess() != prima && MIDletBridge.getMIDletAccess() != null
					&& display().getCurrent() instanceof Canvas) {
				attendi();
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("la Bacheca non parte");
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** Attende che il telefono abbia smaltito gli eventi in coda. */
	static void attendi() throws InterruptedException {
		final CountDownLatch fatto = new CountDownLatch(1);
		// callSerially runs after the events already queued, so the latch opens once they are
		// handled.
		display().getDisplay().callSerially(new Runnable() {
			public void run() {
				fatto.countDown();
			}
		});
		// The await result is ignored. A stuck phone only delays the test by 5 s.
		fatto.await(5, TimeUnit.SECONDS);
	}

	static Displayable schermo() throws InterruptedException {
		attendi();
		return display().getCurrent();
	}

	/** Preme il comando del tipo dato sullo schermo corrente. */
	static void comando(String etichetta, int tipo) throws InterruptedException {
		// A new Command is built each time. The application must recognise it by label or type; an
		// identity check would not match.
		display().commandAction(new Command(etichetta, tipo, 1), schermo());
		attendi();
	}

	static void tasto(int codice) throws InterruptedException {
		// Waiting first lets the current screen settle before the key arrives.
		attendi();
		display().keyPressed(codice);
		attendi();
	}

	/** Preme il tasto di un'azione di gioco (Canvas.UP, ...) come la mappa il telefono. */
	static void freccia(int azione) throws InterruptedException {
		// The key code comes from the current Canvas. Any other screen gives a ClassCastException.
		tasto(((Canvas) schermo()).getKeyCode(azione));
	}

	/** Dalla Bacheca: Aggiungi, sceglie nome e Ok. */
	static void aggiungi(String nome) throws InterruptedException {
		comando("Aggiungi", Command.SCREEN);
		List l = (List) schermo();
		// If no name matches, the selection stays as it was and Ok is still pressed.
		for (int i = 0; i < l.size(); i++) {
			if (l.getString(i).equals(nome)) {
				l.setSelectedIndex(i, true);
			}
		}
		comando("Ok", Command.OK);
	}

	/** Dalla Bacheca: aggiunge il widget e lo apre con Ok. */
	static void apri(String nome) throws InterruptedException {
		aggiungi(nome);
		comando("Ok", Command.OK);
	}

	static String avviso() throws InterruptedException {
		Displayable d = schermo();
		// Returns null when the current screen is not an Alert.
		return d instanceof Alert ? ((Alert) d).getString() : null;
	}

	/** Chiude l'avviso corrente con il suo comando, come l'utente. */
	static void chiudiAvviso() throws InterruptedException {
		display().commandAction(Alert.DISMISS_COMMAND, schermo());
		attendi();
	}

	/** Conta i ridisegni dello schermo che l'applicazione chiede da ora in poi. */
	static AtomicInteger ridisegni() throws Exception {
		// emulatorContext is private, so it is read by reflection.
		Field f = Common.class.getDeclaredField("emulatorContext");
		f.setAccessible(true);
		final AtomicInteger n = new AtomicInteger();
		((EmulatorContext) f.get(MIDletBridge.getMicroEmulator())).getDisplayComponent().addDisplayRepaintListener(
				new DisplayRepaintListener() {
					public void repaintInvoked(MutableImage img) {
						n.incrementAndGet();
					}
				});
		return n;
	}

	/** Disegna lo schermo corrente e ne tiene quello che vi e' scritto. */
	static Disegno disegna() throws InterruptedException {
		Displayable d = schermo();
		// The clip starts as the whole screen.
		Disegno g = new Disegno(d.getWidth(), d.getHeight());
		display().paint(g);
		return g;
	}

	/** Un Graphics che ricorda i testi, i rettangoli e le immagini che vi si disegnano. */
	static class Disegno extends Graphics {
		final Vector testi = new Vector();
		final Vector rettangoli = new Vector();
		final Vector triangoli = new Vector();
		final Vector riempimenti = new Vector();
		final StringBuffer caratteri = new StringBuffer();
		int immagini, tondi;
		private int tx, ty, cx, cy, cw, ch, colore, tratto;
		private Font font = Font.getDefaultFont();

		Disegno(int w, int h) {
			cw = w;
			ch = h;
		}

		/** Tutto il testo disegnato, un pezzo per riga. */
		String testo() {
			StringBuffer b = new StringBuffer();
			for (int i = 0; i < testi.size(); i++) {
				b.append(testi.elementAt(i)).append('\n');
			}
			return b.toString();
		}

		boolean contiene(String s) {
			return testi.contains(s);
		}

		/** Quanti rettangoli vuoti del colore dato. */
		int cornici(int col) {
			int n = 0;
			for (int i = 0; i < rettangoli.size(); i++) {
				// Only colours are stored, so rectangles are told apart by colour alone.
				n += rettangoli.elementAt(i).equals(new Integer(col)) ? 1 : 0;
			}
			return n;
		}

		public void drawString(String s, int x, int y, int a) {
			testi.addElement(s);
		}

		public void drawChar(char c, int x, int y, int a) {
			caratteri.append(c);
		}

		public void drawRect(int x, int y, int w, int h) {
			rettangoli.addElement(new Integer(colore));
		}

		public void drawImage(Image img, int x, int y, int a) {
			immagini++;
		}

		public void translate(int x, int y) {
			tx += x;
			ty += y;
		}

		public int getTranslateX() {
			return tx;
		}

		public int getTranslateY() {
			return ty;
		}

		public void setClip(int x, int y, int w, int h) {
			// The clip is stored in absolute coordinates and returned relative to the current
			// translation, as Graphics requires.
			cx = x + tx;
			cy = y + ty;
			cw = w;
			ch = h;
		}

		public int getClipX() {
			return cx - tx;
		}

		public int getClipY() {
			return cy - ty;
		}

		public int getClipWidth() {
			return cw;
		}

		public int getClipHeight() {
			return ch;
		}

		public void setColor(int c) {
			// Alpha is dropped, so colours compare equal to 24-bit constants like LAVORO.
			colore = c & 0xFFFFFF;
		}

		public void setColor(int r, int g, int b) {
			// Expects each component in 0-255; larger values would spill into the next one.
			setColor((r << 16) | (g << 8) | b);
		}

		public int getColor() {
			return colore;
		}

		public void setFont(Font f) {
			font = f;
		}

		public Font getFont() {
			return font;
		}

		public void setStrokeStyle(int s) {
			tratto = s;
		}

		public int getStrokeStyle() {
			return tratto;
		}

		/**
		 * Lines and filled rounded rectangles are drawn but not recorded.
		 */
		public void drawLine(int x1, int y1, int x2, int y2) {
		}

		public void fillRect(int x, int y, int w, int h) {
			riempimenti.addElement(new Integer(colore));
		}

		public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) {
		}

		public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) {
			tondi++;
		}

		public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
			// Stored translated, as x1, y1, x2, y2, x3, y3. OrologioGUITest reads x2 and y2 as the
			// hand tip.
			triangoli.addElement(new int[] {x1 + tx, y1 + ty, x2 + tx, y2 + ty, x3 + tx, y3 + ty});
		}
	}
}
