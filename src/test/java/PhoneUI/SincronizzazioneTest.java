package PhoneUI;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

import pc.ProgrammaPC;

public class SincronizzazioneTest {

	private static Date ora(int ore) {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(0));
		c.set(Calendar.HOUR_OF_DAY, ore);
		return c.getTime();
	}

	private static void modifica(int operazione) throws Exception {
		Telefono.comando("Modifica", Command.SCREEN);
		((ChoiceGroup) ((Form) Telefono.schermo()).get(0)).setSelectedIndex(operazione, true);
		Telefono.comando("Ok", Command.OK);
	}

	@Test
	public void agendaFusaConIlPC() throws Exception {
		// il PC, con la sua agenda, su un dispositivo emulato tutto suo
		System.setProperty("bluecove.stack", "emulator");
		EmulatorTestsHelper.startInProcessServer();
		File agenda = new File("target/agenda-pc.txt");
		FileWriter w = new FileWriter(agenda);
		w.write(LocalDate.now() + " 48 4 2 pranzo\n");
		w.close();
		EmulatorTestsHelper.runNewEmulatorStack(new Runnable() {
			public void run() {
				try {
					new ProgrammaPC(new File("target/agenda-pc.txt")).servi();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		Telefono.nuovo();
		Telefono.accendi();
		Telefono.apri("Agenda");
		modifica(0);
		Form f = (Form) Telefono.schermo();
		((DateField) f.get(0)).setDate(ora(9));
		((DateField) f.get(1)).setDate(ora(10));
		((TextField) f.get(3)).setString("medico");
		Telefono.comando("Ok", Command.OK);

		// il telefono, su un altro dispositivo, anche per i thread che apre
		EmulatorTestsHelper.useThreadLocalEmulator();
		BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
		modifica(2);
		StringItem log = (StringItem) ((Form) Telefono.schermo()).get(0);
		for (int i = 0; i < 600 && log.getText().indexOf("effettuata") < 0; i++) {
			Thread.sleep(100);
		}
		assertEquals("Sincronizzazione effettuata\n", log.getText());
		Telefono.comando("Esci", Command.BACK);
		Telefono.Disegno d = Telefono.disegna();
		assertTrue(d.testo(), d.contiene("medico"));
		assertTrue(d.contiene("pranzo"));
		String file = new String(Files.readAllBytes(agenda.toPath()));
		assertEquals(LocalDate.now() + " 36 4 1 medico\n" + LocalDate.now() + " 48 4 2 pranzo\n", file);
	}
}
