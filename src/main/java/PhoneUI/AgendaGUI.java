/*
 * Keeps a phone agenda in a RecordStore laid out as a ring of DIMENSIONE day records (ids
 * 1..DIMENSIONE), plus record DIMENSIONE+2 holding the last save date and the ring index of that
 * day. A window of caselle consecutive days is held in giorni, which is itself circular: screen
 * position j lives at giorni[getCasella(j)], and record is the ring index of the leftmost visible
 * day. The canvas draws either a day bar with a preview or a quarter-hour view of the middle day.
 * Left and right keys slide the window by writing out the leaving day and reading the entering
 * one. Dialogs add or remove appointments on the middle day, and a Bluetooth form uploads every
 * ring record and replaces each with the reply.
 */
package PhoneUI;

import dalraNex.Appuntamento;
import dalraNex.Giorno;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 *
 *Agenda utilizza un recordStore contenente 102 record.
 *I record da 1 a 100 contengono i giorni; il record 102 contiene 4 byte che memorizzano giorno, mese ed anno dell'ultimo salvataggio, l'ultimo byte invece contiene il record che corrisponde alla giornata del giorno di salvataggio.
 *
 */
public class AgendaGUI implements CommandListener,ApplicazioneBacheca {

	/**
	 * Appointment type codes. DialogInserisci stores them as the chosen index plus one, and
	 * colore, tipoToString and nomeTipo map them back.
	 */
	private static final int LAVORO = 1;
	private static final int CASA = 2;
	private static final int ALTRO = 3;

	/**
	 * Used both as the pixel width of one day cell in the bar and as the number of ring records
	 * kept behind today: leftStop and the cleared records both start O_SIZE records before
	 * recordOggi.
	 */
	private static final int O_SIZE=30;

	/**
	 * Count of day records in the ring; every ring index is reduced modulo this and stored at id
	 * index + 1.
	 */
	private static final int DIMENSIONE = 100;

	private static final int BACK = 30;

	/**
	 * Display of the host application, used to switch between the canvas and the dialogs.
	 */
	private Display mDisplay;



	private Bacheca app;

	/**
	 * The one canvas that shows both views; detail selects which one paint draws.
	 */
	private myCanvas principale;


	/**
	 * Circular buffer of the visible days; its length is caselle and its start slot is casella.
	 */
	private Giorno[] giorni;
	/**
	 * Date of the leftmost visible day; the middle day is this plus caselle/2 days, and the left
	 * and right keys move it by one day.
	 */
	private Calendar calendar;

	/**
	 * Day of month of the middle cell, written while the bar is painted and read right after by
	 * disegnaAnteprima.
	 */
	int dataEvidenziata=0;

		//***************
		// VISTA DETTAGLI
		//***************

		int pos;//quarto d'ora che viene mostrato per primo nella vista dettagli
		boolean detail;//se è true si hanno i dettagli, altrimenti no
		int maxpos;//posizione massima di scorrimento nella vista dettagli


	/***************
	 *
	 * VISTA NORMALE
	 *
	 ***************/
		int caselle;
		/**
		 * Index in giorni of the leftmost visible day.
		 */
		int casella;
		/**
		 * Zero-based ring index of the leftmost visible day; its store id is record + 1.
		 */
		int record;
		/**
		 * Ring index of the current day as of loading or the last save.
		 */
		int recordOggi;
		/**
		 * Millisecond time at which the agenda was built; loadData and saveData count elapsed days
		 * from it.
		 */
		long oggi;
		/**
		 * Opened by loadData; stays null if it can neither be opened nor created.
		 */
		RecordStore store;

		/**
		 * Values of record at which scrolling stops; the canvas also hides the matching arrow when
		 * record equals one of them.
		 */
		int rightStop;
		int leftStop;

		/**
		 * Whether the framed layout fits, estimated here with 10 pixels in place of the font
		 * height that paintNormalView uses.
		 */
		boolean grouping;


		/**
		 * Entry 0 switches to the detail view and entry 1 back to the general view; cambiaVisuale
		 * keeps exactly one of them on the canvas.
		 */
		Command[] viewCommands;

	/**
	 *
	 * @param app L'applicazione che richiede l'agenda creata
	 * @param existing se true carica l'agenda salvata, altrimenti ne crea una nuova
	 */
	public AgendaGUI(Bacheca app, boolean existing) {
		this.app=app;
		pos=0;
		detail=false;
		mDisplay = Display.getDisplay(app);
		calendar = Calendar.getInstance();
		oggi = System.currentTimeMillis();

		principale = new myCanvas(this);
		// The framed layout needs 49 pixels plus one text line and is chosen only when more than
		// half the height is left after that.
		grouping = (((principale.getHeight() - 49) - 10) > (principale.getHeight() / 2));
		if (grouping) {
			// Twelve pixels go to the side frames; e.g. a 176-pixel width gives (176-12)/30 = 5
			// cells.
			caselle = (principale.getWidth() - 12) / O_SIZE;
		} else {
			caselle = principale.getWidth() / O_SIZE;
		}
		// An odd count gives a true middle cell; e.g. 240 pixels without frames gives 8 cells,
		// reduced to 7.
		if (caselle % 2 == 0)
			caselle--;
		// Steps back caselle/2 days so that the middle cell is today; with 7 cells the leftmost
		// day is three days ago.
		calendar.setTime(new Date(oggi - (caselle / 2) * 24L * 60L * 60L * 1000L));


		//bisogna avere un giorno NELL'ARRAY
		//che sia sicuramente quello corrente
		giorni = new Giorno[caselle];

		// Must follow the sizing of caselle and giorni, because loadData fills giorni by position.
		loadData(existing);

		Command exitCommand = new Command("Esci", Command.EXIT, 3);
		Command backCommand = new Command("Indietro", Command.BACK, 2);
		Command editCommand = new Command("Modifica", Command.SCREEN, 1);
		viewCommands = new Command[2];
		viewCommands[0] =new Command("Dettagli", Command.OK, 1);
		viewCommands[1] = new Command("Generale", Command.OK, 1);

		principale.addCommand(backCommand);
		principale.addCommand(exitCommand);
		principale.addCommand(viewCommands[0]);

                // The edit command is the only one of type SCREEN, so commandAction opens the edit
                // menu for it.
                principale.addCommand(editCommand);

		principale.setCommandListener(this);
		principale.setTitle("Agenda");


	}

        /**
         * Maps a screen position to its slot in giorni; adding caselle keeps the sum non-negative
         * for delta down to -caselle. E.g. caselle 5, casella 3, delta 4: (5+4+3)%5 = 2.
         */
        private int getCasella(int delta) {
	    return (caselle + delta + casella) % caselle;
        }

        /**
         * Identifier handed to the host's exitApp when the exit command is used.
         */
        public int id() {
	    return 0;
	}
        public String nome() {
	    return "Agenda";
	}

        /**
         * Draws a thumbnail of the middle day into the clip area: the day number, then one
         * coloured cell per quarter hour of each appointment, in column slot%4 and moved down one
         * pixel per hour. Returns Integer.MAX_VALUE.
         */
        public int anteprima(Graphics g) {

            g.setColor(0xffffff);
            g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
            g.setColor(0x000000);

            g.drawRect(0, 0, g.getClipWidth()-1, g.getClipHeight()-1);
            int w=30,h=g.getClipHeight()/24;
            int w2=(g.getClipWidth()-30)/4;
            Calendar c = Calendar.getInstance();
            // Middle day is the leftmost date plus caselle/2 days of 86400000 ms each.
            c.setTime(new Date(calendar.getTime().getTime() +
                              (86400000) * (caselle / 2)));
	    g.drawString("" + c.get(Calendar.DAY_OF_MONTH), 0 + 2, 11, Graphics.TOP |
                         Graphics.LEFT);

       	    // Appointments of a day are walked by following next() until a Giorno without head is
       	    // reached.
       	    for (Giorno cur=giorni[getCasella(caselle/2)];cur!=null && cur.head!=null;cur=cur.next()) {
		Appuntamento a=cur.getAppuntamento();
		for (int i=0;i<a.durata;i++) {
		    g.setColor(principale.colore(a.tipo));
		    g.fillRect(w - 10 + w2* ((i + a.inizio) % 4), 2 + (i + a.inizio) / 4, w2, h);
		}
	    }
	    return Integer.MAX_VALUE;
        }

