/*
 * Sostituto del programma del PC con cui l'Agenda si sincronizza via Bluetooth: non fa parte
 * della Bacheca e non e' il programma vero, che non c'e'. Gira sullo stack emulatore di BlueCove:
 * avvia il servizio condiviso dei dispositivi emulati (EmuServer, via RMI) perche' la JVM del
 * telefono lo raggiunga, si rende visibile, offre il servizio dell'Agenda (BTForm.UUID_STRING)
 * su btspp e parla il protocollo di BTForm: un pacchetto e' una lunghezza di 2 byte, prima il
 * byte basso, poi altrettanti byte.
 *
 * La sua agenda e' un file di testo, un appuntamento per riga:
 *     data inizio durata tipo descrizione
 * per esempio "2026-12-12 48 4 2 pranzo": inizio e durata in quarti d'ora (48 = le 12:00),
 * tipo 1 lavoro, 2 casa, 3 altro, descrizione di al piu' 10 caratteri.
 * Ogni giorno del telefono si fonde con lo stesso giorno del file (Giorno.Fondi, prima il
 * telefono), si riscrive nel file e torna al telefono.
 *
 * Avvio: java -Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistryHost=localhost
 *        -cp target/test-classes:target/classes:target/lib/bluecove.jar:target/lib/bluecove-emu.jar
 *        pc.ProgrammaPC agenda.txt
 */
package pc;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.LocalDate;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

import com.intel.bluetooth.emu.EmuServer;

import dalraNex.Appuntamento;
import dalraNex.Giorno;

public class ProgrammaPC {

	static final String UUID = "A781FDBA229B486A8C21CEBD00000000";

	private final File file;

	public ProgrammaPC(File file) {
		this.file = file;
	}

	public static void main(String[] args) throws Exception {
		new Thread() {
			public void run() {
				try {
					EmuServer.main(new String[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		new ProgrammaPC(new File(args[0])).servi();
	}

	/** Offre il servizio e sincronizza un telefono dopo l'altro. */
	public void servi() throws IOException {
		LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
		StreamConnectionNotifier servizio = (StreamConnectionNotifier) Connector.open("btspp://localhost:" + UUID
				+ ";name=Agenda");
		while (true) {
			System.out.println("In attesa del telefono, agenda " + file);
			StreamConnection telefono = servizio.acceptAndOpen();
			try {
				sincronizza(telefono.openDataInputStream(), telefono.openDataOutputStream());
				System.out.println("Sincronizzato");
			} catch (IOException e) {
				System.out.println("Sincronizzazione interrotta: " + e);
			} finally {
				telefono.close();
			}
		}
	}

	private void sincronizza(DataInputStream in, DataOutputStream out) throws IOException {
		// (29, 100): il primo giorno e' 29 giorni fa, poi uno dopo l'altro; l'ultimo dei 100 e'
		// il giorno prima del primo
		byte[] saluto = leggi(in);
		int primo = saluto[0], giorni = saluto[1] & 0xff;
		scrivi(out, "OK".getBytes());
		Map agenda = carica();
		Giorno[] fusi = new Giorno[giorni];
		for (int j = 0; j < giorni; j++) {
			LocalDate data = LocalDate.now().plusDays(j < giorni - 1 ? j - primo : -primo - 1);
			Giorno pc = (Giorno) agenda.get(data);
			fusi[j] = Giorno.Fondi(new Giorno(leggi(in)), pc == null ? new Giorno() : pc);
			agenda.put(data, fusi[j]);
			scrivi(out, "OK".getBytes());
		}
		salva(agenda);
		for (int j = 0; j < giorni; j++) {
			scrivi(out, fusi[j].toBytes());
			leggi(in);
		}
	}

	private static byte[] leggi(DataInputStream in) throws IOException {
		int lunghezza = in.readUnsignedByte() | in.readUnsignedByte() << 8;
		byte[] pacchetto = new byte[lunghezza];
		in.readFully(pacchetto);
		return pacchetto;
	}

	private static void scrivi(DataOutputStream out, byte[] dati) throws IOException {
		byte[] pacchetto = new byte[dati.length + 2];
		pacchetto[0] = (byte) dati.length;
		pacchetto[1] = (byte) (dati.length >> 8);
		System.arraycopy(dati, 0, pacchetto, 2, dati.length);
		out.write(pacchetto);
		out.flush();
	}

	/** Le righe del file, giorno per giorno. */
	private Map carica() throws IOException {
		Map agenda = new TreeMap();
		if (!file.exists()) {
			return agenda;
		}
		BufferedReader righe = new BufferedReader(new FileReader(file));
		try {
			for (String riga = righe.readLine(); riga != null; riga = righe.readLine()) {
				String[] campi = riga.trim().split(" ", 5);
				if (campi.length < 4) {
					continue;
				}
				LocalDate data = LocalDate.parse(campi[0]);
				Giorno giorno = (Giorno) agenda.get(data);
				if (giorno == null) {
					giorno = new Giorno();
					agenda.put(data, giorno);
				}
				giorno.insert(new Appuntamento(Byte.parseByte(campi[3]), Byte.parseByte(campi[1]),
						Byte.parseByte(campi[2]), campi.length > 4 ? campi[4] : ""));
			}
		} finally {
			righe.close();
		}
		return agenda;
	}

	private void salva(Map agenda) throws IOException {
		PrintWriter righe = new PrintWriter(new FileWriter(file));
		try {
			for (Iterator i = agenda.entrySet().iterator(); i.hasNext();) {
				Map.Entry giorno = (Map.Entry) i.next();
				for (Giorno g = (Giorno) giorno.getValue(); g != null && g.head != null; g = g.next()) {
					Appuntamento a = g.getAppuntamento();
					righe.println(giorno.getKey() + " " + a.inizio + " " + a.durata + " " + a.tipo + " "
							+ a.descrizione);
				}
			}
		} finally {
			righe.close();
		}
	}
}
