/*
 * Tests synchronisation of the Agenda over BlueCove's emulated Bluetooth. A ProgrammaPC serves a
 * text agenda file on its own emulated device while the phone, on another, starts a
 * synchronisation. Afterwards both sides must hold the merged appointments, and a second
 * synchronisation must bring in a line added to the file meanwhile. A second test feeds
 * BTForm.leggiPacchetto a stream that returns few bytes per read, so it must keep reading until
 * the packet is complete.
 */
package PhoneUI;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.time.LocalDate;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

import pc.ProgrammaPC;

public class SincronizzazioneTest {

	@Test
	public void agendaFusaConIlPC() throws Exception {
		// il PC, con la sua agenda, su un dispositivo emulato tutto suo
		System.setProperty("bluecove.stack", "emulator");
		EmulatorTestsHelper.startInProcessServer();
		// The PC's agenda starts with a single line, pranzo.
		final File agenda = new File("target/agenda-pc.txt");
		FileWriter w = new FileWriter(agenda);
		w.write(LocalDate.now() + " 48 4 2 pranzo\n");
		w.close();
		EmulatorTestsHelper.runNewEmulatorStack(new Runnable() {
			public void run() {
				try {
					new ProgrammaPC(agenda).servi();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		Telefono.nuovo();
		Telefono.accendi();
		Telefono.apri("Agenda");
		AgendaGUITest.inserisci(9, 10, 0, "medico");

		// il telefono, su un altro dispositivo, anche per i thread che apre
		EmulatorTestsHelper.useThreadLocalEmulator();
		BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
		sincronizza();
		Telefono.Disegno d = Telefono.disegna();
		assertTrue(d.testo(), d.contiene("medico"));
		assertTrue(d.contiene("pranzo"));
		String file = new String(Files.readAllBytes(agenda.toPath()));
		// The file must now hold medico, inserted on the phone from 9 to 10 with type 0, before
		// pranzo.
		assertEquals(LocalDate.now() + " 36 4 1 medico\n" + LocalDate.now() + " 48 4 2 pranzo\n", file);

		// una seconda sincronizzazione, senza riavviare, porta la riga aggiunta nel frattempo
		w = new FileWriter(agenda, true);
		w.write(LocalDate.now() + " 60 4 3 corso\n");
		w.close();
		sincronizza();
		assertTrue(Telefono.disegna().contiene("corso"));
	}

	@Test
	public void pacchettoAPezzi() throws Exception {
		// la lunghezza e i 7 byte arrivano a pezzi di 1 e 3 byte, come puo' fare il Bluetooth
		ByteArrayInputStream aPezzi = new ByteArrayInputStream(new byte[] {7, 0, 1, 2, 3, 4, 5, 6, 7}) {
			public synchronized int read(byte[] b, int off, int len) {
				// The first read at position 0 returns one byte and every later one at most three,
				// so one read never gives the whole packet.
				return super.read(b, off, Math.min(len, off == 0 && pos == 0 ? 1 : 3));
			}
		};
		byte[] b = new byte[10];
		Telefono.nuovo();
		Telefono.accendi();
		assertEquals(7, new AgendaGUI.BTForm(null).leggiPacchetto(b, aPezzi));
		// b[6] must hold 7, the last byte the stream supplies.
		assertEquals(7, b[6]);
	}

	private static void sincronizza() throws Exception {
		// Choice 2 of Modifica opens the synchronisation form, whose first item is the log.
		AgendaGUITest.modifica(2);
		StringItem log = (StringItem) ((Form) Telefono.schermo()).get(0);
		// Polls every 100 ms, up to 600 times (60 seconds), until the log reports success or an
		// error; the assertion then requires the exact success text.
		for (int i = 0; i < 600 && log.getText().indexOf("effettuata") < 0
				&& log.getText().indexOf("Errore") < 0; i++) {
			Thread.sleep(100);
		}
		assertEquals("Sincronizzazione effettuata\n", log.getText());
		Telefono.comando("Esci", Command.BACK);
	}
}