	/**
	 * Opens the "Agenda" store, creating it with DIMENSIONE+2 empty day records when it is
	 * missing. It then either restores the window from the last save or resets the agenda. If
	 * creation fails it returns early, leaving giorni unfilled.
	 */
	private void loadData(boolean existing) {
		store = null;
		boolean notExists = false;
		try {
			//Cerco di aprire il recordstore
			store = RecordStore.openRecordStore ("Agenda", false);
		} catch (Exception e) {
			// Any failure to open the existing store is treated as "not there yet".
			notExists = true;
		}

		if (notExists) { //Il record non esiste allora lo creo
			try {
				store = RecordStore.openRecordStore ("Agenda", true);

				byte[] b = new Giorno().toBytes();
				//crea n record vuoti per lo store
				for (int i = 0; i < DIMENSIONE + 2; i++) {
					store.addRecord(b, 0, b.length);
				}
			} catch (RecordStoreFullException e) {
				//record pieno
				System.out.println("RecordStore pieno");
				return;
			} catch (RecordStoreNotFoundException e) {
				//il recordstore non esiste
				return;
			} catch (RecordStoreException e) {
				//altro errore
				System.out.println("Errore di RecordStore");
				return;
			}
		}



		// Restoring uses the four save bytes: day, zero-based month, 2000 minus the year, and the
		// ring index of that day.
		if (existing) {
			//Leggo la data e il record dell'ultimo salvataggio

				byte[] last = null;
			try {
				// A missing or unreadable save record makes the whole agenda start over empty.
				last = store.getRecord(DIMENSIONE + 2);
			} catch (Exception e) {
				System.out.println("[loadData]: agenda corrotta");
				creaNuovaAgenda();
				return;
			}

			Calendar salvataggio = Calendar.getInstance();
			// The year was stored as 2000 minus the year, so this inverts it; e.g. a stored -9
			// gives 2000-(-9) = 2009. A signed byte keeps this to years 1873..2128.
			salvataggio.set(Calendar.YEAR,2000-last[2]);
			salvataggio.set(Calendar.MONTH,last[1]);
			salvataggio.set(Calendar.DAY_OF_MONTH,last[0]);

			//Calcolo i gg fra il salvataggio e l'apertura corrente, arrotondati: salvataggio ha
			//l'ora di adesso, un poco dopo oggi, e un cambio d'ora toglie o aggiunge un'ora
			int deltaDays = (int)((oggi - salvataggio.getTime().getTime() + 12L*60L*60L*1000L)/(24L*60L*60L*1000L));
			// Moves today's ring index forward by the elapsed days; e.g. a saved index 98 and 5
			// days give 103%100 = 3.
			recordOggi = (last[3] + deltaDays)%(DIMENSIONE);
			//Svuoto i giorni usciti dalla barra dall'ultimo salvataggio
			cancellaGiorniUsciti(last[3], deltaDays);
			// Puts today in the middle of the window; e.g. recordOggi 3 and caselle 5 give record
			// (100+3-2)%100 = 1.
			record = (DIMENSIONE + recordOggi -caselle/2)%(DIMENSIONE);
			casella = 0;
                // The window may go O_SIZE records before today and, on the right, until its left
                // edge is caselle records short of leftStop around the ring; with recordOggi 30
                // and caselle 5 this gives 0 and 95, as creaNuovaAgenda sets.
                leftStop = (DIMENSIONE + recordOggi -O_SIZE)%(DIMENSIONE);
                rightStop = (DIMENSIONE + leftStop -caselle)%(DIMENSIONE);
			//carico giorno per giorno
			for(int i=0;i<giorni.length;i++){
				try{
				    // Position i maps to ring index record+i, stored at that index plus one; at
				    // start casella is 0, so array and screen order match.
				    byte[] b2 = store.getRecord((i+record) % DIMENSIONE + 1);
				    giorni[i] = new Giorno(b2);
				}catch (Exception e) {
				    System.out.println("[agenda] Errore in caricamento del giorno ");
				    e.printStackTrace();
				    // A day that cannot be read is shown empty, so the window always has caselle
				    // entries.
				    giorni[i]=new Giorno();
				}

			}


		} else {
			creaNuovaAgenda();
		}

	}

	/**
	 * Resets the agenda: today goes to ring index O_SIZE, records 1..DIMENSIONE are overwritten
	 * with empty days, and the window is reloaded around today. Write errors per record are
	 * printed and skipped.
	 */
	public void creaNuovaAgenda() {
	    recordOggi = O_SIZE;
	    // With caselle 5 the leftmost day is ring index 28, so ids 29..33 are loaded below.
	    record = O_SIZE -caselle / 2;
	    casella = 0;
            leftStop=0;
            // Matches leftStop 0: the window's left edge can move from index 0 up to DIMENSIONE -
            // caselle.
            rightStop = DIMENSIONE - caselle;

	    for(int i=1;i<DIMENSIONE+1;i++){
		byte[] b= new Giorno().toBytes();
		try{
		    store.setRecord(i,b, 0,  b.length);
		} catch(Exception e){
		    System.out.println("[loadData]:Errore in salvataggio record "+i );
		}
	    }

	    for (int ii=0;ii<giorni.length;ii++)
		try{
		    // No modulo here, since record starts at O_SIZE - caselle/2 and the ids stay well
		    // inside the ring for the window sizes computed from screen width.
		    byte[] bb=store.getRecord(ii+ record+1);
		    giorni[ii]=new Giorno(bb);
		}catch(Exception e){
		    System.out.println("Errore in caricamento del giorno ");
		    e.printStackTrace();
		    giorni[ii]=new Giorno();
		}


	}



	/**
	 *
	 *  Salva i dati sul recordStore relativo all'agenda.
	 *
	 */
	public boolean saveData() {

	    byte[] b;
	    //giorni-----------recordstore
	for (int i=0;i<caselle;i++){
	    // Screen position i is ring index record+i; e.g. record 98 and i 3 give id 2.
	    int id=(record+i)%(DIMENSIONE)+1;
	    b=giorni[getCasella(i)].toBytes();
	    try{
		store.setRecord(id,b, 0,  b.length);
	    } catch(Exception e){
		System.out.println("[saveData]: Errore in salvataggio record "+id);
		return false;
	    }

	}
	//Aggiorno gg passati dall'ultimo accesso-------------recordstore
	b=new byte[4];
	long ora=System.currentTimeMillis();
	//Le mezzanotti passate dall'apertura, non le 24 ore trascorse
	Calendar apertura = Calendar.getInstance();
	apertura.setTime(new Date(oggi));
	apertura.set(Calendar.HOUR_OF_DAY, 0);
	apertura.set(Calendar.MINUTE, 0);
	apertura.set(Calendar.SECOND, 0);
	apertura.set(Calendar.MILLISECOND, 0);
	// Counts midnights crossed rather than full 24-hour periods; e.g. opened at 23:00 and saved at
	// 01:00 gives 26 h from the opening midnight, which is 1 day.
	int daysSince = (int)((ora - apertura.getTime().getTime())/(1000*60*60*24));

	//Se la giornata è la medesima non c'è bisogno di rivisitare
	//dati.



	if (daysSince!=0) {
	    //Se la giornata non è la stessa
	    //allora cancello i gg vecchi
	    if (!cancellaGiorniUsciti(recordOggi, daysSince))
		return false;

	    // Keeps recordOggi in sync with the date stored below, so the next loadData starts
	    // counting from the day of this save.
	    recordOggi=(recordOggi+daysSince)%(DIMENSIONE);

	}

	//salvo data attuale e ultimo record
	calendar.setTime(new Date(ora));


	// Calendar.DATE is the same field as DAY_OF_MONTH, which loadData reads back.
	b[0]=(byte)calendar.get(Calendar.DATE);
	b[1]=(byte)calendar.get(Calendar.MONTH);
	b[2]=(byte)(2000-calendar.get(Calendar.YEAR));
	// recordOggi is below DIMENSIONE, so it fits in a signed byte.
	b[3]=(byte)recordOggi;

	try{
	    store.setRecord(DIMENSIONE+2,b, 0,  b.length);
	} catch(Exception e){
	    System.out.println("Errore in salvataggio ultimo record");
	    return false;
	}

	return true;
    }

	/**
	 * Cancella tutti i record vecchi, usciti dalla barra a sinistra nei giorni passati da
	 * recordDiOggi; false al primo record che non si salva.
	 */
	private boolean cancellaGiorniUsciti(int recordDiOggi, int giorni) {
	    byte[] empty=new Giorno().toBytes();
	    // The cap on DIMENSIONE means a long absence empties the ring at most once.
	    for (int i=0;i<giorni && i<DIMENSIONE;i++){
		// Starts O_SIZE records behind recordDiOggi, the first day that drops off the left; e.g.
		// recordDiOggi 30 and 2 days clear ids 1 and 2.
		int idd=(DIMENSIONE+recordDiOggi-O_SIZE+i)%(DIMENSIONE)+1;
		try{
		    store.setRecord(idd,empty, 0,  empty.length);
	    } catch(Exception e){
		    System.out.println("Errore in salvataggio record"+ idd);
		return false;
	    }
	    }
	    return true;
	}



        /**
         * Dispatches on command type, since each type is used by one command on the canvas.
         */
        public void commandAction(Command c, Displayable displayable) {
		switch (c.getCommandType() ) {
		 case Command.BACK:
		     app.mainGUI();

			break;
		 case Command.EXIT:
		     // Reports this application's id to the host before returning to its main screen.
		     app.exitApp(id());
		     app.mainGUI();

			break;
		 case Command.OK:
		     cambiaVisuale();
			break;
		 case Command.SCREEN:
		     // A new edit menu per use, so its delete list is built from the middle day as it is
		     // now.
		     new DialogModifica(mDisplay, this).startGUI();
			break;
		}
	}


	/**
	 * Also reached from the 5 key, so both ways keep the command set consistent with detail.
	 */
	private void cambiaVisuale() {
		detail = !detail;
		if (detail) {
			principale.removeCommand(viewCommands[0]);
			principale.addCommand(viewCommands[1]);
		} else {
			principale.removeCommand(viewCommands[1]);
			principale.addCommand(viewCommands[0]);
		}
		principale.repaint();
	}


	public void startGUI() {
		mDisplay.setCurrent(principale);
	}


	/**
	 * Menu of three exclusive operations. Its constructor builds all three sub-dialogs at once,
	 * which takes the delete list snapshot and creates a new Bluetooth form.
	 */
	private class DialogModifica implements CommandListener {

		private Display d;
		private AgendaGUI gui;
		private Form form;

		private ChoiceGroup choice;
		private DialogInserisci inserisci;
		private DialogElimina elimina;
		private DialogSincr sincronizza;


		public DialogModifica(Display d, AgendaGUI gui) {
			// Set display
			this.d = d;
			// Set Current GUI
			this.gui = gui;

			form = new Form("Modifica");
			String[] choices = new String[3];
			choices[0] = "Inserisci Appuntamento";
		    choices[1] = "Elimina Appuntamento";
			choices[2] = "Sincronizzazione bluetooth";
			form.setTicker(new Ticker("Inserisci o elimina gli appuntamenti dall'agenda corrente"));
			choice = new ChoiceGroup("Operazioni", ChoiceGroup.EXCLUSIVE, choices, null);
			Command cmdCancel = new Command("Annulla", Command.BACK, 0);
			Command cmdOk = new Command("Ok", Command.OK, 0);
			form.addCommand(cmdCancel);
			form.addCommand(cmdOk);
			form.append(choice);

			inserisci = new DialogInserisci(d, gui);

			elimina = new DialogElimina(d, gui);

			sincronizza = new DialogSincr(d,gui);
			form.setCommandListener(this);
		}


		public void startGUI() {
			d.setCurrent(form);
		}


		public void commandAction(Command c, Displayable d) {
			switch (c.getCommandType()) {
				case Command.BACK:
					gui.startGUI();
					break;
				case Command.OK:
					// Indices follow the order of the choices array: insert, delete, Bluetooth
					// sync.
					switch (choice.getSelectedIndex()) {
					 case 0: //inserisci
						inserisci.startGUI();
						break;
					 case 1: //elimina
						elimina.startGUI();
						break;
					 case 2:
						sincronizza.startGUI();
						break;

					}
					break;
				default:
					/** Do nothing */
					break;
			}
		}


	}



	/**
	 * CommandListener for adding a new calendar entry
	 */
	private class DialogInserisci implements CommandListener {

		private Display d;
		private Form form;
		private DateField oraInizio;
		private DateField oraDurata;
		private ChoiceGroup tipo;
		private TextField descrizione;

		private AgendaGUI gui;

		public DialogInserisci(Display d, AgendaGUI gui) {
			// Set current gui
			this.gui = gui;


			// Set display
			this.d = d;
			/**
			 *
			 * Crea form di inserimento di un oggetto di tipo Appuntamento
			 *
			 */
			form = new Form("Nuovo");
			form.setTicker(new Ticker("I dati del nuovo appuntamento sono approssimati al quarto d'ora"));

			oraInizio = new DateField("Inizio", DateField.TIME);
			oraDurata = new DateField("Fine", DateField.TIME);

			descrizione = new TextField("Descrizione", "", 10, TextField.ANY);

			String[] choices = new String[3];
			choices[0] = "Lavoro";
			choices[1] = "Casa";
			choices[2] = "Altro";
			tipo = new ChoiceGroup("Tipo", ChoiceGroup.EXCLUSIVE, choices, null);
			tipo.setSelectedIndex(0, true);

			Command cmdCancel = new Command("Annulla", Command.BACK, 0);
			Command cmdOk = new Command("Ok", Command.OK, 0);
			form.addCommand(cmdCancel);
			form.addCommand(cmdOk);
			form.setCommandListener(this);
			form.append(oraInizio);
			form.append(oraDurata);
			form.append(tipo);
			form.append(descrizione);

		}


		public void startGUI() {
			d.setCurrent(form);
		}


		/**
		 * OK rounds the two times to quarter hours, checks the order, builds an appointment and
		 * inserts it into the middle day. Every failure shows an alert over the form and keeps the
		 * input.
		 */
		public void commandAction(Command c, Displayable displayable) {
			switch (c.getCommandType() ) {
				case Command.BACK:
					d.setCurrent(gui.principale);
					break;
				case Command.OK:
					//prendo l'ora esatta in millisecondi
					Date iniz = oraInizio.getDate();
					Date dur = oraDurata.getDate();
					if ((iniz != null)&&(dur != null)) {
						long inizio = iniz.getTime();
						long durata = dur.getTime();
						//arrotondamento al quarto d'ora piu' vicino
						byte oraStart = (byte) ((inizio + 15 * 60 * 1000 / 2) % (1000 * 24 * 60 * 60) /
							(1000 * 60 * 15));
						// E.g. from 9:00 to 10:20 is 80 min, and (80+7.5)/15 gives 5 slots.
						byte durataSlots = (byte) ((durata - inizio + 15 * 60 * 1000 / 2) /
												   (1000 * 60 * 15));
						//Se è stata inserita la stessa ora
						if (durata <= inizio) {
							Image i = null;
							try {
								i = Image.createImage("/images/error.gif");
							} catch (IOException ioe) {
								ioe.printStackTrace();
							}
							Alert alert = new Alert("Errore",
													"L'appuntamento ha durata nulla o minore di zero",
													i, AlertType.ERROR);
							d.setCurrent(alert, form);
							return;
						} else {

							String desc = descrizione.getString();
							// Choice index 0..2 becomes type code 1..3, LAVORO..ALTRO.
							byte t = (byte) (tipo.getSelectedIndex() + 1);

							try{
								//inizio spostato di un'ora (4 quarti d'ora)
								Appuntamento a = new Appuntamento(t,
																  (byte) ((oraStart+4)%96),
																  durataSlots, desc);
								//salvo l'indice della casella; se collide, l'avviso qui sotto
								if (!giorni[getCasella(caselle/2)].insert(a))
									throw new IllegalArgumentException();

								gui.startGUI();
							}
							//trap statements
							catch (IllegalArgumentException e) {
								Image j = null;
								try {
									j = Image.createImage("/images/error.gif");
								} catch (IOException ioe) {
									ioe.printStackTrace();
								}
								Alert alert = new Alert("Errore",
														"Appuntamento non valido! \n(collide con altri o non \u00e8 contenuto nella giornata selezionata)",
														j, AlertType.CONFIRMATION);
								d.setCurrent(alert, form);
							}
							return;
						}
					} else {
						//Se non hanno definito un ora di fine e di inizio
						//ritorna un errore e non prosegue con l'inserimento
                        Image j = null;
                        try {
                            j = Image.createImage("/images/error.gif");
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                        Alert alert = new Alert("Errore",
                                                "Inserire l'ora di inizio e di fine dell'appuntamento", j,
                                                AlertType.ERROR);
                        d.setCurrent(alert, form);
                        return;
					}
				// All branches of the OK case return, so nothing falls through into this.
				default:
					/** Do nothing */
					break;
			}
		}
	}




	/**
	 * One discovered Bluetooth device, its display name once calculateRemoteName has run, and the
	 * transaction id returned by searchServices, which is -1 before a search.
	 */
	class EndPoint {

		 RemoteDevice remoteDev;
		 DeviceClass remoteClass;  // may not be initialized
		 String remoteUrl;
		 ServiceRecord serviceRecord;
		 int transId = -1;

		 String localName;
		 String remoteName;  // may not be initialized, use calculateRemoteName();

		 Vector msgs = new Vector();

		 public EndPoint(RemoteDevice remoteDev) {
		 	this.remoteDev = remoteDev;
		 }


		 /**
		  * Name lookup goes through MiscUtils, which falls back to the device address.
		  */
		 public void calculateRemoteName() {
		 	MiscUtils utils= new MiscUtils();
		 	remoteName = utils.getDeviceName(remoteDev);
		 }
		 
		 public RemoteDevice getRemoteDev() {
		 	return remoteDev;
		 }

		 public String getRemoteName() {
		 	return remoteName;
		 }

		 
		public ServiceRecord getServiceRecord() {
			return serviceRecord;
		}
		public void setServiceRecord(ServiceRecord serviceRecord) {
			this.serviceRecord = serviceRecord;
		}
		
		public int getTransId() {
			return transId;
		}
	}

	class MiscUtils {

		 /**
		  * Passing false lets the stack answer from its cached name rather than asking the device
		  * again; an IOException yields the Bluetooth address instead.
		  */
		 public String getDeviceName(RemoteDevice dev) {
		 	String temp;
		 	try {
		 		temp = dev.getFriendlyName(false);
		 	} catch (IOException ex) {
		 		temp = dev.getBluetoothAddress();
		 	}
		 	return temp;
		 }
		  
		 /**
		  * Linear search by transaction id; returns null when no endpoint matches.
		  */
		 public EndPoint findEndPointByTransId(Vector endPoints, int transId) {
		 	for (int i = 0; i < endPoints.size(); i++) {
		 		EndPoint e = (EndPoint) endPoints.elementAt(i);
		 		if (e.getTransId() == transId) {
					return e;
		 		}
		 	}
		 	return null;
		}
	}
	
	    /**
	     * Bluetooth client screen. initializeDisplay starts a device inquiry and Listener collects
	     * the devices. After the inquiry a DoServiceDiscovery task searches each device in turn
	     * for UUID_STRING, waiting on lock until serviceSearchCompleted wakes it. The first
	     * service record found is passed to processServiceRecord, which saves the window,
	     * exchanges all ring days and reloads the window.
	     */
	    static class BTForm extends Form {
		/**
		 * 128-bit service UUID in hex, parsed as a long UUID in DoServiceDiscovery.
		 */
		public static final String UUID_STRING = "A781FDBA229B486A8C21CEBD00000000";
		private StringItem log;
		private DiscoveryAgent agent;
	    /**
	     * Monitor that makes the service searches run one device at a time.
	     */
	    Object lock;

		 /**
		  * Device being searched, read by the Listener callbacks for their messages.
		  */
		 EndPoint currentEndPoint;
		 /**
		  * Service records gathered from all searched devices, in arrival order.
		  */
		 Vector serviceRecords;
		 private final AgendaGUI agendaGUI;

		public BTForm(AgendaGUI agendaGUI) {
			super("Bluetooth Client");
			this.agendaGUI = agendaGUI;
            lock = new Object();
		 	serviceRecords = new Vector();
		}

		/**
		 * Runs on each startGUI of DialogSincr: it appends a new log item and starts a new
		 * inquiry, and logMessage relies on log being set here.
		 */
		public void initializeDisplay() {
			log = new StringItem("", "");

			append(log);

			try {
				agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
				logMessage("Ricerca server ...");
				// General inquiry access code; the new Listener gets the agent so it can start the
				// service searches later.
				agent.startInquiry(DiscoveryAgent.GIAC, new Listener(this,agent));
			} catch (BluetoothStateException e) {
				logMessage(e.getMessage());
			}


		}

		/**
		 * Replaces the text, so only the latest message is visible.
		 */
		public void logMessage(String msg) {
			log.setText(msg + "\n");
		}

		/**
		 * Writes the window to the store so the upload includes unsaved edits. It then connects
		 * without authentication or encryption and swaps days one packet at a time in lockstep.
		 * Finally it rebuilds the window from the store, and per-day errors are printed while the
		 * loop goes on.
		 */
		public void processServiceRecord(ServiceRecord rec) {
		    //Salvataggio
		    byte[] b;
		    for (int i=0;i<agendaGUI.caselle;i++){
			int id=(agendaGUI.record+i)%(DIMENSIONE)+1;
			b=agendaGUI.giorni[agendaGUI.getCasella(i)].toBytes();
			try{
			    agendaGUI.store.setRecord(id,b, 0,  b.length);
			} catch(Exception e){
			    System.out.println("[Sincronizzazione]: Errore in salvataggio record "+id);
			}
		    }

		    logMessage("Handshake in corso...");
		        // Shared receive buffer; a packet longer than 1000 bytes makes leggiPacchetto
		        // return 0.
		        byte [] b2=new byte[1000];
			//Sincronizzazione
			try{
			    StreamConnection s = (StreamConnection) Connector.open(rec.getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false));
			    logMessage("URL aperta");
			    OutputStream o=s.openOutputStream();
			    InputStream i=s.openInputStream();

			    byte[] handshake=new byte[2];
			    // Two-byte handshake whose second byte is the ring size; the reply packet is read
			    // but not checked.
			    handshake[0]=(byte)29;
			    handshake[1]=(byte)DIMENSIONE;
			    scriviPacchetto(handshake, o);
			    leggiPacchetto(b2, i);

			    logMessage("Handshake effettuato...");

			    //Invio i giorni
			    int start=(DIMENSIONE+agendaGUI.recordOggi-O_SIZE)%DIMENSIONE+1;
			    for (int j=0;j<DIMENSIONE;j++){
				try{
				    // With start 1, j=0 gives id 2 and j=99 gives id 1, so the 100 consecutive
				    // values of j visit each ring id once.
				    int id= (DIMENSIONE+start+j)%(DIMENSIONE)+1;
				    byte[] bb =agendaGUI.store.getRecord(id);
				    // Each day is decoded and encoded again before sending, so the peer gets the
				    // form toBytes produces.
				    scriviPacchetto(new Giorno(bb).toBytes(),o);
				    leggiPacchetto(b2,i);
				    logMessage("Upload appuntamenti "+((100*j)/DIMENSIONE)+"%...");
				}catch(Exception e){System.out.println("[Sincronizzazione] errore load");}
			    }


			    //Ricevo i giorni
			    for (int j=0;j<DIMENSIONE;j++)
				try{
				    // Downloads go to the same ids in the same order as the uploads, so the peer's
				    // n-th reply replaces the n-th day sent.
				    int length=leggiPacchetto(b2,i);
				    int id= (DIMENSIONE+start+j)%(DIMENSIONE)+1;
				    byte[] bb=new Giorno(b2,length).toBytes();

				    agendaGUI.store.setRecord(id,bb , 0, bb.length);
				    // Each stored day is acknowledged with an "OK" packet before the next is read.
				    scriviPacchetto("OK".getBytes(),o);
				    logMessage("Download appuntamenti "+((100*j)/DIMENSIONE)+"%...");


				}catch(Exception e){System.out.println("[Sincronizzazione] errore store");}

			    logMessage("Sincronizzazione effettuata");
			    o.close();
			    i.close();
			    s.close();

			} catch(IOException e){
			    logMessage("Errore interazione servizio: " + e.getMessage());
			}

			//ricarico i dati
			int id;
		    // Reload uses record+i as the save did, so each screen position gets back its own day
		    // after the exchange.
		    for (int i=0;i<agendaGUI.caselle;i++){
			id=(agendaGUI.record+i)%(DIMENSIONE)+1;
			try{
			    agendaGUI.giorni[agendaGUI.getCasella(i)] =new Giorno(agendaGUI.store.getRecord(id));
			} catch(Exception e){
			    System.out.println("[Sincronizzazione]: Errore in salvataggio record "+id);
			}
		    }

		}

		/**
		 * Reads one packet framed by a two-byte little-endian length and returns the payload
		 * length. On an oversized length or any exception it logs and returns 0.
		 */
		int leggiPacchetto(byte[] buffer, InputStream i){
		    int  r1;
		    int result=0;
		    try{
			r1=i.read(buffer,0,2);
			while (r1==0){logMessage(""+(result++));
			    r1=i.read(buffer,0,2);
			}
			//la lunghezza e il pacchetto possono arrivare in piu' pezzi
			DataInputStream d=new DataInputStream(i);
			// The header may arrive in parts; readFully completes the bytes that the first read
			// did not deliver.
			d.readFully(buffer,r1,2-r1);
			// Low byte first; e.g. 0xE8 then 0x03 gives 232 + 3*256 = 1000.
			int length=(buffer[0]&0xff)+(buffer[1]&0xff)*256;
			// The payload is left unread in the stream in this case.
			if (length>buffer.length){
			    logMessage("eccezione");
			    return 0;
			}
			d.readFully(buffer,0,length);
			return length;
		    }catch(Exception e){
			logMessage("eccezione");
			return 0;
		    }
		}

		/**
		 * Writes the two-byte length, low byte first, then the data, then flushes; e.g. 300 bytes
		 * give 44 and 1. Write errors are only logged, so callers go on.
		 */
		void scriviPacchetto(byte[] b, OutputStream o) {
		short size=(short)b.length;
		byte[] len=new byte[2];
		len[0]=(byte)(size%256);
		len[1]=(byte)(size/256);
		try{o.write(len);
		o.write(b);
		o.flush();}catch(IOException e){logMessage("eccezione in scrittura");}
	    }

        /**
         * JSR-82 callbacks. The inquiry Listener collects devices in pendingEndPoints. Each
         * service search gets its own new Listener, which works only through the shared btForm
         * fields.
         */
        static class Listener implements DiscoveryListener {

			private Vector pendingEndPoints;
			private  DiscoveryAgent agent;
			private final BTForm btForm;

			public Listener(BTForm btForm, DiscoveryAgent agent) {
				this.btForm = btForm;
				this.agent=agent;
				pendingEndPoints = new Vector();
			}

			public void deviceDiscovered(RemoteDevice remoteDevice, DeviceClass deviceClass) {
				btForm.logMessage("Trovato device bluetooth");
				// EndPoint is an inner class of AgendaGUI, so it needs the form's agenda as
				// enclosing instance.
				pendingEndPoints.addElement(btForm.agendaGUI.new EndPoint(remoteDevice));
			}

			public void inquiryCompleted(int param) {
				btForm.logMessage("Ricerca devices terminata");
				Enumeration e = pendingEndPoints.elements();
				while (e.hasMoreElements()) {
					EndPoint endPoint = (EndPoint) e.nextElement();
					endPoint.calculateRemoteName();
					btForm.logMessage("Nome device: " + endPoint.getRemoteName());
				}

				// Runs the searches on a Timer thread 100 ms later, so their blocking waits happen
				// outside this callback.
				new Timer().schedule(new DoServiceDiscovery(this), 100);
			}

			public void servicesDiscovered(int transId, ServiceRecord[] serviceRecords) {
				// currentEndPoint was set by DoServiceDiscovery just before it started this
				// search.
				btForm.logMessage("Trovato il servizio " + serviceRecords.length + " nel device " + btForm.currentEndPoint.getRemoteName());
				for (int i = 0; i < serviceRecords.length; i++) {
					btForm.serviceRecords.addElement(serviceRecords[i]);
				}
			}

			public void serviceSearchCompleted(int transId, int respCode) {
				// Wakes the DoServiceDiscovery task waiting for this search; it proceeds whatever
				// respCode says.
				synchronized (btForm.lock) {
					btForm.lock.notifyAll();
				}
				btForm.logMessage("Ricerca servizi in " + btForm.currentEndPoint.getRemoteName() + " compiuta");
			}

			static class DoServiceDiscovery extends TimerTask {

				private final Listener listener;


				DoServiceDiscovery(Listener listener) {
					this.listener = listener;
				}

				public void run() {
					try {
						UUID[] uuids = new UUID[1];
						uuids[0] = new UUID(UUID_STRING, false);
						Enumeration e = listener.pendingEndPoints.elements();
						while (e.hasMoreElements()) {
							EndPoint endPoint = (EndPoint) e.nextElement();
							listener.btForm.logMessage("Ricerca servizi in " + endPoint.getRemoteName());
							listener.btForm.currentEndPoint = endPoint;
							synchronized (listener.btForm.lock) {
								// The search starts while the lock is held, and wait releases it
								// only afterwards, so the notifyAll from serviceSearchCompleted
								// cannot come before the wait. A null attribute set asks for the
								// default attributes.
								endPoint.transId = listener.agent.searchServices(null, uuids, endPoint.remoteDev, new Listener(listener.btForm,listener.agent));
                                try {
									listener.btForm.lock.wait();
								} catch (InterruptedException ex) {
									listener.btForm.logMessage("Eccezione in attesa di: " + ex.getMessage());
								}
							}
						}
						listener.btForm.logMessage("Trovati " + listener.btForm.serviceRecords.size() + " servizi");
						// Only the first collected record is used, whichever device it came from.
						if (listener.btForm.serviceRecords.size() > 0) {
							listener.btForm.processServiceRecord((ServiceRecord) listener.btForm.serviceRecords.elementAt(0));
						}
					} catch (Exception ex) {
						listener.btForm.logMessage("Errore nel discovery del servizio: " + ex.getMessage());
					}
				}
			}
		}
	}



	/**
	 * CommandListener for the bluetooth synchronization
	 */
	private class DialogSincr implements CommandListener {

		private Display d;
		private AgendaGUI gui;
		private BTForm form;

		public DialogSincr(Display d, AgendaGUI gui) {
			// One Bluetooth form per sync dialog, and so per edit menu.
			form = new BTForm(AgendaGUI.this);
			// Set display
			this.d = d;
			// Set Current GUI
			this.gui = gui;
			Command cmdExit = new Command("Esci", Command.BACK, 0);
			form.addCommand(cmdExit);
			form.setCommandListener(this);
		}


		public void startGUI() {
			d.setCurrent(form);
			// Shown first so the inquiry's log messages appear on the visible form.
			form.initializeDisplay();
		}


		public void commandAction(Command c, Displayable displayable) {
			if (c.getCommandType() == Command.BACK) {
				d.setCurrent(gui.principale);
			}
		}
	}



	/**
	 * CommandListener for deleting a calendar entry
	 */
	private class DialogElimina implements CommandListener {

		private List lista;
		private Display d;
		private AgendaGUI gui;

		int position;

		Giorno cur;


		public DialogElimina(Display d, AgendaGUI gui) {

			// Set display
			this.d = d;
			// Set Current GUI
			this.gui = gui;

			//la lista contiene le descrizioni degli appuntamenti del giorno selezionato

			Giorno tmp = giorni[getCasella(giorni.length/2)];
			String[] vuoto = new String[0];
			lista = new List("Elimina", List.EXCLUSIVE, vuoto, null);
			while ( (tmp != null)  && (tmp.head != null) ) {
				lista.append(tmp.head.descrizione, null);
				tmp = tmp.next();
			}

			Command cmdCancel = new Command("Annulla", Command.BACK, 0);
			Command cmdOk = new Command("Ok", Command.OK, 0);
			lista.addCommand(cmdCancel);
			lista.addCommand(cmdOk);
			lista.setCommandListener(this);
		}


		public void startGUI() {
			lista.setTicker(new Ticker("Seleziona l'appuntamento da eliminare"));
			d.setCurrent(lista);
		}

		/**
		 * Maps a type code to its lowercase name, or null for any other value.
		 */
		private String nomeTipo(int i){
			switch(i){
			 case LAVORO:
				return "lavoro";
			 case CASA:
				return "casa";
			 case ALTRO:
				return "altro";
		     default:
				return null;
 			}
		}


		/**
		 * OK walks next() n times from the middle day to the selected entry and removes that
		 * Giorno's head, then returns to the canvas. This matches only while the day keeps the
		 * order it had when the list was built.
		 */
		public void commandAction(Command c, Displayable displayable) {
			switch (c.getCommandType()) {
				case Command.SCREEN:
					giorni[getCasella(giorni.length/2)].remove(cur.head);
					d.setCurrent(gui.principale);
					break;
				case Command.BACK: //annulla
					d.setCurrent(gui.principale);
					break;
				case Command.CANCEL:
					d.setCurrent(lista);
					break;
				case Command.OK:
					//Eliminare quell'appuntamento
					int n = lista.getSelectedIndex();
                    Giorno tmp = giorni[getCasella(giorni.length/2)];
					for (int a=0; a<n;a++)
					{
						tmp = tmp.next();
					}

					cur = tmp;
					Image i = null;
					try {
						i = Image.createImage("/images/alert.gif");
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
					giorni[getCasella(giorni.length/2)].remove(cur.head);

					d.setCurrent(gui.principale);
			    default:

					break;
			}
		}

	}


	/*****************************
	 *
	 * CLASSE PRINCIPALE (CANVAS)
	 *
	 *****************************/


	private static class myCanvas extends Canvas {

		private final AgendaGUI gui;

		private myCanvas(AgendaGUI gui) {
			this.gui = gui;
		}
		/**
		 *
		 * Disegna lo schermo: nella vista normale la barra dei giorni e
		 * l'anteprima del giorno selezionato, nella vista dettagli gli
		 * appuntamenti del giorno selezionato divisi per quarti d'ora.
		 *
		 * @param g è il contesto grafico
		 */
		protected void paint(Graphics g) {
			if (gui.detail) {
				paintDetailView(g);
			} else {
				paintNormalView(g);
			}
		}

		/**
		 *
		 * Funzione che disegna la barra dei giorni
		 * e l'anteprima del giorno selezionato
		 */
		private void paintNormalView(Graphics g) {
			int x;
			int screenwidth = g.getClipWidth();
			int screenheight = g.getClipHeight();
			g.setColor(0xffffff);
			g.fillRect(0, 0, screenwidth, screenheight);

			//Se c'è spazio, allora disegna le cornici.
			boolean grouping =
					(screenheight - 49 - g.getFont().getHeight()) > (screenheight / 2);
			//Riquadro logo applicazione
			if (grouping) {
				g.setColor(0x717171);
				g.drawLine(5, 5, 10, 5);
				g.drawLine(screenwidth - 5, 5, screenwidth - 30, 5);
				g.drawLine(5, 5, 5, 65);
				g.drawLine(5, 65, screenwidth - 5, 65);
				g.drawLine(screenwidth - 5, 65, screenwidth - 5, 5);
				Font font =
						Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
				g.setFont(font);
				g.drawString("Navigazione Agenda", 5 +
									  10, 0, Graphics.TOP |
								 Graphics.LEFT);
			}
			//Disegno le x linee verticali della barra dei giorni

			x = (screenwidth - gui.giorni.length * O_SIZE) / 2;
			if (grouping)
				g.translate(x, 34);
			else
				g.translate(x, 15);
                    g.setColor(0x000000);

			g.drawLine(0, -15, O_SIZE * gui.giorni.length, -15);
			g.drawLine(O_SIZE * gui.giorni.length, -14, O_SIZE * gui.giorni.length, 0);
			g.setColor(0xcdcdcd);
			g.fillRect(0, -14, O_SIZE * gui.giorni.length, 14);
			// Steps a copy of the leftmost date by 86400000 ms per cell; a month label and
			// separator are drawn at the first cell and at each change of month.
			Calendar cc = Calendar.getInstance();
			cc.setTime(gui.calendar.getTime());
			long offset = cc.getTime().getTime();
			int oldmonth = -1;
			long offseta = 86400000;
			for (int i = 0; i < gui.giorni.length; i++) {
				if (cc.get(Calendar.MONTH) != oldmonth) {
					oldmonth = cc.get(Calendar.MONTH);
					g.setColor(0x000000);

					g.drawLine(O_SIZE * i, 0, O_SIZE * i, -14);
					g.drawString(Mese(oldmonth), i * O_SIZE + 3, -14, Graphics.TOP |
								 Graphics.LEFT);
				}
				//Disegna una giornata sopra i successivi appuntamenti
				disegnaGiorno(g, cc.get(Calendar.DAY_OF_MONTH), i);
				// The middle cell's day number is saved for the preview drawn below.
				if (i == (gui.giorni.length / 2))
					gui.dataEvidenziata = cc.get(Calendar.DAY_OF_MONTH);
				offset += offseta;
				cc.setTime(new Date(offset));
			}
			//Riquadra il giorno selezionato
			g.setColor(0x2895ff);
			g.drawRect(O_SIZE * (gui.giorni.length / 2) + 1, 1, O_SIZE -
					   2, 24);
			// The preview is 20 pixels narrower than the screen.
			screenwidth = screenwidth - 20;
			if (grouping) {
				//Crea sotto lo spazio per l'anteprima
				screenheight = screenheight - 82;
				// Translations add up: from (x, 34) this moves the origin to (10, 79).
				g.translate( -x + 10, 45); //posizione per la cornice
				g.setColor(0x717171);
				g.drawLine(-5, -5, -5, screenheight);
				g.drawLine( -5, screenheight, screenwidth + 5,
						   screenheight);
				g.drawLine(screenwidth + 5, -5, screenwidth + 5,
						   screenheight);
				g.drawLine(-5, -5, 0, -5);
				g.drawLine(screenwidth - 15, -5, screenwidth + 5, -5);
				//Disegna il Tab dell'anteprima
				g.drawString("Anteprima", 0 + 5, -10, Graphics.TOP |
							 Graphics.LEFT);
			} else {
				g.translate( -x + 10, 25);
				screenheight = screenheight - 35;
			}

			//disegna le frecce da disegnare a seconda della posizione
			g.setColor(0x2895ff);
			// An arrow shows only while record has not reached the matching stop, as in
			// keyPressed.
			if (gui.record != gui.leftStop)
				g.fillTriangle( -4, screenheight /2, 1, screenheight /2 - 10, 1,
						   screenheight /2 + 10);
			if (gui.record !=
				gui.rightStop
				)
				g.fillTriangle(screenwidth + 5, screenheight /2,
						   screenwidth,
						   screenheight / 2 - 10,
							screenwidth,
						   screenheight / 2 + 10);
			disegnaAnteprima(g, 3, 3, screenwidth - 3, screenheight - 2);
		}

		/*
		 *
		 * Disegna un giorno del mese rappresentato
		 *
		 */
		private void disegnaGiorno(Graphics g, int i, int j) {
			g.setColor(0x000000);
			int tmp;
			tmp = O_SIZE * j;
			//Rettangolo del giorno
			g.drawRect(tmp, 0, O_SIZE, 26);
			g.drawString("" + i, tmp + 2, 11, Graphics.TOP |
						 Graphics.LEFT);
			tmp += O_SIZE;
			int w=2;
			for (Giorno cur = gui.giorni[gui.getCasella(j)]; cur != null && cur.head != null; cur = cur.next()) {
				Appuntamento a = cur.getAppuntamento();
				for (int ii = 0; ii < a.durata; ii++) {
					g.setColor(colore(a.tipo));
					g.fillRect(tmp- 10 + w * ((ii + a.inizio) % 4),
							   2 + (ii + a.inizio) / 4, 2, 1);
				}
			}
		}

		/**
		 *
		 * Disegna l'anteprima
		 * @param g
		 * @param x
		 * @param y
		 * @param w
		 * @param h
		 */
		private void disegnaAnteprima(Graphics g, int x, int y, int w, int h) {
			//il font viene preso dal Graphics
			Font f = g.getFont();
			//Inizializzazioni per il giorno evidenziato
			int wc = f.charWidth('M'), hc = f.getHeight();
			// Characters that fit beside the bar, measured with the widest letter.
			int chars = (w - 20) / wc;
			int rows = h / hc;
			g.setColor(0x000000);
			g.drawString("" + gui.dataEvidenziata, x, y, Graphics.TOP |
						 Graphics.LEFT);
			int j = 1; //utile per posizionare le frazioni
			int barX = w - 20;
			int slotH = (h - hc) / 24;
			for (Giorno cur = gui.giorni[
								  gui.getCasella(gui.giorni.length / 2)]; cur != null && cur.head != null; cur = cur.next()) {
				Appuntamento a = cur.head;
				if (j < rows) {
					// Hour and minutes of the start slot; slot 37 gives "9.15" and slot 36 gives
					// "9.0".
					String startstr = "" + a.inizio / 4 + "." + ((a.inizio % 4) * 15);
					String str1 = a.descrizione;
					// E.g. with chars 12 a 10-character description is cut to 6 characters plus
					// "...".
					if (str1.length() > (chars - 4))
						str1 = str1.substring(0, chars - 6) + "...";
					g.setColor(0x000000);
					g.drawString(startstr, x, y + j * hc, Graphics.TOP |
								 Graphics.LEFT);
					g.drawString(str1, x + 5 * wc, y + j * hc, Graphics.TOP |
								 Graphics.LEFT);
				}
				g.setColor(colore(a.tipo));
				for (int k = 0; k < a.durata; k++) {
					// Each quarter hour is a 4-pixel cell: column (slot%4), row slot/4.
					g.fillRect(barX + 4 * ((k + a.inizio) % 4), hc + slotH * ((k + a.inizio) / 4), 4, slotH);
				}
				j++;
			}
			//DISEGNA LE LINEE
			g.setColor(0x787878);
			//se un'ora occupa più di un pixel
			if (slotH > 1) {
				// The grid is drawn only when an hour row is taller than one pixel.
				for (int fu = 0; fu < 24; fu++) {
					g.drawRect(barX,hc + fu * slotH, 16, slotH);
				}
			}

			g.setColor(0xcdcdcd);
			// j starts at 1 and grows once per appointment, so --j gives their count.
			g.drawString("" + (--j) + " Appuntamenti", x + 3 * wc, y,
						 Graphics.TOP | Graphics.LEFT);

		}

		/**
		 * Each text row below a two-row header is one quarter hour, starting at pos. Hours are
		 * labelled in the left column, and appointments are drawn as coloured blocks clipped to
		 * the grid. maxpos is set here, so the down key's limit follows the last painted height.
		 */
		private void paintDetailView(Graphics g) {
			int middle = 3;
			g.setColor(0xffffff);
			g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
			int w = g.getClipWidth(), h = g.getClipHeight();
			Font f =
					Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			int wc = f.stringWidth("M"), hc = f.getHeight();
			int rows =
					h / hc - 2; //numero di righe nello schermo
			int cols =
					(w - middle * wc) /
					wc; //numero di colonne in larghezza nello schermo
			int it;
			gui.maxpos = 96 - rows;
			g.setColor(0xcdcdcd);
			g.fillRect(0, 0, w, 2 * hc);
			g.fillRect(0, 0, middle * wc, h);
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
			//Scrivo la data del giorno
			g.setColor(0x000000);
			Calendar c = Calendar.getInstance();
			c.setTime(new Date(gui.calendar.getTime().getTime() +
							   (86400000) * (gui.caselle / 2)));
			g.drawString(dataDelGiorno(c), middle * wc,
						 hc / 2,
						 Graphics.TOP | Graphics.LEFT);
			// Scroll arrows appear only when the 96 quarter hours do not all fit.
			if (rows < 96) {
				g.setColor(0x2895ff);
				//Disegno le frecce se necessarie
				if (gui.pos > 0)
					g.fillTriangle(0, 2 * hc, middle * wc,
							   2 * hc, wc + wc / 2, hc + hc / 2);
				if (gui.pos < 96 - rows)
					g.fillTriangle(wc + wc / 2, h, middle * wc,
							   h - hc / 2, 0, h - hc / 2);
			}
			Giorno cur =
					gui.giorni[gui.getCasella(gui.giorni.length / 2)];
			for (int i = 0; i < rows; i++) {
				// Every fourth row starts an hour and gets its number and a black line; the others
				// get grey lines.
				if ( (i + gui.pos) % 4 == 0) {
					//inizio di un'ora: scrivo l'ora
					g.setColor(0x000000);
					g.drawString("" + (i + gui.pos) / 4, 1, hc * (i + 2) + 2,
								 Graphics.TOP | Graphics.LEFT);
				} else {
					g.setColor(0x787878);
				}
				g.drawLine(0, hc * (i + 2), (middle + cols) * wc,
						   hc * (i + 2));
			}
			g.setFont(f);
			// From here drawing is clipped to the grid, so blocks that begin above pos or run past
			// the bottom are cut.
			g.setClip(middle * wc, 2 * hc, cols * wc, rows * hc);
			while (cur != null && cur.head != null) {
				Appuntamento a = cur.head;
				// Skips appointments that both start and end before pos; e.g. pos 8 with start 4
				// and 3 slots (end 7) is skipped, while 4 slots (end 8) is drawn.
				if (! (a.inizio < gui.pos && a.inizio + a.durata < gui.pos) ) {
					it =
							(a.inizio -
							 gui
							 .pos) * hc;
					int altezza =
							a.durata * hc;
					g.setColor(colore(a.tipo));
					g.fillRect(middle * wc, 2 * hc + it + 1, wc * cols, altezza - 1);
					g.setColor(0xffffff);
					//Scrive il tipo se l'appuntamento è abbastanza lungo
					if (a.durata > 2) {
						// The type is written two rows below the top of the block.
						g.drawString(tipoToString(a.tipo), middle * wc + 1, 4 * hc +
									 it + 1,
									 Graphics.TOP |
									 Graphics.LEFT);
					}
					g.drawString(a.descrizione, middle * wc + 1, 2 * hc + it + 1,
								 Graphics.TOP | Graphics.LEFT);
				}
				cur = cur.next();
			}

		}
		//Ritorna il nome abbreviato del mese
		private String Mese(int o) {
			switch (o) {
			 case 0:
				return "Gen";
			 case 1:
				return "Feb";
			 case 2:
				return "Mar";
			 case 3:
				return "Apr";
			 case 4:
				return "Mag";
			 case 5:
				return "Giu";
			 case 6:
				return "Lug";
			 case 7:
				return "Ago";
			 case 8:
				return "Set";
			 case 9:
				return "Ott";
			 case 10:
				return "Nov";
			 case 11:
				return "Dic";
			}
		return null;
		}

		/**
		 * Gives "day month year"; for a month outside 0..11 only the day number remains.
		 */
		private String dataDelGiorno(Calendar c) {
			String str = "" + c.get(Calendar.DAY_OF_MONTH);
			switch (c.get(Calendar.MONTH)) {
			 case 0:
				str += " Gennaio " + c.get(Calendar.YEAR);
				break;
			 case 1:
				str += " Febbraio " + c.get(Calendar.YEAR);
				break;
			 case 2:
				str += " Marzo " + c.get(Calendar.YEAR);
				break;
			 case 3:
				str += " Aprile " + c.get(Calendar.YEAR);
				break;
			 case 4:
				str += " Maggio " + c.get(Calendar.YEAR);
				break;
			 case 5:
				str += " Giugno " + c.get(Calendar.YEAR);
				break;
			 case 6:
				str += " Luglio " + c.get(Calendar.YEAR);
				break;
			 case 7:
				str += " Agosto " + c.get(Calendar.YEAR);
				break;
			 case 8:
				str += " Settembre " + c.get(Calendar.YEAR);
				break;
			 case 9:
				str += " Ottobre " + c.get(Calendar.YEAR);
				break;
			 case 10:
				str += " Novembre " + c.get(Calendar.YEAR);
				break;
			 case 11:
				str += " Dicembre " + c.get(Calendar.YEAR);
				break;
			}
			return str;
		}


		/**
		 * Black for any value other than the three type codes.
		 */
		private int colore(int type) {
			switch (type) {
			 case LAVORO:
			return 0xff101d;
			 case CASA:
				return 0x56ca33;
			 case ALTRO:
				return 0x135af2;
			}
		return 0x000000;
		}

		private String tipoToString(int type) {
			switch (type) {
			 case LAVORO:
				return "Lavoro";

			 case CASA:
				return "Casa";

			 case ALTRO:
				return "Altro";

			}
		return "";
		}

		/**
		 * Key 5 switches view. In the detail view up and down move pos within 0..maxpos. In the
		 * normal view left and right slide the window by one day unless record is at its stop.
		 */
		protected void keyPressed(int keyCode) {
			if (keyCode == KEY_NUM5) {
				//tasto 5
				gui.cambiaVisuale();
				return;
			}
			if ( (keyCode == this.getKeyCode(Canvas.UP)) && (gui.detail)) { //up
				if (gui.pos > 0) {
					gui.pos--;
					repaint();
				}
			}
			if ( (keyCode == this.getKeyCode(Canvas.DOWN)) && (gui.detail)) { //down
				if (gui.pos < gui.maxpos) {
					gui.pos++;
					repaint();
				}
			}
			if ( (keyCode == getKeyCode(Canvas.LEFT)) && (!gui.detail) && gui.record != gui.leftStop) {
			    // id is the store id of the day entering on the left (ring index record-1), and
			    // idd that of the rightmost day leaving; e.g. record 0 and caselle 5 give 100 and
			    // 5.
			    int id=(DIMENSIONE+gui.record-1)%(DIMENSIONE)+1;
			    int idd=(DIMENSIONE+gui.record+gui.caselle-1)%(DIMENSIONE)+1;

			    try{
			    byte  b[]=gui.giorni[
					gui.getCasella(gui.caselle-1)].toBytes();
			    gui.store.setRecord(idd,b, 0,  b.length);
			    // Storing id-1 brings record back to a zero-based ring index.
			    gui.record = id - 1;
			    // After this getCasella(0) is the slot the rightmost day used, so the entering day
			    // reuses it.
			    gui.casella=(gui.caselle+gui.casella-1)%(gui.caselle);
			    byte[] bb=gui.store.getRecord(id);
			    gui.giorni[gui.getCasella(0)]=new Giorno(bb);

			    }catch(Exception e){
				System.out.println("[left]: problema load/store");

			    }

			    // The date moves even if the store access above failed.
			    gui.calendar.setTime(new Date(gui.calendar.getTime().getTime() -
									  86400000));
			    repaint();
			}

			    if ( (keyCode == this.getKeyCode(Canvas.RIGHT)) && (!gui.detail) && gui.record != gui.rightStop) { //right
			    // Store id of the day entering on the right, ring index record+caselle; e.g.
			    // record 99 and caselle 5 give id 5.
			    int id=(gui.record+gui.caselle)%(DIMENSIONE)+1;

			    try{
				    byte  b[]=gui.giorni[gui.getCasella(0)].toBytes();

				    // record is below DIMENSIONE, so record+1 is already a valid id for the
				    // leaving leftmost day.
				    gui.store.setRecord(gui.record+1,b, 0,  b.length);
				    gui.record=(gui.record+1)%(DIMENSIONE);
				    gui.casella=(gui.casella+1)%(gui.caselle);
				    byte[] bb=gui.store.getRecord(id);
				    // After casella advanced, position caselle-1 is the slot the old leftmost day
				    // used.
				    gui.giorni[
					gui.getCasella(gui.caselle-1)]=new Giorno(
					bb);
			    }catch(Exception e){
				System.out.println("[right]: problema load/store");
			    }

					gui.calendar.setTime(new Date(gui.calendar.getTime().getTime() +
											  86400000)); //add a day

				repaint();
			}

		}
    }
}
